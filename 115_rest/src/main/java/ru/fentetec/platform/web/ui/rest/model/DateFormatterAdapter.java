/*
 * JAXB adapter that converts LocalDate to and from ISO-8601 date text.
 */
package ru.fentetec.platform.web.ui.rest.model;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class DateFormatterAdapter extends XmlAdapter<String, LocalDate> {
    private static final ILogger log = Logger.getLogger(DateFormatterAdapter.class);

    @Override
    public LocalDate unmarshal(String v) throws Exception {
        // Any parse failure, including null input, is logged and read as null instead of failing
        // the whole unmarshal.
        try {
            return LocalDate.parse(v, DateTimeFormatter.ISO_DATE);
        } catch (Exception e) {
            log.error(e);
            return null;
        }

    }

    @Override
    public String marshal(LocalDate v) throws Exception {
        // A null date is written as an empty string, which unmarshal fails to parse and so reads
        // back as null.
        if (v == null) {
            return "";
        } else {
            return v.format(DateTimeFormatter.ISO_DATE);
        }
    }

}
