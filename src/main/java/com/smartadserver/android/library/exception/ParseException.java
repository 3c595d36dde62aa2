package com.smartadserver.android.library.exception;

/**
 * Ad error subtype, so callers can handle it through its AdException base.
 */
public final class ParseException extends AdException
{
    public ParseException()
    {
        super();
    }

    /**
     * Constructs a new {@code ParseException} that includes the current stack
     * trace.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public ParseException(String detailMessage)
    {
        super(detailMessage);
    }
}
