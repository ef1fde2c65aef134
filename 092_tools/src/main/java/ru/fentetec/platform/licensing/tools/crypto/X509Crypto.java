/*
 * Builds and checks PKCS#7 signed-data blobs with RSA keys and X.509 certificates, using the JDK
 * internal sun.security classes. signHash puts three authenticated attributes together: content
 * type, signing time, and the caller-supplied digest as the message digest. It signs their DER
 * encoding with SHA1WithRSA and wraps the result with the signer certificate. verifySignature and
 * verifySignatureHash reverse this. They parse the blob, take its last certificate and check the
 * RSA signature over the same attribute encoding. They then compare the stored digest with one
 * computed from the content or supplied by the caller. Failures surface as SecurityException with
 * text taken from Messages.
 */
package ru.fentetec.platform.licensing.tools.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;

import sun.security.pkcs.ContentInfo;
import sun.security.pkcs.PKCS7;
import sun.security.pkcs.PKCS9Attribute;
import sun.security.pkcs.PKCS9Attributes;
import sun.security.pkcs.SignerInfo;
import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.util.ObjectIdentifier;
import sun.security.x509.AlgorithmId;
import sun.security.x509.X500Name;

/**
 * Класс поддерживает работу с сертификатами X509
 */
public class X509Crypto {

	/** Файл c закрытым ключом сертификата. */
	public static final String FILE_PFX = "prv_key.pfx";
	/** Тип хранилища сертификатов. Обычно кодируется в файле pfx. */
	public static final String PKCS12_KEYSTORE_TYPE = "PKCS12";
	/** Тип X509 сертификата. */
	public static final String X509_CERTIFICATE_TYPE = "X.509";
	/** Тип провайдера шифрования. */
	public static final String PROVIDER_RSA = "RSA";
	/** Кодировка строки. */
	public static final String CONTENT_ENCODING = "UTF-8";
	/** Алгоритм подписи. */
	public static final String ALGORITHM_SIGNATURE = "SHA1WithRSA";

    /**
     * Object identifier recorded as the digest algorithm in the SignerInfo and in the digest
     * algorithm list that signHash builds; signHash itself computes no digest of the content.
     */
    public static final ObjectIdentifier digestAlgorithmIdentifier = AlgorithmId.MD5_oid;

	/**
	 * Object identifier written as the signature algorithm of the SignerInfo produced by signHash;
	 * the verifiers do not read it and pick the algorithm from the certificate's getSigAlgName
	 * instead.
	 */
	public static final ObjectIdentifier signAlgorithmIdentifier = AlgorithmId.RSAEncryption_oid;

	/** Соединительная часть алгоритма подписи. */
	public static final String ALGORITHM_CONNECTOR = "with";

    /** Строчные константы с сообщениями */
    public static final String INVALID_SIGNATURE = "X509Crypto.invalid_signature";
	/**
	 * Message keys resolved through Messages.getString; ERROR_SIGN is the text that
	 * verifySignature and signHash use when they wrap a failure.
	 */
	public static final String ERROR_SIGN = "X509Crypto.error_sign";

	/**
     * Метод производит генерацию X509 сертификата из массива байт.
     *
     * @param data
     *            массив байт сертификата в кодировке X509.
     * @return Сертификат.
     * @throws Exception
     *             Фиксируется ошибка.
     */
	public static X509Certificate loadCertificate(byte data[])
			throws Exception {
		X509Certificate cert = null;
		try {
			// Two attempts are made. The bytes are first parsed as they are, which the X.509
			// factory accepts as DER or PEM text, and only if that throws are they Base64-decoded
			// and parsed again.
			CertificateFactory cf = CertificateFactory
					.getInstance(X509_CERTIFICATE_TYPE);

			try { // данные уже подготовлены для преобразования в сертификат,
				// например выделено тело base64
				cert = (X509Certificate) cf
						.generateCertificate(new ByteArrayInputStream(data));
			} catch (Exception e) {
				try { // данные не подготовлены, например сертифкат base64
					// закодирован
					cert = (X509Certificate) cf
							.generateCertificate(new ByteArrayInputStream(
									new Base64().decode(data)));
				} catch (Exception ee) {
					throw new SecurityException(ee);
				}
			}
		} catch (Exception e) {
			// The SecurityException thrown by the inner attempt is caught here too, as is a failed
			// factory lookup, so each failure reaches the caller as one SecurityException with the
			// error_read_certificate text and no cause attached.
			throw new SecurityException(Messages
					.getString("X509Crypto.error_read_certificate"));
		}

		return cert;
	}

