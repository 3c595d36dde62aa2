package com.smartadserver.android.library.controller.sensors;

/**
 * Written for the vendored ad library, whose own interface is absent: what ShakeDetector reports.
 */
public interface ShakeListener {

    /** The azimuth, in radians, once both the accelerometer and the magnetometer have reported. */
    void onOrientationChanged(float azimuth);

    void onAcceleration(float x, float y, float z);

    void onShake();
}
