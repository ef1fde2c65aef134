package ru.fentetec.platform.core.container;

/**
 * Database and clients use the same charset: values pass unchanged.
 */
public class DefaultNlsDoubleConversion extends NlsDoubleConversion {

    @Override
    public String decode(String value) {
        return value;
    }

    @Override
    public String encode(String value) {
        return value;
    }
}
