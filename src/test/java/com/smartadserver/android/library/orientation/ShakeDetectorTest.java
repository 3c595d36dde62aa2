/*
 * Feeds built sensor events straight into ShakeDetector.onSensorChanged and records every listener
 * callback as a string. Each test can then compare the whole callback sequence with one assertion.
 * The shadow sensor manager holds an accelerometer and a magnetometer, and after the detector is
 * built it answers which sensors the detector is registered on.
 */
package com.smartadserver.android.library.orientation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.smartadserver.android.library.controller.sensors.ShakeListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    /**
     * One entry per callback: the azimuth rounded to whole degrees, the x component of an
     * acceleration, or the word shake.
     */
    private final List<String> heard = new ArrayList<String>();
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    private ShadowSensorManager sensors;
    private ShakeDetector detector;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow of the sensor manager is kept so the last test can query the detector's
        // registrations.
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        detector = new ShakeDetector(context, new ShakeListener() {
            @Override
            public void onOrientationChanged(float azimuth) {
                heard.add("azimuth " + Math.round(Math.toDegrees(azimuth)));
            }

            @Override
            public void onAcceleration(float x, float y, float z) {
                heard.add("acceleration " + x);
            }

            @Override
            public void onShake() {
                heard.add("shake");
            }
        });
    }

    /** The detector reads the real clock, so samples come a real interval apart. */
    private void sample(Sensor sensor, long afterMillis, float... values) throws InterruptedException {
        Thread.sleep(afterMillis);
        detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    @Test
    public void twoFastSamplesInARowFireOneShakeAndSlowOnesNone() throws InterruptedException {
        // Six accelerometer samples 150 ms apart, with x going 0, 1, 2, 32, 2, 3. Shake is heard
        // once, right after the acceleration of 32. The small steps and the drop back to 2 add
        // nothing.
        sample(accelerometer, 0, 0, 0, 0);
        sample(accelerometer, 150, 1, 0, 0);
        sample(accelerometer, 150, 2, 0, 0);
        sample(accelerometer, 150, 32, 0, 0);
        sample(accelerometer, 150, 2, 0, 0);
        sample(accelerometer, 150, 3, 0, 0);
        assertEquals(List.of("acceleration 0.0", "acceleration 1.0", "acceleration 2.0", "acceleration 32.0",
                "shake", "acceleration 2.0", "acceleration 3.0"), heard);
    }

    @Test
    public void orientationComesOnceBothSensorsHaveReported() throws InterruptedException {
        // A magnetometer reading on its own gives no callback, because orientation needs an
        // accelerometer reading too.
        sample(magnetometer, 0, 0, 22, -40);
        assertTrue(heard.isEmpty());
        // Gravity along z and a field in the y-z plane give an azimuth of 0 degrees. It is heard
        // before the first acceleration, and the repeated sample with the same values adds only
        // another acceleration.
        sample(accelerometer, 0, 0, 0, 9.8f);
        sample(accelerometer, 150, 0, 0, 9.8f);
        assertEquals(List.of("azimuth 0", "acceleration 0.0", "acceleration 0.0"), heard);
    }

    @Test
    public void usersAreCountedAndTheListenerLeavesWhenAllAreReleased() {
        // Users are counted by kind: two normal users make two accelerometer users, and the
        // magnetometer and game users each count once. With users present, the detector is
        // registered on both sensors.
        detector.addNormalUser();
        detector.addNormalUser();
        detector.addMagnetometerUser();
        detector.addGameUser();
        assertEquals(2, detector.accelerometerUsers);
        assertEquals(1, detector.magnetometerUsers);
        assertEquals(1, detector.gameUsers);
        assertTrue(sensors.hasListener(detector, accelerometer));
        assertTrue(sensors.hasListener(detector, magnetometer));

        // releaseAll removes every registration of the detector at once, not one per user.
        detector.releaseAll();
        assertFalse(sensors.hasListener(detector));
    }
}
