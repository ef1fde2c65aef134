/*
 * Read-only name, value and type, each given as a string.
 */
package ru.fentetec.platform.view;

public interface IParameter {

    String getName();

    String getValue();

    String getType();
}
