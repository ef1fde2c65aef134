/*
 * JAXB adapter between Date values and text in the FORMAT pattern, using ThreadSafeDateParser in
 * both directions.
 */
package ru.fentetec.platform.web.util.xml;

import java.text.ParseException;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.util.ThreadSafeDateParser;

public class DateAdapter extends XmlAdapter<String, Date> {
    public static final String FORMAT = "dd/MM/yyyy HH:mm:ss";
    @Override
    public Date unmarshal(String date) throws Exception {
        // Parse date
        if (StringUtils.isEmpty(date)) {
          // Null or empty text yields null rather than a parse error.
          return null;
        }
        try {
          return ThreadSafeDateParser.parse(date, FORMAT);
        } catch (ParseException e) {
          // Parse failures become ConversionException, an unchecked commons-beanutils exception,
          // and the cause is kept.
          throw new ConversionException("Unable to parse date", e);
        }
   }

    @Override
    public String marshal(Date date) throws Exception {
        // Format date
        return ThreadSafeDateParser.format(date, FORMAT);
    }
}
