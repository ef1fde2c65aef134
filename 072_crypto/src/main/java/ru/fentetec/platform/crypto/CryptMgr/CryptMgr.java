/*
 * Signs and verifies electronic-document data through a PKI crypto driver, and maps the
 * certificate behind each signature to an automatic-process id or a user id using records from a
 * data provider. Signing methods first require the key to belong to a currently valid automatic
 * process. They then send the data, its locally computed hash or an XMLDSig block to the driver,
 * and check the response's error number and the certificate's validity window. Verification runs
 * the other way: it resolves the signer through getUserIdByCertificate, which tries active and
 * archived processes, then active and archived user certificates. The auto-signing methods use the
 * process set by setAutoProcess and setAutoProcessEnable, save signatures through the data
 * provider, and count them on a transition to set its next action. The constructor also replaces
 * the JVM default time zone with the database one, and every date this class formats uses that
 * zone.
 */
package ru.fentetec.platform.crypto.CryptMgr;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import ru.fentetec.platform.crypto.Certificate.Certificate;
import ru.fentetec.platform.crypto.Certificate.CertificateInfo;
import ru.fentetec.platform.crypto.Certificate.ICertificate;
import ru.fentetec.platform.crypto.Certificate.IEdocCertificate;
import ru.fentetec.platform.crypto.EdocAutoProcess.EdocAutoProcess;
import ru.fentetec.platform.crypto.EdocAutoProcess.IEdocAutoProcess;
import ru.fentetec.platform.crypto.EdocDataProvider.IEdocDataProvider;
import ru.fentetec.platform.crypto.EdocException;
import ru.fentetec.platform.crypto.EdocLogger.IEdocLogger;
import ru.fentetec.platform.crypto.EdocLogger.LogLevel;
import ru.fentetec.platform.crypto.EdocProcess.IEdocProcess;
import ru.fentetec.platform.crypto.Exemplar.IExemplar;
import ru.fentetec.platform.crypto.PackageException;
import ru.fentetec.platform.crypto.Sign.ISign;
import ru.fentetec.platform.crypto.Sign.Sign;
import ru.fentetec.platform.crypto.Sign.SignatureInfo;
import ru.fentetec.platform.crypto.StringHelper;
import ru.fentetec.platform.crypto.Tools.BlobStream;
import ru.fentetec.platform.crypto.Tools.Convert;
import ru.fentetec.platform.crypto.Tools.DOMUtils;
import ru.fentetec.platform.crypto.Tools.Hash;
import ru.fentetec.platform.crypto.Transition.IEdocTransition;
import ru.fentetec.platform.crypto.Transition.ITransitionInputState;
import ru.fentetec.platform.crypto.Transition.ITransitionOutputState;
import ru.fentetec.platform.crypto.Transition.ITransitionState;
import ru.fentetec.platform.crypto.Transition.TransitionAction;
import ru.fentetec.platform.crypto.pki.IPkiCryptoDriver;
import ru.fentetec.platform.crypto.pki.IPkiResponse;
import ru.fentetec.platform.crypto.xmldsig.XMLSignatureFactory;
import ru.fentetec.platform.crypto.xmldsig.XMLSignatureInfo;

/**
 * Holds state across calls: the auto-sign flag, the current auto-process and the last auto-process
 * whose key passed verification, so one instance carries this state from one transition to the
 * next.
 */
public final class CryptMgr implements ICryptMgr {
	final private IEdocLogger LOGGER;
	final private IEdocDataProvider DATA_PROVIDER;
	final private IPkiCryptoDriver CRYPTO_DRIVER;
	/**
	 * Both charsets are read once in the constructor; convertToCharset compares them and converts
	 * text only when they differ.
	 */
	final private Charset cryptoboxCharset;
	final private Charset dbCharset;
	/**
	 * Only one of three conditions for auto-sign mode; IsEnableAutoSign also needs autoProcess to
	 * be set with a non-empty key id.
	 */
	private boolean isEnableAutoSign;
	/**
	 * Supplies the key id used for auto-signing and the process id that is stored as the signer's
	 * user id.
	 */
	private IEdocAutoProcess autoProcess;
	/**
	 * последний использованный для подписи автопроцесс.
	 * нужно для организации кэширования серта для ускорения процесса.
	 */
	private IEdocAutoProcess lastAutoProcess;
	/**
	 * максимальная длина подписываемых данных в логе
	 */
	private int maxLenSignDataInPipe = 4000;

	/**
	 * Rejects null collaborators with IllegalArgumentException before any field is set, so a
	 * constructed instance always holds all three.
	 */
	public CryptMgr(IEdocLogger logger, IEdocDataProvider dataProvider, IPkiCryptoDriver cryptoDriver) {
		if (logger == null)
			throw new IllegalArgumentException("Logger is null");

		if (dataProvider == null)
			throw new IllegalArgumentException("Data provider is null");

		if (cryptoDriver == null)
			throw new IllegalArgumentException("Crypto driver is null");

		LOGGER = logger;
		DATA_PROVIDER = dataProvider;
		CRYPTO_DRIVER = cryptoDriver;

		// A failing time-zone lookup is only logged and leaves the JVM default zone as it was;
		// construction still succeeds.
		try {
			setTimeZone();
		} catch (Exception ex) {
			LOGGER.log("Initialize error time zone CryptMgr", ex);
		}

		// Charsets are read after the time-zone step, so they are set even when that step failed.
		dbCharset = DATA_PROVIDER.getDbCharset();
		cryptoboxCharset = DATA_PROVIDER.getCryptoboxCharset();
	}

	// ================================================================================================================

	@Override
	public String signTextData(String certId, ISign sign) throws EdocException {
		// Signs caller-supplied hex text as is, after checking that a key and non-empty data are
		// given; the result is the signature string the driver returns.
		LOGGER.log(LogLevel.Procedure, "Формирование подписи блока [SIGN_DATA]");
		LOGGER.log(LogLevel.Stack, "[SIGN_DATA]");

		if (StringHelper.isNullOrEmpty(certId)) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не задан ключ.", "[SIGN_DATA]"));
			throw new EdocException("INVALID_CERTIFICATE");
		}