	/**
     * Верификатор сертификата.
     *
     * @param signature
     *            ЭЦП контрольного отпечатка данных, которые подписал
     *            сертификат.
     * @param data
     *            данные, которые подписал сертификат.
     * @return сертификат, которым подписаны данные.
     * @throws Exception
     *             если ошибка проверки подписи
     */
	public X509Certificate verifySignature(byte[] signature, byte[] data)
			throws Exception {
		PKCS7 rpkcs7 = null;

		Certificate cert = null;
		try {

			try {

				// A parse error becomes INVALID_SIGNATURE here, but the outer catch rewraps it, so
				// the caller receives ERROR_SIGN with this exception as its cause.
				rpkcs7 = new PKCS7(signature);

			} catch (Exception e) {

				throw new SecurityException(Messages
						.getString(INVALID_SIGNATURE));

			}

			// The last certificate in the blob is taken as the signer's; signHash writes exactly
			// one. An empty array makes the index -1 and the resulting exception is reported as
			// ERROR_SIGN.
			cert = rpkcs7.getCertificates()[rpkcs7.getCertificates().length - 1];

			// Only single-signer blobs pass, and signer 0 is the one used below.
			if (rpkcs7.getSignerInfos().length > 1)
				throw new SecurityException(Messages.getString(ERROR_SIGN));

			// The algorithm comes from the name of the algorithm the certificate itself was signed
			// with, for example SHA1withRSA, not from the SignerInfo.
			Signature sig = java.security.Signature
					.getInstance(((X509Certificate) cert).getSigAlgName());

			byte[] text = null;

			// Content embedded in the blob takes precedence, and the data argument is hashed only
			// when the blob carries none. Blobs from signHash embed the digest bytes they were
			// given as content, so those bytes are what gets hashed.
			if (rpkcs7.getContentInfo().getContentBytes() != null)

				text = rpkcs7.getContentInfo().getContentBytes();

			else
				text = data;

			sig.initVerify(cert);

			// The signature covers the DER encoding of the authenticated attributes, the same
			// bytes signHash signed; the content is tied in only through the message-digest
			// attribute compared afterwards.
			sig.update(rpkcs7.getSignerInfos()[0].getAuthenticatedAttributes()
					.getDerEncoding());

			byte[] sign = rpkcs7.getSignerInfos()[0].getEncryptedDigest();

			boolean checkResult = sig.verify(sign);

			if (!checkResult)

				throw new SecurityException(Messages.getString(ERROR_SIGN));

			// The hash name is the part of the algorithm name before the lowercase "with":
			// SHA1withRSA gives SHA1. indexOf is case-sensitive, so a name like SHA1WithRSA yields
			// -1, substring throws, and the result is ERROR_SIGN.
			String algNm = sig.getAlgorithm().substring(0,
					sig.getAlgorithm().indexOf(ALGORITHM_CONNECTOR));

			// Compares the digest stored in the signed attributes with a fresh digest of text; a
			// mismatch throws invalid_data_lic, which the catch below rewraps as ERROR_SIGN.
			compareMessageDigests((byte[]) rpkcs7.getSignerInfos()[0]
					.getAuthenticatedAttributes()
					.getAttribute(PKCS9Attribute.MESSAGE_DIGEST_OID).getValue(),
					getMessageDigest(text, algNm));

		} catch (Exception e) {

			throw new SecurityException(Messages.getString(ERROR_SIGN), e);

		}

		return (X509Certificate) cert;
	}

