package ru.fentetec.platform.core.container;

import java.nio.charset.Charset;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * <p>
 * Логика кодировок для преобразований: D-S -&gt; C -&gt; D-S
 * </p>
 * Обычно (по умолчанию) мы считаем, что D-S и C должны работать в одной
 * кодировке (например, это WIN1251 и/или UTF8).
 * <p>
 * Однако в некоторых случаях (например, World Chinese Simplify) требуется
 * использовать разные кодировки для D-S и C. При этом все входящие и исходящие
 * данные преобразуются из одной кодировки в другую.
 * </p>
 *
 */
public abstract class NlsDoubleConversion {

	private static final String KEY_PREFIX = "nls.double-conversion.";
	/**
	 * Full keys are "nls.double-conversion.db-charset" and "nls.double-conversion.client-charset".
	 */
	private static final String DB_CHARSET_KEY = KEY_PREFIX + "db-charset";
	private static final String CLIENT_CHARSET_KEY = KEY_PREFIX
	        + "client-charset";
	private static final String SAME_CHARSET_ERROR_MESSAGE = "Same charset was given";
	private static final String USED_MESSAGE = "Implementation %s will be used";
	private static final String NO_CHARSET_NAME_MESSAGE = "No or empty charset name for %s";
	private static final String CHARSET_LOADED_MESSAGE = "Charset named '%s' was loaded for %s";
	private static final String BAD_CHARSET_NAME_ERROR_MESSAGE = "Bad charset name '%s' for %s";

	private static final ILogger LOG = Logger
	        .getLogger(NlsDoubleConversion.class);

	protected NlsDoubleConversion() {
	}

	public abstract String decode(String value);

	public abstract String encode(String value);

	/**
	 * Charset conversion is chosen only when both charsets are set, valid and different. Any other
	 * case falls back to DefaultNlsDoubleConversion, so a bad setting never stops creation.
	 */
	public static NlsDoubleConversion create(GlobalSettings settings) {
		Charset dbCharset = getCharset(settings, DB_CHARSET_KEY);
		Charset clientCharset = getCharset(settings, CLIENT_CHARSET_KEY);

		NlsDoubleConversion implementation = null;
		if (dbCharset != null && clientCharset != null) {
			// Equal charsets are logged as an error but still fall back to the default.
			if (dbCharset.equals(clientCharset)) {
				LOG.error(SAME_CHARSET_ERROR_MESSAGE);
				implementation = new DefaultNlsDoubleConversion();
			}
			else {
				implementation = new CharsetNlsDoubleConversion(dbCharset,
				        clientCharset);
			}
		}
		else {
			// используем реализацию по умолчанию
			implementation = new DefaultNlsDoubleConversion();
		}
		LOG.debug(String.format(USED_MESSAGE, implementation.getClass()
		        .getName()));
		return implementation;
	}

	/**
	 * Returns null for a missing, empty or unknown charset name.
	 */
	private static Charset getCharset(GlobalSettings settings, String charsetKey) {
		String charsetName = settings.getContainerSetting(charsetKey);
		if (charsetName == null || charsetName.isEmpty()) {
			LOG.debug(String.format(NO_CHARSET_NAME_MESSAGE, charsetKey));
			return null;
		}
		Charset charset = null;
		try {
			charset = Charset.forName(charsetName);
			LOG.debug(String.format(CHARSET_LOADED_MESSAGE, charsetName,
			        charsetKey));
		}
		catch (Exception e) {
			// Charset.forName throws on an illegal or unsupported name. It is logged here, and
			// null is returned.
			LOG.error(
			        String.format(BAD_CHARSET_NAME_ERROR_MESSAGE, charsetName,
			                charsetKey), e);
		}
		return charset;
	}

}
