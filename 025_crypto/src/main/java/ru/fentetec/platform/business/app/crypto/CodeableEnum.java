/*
 * Gives enum constants a string code that EnumUtils returns for a constant name.
 */
package ru.fentetec.platform.business.app.crypto;

public interface CodeableEnum {

    public String getCode();

}