	/**
	 * Static variant of verifySignature for callers that already hold the content digest. It
	 * checks the same single-signer RSA signature over the authenticated attributes and compares
	 * the stored message digest with contentHash byte for byte. It reports the formatted signing
	 * time through signedDate. Parse failures give INVALID_SIGNATURE, and later failures are
	 * rewrapped as INVALID_SIGNATURE with the original as cause.
	 */
	public static X509Certificate verifySignatureHash(byte[] signature,
			byte[] contentHash, DateWrapper signedDate) throws Exception {
		PKCS7 rpkcs7 = null;

		Certificate cert = null;

		try {

			rpkcs7 = new PKCS7(signature);

		} catch (Exception e) {

			throw new SecurityException(Messages.getString(INVALID_SIGNATURE));

		}

		// Taken outside the try, so an empty certificate list escapes as an
		// ArrayIndexOutOfBoundsException rather than a SecurityException.
		cert = rpkcs7.getCertificates()[rpkcs7.getCertificates().length - 1];

		try {

			if (rpkcs7.getSignerInfos().length > 1)
				throw new SecurityException("signers more than 1: "
						+ rpkcs7.getSignerInfos().length);
			String signDate = "";
			// The signing-time attribute is required: if it is missing or cannot be read as a
			// Date, the method fails here with no_date_sign, before the signature is checked.
			try {
				
				Date dt = (Date) rpkcs7.getSignerInfos()[0]
						.getAuthenticatedAttributes()
						.getAttribute(PKCS9Attribute.SIGNING_TIME_OID)
						.getValue();
				signDate = Utils.format(dt);

			} catch (Exception e) {
				throw new SecurityException(Messages.getString("X509Crypto.no_date_sign"), e);
			}

			// signedDate works as an out-parameter and is filled before verification, so it holds
			// the formatted date even when the checks below then fail.
			signedDate.signedDate = signDate;

			Signature sig = java.security.Signature
					.getInstance(((X509Certificate) cert).getSigAlgName());

			
			sig.initVerify(cert);
			sig.update(rpkcs7.getSignerInfos()[0].getAuthenticatedAttributes()
					.getDerEncoding());
			byte[] sign = rpkcs7.getSignerInfos()[0].getEncryptedDigest();

			boolean checkResult = sig.verify(sign);

			if (!checkResult)

				throw new SecurityException(Messages.getString("X509Crypto.no_compliance_sig"));

			// Unlike verifySignature, nothing is hashed here; contentHash must equal the exact
			// bytes that signHash embedded as the message digest.
			compareMessageDigests((byte[]) rpkcs7.getSignerInfos()[0]
					.getAuthenticatedAttributes()
					.getAttribute(PKCS9Attribute.MESSAGE_DIGEST_OID).getValue(),
					contentHash);

		} catch (Exception e) {

			throw new SecurityException(Messages.getString(INVALID_SIGNATURE), e);

		}

		return (X509Certificate) cert;

	}

	/**
	 * Arrays.equals requires equal lengths and equal bytes at each position; any difference throws
	 * invalid_data_lic.
	 */
	private static void compareMessageDigests(byte[] messageDigest1,
			byte[] messageDigest2) throws Exception {
		if (!Arrays.equals(messageDigest1, messageDigest2)) {

			throw new SecurityException(Messages.getString("X509Crypto.invalid_data_lic"));
		}
	}

	/**
     * Получение ЭЦП от контрольного отпечатка данных.
     *
     * @param dataToSign
     *            данные, для которых требуется получить подпись. В рамках работы
     *            КПП будет массив байт контрольного отпечатка сертификата.
     * @param certificate
     *            сертификат для получения ЭЦП.
     * @param pKey
     *            закрытый ключ для получения ЭЦП.
     * @return Массив байт данных подписи контрольного отпечатка сертификата.
     * @throws Exception
     *             Исключительная ситуация.
     */
	public static byte[] signHash(byte[] dataToSign, X509Certificate certificate, PrivateKey pKey)
			throws Exception {
		byte[] encoded = null;
		try {
			PKCS9Attributes authenticatedAttributes = null;
			// One timestamp is taken and stored as the signing-time attribute, which
			// verifySignatureHash later reads back and formats.
			Date dt = new Date();
			
			// dataToSign is not hashed here; it is stored as-is as the message-digest attribute,
			// so callers pass a digest they computed themselves.
			PKCS9Attribute[] authenticatedAttributeList = {
		    	      new PKCS9Attribute(PKCS9Attribute.CONTENT_TYPE_OID, ContentInfo.DATA_OID),
		    	      new PKCS9Attribute(PKCS9Attribute.SIGNING_TIME_OID, dt),
		    	      new PKCS9Attribute(PKCS9Attribute.MESSAGE_DIGEST_OID, dataToSign)
		    	    };
			authenticatedAttributes = new PKCS9Attributes(authenticatedAttributeList);
			Signature signature = java.security.Signature
					.getInstance(ALGORITHM_SIGNATURE);

			signature.initSign(pKey);
			// SHA1WithRSA hashes and signs the DER encoding of the attribute set, the same bytes
			// the verifiers pass to Signature.update.
			signature.update(authenticatedAttributes.getDerEncoding());
			byte[] signedData = signature.sign();
			// The signer is identified by issuer name and serial number, which the SignerInfo
			// records next to the attributes and the raw signature bytes.
			X500Name xName = X500Name.asX500Name(certificate.getIssuerX500Principal());

			BigInteger serial = certificate.getSerialNumber();

		    AlgorithmId digestAlgorithmId = new AlgorithmId(digestAlgorithmIdentifier);

		    AlgorithmId signAlgorithmId = new AlgorithmId(signAlgorithmIdentifier);

		    SignerInfo[] sinfo = new SignerInfo[1];

		    sinfo[0] = new SignerInfo(xName,serial,
		                              digestAlgorithmId,authenticatedAttributes,
		                              signAlgorithmId,signedData,null);

		    // The same dataToSign bytes are also embedded as octet-string content, so
		    // verifySignature, which prefers embedded content, hashes these bytes rather than its
		    // data argument.
		    ContentInfo cInfo = new ContentInfo(ContentInfo.DATA_OID,
		                              new DerValue(DerValue.tag_OctetString, dataToSign));

		    // Exactly one certificate and one SignerInfo go in, which matches the single-signer
		    // check and the last-certificate choice made by the verifiers.
		    PKCS7 p7 = new PKCS7(new AlgorithmId[] {digestAlgorithmId}, cInfo,
		                         new X509Certificate[]{certificate}, sinfo);

		    // DerOutputStream extends ByteArrayOutputStream, so the encoded SignedData is read
		    // straight back with toByteArray.
		    ByteArrayOutputStream bOut = new DerOutputStream();

		    p7.encodeSignedData(bOut);

		    encoded = bOut.toByteArray();
		    return encoded;
		    
		} catch (Exception e) {

			// Any failure, including a key unusable with SHA1WithRSA, is reported as ERROR_SIGN
			// with the cause kept.
			throw new SecurityException(Messages.getString(ERROR_SIGN), e);

		}
		
	}

