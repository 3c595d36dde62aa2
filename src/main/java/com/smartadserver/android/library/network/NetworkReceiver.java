package com.smartadserver.android.library.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards every received broadcast, whatever its action, so filtering depends entirely on how it
 * is registered.
 */
final class NetworkReceiver extends BroadcastReceiver
{
    final NetworkManager owner;

    /**
     * Instantiates a new network receiver.
     * 
     * @param networkManager
     *            the manager notified on each received broadcast
     */
    NetworkReceiver(NetworkManager networkManager)
    {
        this.owner = networkManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {

        owner.onNetworkChanged();
    }
}
