package com.smartadserver.android.library.network;

import java.util.TimerTask;

/**
 * Runs the same onNetworkChanged path as a connectivity broadcast, but on the Timer's thread.
 */
final class ReconnectTask extends TimerTask
{
    final NetworkManager owner;

    /**
     * A {@code TimerTask} that calls the network manager's
     * {@code onNetworkChanged()} when run.
     * 
     * @param networkManager
     *            the manager to notify
     */
    ReconnectTask(NetworkManager networkManager)
    {
        this.owner = networkManager;
    }

    @Override
    public final void run()
    {
        owner.onNetworkChanged();
    }

}
