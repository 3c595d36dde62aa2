/*
 * Final AdException subtype adding no state; both constructors only pass their arguments through
 * to the parent.
 */
package com.smartadserver.android.library.exception;

public final class NoAdException extends AdException
{
    public NoAdException()
    {
        super();
    }

    public NoAdException(String detailMessage)
    {
        super(detailMessage);
    }
}
