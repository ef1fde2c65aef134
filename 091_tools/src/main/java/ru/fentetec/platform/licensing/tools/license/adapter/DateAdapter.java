/*
 * Converts dates to and from strings for JAXB through the shared Utils.dateFormat. Both directions
 * lock that one object, so calls from different threads never use it at the same time.
 */
package ru.fentetec.platform.licensing.tools.license.adapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import ru.fentetec.platform.licensing.tools.crypto.Utils;

/**
 * Адаптер конвертации дат в строку и строки в дату
 */
public class DateAdapter extends XmlAdapter<String, Date> {

    @Override
    public String marshal(Date v) throws Exception {
        synchronized (Utils.dateFormat) {
            return Utils.dateFormat.format(v);
        }
    }

    @Override
    public Date unmarshal(String v) throws Exception {
        synchronized (Utils.dateFormat) {
            return Utils.dateFormat.parse(v);
        }
    }

}
