package com.smartadserver.android.library.device;

/**
 * Availability checker interface for devices connections.
 *
 */
public interface AvailabilityChecker {
    /**
     * When DeviceUtils holds a checker, isNetworkConnected returns this value instead of asking
     * ConnectivityManager.
     */
    abstract boolean isAvailable();
}
