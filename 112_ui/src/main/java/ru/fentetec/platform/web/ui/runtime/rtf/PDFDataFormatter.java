package ru.fentetec.platform.web.ui.runtime.rtf;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.utilities.Utilities;
import ru.fentetec.platform.web.util.xml.DateAdapter;

/**
 * Formats the protocol values of an interface package (numbers with a dot, dates as
 * dd/MM/yyyy HH:mm:ss, checks as 1/0) for a printed form.
 */
public class PDFDataFormatter {
	private static final String SHORT_DATE_FORMAT = "dd/MM/yyyy";
	private static final String CHECK_TRUE_TEXT = "Да";
	private static final String CHECK_FALSE_TEXT = "Нет";
	private static final String BAD_NUMBER_ERROR_TEXT = "Некорректное числовое значение: %s";
	private static final String BAD_DATE_ERROR_TEXT = "Некорректное значение даты: %s";

	private PDFDataFormatter() {
	}

	/**
	 * The number rounded to scale digits after the point, when the class gives a scale.
	 */
	public static String getFormattedNumberValue(String rawValue, Integer scale) throws UIException {
		try {
			BigDecimal value = new BigDecimal(rawValue.trim().replace(',', '.'));
			if (scale != null) {
				value = value.setScale(scale, RoundingMode.HALF_UP);
			}
			return value.toPlainString();
		} catch (NumberFormatException e) {
			throw new UIException(String.format(BAD_NUMBER_ERROR_TEXT, rawValue), e);
		}
	}

	/**
	 * The date written in dateFormat (a SimpleDateFormat pattern).
	 */
	public static String getFormattedDateValue(String rawValue, String dateFormat) throws UIException {
		Date date;
		try {
			date = new SimpleDateFormat(DateAdapter.FORMAT).parse(rawValue);
		} catch (ParseException e) {
			try {
				date = new SimpleDateFormat(SHORT_DATE_FORMAT).parse(rawValue);
			} catch (ParseException e1) {
				throw new UIException(String.format(BAD_DATE_ERROR_TEXT, rawValue), e1);
			}
		}
		return new SimpleDateFormat(dateFormat).format(date);
	}

	public static String getFormattedCheckValue(String rawValue) {
		boolean checked = Utilities.convertStringToBooleanNULLSafety(rawValue)
				|| Utilities.convertStringToBooleanNULLSafety(rawValue, Utilities.TRUE_LOWERCASE);
		return checked ? CHECK_TRUE_TEXT : CHECK_FALSE_TEXT;
	}
}
