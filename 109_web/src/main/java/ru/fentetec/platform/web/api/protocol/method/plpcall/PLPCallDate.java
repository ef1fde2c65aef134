/*
 * Date literal item with element PLPDate that parses its Value as day/month/year with 24-hour time
 * and wraps the result as a business-layer date.
 */
package ru.fentetec.platform.web.api.protocol.method.plpcall;

import java.sql.Timestamp;
import java.text.ParseException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.core.container.util.ThreadSafeDateParser;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.web.util.BusinessAPI;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "PLPDate")
public class PLPCallDate extends PLPCallBaseConstant {

	@Override
	public Object getValue(MethodStack stack) throws RuntimeException {
		try {
			// The pattern is fixed, so text in any other layout, for example with dashes or
			// without the time part, makes the parser throw ParseException. The parsed Date is
			// converted to a Timestamp through its millisecond value.
			Timestamp ts = new Timestamp(ThreadSafeDateParser.parse(getValue(), "dd/MM/yyyy HH:mm:ss").getTime());
			return BusinessAPI.get().getDate(ts);
		} catch (ParseException e) {
			// A parse failure is rethrown unchecked as a CoreRuntimeException with code
			// VALUE_ERROR, keeping the ParseException as its cause.
			throw new CoreRuntimeException(CoreRuntimeException.VALUE_ERROR, e);
		}
	}

	@Override
	protected String getName() {
		return "Date";
	}
}
