/*
 * Subclass of ApplicationException that adds no state and passes its message string straight to
 * the parent constructor.
 */
package ru.fentetec.platform.web.api.protocol;

public class NotCurrentDBException
            extends ApplicationException
{
    private static final long serialVersionUID = 1L;
    public
    NotCurrentDBException( String value )
        { super(value); }
}
