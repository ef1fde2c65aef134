package ru.fentetec.platform.web.util.xml;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * A null String becomes an empty string, so the required attribute is kept.
 */
public class StringRequiredAdapter extends XmlAdapter<String, String> {

    @Override
    public String unmarshal(String value) throws Exception {
        return value;
    }

    @Override
    public String marshal(String value) throws Exception {
        return value == null ? "" : value;
    }
}
