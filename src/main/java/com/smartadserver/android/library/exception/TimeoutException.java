package com.smartadserver.android.library.exception;

/**
 * TimeoutTask passes this to the listener's onError when a request misses the requester's timeout.
 */
public final class TimeoutException extends AdException
{
    public TimeoutException()
    {
        super();
    }

    /**
     * Constructs a new {@code TimeoutException} that includes the current stack
     * trace.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public TimeoutException(String detailMessage)
    {
        super(detailMessage);
    }
}