		if (sign.getSignData().length() == 0) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не заданы данные.", "[SIGN_DATA]"));
			throw new EdocException("INVALID_SIGN_DATA");
		}

		LOGGER.log(LogLevel.Procedure, String.format("%s Ключ: %s", "[SIGN_DATA]", certId));
		// The data is hex text; at Max log level it is decoded with the database charset so the
		// log shows readable content.
		LOGGER.log(LogLevel.Max, String.format("%s Блок: %s", "[SIGN_DATA]", Convert.hexToString(sign.getSignData(), dbCharset)));

		// The return value is discarded because the call only acts as a gate. With checkArchive
		// false and throwException true, it returns only when the key's active process was created
		// before now. Otherwise it throws, so only keys of a current automatic process can sign.
		getProcessIdByCertificate(certId, new Date(), false, true);

		// The request template numbers its slots: %1$s for the key id and %2$s for the content, in
		// the same order as the arguments passed to the driver.
		IPkiResponse response = CRYPTO_DRIVER.signData(certId, sign.getSignData(),
				"<Document stan=\"0\"><Request><wn_request><param name=\"req\"><![CDATA[crypto.sign]]></param><param name=\"cert_id\"><![CDATA[%1$s]]></param><param name=\"content\"><![CDATA[%2$s]]></param></wn_request></Request></Document>");
		// Passing true checks the response's signing date against the certificate's validity
		// window, instead of the current time.
		checkResponseForError(response, true);

		return response.getSignature();
	}

	/**
	 * Same flow as signTextData, but a charset is also required, and the sign's params go to the
	 * driver with it, filling the %3$s and %4$s slots of the template.
	 */
	@Override
	public String signXMLDSigData(String certId, ISign sign) throws EdocException {

		LOGGER.log(LogLevel.Procedure, "Формирование подписи блока [SIGN_DATA]");
		LOGGER.log(LogLevel.Stack, "[SIGN_DATA]");

		if (StringHelper.isNullOrEmpty(certId)) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не задан ключ.", "[SIGN_DATA]"));
			throw new EdocException("INVALID_CERTIFICATE");
		}

		if (sign.getSignData().length() == 0) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не заданы данные.", "[SIGN_DATA]"));
			throw new EdocException("INVALID_SIGN_DATA");
		}

		if (StringHelper.isNullOrEmpty(sign.getCharacterset())) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не задана кодировка.", "[SIGN_DATA]"));
			throw new EdocException("INVALID_CHARACTERSET");
		}

		LOGGER.log(LogLevel.Procedure, String.format("%s Ключ: %s", "[SIGN_DATA]", certId));
		LOGGER.log(LogLevel.Max, String.format("%s Блок: %s", "[SIGN_DATA]", Convert.hexToString(sign.getSignData(), dbCharset)));

		// Same auto-process gate as in signTextData; its result is not used.
		getProcessIdByCertificate(certId, new Date(), false, true);

		IPkiResponse response = CRYPTO_DRIVER.signXMLDSigData(certId, sign.getSignData(), sign.getCharacterset(), sign.getParams(),
				"<Document stan=\"0\"><Request><wn_request><param name=\"req\"><![CDATA[crypto.sign_xmldsign]]></param><param name=\"cert_id\"><![CDATA[%1$s]]></param><param name=\"content\"><![CDATA[%2$s]]></param><param name=\"characterset\"><![CDATA[%3$s]]></param>%4$s</wn_request></Request></Document>");
		checkResponseForError(response, true);

		return response.getSignature();
	}

	/**
	 * Binary data is never sent to the driver. It is hashed locally with the algorithm the driver
	 * reports for this key, and the hex hash is then signed through signHashData.
	 */
	@Override
	public String signBinData(String certId, ISign sign) throws EdocException {

		LOGGER.log(LogLevel.Procedure, "Формирование подписи блока [SIGN_DATA]");
		LOGGER.log(LogLevel.Stack, "[SIGN_DATA]");

		if (StringHelper.isNullOrEmpty(certId)) {

			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не задан ключ.", "[SIGN_DATA]"));
			throw new EdocException("INVALID_CERTIFICATE");
		}

		// A missing stream and an empty one both give INVALID_SIGN_DATA before any driver call.
		if (sign.getSignDataStream() == null || sign.getSignDataStream().getStreamSize() == 0) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не заданы данные.", "[SIGN_DATA]"));
			throw new EdocException("INVALID_SIGN_DATA");
		} else {
			// The hash is also stored on the sign object, so the caller can read the exact value
			// that was signed.
			sign.setHashData(Convert.byteToHexString(getHashByCert(certId, sign.getSignDataStream())));

			return signHashData(certId, sign.getHashData());
		}
	}

	/**
	 * Asks the driver which hash algorithm belongs to the key; getHashByCert relies on this name
	 * to hash binary data.
	 */
	@Override
	public String getHashAlgName(String certificateId) throws EdocException {

		// Получение наименования алгоритма хэширования
		LOGGER.log(LogLevel.Procedure, "[GET_HASH_ALG_NAME] Получение наименования алгоритма хэширования.");
		LOGGER.log(LogLevel.Stack, "[GET_HASH_ALG_NAME]");

		if (StringHelper.isNullOrEmpty(certificateId)) {

			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не задан ключ.", "[GET_HASH_ALG_NAME]"));
			throw new EdocException("INVALID_CERTIFICATE");
		}

		LOGGER.log(LogLevel.Procedure, String.format("%s Ключ: %s", "[GET_HASH_ALG_NAME]", certificateId));

		// получаем наименование алгоритма хэширования
		IPkiResponse response = CRYPTO_DRIVER.getHashAlgName(certificateId);
		// checkResponseForError always throws for a non-zero error number, so this guard only
		// skips its date checks on success; the response's validity dates are not examined here.
		if (response.getErrorNumber() != 0)
			checkResponseForError(response, true);

		String hashAlgName = response.getHashAlgName();

		LOGGER.log(LogLevel.Procedure, String.format("%s Наименование алгоритма хэширования: %s", "[GET_HASH_ALG_NAME]", hashAlgName));

		return hashAlgName;
	}

	/**
	 * Does no input checks of its own, and the hex hash fills the content.hash slot of the
	 * template. When called from signBinData, the key and stream were already validated.
	 */
	@Override
	public String signHashData(String certId, String hashData) throws EdocException {
		// Same auto-process gate as the other signing methods.
		getProcessIdByCertificate(certId, new Date(), false, true);

		IPkiResponse response = CRYPTO_DRIVER.signData(certId, hashData,
				"<Document stan=\"0\"><Request><wn_request><param name=\"req\"><![CDATA[crypto.sign_hash]]></param><param name=\"cert_id\"><![CDATA[%1$s]]></param><param name=\"content.hash\"><![CDATA[%2$s]]></param></wn_request></Request></Document>");
		checkResponseForError(response, true);

		return response.getSignature();
	}

	/**
	 * Verifies a binary signature by rebuilding the hash locally. The hash algorithm comes from
	 * the certificate parsed out of the signature bytes, not from a key id chosen by the caller.
	 */
	@Override
	public ICertificate verifySignedData(ISign sign) throws EdocException {
		String hashAlgorithm = getCertificateInfo(sign.getSignatureBytes()).getHashAlgName();
		// The recomputed hash is stored on the sign and then read back as hex for the driver
		// request.
		sign.setHashData(Convert.byteToHexString(getHashByAlgName(hashAlgorithm, sign.getSignDataStream())));

		// получаем хэш и подпись из объекта через hex-представление
		String hashData = sign.getHashData();
		String signature = Convert.byteToHexString(sign.getSignatureBytes());

		IPkiResponse response = CRYPTO_DRIVER.verifySignedData(hashData, signature,
				"<Document stan=\"0\"><Request><wn_request><param name=\"req\"><![CDATA[crypto.verify_hash]]></param><param name=\"signature\"><![CDATA[%1$s]]></param><param name=\"content.hash\"><![CDATA[%2$s]]></param></wn_request></Request></Document>");

		String certId = response.getCertificateId();
		// useSignDate chooses whether the certificate window is checked against the signature's
		// own date or against now; the same choice sets the date used for the user lookup below.
		checkResponseForError(response, sign.getUseSignDate());

		// The returned Certificate carries either an automatic-process id or a user id, depending
		// on which record matches the certificate.
		String userId = getUserIdByCertificate(certId, sign.getUseSignDate() ? response.getSignDate() : new Date());
		return new Certificate(certId, userId);
	}

	/**
	 * Signs an exemplar's current data with the configured auto-process key, at the exemplar's
	 * current state; throws NOT_IN_AS_MODE unless auto-sign is fully enabled.
	 */
	@Override
	public void addAutoSign(IExemplar exemplar) throws EdocException {
		if (!IsEnableAutoSign()) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Не включен режим наложения подписи автоматическим процессом", "[ADD_AS_SIGN]"));
			throw new EdocException("NOT_IN_AS_MODE");
		}
		LOGGER.log(LogLevel.Info, "[GET_EDO_DATA] Получение текущего блока, источника и состояния");

		// проверяем класс данных
		if (StringHelper.isNullOrEmpty(exemplar.getClassId())) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не задан идентификатор класса.", "[ADD_AS_SIGN]"));
		}

		// получаем имя пакета интерфейсных процедур БТП
		String interfacePackageName = DATA_PROVIDER.getInterfacePackageName(exemplar.getClassId());

		// проверяем ТЭД
		if (StringHelper.isNullOrEmpty(exemplar.getEdtId())) {
			try {
				String edtId = DATA_PROVIDER.getEdtId(interfacePackageName, exemplar.getObjId());
				exemplar.setEdtId(edtId);
			} catch (PackageException e) {
				throw new EdocException(e.getMessage());
			}
		}

		// получаем состояние документа
		String stateId;
		try {
			stateId = DATA_PROVIDER.getObjectState(interfacePackageName, exemplar.getObjId());
		} catch (PackageException e) {
			throw new EdocException("[GETOBJECTSTATE] Ошибка выполнения запроса получения статуса экземпляра");
		}

		// получаем подписываемый блок
		String hexSignData = null;
		String strSignData;

		try {
			strSignData = DATA_PROVIDER.getSignData(interfacePackageName, exemplar.getEdtId(), exemplar.getObjId());
		} catch (PackageException e) {
			throw new EdocException("INVALID_SIGN_DATA");
		}

		// The provider returns plain text. It is encoded with the database charset and turned into
		// hex, the form that signTextData and the driver take.
		try {
			hexSignData = Convert.byteToHexString(strSignData.getBytes(dbCharset.name()));
		} catch (UnsupportedEncodingException e) {
			LOGGER.log(LogLevel.Procedure, String.format("[CONVERT_CHARSET] Ошибка конвертации строки", "[ADD_AS_SIGN]"));
		}

		// If encoding failed above, hexSignData stays null, and this check turns that into
		// INVALID_SIGN_DATA.
		if (StringHelper.isNullOrEmpty(hexSignData)) {
			throw new EdocException("INVALID_SIGN_DATA");
		}

		String keyId = autoProcess.getProcessKeyId();
		String processId = autoProcess.getProcessMethod().getProcessId();

		// The process id fills the certificate's user-id slot, so the saved signature is
		// attributed to the automatic process.
		ICertificate certificate = new Certificate(keyId, processId);
		// Only the first maxLenSignDataInPipe characters go to the log: a 10000-character block
		// logs 4000, and a 1500-character block logs whole.
		int len = strSignData.length();
		LOGGER.log(LogLevel.Info, String.format("[GET_EDO_DATA]\n\tСостояние: %s\n\tТЭД: %s\n\tБлок: %s", stateId, exemplar.getEdtId(), strSignData.substring(0,
				len < maxLenSignDataInPipe ? len : maxLenSignDataInPipe)));
		addSign(exemplar, certificate, stateId, hexSignData);
	}

	/**
	 * Adds at most one auto-process signature to a transition, preferring the source state's
	 * requirement over the target state's. It then verifies that signature unless caching allows
	 * skipping, counts it, and reruns checkCount to set the next action.
	 */
	@Override
	public void addAutoSignTransition(IEdocTransition transition, String block, String signData) throws EdocException {

		ITransitionOutputState outputState = transition.getOutputState();
		ITransitionInputState inputState = transition.getInputState();
		LOGGER.log(LogLevel.Procedure, "Формирование автоматической подписи во время перехода [ADDASSIGN]");
		LOGGER.log(LogLevel.Stack, "[ADD_AS_SIGN]");
		LOGGER.log(LogLevel.Procedure, String.format("[ADDASSIGN]\n\tТБП: %s\n\tТЭД: %s\n\tЭкземпляр: %s",
				transition.getClassId(),
				transition.getEdtId(),
				transition.getObjId()));
		LOGGER.log(LogLevel.Block, String.format("[ADDASSIGN] Блок текущего документа: %s", Convert.hexToString(block, dbCharset)));

		String signature = null;
		ICertificate certificate = null;

		// проверяем активен ли флаг автоматической подписи
		if (IsEnableAutoSign()) {
			// The certificate is built whenever auto-sign is enabled, even when no signature turns
			// out to be needed.
			certificate = new Certificate(autoProcess.getProcessKeyId(), autoProcess.getProcessMethod().getProcessId());
		}

		// проверяем есть ли еще не наложенные подписи для выхода из состояния
		if (outputState.getRequiredSignsCount() != null && transition.getExistingSignCount() < outputState.getRequiredSignsCount()) {

			// если есть подложим подпись
			// проверяем возможность подписи автоматическим процессом
			// проверяем активен ли флаг автоматической подписи
			if (!IsEnableAutoSign()) {
				LOGGER.log(LogLevel.Procedure, String.format("%s Не включен режим наложения подписи автоматическим процессом", "[ADD_AS_SIGN]"));
				throw new EdocException("NOT_IN_AS_MODE");
			}

			signature = addSign(transition, certificate, outputState.getStateId(), block);
		}
		// проверяем есть ли еще не наложенные подписи для входа в состояние
		else if (inputState.getRequiredSignsCount() != null && transition.getExistingSignCount() < inputState.getRequiredSignsCount()) {

			// если есть подложим подпись

			// проверяем возможность подписи автоматическим процессом
			// проверяем активен ли флаг автоматической подписи
			if (!IsEnableAutoSign()) {
				LOGGER.log(LogLevel.Procedure, String.format("%s Не включен режим наложения подписи автоматическим процессом", "[ADD_AS_SIGN]"));
				throw new EdocException("NOT_IN_AS_MODE");
			}
			signature = addSign(transition, certificate, inputState.getStateId(), block);
		}
		// Defaults: without auto-sign mode, verification always runs and nothing is cached.
		boolean needSetCacheLastAutocert = false;
		boolean needVerifySignData = true;
		if (IsEnableAutoSign()) {
			// событие проверки подписи зависит от настройки CACHE_LAST_AUTOCERT и проверки
			// соответствия последнего ключа ключу из условий перехода
			needSetCacheLastAutocert = DATA_PROVIDER.getIsCacheLastAutocert();

			// Verification is skipped only when a cached process exists with a non-empty key equal
			// to the current key; switching to a different key forces verification again.
			if (lastAutoProcess != null)
				if (!StringHelper.isNullOrEmpty(lastAutoProcess.getProcessKeyId()))
					needVerifySignData = !lastAutoProcess.getProcessKeyId().equals(autoProcess.getProcessKeyId());
		}
		if (needVerifySignData == true) {
			// The sign pairs the caller's signData with the signature produced in this call, so
			// verification checks the block that was signed.
			Sign sign = new Sign(signData, signature, false);
			verifySignedTextData(sign);

			if (needSetCacheLastAutocert == true) {
				// кэшируем автопроцесс.
				lastAutoProcess = new EdocAutoProcess(autoProcess.getProcessKeyId(), autoProcess.getProcessMethod());
				LOGGER.log(LogLevel.Info, String.format("[ADDASSIGN] Закэширован ключ автопроцесса: %s", autoProcess.getProcessKeyId()));
			}
		} else {
			LOGGER.log(LogLevel.Info, "[ADDASSIGN] Действует настройка \"CACHE_LAST_AUTOCERT\". Пропуск проверки подписи автопроцесса");
		}
		// The count rises on every call, including when neither state required a sign.
		transition.setExistingSignCount(transition.getExistingSignCount() + 1);

		// проверяем количество подписей после добавления очередной подписи
		checkCount(transition);
	}

	/**
	 * Sets the transition's action: Finish when neither state needs another sign, AddAsSign when
	 * needSignTransition reports that the next sign can come from the auto-process.
	 * needSignTransition throws in every other shortfall, so those exceptions pass out through
	 * here.
	 */
	@Override
	public void checkCount(IEdocTransition transition) throws EdocException {
		LOGGER.log(LogLevel.Procedure, "Проверка кол-ва подписей во время перехода [CHECK_COUNT]");
		LOGGER.log(LogLevel.Stack, "[CHECK_COUNT]");
		LOGGER.log(LogLevel.Procedure, String.format("[CHECK_COUNT]\n\tТБП: %s\n\tТЭД: %s\n\tЭкземпляр: %s\n\tПереход: из %s в %s",
				transition.getClassId(),
				transition.getEdtId(),
				transition.getObjId(),
				transition.getOutputState().getStateId(),
				transition.getInputState().getStateId()));

		LOGGER.log(LogLevel.Info, String.format("[CHECK_COUNT] Уже наложено подписей: %s", transition.getExistingSignCount()));

		boolean isOutputState = true;
		// The output state is checked first. If it returns true, the input state is not evaluated
		// at all, because && short-circuits.
		if (!needSignTransition(transition, isOutputState) && !needSignTransition(transition, !isOutputState)) {
			LOGGER.log(LogLevel.Info, "[CHECK_COUNT] Кол-во подписей достаточно для перехода");
			transition.setAction(TransitionAction.Finish);
		} else
			transition.setAction(TransitionAction.AddAsSign);
	}

	/**
	 * Returns false when the state is uncontrolled or already has enough signs, and true when
	 * exactly one sign is missing and the state allows auto-sign. In every other case it throws: a
	 * role error if the user lacks the state's role, otherwise a deficiency error.
	 */
	private boolean needSignTransition(IEdocTransition transition, boolean isOutputState) throws EdocException {
		ITransitionState state = isOutputState ? transition.getOutputState() : transition.getInputState();

		String stateNotControlledMsg = isOutputState ? "[CHECK_COUNT] Выход из исходного состояния не контролируется"
				: "[CHECK_COUNT] Вход в конечное состояние не контролируется";

		String needCountMsg = isOutputState ? "[CHECK_COUNT] Для выхода необходимо подписей: %s"
				: "[CHECK_COUNT] Для входа необходимо подписей: %s";

		String signCountLessMsg = isOutputState ? "[CHECK_COUNT] Подписей меньше чем необходимо для выхода из состояния"
				: "[CHECK_COUNT] Подписей меньше чем необходимо для входа в состояние";

		// The error codes are plain strings that differ only in their OUTPUT_ or INPUT_ prefix.
		final String roleNotFoundErr = isOutputState ? "OUTPUT_ROLE_NOT_FOUND"
				: "INPUT_ROLE_NOT_FOUND";
		final String deficiencySignsCountErr = isOutputState ? "OUTPUT_DEFICIENCY_SIGNS_COUNT"
				: "INPUT_DEFICIENCY_SIGNS_COUNT";

		// проверяем контролируется ли переход
		if (state.getRequiredSignsCount() == null) {
			LOGGER.log(LogLevel.Info, stateNotControlledMsg);
			return false;
		}

		LOGGER.log(LogLevel.Info, String.format(needCountMsg, state.getRequiredSignsCount()));

		// Example: with 2 required, an existing count of 2 or more satisfies this state.
		if (transition.getExistingSignCount() >= state.getRequiredSignsCount()) {
			return false;
		}

		LOGGER.log(LogLevel.Info, signCountLessMsg);

		// проверяем должны ли мы короткого замыкания цикла проверки и использовать автоматическую подпись при этом
		if (state.getAllowAutoSign() && (transition.getExistingSignCount() + 1) == state.getRequiredSignsCount()) {
			LOGGER.log(LogLevel.Info, "[CHECK_COUNT] Накладываем подпись автоматического процесса");
			return true;
		}

		// проверяем задана ли роль перехода, необходимо сделать это только в том случае, если одной подписью недостаточно для выхода из состояния и это не
		// случай автоматической подписи
		if (!StringHelper.isNullOrEmpty(state.getRoleId())) {

			LOGGER.log(LogLevel.Info, String.format("[CHECK_COUNT] Требуется проверка роли: %s", state.getRoleId()));

			// проверяем разрешенность перехода текущему пользователю
			if (!checkUserRole(transition.getEdtId(), state.getRoleId())) {
				throw new EdocException(roleNotFoundErr);
			}
		} else {
			LOGGER.log(LogLevel.Info, "[CHECK_COUNT] Проверка роли не требуется");
		}

		// Reached whenever more than one sign is missing or auto-sign is not allowed, whether or
		// not a role is set; a user who holds the role still gets the deficiency error.
		LOGGER.log(LogLevel.Info, "[CHECK_COUNT] Генерируем исключение для АРМ Навигатор");
		throw new EdocException(deficiencySignsCountErr);
	}

	/**
	 * Asks the data provider whether the current user holds the role for the given type;
	 * needSignTransition passes the document type id.
	 */
	@Override
	public boolean checkUserRole(String typeId, String roleId) {
		boolean isCheck = DATA_PROVIDER.CurrentUserInRole(typeId, roleId);
		LOGGER.log(LogLevel.Procedure, "[CHECK_USER_ROLE]");

		if (!isCheck)
			LOGGER.log(LogLevel.Procedure, String.format("[CHECK_USER_ROLE] Пользователю не назначена роль: %s", roleId));

		return isCheck;
	}

	/**
	 * Converts only when the crypto and database charsets differ; see convertToCharset.
	 */
	@Override
	public String convertToCryptoCharset(String text) {
		return convertToCharset(text, cryptoboxCharset);
	}

	@Override
	public String convertToDBCharset(String text) {
		return convertToCharset(text, dbCharset);
	}

	/**
	 * Turning the flag on is not enough by itself; IsEnableAutoSign also needs an auto-process
	 * with a key.
	 */
	@Override
	public void setAutoProcessEnable(boolean enable) {
		isEnableAutoSign = enable;
	}

	/**
	 * Replacing the process does not clear lastAutoProcess. addAutoSignTransition compares key
	 * ids, so a new key still triggers verification.
	 */
	@Override
	public void setAutoProcess(IEdocAutoProcess autoProcess) {
		this.autoProcess = autoProcess;

	}

	/**
	 * Returns true when the certificate belongs to an automatic process, or when the user has not
	 * yet signed the exemplar with it; returns false when such a signature already exists.
	 */
	@Override
	public boolean checkUniqueSigns(IExemplar exemplar, ICertificate certificate) throws EdocException {
		//
		// Проверка уникальности подписи
		//

		LOGGER.log(LogLevel.Procedure, String.format("[CHECK_UNIQUE_SIGNS] Проверка уникальности подписи"));

		// определяем принадлежность сертификата автопроцессу
		if (getProcessIdByCertificate(certificate.getId(), new Date(), true, false) != null)
			return true;

		// проверяем только те сертификаты, с которыми у пользователя наложена подпись
		if (DATA_PROVIDER.hasUserCertSign(exemplar.getObjId(), certificate.getId(), certificate.getUserId()) == false)
			return true;

		// Reached only when a user signature with this certificate already exists; an auto-process
		// certificate never gets here, because the process lookup above either returned an id or
		// threw.
		LOGGER.log(LogLevel.Procedure, String.format(
				"[CHECK_UNIQUE_SIGNS] Наложено более одной подписи указанным сертификатом пользователя:\n\tЭкземпляр: %1$s\n\tСертификат: %2$s\n\tПользователь: %3$s",
				exemplar.getObjId(),
				certificate.getId(),
				certificate.getUserId()));
		return false;
	}

	/**
	 * Tracks certificates in the caller's list, which this method changes. The first time a user
	 * certificate is seen it is added and true is returned; a repeat returns false. Auto-process
	 * certificates pass every time and are never added.
	 */
	@Override
	public boolean addUniqueCertificate(ICertificate certificate, List<String> uniqueCertificates, Date verifyDate) throws EdocException {

		// Both ids must be non-empty. A missing user id fails even for an auto-process
		// certificate, because these checks run before the process lookup.
		if (StringHelper.isNullOrEmpty(certificate.getId()))
			throw new EdocException("INVALID_CERTIFICATE");

		if (StringHelper.isNullOrEmpty(certificate.getUserId()))
			throw new EdocException("INVALID_USERID");

		LOGGER.log(LogLevel.Procedure, String.format("[ADD_UNIQUE_CERTIFICATE]\n\tСертификат: %1$s\n\tПользователь: %2$s\n\tДата проверки: %3$tF %3$tT",
				certificate.getId(),
				certificate.getUserId(),
				verifyDate));

		// определяем принадлежность сертификата автопроцессу
		if (getProcessIdByCertificate(certificate.getId(), verifyDate, true, false) != null)
			return true;

		// Matching uses the exact certificate id string.
		if (uniqueCertificates.contains(certificate.getId())) {
			LOGGER.log(LogLevel.Procedure, String.format("[ADD_UNIQUE_CERTIFICATE] Более одной подписи сертификатом %1$s", certificate.getId()));
			return false;
		}

		uniqueCertificates.add(certificate.getId());

		LOGGER.log(LogLevel.Info, String.format("[ADD_UNIQUE_CERTIFICATE] Сертификат %1$s уникален", certificate.getId()));

		return true;
	}

	// ================================================================================================================

	private void checkResponseForError(IPkiResponse response, boolean UseSignDate) throws EdocException {
		// Turns a driver response into an exception unless the error number is 0 and the
		// certificate's validity window contains the chosen date. The window includes both ends
		// because after and before are strict, so a sign date equal to ValidFrom passes.
		final int invalidSignatureErrorNumber = -20452;
		final int multipleSignersErrorNumber = -20458;

		if (response.getErrorNumber() == 0) {
			Date nowDate = new Date();
			// With UseSignDate, the signature's own date is checked, so a signature made while the
			// certificate was valid still passes after the certificate expires; otherwise the
			// current time is checked.
			if (UseSignDate) {
				Date signDate = response.getSignDate();

				String messageText = String.format("[CHECK_SIGN_CERTIFICATE]\n\tСертификат: %1$s\n\tДата начала действия: %2$tF %2$tT\n\tДата окончания действия: %3$tF %3$tT\n\tДата подписи: %4$tF %4$tT\n\tТекущая дата: %5$tF %5$tT",
						response.getCertificateId(),
						response.getCertificateValidFrom(),
						response.getCertificateValidTill(),
						signDate,
						nowDate);
				LOGGER.log(LogLevel.Info, messageText);

				boolean invalidDateOfSign = (response.getCertificateValidFrom().after(signDate) || response.getCertificateValidTill().before(signDate));
				if (invalidDateOfSign) {
					LOGGER.log(LogLevel.Info, "[SIGNDATE_OUTSIDE_CERTVALIDPERIOD] Подпись наложена вне периода действия сертификата");
					throw new EdocException("SIGNDATE_OUTSIDE_CERTVALIDPRD");
				}
			} else {
				boolean certificateExpired = (response.getCertificateValidFrom().after(nowDate) || response.getCertificateValidTill().before(nowDate));
				if (certificateExpired) {
					LOGGER.log(LogLevel.Info, "[CHECK_SIGN_CERTIFICATE] Сертификат не действителен");
					throw new EdocException("CERTIFICATE_IS_EXPIRED");
				}
			}
		} else if (response.getErrorNumber() == invalidSignatureErrorNumber) {
			// Two driver error numbers map to fixed codes; any other non-zero number becomes a
			// message that holds the number and the driver's text.
			LOGGER.log(LogLevel.Info, "[CRYPTO_DRIVER] Подпись невалидна");
			throw new EdocException("INVALID_SIGNATURE");
		} else if (response.getErrorNumber() == multipleSignersErrorNumber) {
			LOGGER.log(LogLevel.Info, "[CRYPTO_DRIVER] Множественная подпись");
			throw new EdocException("MULTIPLE_SIGNERS");
		} else {
			String exceptionText = String.format("[CRYPTOBOX_OTHER_ERROR] %1$d %2$s", response.getErrorNumber(), response.getErrorText());
			LOGGER.log(LogLevel.Info, exceptionText);
			throw new EdocException(exceptionText);
		}
	}

	/**
	 * Applies the same checks to one signer's result from an XMLDSig verification. Unlike the
	 * response variant, it rejects a missing sign date with SIGNDATE_NOT_DEFINED, and it has no
	 * multiple-signers code, so that number ends up in the generic message.
	 */
	private void checkResponseForError(IPkiResponse.verifyResult result, boolean UseSignDate) throws EdocException {
		final int invalidSignatureErrorNumber = -20452;

		if (result.error_number == 0) {
			Date nowDate = new Date();
			if (UseSignDate) {
				Date signDate = result.sign_date;

				// This check must come before the date comparisons below, which would otherwise
				// call methods on a null date.
				if (signDate == null) {
					LOGGER.log(LogLevel.Procedure, "[SIGNDATE_NOT_DEFINED] Подпись не содержит дату подписи.");
					throw new EdocException("SIGNDATE_NOT_DEFINED");
				}

				String messageText = String.format("[CHECK_SIGN_CERTIFICATE]\n\tСертификат: %1$s\n\tДата начала действия: %2$tF %2$tT\n\tДата окончания действия: %3$tF %3$tT\n\tДата подписи: %4$tF %4$tT\n\tТекущая дата: %5$tF %5$tT",
						result.cert_id,
						result.cert_valid_from,
						result.cert_valid_to,
						signDate,
						nowDate);
				LOGGER.log(LogLevel.Info, messageText);

				boolean invalidDateOfSign = (result.cert_valid_from.after(signDate) || result.cert_valid_to.before(signDate));
				if (invalidDateOfSign) {
					LOGGER.log(LogLevel.Info, "[SIGNDATE_OUTSIDE_CERTVALIDPERIOD] Подпись наложена вне периода действия сертификата");
					throw new EdocException("SIGNDATE_OUTSIDE_CERTVALIDPRD");
				}
			} else {
				boolean certificateExpired = (result.cert_valid_from.after(nowDate) || result.cert_valid_to.before(nowDate));
				if (certificateExpired) {
					LOGGER.log(LogLevel.Info, "[CHECK_SIGN_CERTIFICATE] Сертификат не действителен");
					throw new EdocException("CERTIFICATE_IS_EXPIRED");
				}
			}
		} else if (result.error_number == invalidSignatureErrorNumber) {
			LOGGER.log(LogLevel.Info, "[CRYPTO_DRIVER] Подпись невалидна");
			throw new EdocException("INVALID_SIGNATURE");
		} else {
			String exceptionText = String.format("[CRYPTOBOX_OTHER_ERROR] %1$d %2$s", result.error_number, result.error_message);
			LOGGER.log(LogLevel.Info, exceptionText);
			throw new EdocException(exceptionText);
		}
	}

	/**
	 * Public entry to the signer lookup; returns a process id or a user id, as
	 * getUserIdByCertificate resolves it.
	 */
	@Override
	public String getUserId(String certId, Date date) throws EdocException {
		return getUserIdByCertificate(certId, date);
	}

	private String getUserIdByCertificate(String certId, Date date) throws EdocException {

		// Automatic processes are tried first, archive included. That lookup returns null only
		// when no active process has this key; if one exists but fails its date checks, it throws,
		// and the user-certificate search never runs.
		String processId = getProcessIdByCertificate(certId, date, true, false);
		if (processId != null)
			return processId;

		LOGGER.log(LogLevel.Procedure, String.format("[CHECK_CERTIFICATE] Проверка сертификата пользователя %1$s на дату %2$tF %2$tT", certId, date));

		IEdocCertificate certificate = DATA_PROVIDER.getCertificate(certId);

		// For an active certificate, a null from getUserIdByActiveCertificate means its creation
		// date is not before date.
		if (certificate != null) {
			logCertificateDetails("[CHECK_CERTIFICATE]\n\tСертификат: %1$s\n\tПризнак блокировки: %2$b\n\tДата начала действия: %3$tF %3$tT\n\tДата модификации: %4$tF %4$tT\n\tId владельца: %5$s", certificate);

			String userId = getUserIdByActiveCertificate(certificate, date);
			if (userId != null) {
				LOGGER.log(LogLevel.Info, String.format("[CHECK_CERTIFICATE] Сертификат пользователя %1$s найден", certId));
				return userId;
			}

			// Only a creation date strictly after date triggers the archive lookup; an equal date
			// goes straight to the error below.
			if (certificate.getDateCreated().after(date)) {
				String certificateArchiveId = getUserIdByCertificateArchive(certId, date);
				if (certificateArchiveId != null)
					return certificateArchiveId;
			}

			// Always true here, since a null userId implies the creation date is not before date;
			// so an active certificate that does not match never falls through to the final
			// archive lookup.
			if (!certificate.getDateCreated().before(date)) {
				throw new EdocException("CERT_ADDED_TO_EDOC_AFTER_SIGN");
			}
		}

		// Reached only when no active certificate record exists for the id.
		String userId = getUserIdByCertificateArchive(certId, date);
		if (userId != null) {
			return userId;
		}

		LOGGER.log(LogLevel.Info, String.format("[CHECK_CERTIFICATE] Сертификат %1$s не найден или не удовлетворяет условиям проверки", certId));
		throw new EdocException("CERTIFICATE_NOT_FOUND");
	}

	/**
	 * Returns the owner of the archived record that the provider finds for the id and date, or
	 * null when there is none; the archive's validity fields are only logged.
	 */
	private String getUserIdByCertificateArchive(String certId, Date date) {

		IEdocCertificate certificateArch = DATA_PROVIDER.getCertificateArchive(certId, date);

		if (certificateArch == null) {
			return null;
		}

		logCertificateDetails("[CHECK_CERTIFICATE_ARCHIVE]\n\tСертификат: %1$s\n\tПризнак блокировки: %2$b\n\tДата начала действия: %3$tF %3$tT\n\tДата окончания действия: %4$tF %4$tT\n\tId владельца: %5$s",
				certificateArch);
		LOGGER.log(LogLevel.Info,
				String.format("[CHECK_CERTIFICATE_ARCHIVE] Сертификат пользователя %1$s найден среди архивных", certId));

		return certificateArch.getUserId();
	}

	/**
	 * Rejects date if it lies after now or after the certificate's end date, then returns the
	 * owner only when the certificate was added strictly before date; otherwise it returns null,
	 * which the caller handles.
	 */
	private String getUserIdByActiveCertificate(IEdocCertificate certificate, Date date) throws EdocException {
		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
		// The modification date serves as the end of validity.
		Date certValidTill = certificate.getDateModified();
		Date certCreatedDate = certificate.getDateCreated();
		boolean isLocked = certificate.getIsLocked();
		Date nowDate = new Date();

		// The modification date is logged as empty when it equals the creation date.
		String modificationDate = ((certCreatedDate.compareTo(certValidTill) == 0) ? "" : dt.format(certValidTill));
		LOGGER.log(LogLevel.Max,
				"Текущая дата на сервере:" + dt.format(nowDate) +
						";\nДата проверки:" + dt.format(date) +
						";\nДата добавления сертификата в Регламент:" + dt.format(certCreatedDate) +
						";\nДата модификации сертификата в Регламенте:" + modificationDate +
						";\nПризнак блокировки сертификата:" + isLocked);

		// Only a locked certificate whose modification date is in the past gets a real end date;
		// unlocked ones, and locked ones modified in the future, count as valid up to now.
		// Example: a certificate locked an hour ago, checked for a signature made ten minutes ago,
		// gives CHECK_DATE_AFTER_CERT_TILLDATE.
		if (!isLocked || certValidTill.after(nowDate))
			certValidTill = nowDate;

		// проверка пользователя на сертификат
		if (date.compareTo(nowDate) > 0)
			throw new EdocException("CHECK_DATE_AFTER_CURRENT_DATE");

		if (date.compareTo(certValidTill) > 0)
			throw new EdocException("CHECK_DATE_AFTER_CERT_TILLDATE");

		// The date errors above take priority, so a future date throws even for a certificate
		// added before it.
		if (certificate.getDateCreated().before(date)) {
			return certificate.getUserId();
		}

		return null;
	}

	/**
	 * Resolves a key to an automatic-process id. checkArchive allows archived processes, and
	 * throwException decides the outcome only when no active process exists. When an active
	 * process is found but cannot be accepted, the method always throws, whatever the flags.
	 */
	private String getProcessIdByCertificate(String certId, Date date, Boolean checkArchive, Boolean throwException) throws EdocException {
		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");

		LOGGER.log(LogLevel.Procedure, String.format("[CHECK_PROCESS_CERTIFICATE] Проверка сертификата автопроцесса %1$s", certId));
		LOGGER.log(LogLevel.Max, "Признак поиска архивных сертификатов: " + checkArchive.toString());

		Date nowDate = new Date();

		IEdocProcess process = DATA_PROVIDER.getProcess(certId);
		// Only this branch can fall through to the archive search below.
		if (process == null) {
			LOGGER.log(LogLevel.Procedure, String.format("[CHECK_PROCESS_CERTIFICATE] Сертификат активного автопроцесса %1$s не найден", certId));
		} else {
			LOGGER.log(LogLevel.Max, "Автопроцесс:\nДата создания процесса: " + dt.format(process.getDateCreated()) +
					";\nДата проверки: " + dt.format(date) +
					";\nТекущая дата : " + dt.format(nowDate));

			String messageText = String.format("[CHECK_PROCESS_CERTIFICATE]\n\tПроцесс: %1$s\n\tДата создания: %2$tF %2$tT",
					process.getId(),
					process.getDateCreated());
			// A process is accepted when it was created strictly before date and date is not after
			// now. Example: a process created a day ago, checked now, returns its id; checked at a
			// date before its creation, it moves to the archive branch.
			LOGGER.log(LogLevel.Info, messageText);

			// проверка автопроцесса на сертификат
			if (process.getDateCreated().before(date) && date.compareTo(nowDate) <= 0) {

				LOGGER.log(LogLevel.Info, String.format("[CHECK_PROCESS_CERTIFICATE] Сертификат автопроцесса %1$s найден", certId));
				return process.getId();

			} else if ((process.getDateCreated().compareTo(date) >= 0) && checkArchive) {
				// The archive is searched here only when the process was created at or after date
				// and checkArchive is set.
				String processId = getArchiveProcessIdByCertificate(certId, date);
				if (processId != null) {
					LOGGER.log(LogLevel.Info, String.format("[CHECK_PROCESS_CERTIFICATE] Сертификат автопроцесса %1$s найден", certId));
					return processId;
				}
			}
			// One of the two rejections below always fires once the accept branch has failed: if
			// date is not in the future, the creation date must be at or after date.
			if (date.compareTo(nowDate) > 0)
				throw new EdocException("CHECK_DATE_AFTER_CURRENT_DATE");

			if (!process.getDateCreated().before(date))
				throw new EdocException("CERT_ADDED_TO_EDOC_AFTER_SIGN");
		}

		// Reached only when there is no active process record.
		if (checkArchive) {
			LOGGER.log(LogLevel.Procedure, String.format("[CHECK_PROCESS_CERTIFICATE] Проверка сертификата архивного автопроцесса %1$s", certId));
			String processId = getArchiveProcessIdByCertificate(certId, date);
			if (processId != null) {
				LOGGER.log(LogLevel.Info, String.format("[CHECK_PROCESS_CERTIFICATE] Сертификат автопроцесса %1$s найден", certId));
				return processId;
			} else
				LOGGER.log(LogLevel.Procedure, String.format("[CHECK_PROCESS_CERTIFICATE] Сертификат архивного автопроцесса %1$s не найден", certId));
		}

		// The signing methods pass true so that an unknown key stops signing; the lookup callers
		// pass false and get null.
		if (throwException) {
			LOGGER.log(LogLevel.Info,
					String.format("[CHECK_CERTIFICATE] Сертификат %1$s не найден или не удовлетворяет условиям проверки", certId));
			throw new EdocException("CERTIFICATE_NOT_FOUND");
		}
		return null;
	}

	/**
	 * Returns the id of the archived process that the provider finds for the key and date, or
	 * null; its dates are only logged.
	 */
	private String getArchiveProcessIdByCertificate(String certId, Date date) {
		IEdocProcess process = DATA_PROVIDER.getProcessArchive(certId, date);

		if (process == null) {
			return null;
		}

		String messageText = String.format("[CHECK_PROCESS_CERTIFICATE_ARCHIVE]\n\tПроцесс: %1$s\n\tДата начала действия: %2$tF %2$tT\n\tДата окончания действия: %3$tF %3$tT",
				process.getId(),
				process.getDateCreated(),
				process.getDateModified());
		LOGGER.log(LogLevel.Info, messageText);
		LOGGER.log(LogLevel.Info, String.format("[CHECK_PROCESS_CERTIFICATE_ARCHIVE] Сертификат автопроцесса %1$s найден среди архивных", certId));

		return process.getId();
	}

	/**
	 * logText must use positional slots 1 to 5, in the order id, locked flag, creation date,
	 * modification date and user id.
	 */
	private void logCertificateDetails(String logText, IEdocCertificate certificate) {
		String messageText = String.format(logText, certificate.getId(), certificate.getIsLocked(), certificate.getDateCreated(), certificate.getDateModified(),
				certificate.getUserId());
		LOGGER.log(LogLevel.Info, messageText);
	}

	/**
	 * Signs hex data with the certificate's key, then saves the signature with the exemplar's type
	 * and object ids, the state id, the user id and the certificate id, and returns the signature.
	 */
	private String addSign(IExemplar exemplar, ICertificate certificate, String stateId, String signData) throws EdocException {

		if (StringHelper.isNullOrEmpty(exemplar.getEdtId())) {
			LOGGER.log(LogLevel.Procedure, String.format("%s ТЭД, соответствующий экземпляру, пустой!", "[ADD_AS_SIGN]"));
			throw new EdocException("TED_ID_NULL");
		}
		// A missing object id is only logged; the save below still runs.
		if (StringHelper.isNullOrEmpty(exemplar.getObjId())) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не задан идентификатор экземпляра.", "[ADD_AS_SIGN]"));
		}

		LOGGER.log(LogLevel.Info, String.format("%s Ключ автоматического процесса: %s", "[ADD_AS_SIGN]", certificate.getId()));
		LOGGER.log(LogLevel.Procedure, "Добавление подписи автоматическим процессом [ADD_AS_SIGN]");
		LOGGER.log(LogLevel.Stack, "[ADD_AS_SIGN]");
		LOGGER.log(LogLevel.Procedure, String.format("[ADD_AS_SIGN]\n\tТБП: %s\n\tТЭД: %s\n\tЭкземпляр: %s\n\tСостояние: %s",
				exemplar.getClassId(),
				exemplar.getEdtId(),
				exemplar.getObjId(),
				stateId));

		// Шаг 1.
		// Накладываем подпись
		Sign sign = new Sign(signData, null, false);
		// signTextData applies the auto-process gate, so the key must belong to a current
		// automatic process.
		String signature = signTextData(certificate.getId(), sign);

		// The signature is set on the sign before it is saved, so the provider receives data and
		// signature together.
		sign.setSignatureBytes(signature);

		// Шаг 2.
		// Добавляем подпись
		LOGGER.log(LogLevel.Info, "[ADDASSIGN] Сохранение подписи");

		DATA_PROVIDER.addSign(exemplar.getEdtId(), exemplar.getObjId(), sign, stateId, certificate.getUserId(), certificate.getId());

		return signature;
	}

	/**
	 * All three conditions must hold; a flag alone, or a process with an empty key id, leaves
	 * auto-sign off.
	 */
	private boolean IsEnableAutoSign() {
		return isEnableAutoSign && autoProcess != null
				&& !StringHelper.isNullOrEmpty(autoProcess.getProcessKeyId());
	}

	private String convertToCharset(String text, Charset requiredCharset) {
		String result = text;

		// конвертация передаваемой строки
		// конвертация нужна лишь при различии кодировок базы данных и криптобокса
		if (!cryptoboxCharset.equals(dbCharset)) {
			try {
				// Encoding to the required charset and decoding with the same charset keeps every
				// character the charset can represent and replaces the others with its
				// replacement. Whether this runs depends only on the two configured charsets
				// differing, not on which one is required.
				result = new String(text.getBytes(requiredCharset.name()), requiredCharset.name());
			} catch (UnsupportedEncodingException e) {
				// For an unsupported charset name, the text is returned unchanged.
				LOGGER.log("[CONVERT_CHARSET] Ошибка конвертации строки", e);
			}
		}
		return result;
	}

	/**
	 * Changes the default time zone of the whole JVM, not only of this instance; SimpleDateFormat
	 * and the %tF %tT formatting in this class then print times in the database's zone.
	 */
	private void setTimeZone() {
		TimeZone dbTimeZone = DATA_PROVIDER.getDbSystemTimeZone();
		LOGGER.log(LogLevel.Info, String.format("[INIT_TIMEZONE] Используется временная зона: %1$s", dbTimeZone.getID()));
		TimeZone.setDefault(dbTimeZone);
	}

	/**
	 * Hashes a stream with the algorithm the driver reports for the key; a driver error surfaces
	 * as the exception from getHashAlgName.
	 */
	@Override
	public byte[] getHashByCert(String certId, BlobStream dataStream) throws EdocException {
		LOGGER.log(LogLevel.Procedure, "[GET_HASH_BY_CERT]");

		if (StringHelper.isNullOrEmpty(certId)) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не задан ключ.", "[GET_HASH_BY_CERT]"));
			throw new EdocException("INVALID_CERTIFICATE");
		}

		if (dataStream == null || dataStream.getStreamSize() == 0) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не задан файл.", "[GET_HASH_BY_CERT]"));
			throw new EdocException("INVALID_SIGN_FILE");
		} else {
			// The driver is queried only after both inputs pass validation.
			String hashAlgName = getHashAlgName(certId);

			LOGGER.log(LogLevel.Procedure, String.format("%s Наименование алгоритма хэширования: %s", "[GET_HASH_BY_CERT]", hashAlgName));

			byte[] hash = Hash.calcHash(hashAlgName, dataStream);

			LOGGER.log(LogLevel.Procedure, String.format("%s Хэш-значение: %s", "[GET_HASH_BY_CERT]", Convert.byteToHexString(hash)));

			return hash;
		}
	}

	/**
	 * Like getHashByCert, but the algorithm name is given directly; verifySignedData passes the
	 * name taken from the signature's certificate.
	 */
	@Override
	public byte[] getHashByAlgName(String algName, BlobStream dataStream) throws EdocException {
		LOGGER.log(LogLevel.Procedure, "[GET_HASH_BY_ALG_NAME]");

		if (StringHelper.isNullOrEmpty(algName)) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не задан ключ.", "[GET_HASH_BY_ALG_NAME]"));
			throw new EdocException("%s Ошибка. Не задан алгоритм хэширования.");
		}

		if (dataStream == null || dataStream.getStreamSize() == 0) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не задан файл.", "[GET_HASH_BY_ALG_NAME]"));
			throw new EdocException("INVALID_SIGN_FILE");
		} else {
			LOGGER.log(LogLevel.Procedure, String.format("%s Наименование алгоритма хэширования: %s", "[GET_HASH_BY_ALG_NAME]", algName));

			byte[] hash = Hash.calcHash(algName, dataStream);

			LOGGER.log(LogLevel.Procedure, String.format("%s Хэш-значение: %s", "[GET_HASH_BY_ALG_NAME]", Convert.byteToHexString(hash)));

			return hash;
		}
	}

	/**
	 * The signed bytes are parsed by CertificateInfo; verifySignedData reads the hash algorithm
	 * from the result.
	 */
	@Override
	public CertificateInfo getCertificateInfo(byte[] signedData) throws EdocException {
		return new CertificateInfo(signedData, LOGGER);
	}

	/**
	 * Verifies a text signature by sending data and signature to the driver, then checks the
	 * validity dates and maps the certificate to a process id or a user id. addAutoSignTransition
	 * uses it to confirm a fresh auto-signature.
	 */
	@Override
	public ICertificate verifySignedTextData(ISign sign) throws EdocException {
		LOGGER.log(LogLevel.Procedure, "Проверка подписи блока [EDOC.VERIFY_DATA_SIGN]");
		LOGGER.log(LogLevel.Stack, "[EDOC.VERIFY_DATA_SIGN]");

		if (StringHelper.isNullOrEmpty(sign.getSignData())) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не заданы данные.", "[EDOC.VERIFY_DATA_SIGN]"));
			throw new EdocException("INVALID_SIGN_DATA");
		}

		if (StringHelper.isNullOrEmpty(sign.getSignature())) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не задана подпись.", "[EDOC.VERIFY_DATA_SIGN]"));
			throw new EdocException("INVALID_SIGNATURE");
		}

		LOGGER.log(LogLevel.Max, String.format("%s HEX блок: %s", "[EDOC.VERIFY_DATA_SIGN]", sign.getSignData()));

		IPkiResponse response = CRYPTO_DRIVER.verifySignedData(sign.getSignData(), sign.getSignature(),
				"<Document stan=\"0\"><Request><wn_request><param name=\"req\"><![CDATA[crypto.verify]]></param><param name=\"signature\"><![CDATA[%1$s]]></param><param name=\"content\"><![CDATA[%2$s]]></param></wn_request></Request></Document>");

		String certId = response.getCertificateId();
		// useSignDate selects either the signature's date or now, both for the window check and
		// for the user lookup.
		checkResponseForError(response, sign.getUseSignDate());

		String userId = getUserIdByCertificate(certId, sign.getUseSignDate() ? response.getSignDate() : new Date());
		return new Certificate(certId, userId);
	}

	/**
	 * Verifies every signature in an XMLDSig document and returns the per-signer outcomes packed
	 * as param elements, without throwing for each signature; only a failure of the whole request
	 * throws.
	 */
	@Override
	public String verifySignedXMLDSigData(ISign sign) throws EdocException {

		LOGGER.log(LogLevel.Procedure, "Проверка подписи блока [EDOC.VERIFY_DATA_SIGN]");
		LOGGER.log(LogLevel.Stack, "[EDOC.VERIFY_DATA_SIGN]");

		if (StringHelper.isNullOrEmpty(sign.getCharacterset())) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не задана кодировка.", "[EDOC.VERIFY_DATA_SIGN]"));
			throw new EdocException("INVALID_CHARACTERSET");
		}

		LOGGER.log(LogLevel.Max, String.format("%s HEX блок: %s", "[EDOC.VERIFY_DATA_SIGN]", sign.getSignData()));

		IPkiResponse response = CRYPTO_DRIVER.verifyXMLDSigSignedData(sign.getSignData(), sign.getSignature(), sign.getCharacterset(), sign.getParams(),
				"<Document stan=\"0\"><Request><wn_request><param name=\"req\"><![CDATA[crypto.verify_xmldsign]]></param><param name=\"signature\"><![CDATA[%1$s]]></param><param name=\"content\"><![CDATA[%2$s]]></param><param name=\"characterset\"><![CDATA[%3$s]]></param>%4$s</wn_request></Request></Document>");

		// Only the response-level error number is checked here; validity dates are checked per
		// signer below.
		if (response.getErrorNumber() != 0) {
			final int invalidSignatureErrorNumber = -20452;
			if (response.getErrorNumber() == invalidSignatureErrorNumber) {
				LOGGER.log(LogLevel.Info, "[CRYPTO_DRIVER] Подпись невалидна");
				throw new EdocException("INVALID_SIGNATURE");
			} else {
				String exceptionText = String.format("[CRYPTOBOX_OTHER_ERROR] %1$d %2$s", response.getErrorNumber(), response.getErrorText());
				LOGGER.log(LogLevel.Info, exceptionText);
				throw new EdocException(exceptionText);
			}
		}

		// Results are numbered from 1 and read until the driver returns null; with no results, the
		// method returns an empty string.
		int pos = 1;
		IPkiResponse.verifyResult res = response.getVerifyResults(pos);

		String outMess = "";
		while (res != null) {
			// A failing check or lookup does not stop the loop: its message replaces the result's
			// error_message, and the next signer is still processed.
			try {
				checkResponseForError(res, sign.getUseSignDate());
				// user_id is set only when the checks pass; otherwise it keeps whatever value the
				// result already held.
				res.user_id = getUserIdByCertificate(res.cert_id, sign.getUseSignDate() ? res.sign_date : new Date());
			} catch (EdocException e) {
				res.error_message = e.getMessage();
			}
			// Example with two signers: the output holds sign.1.error_message, sign.1.cert_id and
			// sign.1.user_id, then the same three for sign.2.
			outMess = outMess + packResult(res, pos);
			pos = pos + 1;
			res = response.getVerifyResults(pos);
		}
		return outMess;
	}

	private String packResult(IPkiResponse.verifyResult vresult, int pos) {
		String result = "";
		result = result + setStringElementValue(String.format("sign.%s.error_message", pos), vresult.error_message);
		result = result + setStringElementValue(String.format("sign.%s.cert_id", pos), vresult.cert_id);
		result = result + setStringElementValue(String.format("sign.%s.user_id", pos), vresult.user_id);
		return result;
	}

	/**
	 * Null or empty values become empty CDATA, so all three slots appear for every signer.
	 */
	private String setStringElementValue(String elementName, String value) {
		String v = value;
		if (StringHelper.isNullOrEmpty(value))
			v = "";
		return "<param name=\"" + elementName + "\"><![CDATA[" + v + "]]></param>";
	}

	/**
	 * Parses data in the given charset and collects one SignatureInfo for each XMLDSig Signature
	 * element found anywhere in the document, in document order; a document with no signatures
	 * gives an empty list.
	 */
	@Override
	public List<SignatureInfo> getXMLDSignaturesInfo(final byte[] data, final String charset) throws Exception {
		LOGGER.log(LogLevel.Procedure, "[GET_XML_SIGNATURE_INFO]");

		// An empty array is rejected before parsing.
		if (data.length == 0) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не задана подпись.", "[GET_XML_SIGNATURE_INFO]"));
			throw new EdocException("INVALID_SIGNATURE");
		}

		if (StringHelper.isNullOrEmpty(charset)) {
			LOGGER.log(LogLevel.Procedure, String.format("%s Ошибка. Не задана кодировка.", "[GET_XML_SIGNATURE_INFO]"));
			throw new EdocException("INVALID_CHARACTERSET");
		}

		List<SignatureInfo> signaturesInfo = new ArrayList<>();
		try {
			final Document doc = DOMUtils.getDocument(data, charset);

			NodeList nl = doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature");
			XMLSignatureFactory factory = new XMLSignatureFactory();
			for (int i = 0; i < nl.getLength(); i++) {
				XMLSignatureInfo signature = factory.unmarshal(nl.item(i));
				// Certificate details come from the certificate embedded in each signature
				// element.
				CertificateInfo certificateInfo = new CertificateInfo(signature.getCertificate());
				SignatureInfo signatureInfo = new SignatureInfo(signature.getId(), certificateInfo);
				signaturesInfo.add(signatureInfo);
			}
			logSignatures(signaturesInfo);
			return signaturesInfo;
		} catch (Exception e) {
			// Any failure is logged and rethrown unchanged, so the caller sees the original
			// exception.
			LOGGER.log("GET_XMLDSIG_INFO_ERROR", e);
			throw e;
		}
	}

	/**
	 * A null or empty list logs a single message; otherwise ten lines are logged for each
	 * signature.
	 */
	private void logSignatures(List<SignatureInfo> signatures) {
		if (signatures == null || signatures.isEmpty()) {
			logSignatureParam("%s В документе отсутствуют подписи");
			return;
		}

		for (SignatureInfo signature : signatures) {
			CertificateInfo certInfo = signature.getCertificateInfo();

			logSignatureParam("%s Подпись Id : '%s'", signature.getId());
			logSignatureParam("%s Сертификат. Серийный номер          : '%s'", certInfo.getSerialNumber());
			logSignatureParam("%s Сертификат. Дата создания           : '%s'", certInfo.getСreationDate());
			logSignatureParam("%s Сертификат. Удостоверяющий центр    : '%s'", certInfo.getIssuer());
			logSignatureParam("%s Сертификат. Имя владельца           : '%s'", certInfo.getSubject());
			logSignatureParam("%s Сертификат. Алгоритм хеширования    : '%s'", certInfo.getHashAlgName());
			logSignatureParam("%s Сертификат. Алгоритм подписи        : '%s'", certInfo.getSigAlgName());
			logSignatureParam("%s Сертификат. OID алгоритма подписи   : '%s'", certInfo.getSigAlgOID());
			logSignatureParam("%s Сертификат. Дата начала действия    : '%s'", certInfo.getValidFrom());
			logSignatureParam("%s Сертификат. Дата окончания действия : '%s'", certInfo.getValidTo());
		}

	}

	/**
	 * For messages with a single %s slot; the extra null argument is ignored by the formatter.
	 */
	private void logSignatureParam(String message) {
		logSignatureParam(message, null);
	}

	/**
	 * The message's first %s receives the log tag and the second the value; values that are
	 * neither String nor Date are printed as null.
	 */
	private void logSignatureParam(String message, Object paramValue) {
		String value = null;
		if (paramValue instanceof String)
			value = (String) paramValue;
		else if (paramValue instanceof Date)
			value = ((Date) paramValue).toString();

		LOGGER.log(LogLevel.Procedure, String.format(message, "[GET_XML_SIGNATURE_INFO]", value));
	}
}
