/*
 * JAXB adapter between Integer and text; empty input and a null Integer both map to null.
 */
package ru.fentetec.platform.web.util.xml;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.commons.lang.StringUtils;

public class IntegerAdapter extends XmlAdapter<String, Integer> {

    @Override
    public Integer unmarshal(String number) throws Exception {
        if (StringUtils.isEmpty(number)) {
            return null;
        }
        // Long.decode also accepts hex and octal forms. Values above Integer.MAX_VALUE wrap, so
        // "4294967295" and "0xFFFFFFFF" both give -1.
        long n = Long.decode(number);
        // Accepts signed and unsigned 32-bit values
        if (n >= Integer.MIN_VALUE && n <= 4294967295L) {
            return (int) n;
        }
        throw new NumberFormatException("For input string: \"" + number + '"');
    }

    @Override
    public String marshal(Integer number) throws Exception {
        return number == null ? null : number.toString();
    }
}
