package com.smartadserver.android.library.exception;

/**
 * Base type of the ad errors: timeout, parse and no-ad exceptions all extend it.
 */
public class AdException extends Exception
{
    public AdException()
    {
        super();
    }

    /**
     * Constructs a new {@code AdException} that includes the current stack
     * trace.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public AdException(String detailMessage)
    {
        super(detailMessage);
    }

}
