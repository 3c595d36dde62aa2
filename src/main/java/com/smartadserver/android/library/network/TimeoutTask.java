package com.smartadserver.android.library.network;

import com.smartadserver.android.library.device.DeviceUtils;
import com.smartadserver.android.library.exception.TimeoutException;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask
{
    final RequestThread connection;

    /**
     * When run, aborts the request of the given thread if it has not finished,
     * cancels its timer and reports a timeout to its listener.
     */
    TimeoutTask(RequestThread connection)
    {
        this.connection = connection;
    }

    @Override
    public final void run()
    {
        // Holding the connection's lock makes the finished check and the timeout report one step
        // for code locking the same object.
        synchronized (connection)
        {
            if (connection.finished == false)
            {
                connection.markTimedOut();

                try
                {
                    // An unsupported abort is ignored, so the timer is still cancelled and the
                    // timeout is still reported.
                    connection.request.abort();
                }
                catch (UnsupportedOperationException e)
                {
                    // Do nothing
                }
                connection.timer.cancel();

                DeviceUtils.logWarning("The ad connection timed out after " + connection.requester.timeout + "ms");
                connection.listener.onError(new TimeoutException("Ad was not delivered before specified timeout(" + connection.requester.timeout + "ms)"));
            }
        }
    }
}
