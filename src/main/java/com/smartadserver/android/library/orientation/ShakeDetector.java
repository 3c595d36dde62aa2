/*
 * Turns accelerometer and magnetometer events into three callbacks on one listener: azimuth
 * changes, raw acceleration samples and shake gestures. Callers join through the add methods,
 * which keep per-mode user counts and register this object with the sensor manager only when a
 * count goes from zero to one. releaseAll zeroes every count and unregisters it. onSensorChanged
 * keeps the latest and previous readings in fields shared between the orientation path and the
 * shake path.
 */
package com.smartadserver.android.library.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.smartadserver.android.library.controller.sensors.ShakeListener;

import java.util.List;

public final class ShakeDetector
  implements SensorEventListener
{
  /**
   * Spikes seen so far in the current burst; cleared after 500 ms without a spike or when a shake
   * fires.
   */
  private int shakeCount;
  private long lastSampleTime;
  private long lastShakeTime;
  private long lastTriggerTime;
  private SensorManager sensorManager;
  private int sensorDelay;
  private float[] orientationAngles;
  private float[] accelerometerValues;
  private float[] previousAccelerometerValues;
  private float[] magnetometerValues;
  ShakeListener listener;
  private boolean accelerometerReady;
  private boolean magnetometerReady;
  /**
   * Reference counts of callers per mode; sensors are registered only on a count's first
   * increment.
   */
  int accelerometerUsers;
  int gameUsers;
  int magnetometerUsers;
  
  public ShakeDetector(Context context, ShakeListener shakeListener)
  {
    this.accelerometerUsers = 0;
    this.gameUsers = 0;
    this.magnetometerUsers = 0;
    // Game users switch it to SENSOR_DELAY_GAME, which applies only to sensors registered after
    // the change.
    this.sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
    this.accelerometerValues = new float[] { 0.0F, 0.0F, 0.0F };
    this.previousAccelerometerValues = new float[] { 0.0F, 0.0F, 0.0F };
    // Stays at -1 on every axis until both sensors have reported and the first orientation is
    // computed.
    this.orientationAngles = new float[] { -1.0F, -1.0F, -1.0F };
    
    this.listener = shakeListener;
    this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
  }
  
  private void registerAccelerometer()
  {
    // With no accelerometer nothing is registered, but callers still count as users.
    List<Sensor> list = this.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
    
    if(list.size() > 0)
    {
      Sensor sensor = list.get(0);
      this.sensorManager.registerListener(this, sensor, this.sensorDelay);
    }
  }
  
  private void unregisterIfIdle()
  {
    // Unregistering removes this listener from all sensors at once, so it happens only when every
    // user count is zero.
    if ((this.magnetometerUsers == 0) && (this.gameUsers == 0) && (this.accelerometerUsers == 0))
      this.sensorManager.unregisterListener(this);
  }
  
  public final void addNormalUser()
  {
    if (this.accelerometerUsers == 0)
      registerAccelerometer();
    this.accelerometerUsers += 1;
  }
  
  public final void addGameUser()
  {
    if (this.gameUsers == 0)
    {
      this.sensorDelay = SensorManager.SENSOR_DELAY_GAME;
      if ((this.accelerometerUsers > 0) || (this.gameUsers > 0)) {
        // An accelerometer already registered for normal users is unregistered and registered
        // again so it picks up the faster delay.
        this.sensorManager.unregisterListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        registerAccelerometer();
      }
      registerAccelerometer();
    }
    this.gameUsers += 1;
  }
  
  public final void addMagnetometerUser()
  {
    // Only the first magnetometer user registers; with no magnetic sensor the count still rises
    // but nothing is registered.
    if (this.magnetometerUsers == 0)
    {
      // The accelerometer is also registered because orientation needs both sensors.
      List<Sensor> list = this.sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
      if (list.size() > 0)
      {
        Sensor magnetometer = list.get(0);
        this.sensorManager.registerListener(this, magnetometer, this.sensorDelay);
        
        registerAccelerometer();
      }
    }
    this.magnetometerUsers += 1;
  }
  
  @Override
  public final void onAccuracyChanged(Sensor sensor, int accuracy)
  {
  }
  
  @Override
  public final void onSensorChanged(SensorEvent event)
  {
    Sensor sensor = event.sensor;
    switch(sensor.getType())
    {
      case Sensor.TYPE_ACCELEROMETER:

        // Taking the old array reference is enough because the current array is replaced by a
        // fresh clone, never written in place; before the first sample the previous values are all
        // zero.
        this.previousAccelerometerValues = this.accelerometerValues;
        this.accelerometerValues = event.values.clone();
        this.accelerometerReady = true;
        break;
      case Sensor.TYPE_MAGNETIC_FIELD:

        this.magnetometerValues = event.values.clone();
        this.magnetometerReady = true;
        break;
    }
    // Orientation is recomputed only after each sensor has delivered a new reading since the last
    // computation; clearing both ready flags means accelerometer events alone cannot retrigger it.
    if ((this.magnetometerValues != null) && (this.accelerometerValues != null) && 
      (this.accelerometerReady) && (this.magnetometerReady))
    {
      this.accelerometerReady = false;
      this.magnetometerReady = false;
      
      float[] rotationMatrix = new float[9];
      float[] inclinationMatrix = new float[9];
      
      SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, this.accelerometerValues, this.magnetometerValues);
      this.orientationAngles = new float[3];
      SensorManager.getOrientation(rotationMatrix, this.orientationAngles);
      
      // getOrientation fills azimuth, pitch and roll in radians; only the azimuth is passed on.
      this.listener.onOrientationChanged(this.orientationAngles[0]);
    }
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
    {
      long now = System.currentTimeMillis();
      // More than 500 ms since the last spike starts a new burst.
      if (now - this.lastShakeTime > 500L) {
        this.shakeCount = 0;
      }
      // Samples are used only when more than 100 ms have passed since the last used one;
      // lastSampleTime starts at 0, so the first timeDiff is huge and its speed near zero.
      if (now - this.lastSampleTime > 100L)
      {
        long timeDiff = now - this.lastSampleTime;
        float accelerationDiff = this.accelerometerValues[0] + this.accelerometerValues[1] + this.accelerometerValues[2] - this.previousAccelerometerValues[0] - this.previousAccelerometerValues[1] - this.previousAccelerometerValues[2];
        // Example: the summed axes go from 9.8 to 15.8 over 110 ms, so 6.0 / 110 * 10000 is about
        // 545, above the 500 threshold.
        float speed = Math.abs(accelerationDiff) / timeDiff * 10000.0F;
        
        if (speed > 500.0F)
        {
          this.shakeCount += 1;
          // A shake needs two spikes within one burst and more than 1000 ms since the previous
          // onShake.
          if ((this.shakeCount >= 2) && (now - this.lastTriggerTime > 1000L))
          {
            this.lastTriggerTime = now;
            this.shakeCount = 0;
            this.listener.onShake();
          }
          this.lastShakeTime = now;
        }
        this.lastSampleTime = now;
        // Raw acceleration is reported at the same throttled rate, whether or not a spike
        // occurred.
        this.listener.onAcceleration(this.accelerometerValues[0], this.accelerometerValues[1], this.accelerometerValues[2]);
      }
    }
  }
  
  public final void releaseAll()
  {
    this.accelerometerUsers = 0;
    this.gameUsers = 0;
    this.magnetometerUsers = 0;
    // Exceptions from unregistering are swallowed, so releasing never throws.
    try
    {
      unregisterIfIdle();
    }
    catch (Exception e) {}
  }
}
