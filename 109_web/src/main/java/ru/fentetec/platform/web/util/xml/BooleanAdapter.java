package ru.fentetec.platform.web.util.xml;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.commons.lang.StringUtils;

/**
 * Boolean для xml: пустой текст даёт null, иначе "true" (без учёта регистра) - истина.
 */
public class BooleanAdapter extends XmlAdapter<String, Boolean> {

    @Override
    public Boolean unmarshal(String value) throws Exception {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        return Boolean.valueOf(value);
    }

    @Override
    public String marshal(Boolean value) throws Exception {
        return value == null ? null : value.toString();
    }
}
