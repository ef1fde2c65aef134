package ru.fentetec.platform.crypto.Sign;

import oracle.sql.BLOB;

import ru.fentetec.platform.crypto.EdocException;
import ru.fentetec.platform.crypto.EdocLogger.IEdocLogger;
import ru.fentetec.platform.crypto.EdocLogger.LogLevel;
import ru.fentetec.platform.crypto.Tools.BlobStream;
import ru.fentetec.platform.crypto.Tools.Convert;

/**
 * Класс для хранения данных, удостоверенных цифровой подписью,
 * а также самой подписи и дополнительных флагов.
 */
public final class Sign implements ISign{
	
	/**
	 * Признак использования даты из сертификата
	 * в качестве даты подписи.
	 */
	private final boolean useSignDate;
	
	
	/** Подписываемые данные в виде текста. */
	private final String signData;
	
	/** Подписываемые данные в виде потока. */
	private final BlobStream signDataStream;
	
	/**
	 * Кодовая страница <i>signData</i>.
	 */
	private final String characterset ;
	
	/**
	 * Доп. параметры, применяемые при хешировании <i>signData</i>.
	 */
	private final String params;
	
	
	
	/** Подпись. */
	private final String signature;

	/** Подпись в виде массива байтов. */
	private byte[] signatureBytes;
	
	/**
	 * Хеш от данных, подлежащих подписи.
	 */
	private String hashData;
	
	private final IEdocLogger LOGGER;

	/**
	 * Конструктор класса {@link Sign}.
	 * 
	 * @param signDataStream Подписываемые данные в виде потока данных
	 * @param signature Подпись данных
	 * @param useSignDate Признак использования даты из сертификата
	 * в качестве даты подписи.
	 * @param LOGGER Объект для отладки
	 * @param emptyAllow признак того, что при отсутствии в signature значения - оно игнорируется
	 * @throws EdocException
	 */
	public Sign(
			BlobStream signDataStream,
			BLOB signature,
			boolean useSignDate,
			IEdocLogger LOGGER,
			boolean emptyAllow)
			throws EdocException {
			// In this constructor the data comes only through the stream. The string signature,
			// signData, characterset and params stay null.
			this.hashData = null;
			this.signData = null;
			this.characterset = null;
			this.params = null;
			this.signature = null;
			this.useSignDate = useSignDate;
			this.LOGGER = LOGGER;
			try {
				// The EdocException thrown here is caught by the catch below. The caller therefore
				// always gets a fresh INVALID_SIGN_FILE, and the original reason appears only in
				// the log.
				if(	   signDataStream == null
					|| signDataStream.getStreamSize() == 0
				   ) {
					LOGGER.log(LogLevel.Procedure,
						java.lang.String.format("%s Ошибка. Не задан файл.", "[SIGN_FILE]"));
					throw new EdocException("INVALID_SIGN_FILE");
				}
				this.signDataStream = signDataStream; 
			} catch (Exception e) {
				LOGGER.log(LogLevel.Procedure,
					java.lang.String.format("%s Ошибка. Не задан файл.", "[SIGN_FILE]"));
				LOGGER.log(LogLevel.Procedure, e.getMessage());
				throw new EdocException("INVALID_SIGN_FILE");
			}
			try {
				
				// With emptyAllow set and no signature given, signatureBytes stays null, so
				// setSignatureBytes can still fill it from hex later.
				if (emptyAllow && (signature == null || signature.length() == 0)) {
					this.signatureBytes = null;
				} else {
					if (!emptyAllow && (signature == null || signature.length() == 0)) {
						LOGGER.log(LogLevel.Procedure,
							java.lang.String.format("%s Ошибка. Не задана подпись.", "[SIGN_INSTANCE]"));
						throw new EdocException("INVALID_SIGNATURE");
					}
					// Failures while reading the BLOB are also reported as INVALID_SIGNATURE.
					this.signatureBytes = Convert.BLOBToByteArray(signature);	
				}
			} catch (Exception e) {
				LOGGER.log(LogLevel.Procedure,
					java.lang.String.format("%s Ошибка. Не задана подпись.", "[SIGN_INSTANCE]"));
				LOGGER.log(LogLevel.Procedure, e.getMessage());
				throw new EdocException("INVALID_SIGNATURE");
			}
	}
	
	
	/**
	 * Конструктор класса {@link Sign}.
	 * 
	 * @param signData Подписываемые данные в виде строки (возможно <b>null</b>)
	 * @param signature Подпись данных (в виде строки)
	 * @param useSignDate Признак использования даты из сертификата
	 * в качестве даты подписи.
	 */
	public Sign(
			String signData,
			String signature,
			boolean useSignDate) {
		// signatureBytes starts as null here, so the first setSignatureBytes call takes effect.
		this.hashData = null;
		this.signatureBytes = null;
		// Only the BLOB constructor keeps a logger. In the other constructors LOGGER is null.
		this.LOGGER = null;
		this.signData = signData;
		this.characterset = null;
		this.params = null;
		this.signature = signature;
		this.useSignDate = useSignDate;
		this.signDataStream = null;
	}
	
	/**
	 * Конструктор класса {@link Sign}.
	 * 
	 * @param inputStream Подписываемые данные в виде потока
	 * @param signature Подпись данных (в виде строки)
	 * @param useSignDate Признак использования даты из сертификата
	 * в качестве даты подписи.
	 */
	public Sign(BlobStream inputStream, String signature, boolean useSignDate) {
		this.hashData = null;
		this.signatureBytes = null;
		this.LOGGER = null;
		this.signData = null;
		this.characterset = null;
		this.params = null;
		this.signature = signature;
		this.useSignDate = useSignDate;
		this.signDataStream = inputStream;
	}
	
	/**
	 * This is the only constructor that sets characterset and params for hashing signData.
	 */
	public Sign(
			String signData,
			String characterset,
			String params,
			String signature,
			boolean useSignDate) {
		this.hashData = null;
		this.signatureBytes = null;
		this.LOGGER = null;
		this.signData = signData;
		this.characterset = characterset;
		this.params = params;
		this.signature = signature;
		this.useSignDate = useSignDate;
		this.signDataStream = null;
	}
	
	@Override
	public BlobStream getSignDataStream() {
		return signDataStream;
	}

	@Override
	public String getSignData() {
		return signData;
	}

	@Override
	public String getCharacterset() {
		return characterset;
	}

	@Override
	public String getParams() { 
		return params;
	}

	@Override
	public byte[] getSignatureBytes() {
		// Returns the internal array itself, so changes made by the caller are seen by this
		// object.
		return signatureBytes;
	}

	@Override
	public String getSignature() {
		return signature;
	}

	@Override
	public String getHashData() {
		return hashData;
	}

	@Override
	public boolean getUseSignDate() {
		return useSignDate;
	}
	
	@Override
	public void setSignatureBytes(String signature){
		// Only the first call fills the bytes; later calls are ignored. If the constructor already
		// read bytes from a BLOB, the hex string is ignored.
		if (this.signatureBytes == null){
			this.signatureBytes = Convert.hexStringToByte(signature);
		}
	}	
	
	@Override
	public void setHashData(String hashData) {
		this.hashData = hashData;
	}
}