	/**
	 * Computes a single-shot digest of the whole array; it throws NoSuchAlgorithmException when
	 * algName, as derived in verifySignature, is unknown to the installed providers.
	 */
	protected byte[] getMessageDigest(byte[] contentToSign, String algName)
			throws NoSuchAlgorithmException {

		MessageDigest messageDigest = MessageDigest.getInstance(algName);

		messageDigest.update(contentToSign);

		return messageDigest.digest();

	}

	/**
	 * Uses the same split before the lowercase "with" as verifySignature, applied to the
	 * certificate held by SignCertificate: SHA1withRSA gives SHA1, and a name without "with" makes
	 * substring throw.
	 */
	public String hashAlgName(SignCertificate cert) {
		return cert.getCertificate().getSigAlgName().substring(0,
				cert.getCertificate().getSigAlgName()
						.indexOf(ALGORITHM_CONNECTOR));
	}

	/**
     * Частичное сравнение сертификатов. Сравниваются версии, тип,
     * алгоритм подписи и dn-имена субъектов и эмитентов.
     *
     * @param cert1
     *            Первый сертификат для сравнения.
     * @param cert2
     *            Второй сертификат для сравнения.
     * @return True если сертификаты идентичны, иначе false.
     */
	public static boolean partialCompare(X509Certificate cert1,
			X509Certificate cert2) {
		if (cert1 == null || cert2 == null) {
			return false;
		}
		// Identical or equal certificates return early. Otherwise the result depends on matching
		// subject, issuer, signature algorithm name and OID, type and version, ignoring keys,
		// serial numbers and validity dates.
		if (cert1 == cert2 || cert1.equals(cert2)) {
			return true;
		}
		return (cert1.getSubjectDN().equals(cert2.getSubjectDN())
				&& cert1.getIssuerDN().equals(cert2.getIssuerDN())
				&& cert1.getSigAlgName().equals(cert2.getSigAlgName())
				&& cert1.getType().equals(cert2.getType())
				&& cert1.getSigAlgOID().equals(cert2.getSigAlgOID()) && cert1
				.getVersion() == cert2.getVersion());
	}

	/**
     * Возвращает строку информации о сертификате.
     * @param cert - сертификат
     * @return строка
     */
	public static String getCertInfo(X509Certificate cert) {
		// Entries are run together on one line, separated only by their leading spaces; a null
		// cert throws NullPointerException on the first getter.
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(" Certificate info :");
        strBuf.append("  Subject DN: " + cert.getSubjectDN());
        strBuf.append("  Signature Algorithm: " + cert.getSigAlgName());
        strBuf.append("  Valid from: " + cert.getNotBefore());
        strBuf.append("  Valid until: " + cert.getNotAfter());
        strBuf.append("  Issuer: " + cert.getIssuerDN());
		strBuf.append("  Version: " + cert.getVersion());
		strBuf.append("  Type: " + cert.getType());
		strBuf.append("  SigAlgOID: " + cert.getSigAlgOID());
		return strBuf.toString();
	}
}
