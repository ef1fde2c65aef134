package ru.fentetec.platform.crypto.pki;

import java.sql.Blob;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.fentetec.platform.crypto.EdocException;
import ru.fentetec.platform.crypto.EdocLogger.IEdocLogger;

/**
 * Реализация функционала, связанного с разбором XML - ответа PKI - сервера.<br>
 * Значения параметров извлекаются простым поиском по тексту ответа.
 */
public final class PkiResponse implements IPkiResponse {
	/**
	 *	 Код, определяющий успешное обращение к PKI - серверу.
	 */
	private static final int CODE_SUCCESS = 0;

	/**
	 *	 Код, определяющий ошибку обращения к PKI - серверу.
	 */
	private static final int CODE_ERROR = -1;

	/**
	 *	 Элемент, в котором содержится текст ошибки. 
	 */
	private static final String ELEMENT_ERROR_TEXT = "txt";

	/**
	 *	 Элемент, в котором содержится код ошибки. 
	 */
	private static final String ELEMENT_ERROR_NUM = "num";

	/**
	 *	 Элемент, в котором содержится сигнатура PKI - сревера. 
	 */
	private static final String ELEMENT_SIGNATURE = "signature";

	/**
	 *	 Псевдоним атрибута "номер ошибки" для N-ой подписи.<br>
	 *	 Спецификатор %s - порядковый номер подписи. 
	 */
	public static final String ELEMENT_VERIFY_ERROR_NUMBER = "sign.%s.error_number";

	/**
	 *	 Псевдоним атрибута "сообщение об ошибке" для N-ой подписи.<br>
	 *	 Спецификатор %s - порядковый номер подписи. 
	 */
	public static final String ELEMENT_VERIFY_ERROR_MESSAGE = "sign.%s.error_message";

	/**
	 *	 Псевдоним атрибута "subject" для N-ой подписи.<br>
	 *	 Спецификатор %s - порядковый номер подписи. 
	 */
	public static final String ELEMENT_VERIFY_SUBJECT = "sign.%s.subject";

	/**
	 *	 Псевдоним атрибута "issuer" для N-ой подписи.<br>
	 *	 Спецификатор %s - порядковый номер подписи. 
	 */
	public static final String ELEMENT_VERIFY_ISSUER = "sign.%s.issuer";

	/**
	 *	 Псевдоним атрибута "cert id" для N-ой подписи.<br>
	 *	 Спецификатор %s - порядковый номер подписи. 
	 */
	public static final String ELEMENT_VERIFY_CERT_ID = "sign.%s.cert_id";

	/**
	 *	 Псевдоним атрибута "действителен с" для N-ой подписи.<br>
	 *	 Спецификатор %s - порядковый номер подписи. 
	 */
	public static final String ELEMENT_VERIFY_CERT_VALID_FROM = "sign.%s.cert_valid_from";

	/**
	 *	 Псевдоним атрибута "действителен по" для N-ой подписи.<br>
	 *	 Спецификатор %s - порядковый номер подписи. 
	 */
	public static final String ELEMENT_VERIFY_CERT_VALID_TO = "sign.%s.cert_valid_to";

	/**
	 *	 Псевдоним атрибута "дата подписи" для N-ой подписи.<br>
	 *	 Спецификатор %s - порядковый номер подписи. 
	 */
	public static final String ELEMENT_VERIFY_SIGN_DATE = "sign.%s.sign_date";

	/**
	 *	 Псевдоним атрибута "id пользователя" для N-ой подписи.<br>
	 *	 Спецификатор %s - порядковый номер подписи. 
	 */
	public static final String ELEMENT_VERIFY_USER_ID = "sign.%s.user_id";

	/**
	 *	 Атрибут "сигнатура сертификата".
	 */
	private static final String ELEMENT_CERT_ID = "cert_id";

	/**
	 *	 Атрибут "действителен с".
	 */
	private static final String ELEMENT_CERT_VALID_FROM = "cert_valid_from";

	/**
	 *	 Атрибут "действителен по".
	 */
	private static final String ELEMENT_CERT_VALID_TO = "cert_valid_to";

	/**
	 *	 Атрибут "дата подписи".
	 */
	private static final String ELEMENT_SIGN_DATE = "sign_date";

	/**
	 *	 Атрибут "наименование алгоритма хэширования".
	 */
	private static final String ELEMENT_ALG_NAME = "alg_name"; 
		
	/**
	 * Ответ PKI-сервера. 
	 */
	private final String response;
	
	/**
	 * Ответ PKI-сервера в виде {@link Blob}. 
	 */
	private final Blob responseBlob;

	/**
	 * Обработчик сообщений в журнал приложения.
	 */
	private final IEdocLogger edocLogger;

	/**
	 * Конструктор класс.
	 * 
	 * @throws EdocException 
	 */
	public PkiResponse(String responseText, IEdocLogger logger) throws EdocException {
		// A null response is rejected here, so the text searches below never need to check for
		// null.
		if(responseText == null)
			throw new EdocException("CRYPTOBOX_ERROR");

		this.response = responseText;
		// Only the text form is kept in this constructor, so getBLOBSignature returns null for
		// such instances.
		this.responseBlob = null;
		this.edocLogger = logger;
	}
	
