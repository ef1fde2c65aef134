/*
 * Same parsing as IntegerAdapter, but a null Integer is written as an empty string.
 */
package ru.fentetec.platform.web.util.xml;

public class IntegerRequiredAdapter extends IntegerAdapter {
    @Override
    public String marshal(Integer number) throws Exception {
        return number == null ? "" : number.toString();
    }
}