	@Override
	public int getErrorNumber() {
		// With no error block the result is 0, the same value as CODE_SUCCESS.
		int errorNumber = 0;
		if(isResponseHasError()) {
			try {
				// If an error block has no "num" parameter, parseInt gets null and throws
				// NumberFormatException. Both that and non-numeric text are logged and turned into
				// CODE_ERROR (-1).
				errorNumber = Integer.parseInt(getStringElementValue(ELEMENT_ERROR_NUM));
			} catch (NumberFormatException exception) {
				edocLogger.log("[PKIRESPONSE_PARSEERRORNUMBER_ERROR] Ошибка преобразования номера ошибки", exception);
				errorNumber = CODE_ERROR;
			}
		}
		return errorNumber; 
	}

	@Override
	public String getErrorText() {
		// Returns null when an error block is present but has no "txt" parameter. Returns an empty
		// string only when there is no error block.
		if(isResponseHasError()) 
			return getStringElementValue(ELEMENT_ERROR_TEXT);
		
		return "";	
	}

	@Override
	public String getSignature() {
		return getStringElementValue(ELEMENT_SIGNATURE);
	}

	@Override
	public IPkiResponse.verifyResult getVerifyResults(int pos) throws EdocException {
		IPkiResponse.verifyResult res = new IPkiResponse.verifyResult();
		// For pos 2 the key becomes "sign.2.error_message". A signature counts as present when it
		// has either its message or its certificate id.
		res.error_message = getStringElementValue(String.format(ELEMENT_VERIFY_ERROR_MESSAGE, pos));
		res.cert_id = getStringElementValue(String.format(ELEMENT_VERIFY_CERT_ID, pos));
		
		// если по нужной подписи нет данных о проверке, то вернем null
		if (res.error_message == null && res.cert_id == null)
			return null;

		final String errorNumberText = getStringElementValue(String.format(ELEMENT_VERIFY_ERROR_NUMBER, pos));
		// error_number keeps its default when the parameter is absent. Non-numeric text here is
		// not caught, so NumberFormatException reaches the caller.
		if (errorNumberText != null) res.error_number = Integer.parseInt(errorNumberText);
		res.subject = getStringElementValue(String.format(ELEMENT_VERIFY_SUBJECT, pos));
		res.issuer = getStringElementValue(String.format(ELEMENT_VERIFY_ISSUER, pos));
		res.cert_valid_from = getDateElementValue(String.format(ELEMENT_VERIFY_CERT_VALID_FROM, pos));
		res.cert_valid_to = getDateElementValue(String.format(ELEMENT_VERIFY_CERT_VALID_TO, pos));
		res.sign_date = getDateElementValue(String.format(ELEMENT_VERIFY_SIGN_DATE, pos));
		
		return res;		
	}

	@Override
	public Blob getBLOBSignature() {
		return responseBlob;
	}

	@Override
	public String getCertificateId() {
		return getStringElementValue(ELEMENT_CERT_ID);
	}

	@Override
	public Date getCertificateValidFrom() {
		return getDateElementValue(ELEMENT_CERT_VALID_FROM);
	}

	@Override
	public Date getCertificateValidTill() {
		return getDateElementValue(ELEMENT_CERT_VALID_TO);
	}

	@Override
	public Date getSignDate() {
		return getDateElementValue(ELEMENT_SIGN_DATE);
	}

	@Override
	public String getHashAlgName() {
		return getStringElementValue(ELEMENT_ALG_NAME); 
	}

	/**
	 * Возвращает текстовое значение заданного атрибута ответа PKI - сервера.
	 * 
	 * @param  elementName	Имя атрибута
	 * 
	 * @return Текстовое значение атрибута 
	 */
	private String getStringElementValue(String elementName) {
		// For "sign.2.cert_id" the search string is <param name="sign.2.cert_id"><![CDATA[ and the
		// value is the text up to the next ]]></param>.
		String tagText = "<param name=\"" + elementName + "\"><![CDATA[";
		String value;
		
		int startIndex = response.indexOf(tagText) + tagText.length();
		if (response.indexOf(tagText)==-1) {
			value = null;
		} else {
			// The search starts after the opening marker, so the nearest closing marker ends the
			// value. If no closing marker follows, endIndex is -1 and substring throws.
			int endIndex = response.indexOf("]]></param>", startIndex);
			value = response.substring(startIndex, endIndex);
		}
		
		return value;
	}
	
	/**
	 * Возвращает значение заданного атрибута ответа PKI - сервера.
	 * 
	 * @param elementName	Имя атрибута
	 * 
	 * @return Значение аттрибута. Если преобразование не удалось, то возвращает дату по-умолчанию (текущую).
	 */
	private Date getDateElementValue(String elementName) {
		// There are three outcomes: null when the parameter is absent, the current time when the
		// text does not parse, and the parsed date otherwise.
		Date date = new Date();
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
		// Parsing uses the default time zone and lenient rules.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		try {
			final String dateText = getStringElementValue(elementName);
			if (dateText == null) return null;
			date = dateFormat.parse(dateText);
		} catch (ParseException e) {
			edocLogger.log("[PKIRESPONSE_PARSEDATE] Ошибка преобразования даты", e);
		}
		
		return date;
	}

	/**
	 * Проверяет ответ PKI на наличие возможных ошибок.
	 * 
	 * @return true, если ответ PKI содержит информацию об ошибке.
	 */
	private boolean isResponseHasError() {
		// This is a plain substring test, so "<error>" anywhere in the text counts, including
		// inside CDATA values.
		return response.indexOf("<error>") >= 0;
	}
}
