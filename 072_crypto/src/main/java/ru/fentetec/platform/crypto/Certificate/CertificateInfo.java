package ru.fentetec.platform.crypto.Certificate;

import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.Store;

import ru.fentetec.platform.crypto.EdocException;
import ru.fentetec.platform.crypto.EdocLogger.EdocLogger;
import ru.fentetec.platform.crypto.EdocLogger.IEdocLogger;
import ru.fentetec.platform.crypto.EdocLogger.LogLevel;
import ru.fentetec.platform.crypto.Tools.Convert;

/**
 * Парсинг сертификата.
 * Variables:
 * serialNumber
 * creationDate
 * issuer
 * subject
 * validFrom
 * validTo
 * hashAlgName
 * sigAlgName
 * sigAlgOID
 */
public class CertificateInfo {

    /**
     * Transfer Object
     */
    private String serialNumber;
    private Date creationDate;
    private String issuer;
    private String subject;
    private Date validFrom;
    private Date validTo;
    private String hashAlgName;
    private String sigAlgName;
    private String sigAlgOID;

    /**
     * Link to the interface logging information
     */
    private final IEdocLogger LOGGER = new EdocLogger();

    /**
     * Create blank the CertificateData objects.
     * The object is loaded data from the X509 certificate (public)
     * @param X509Cert object X509Certificate
     */
    public CertificateInfo(X509Certificate X509Cert) {
        // Only the certificate fields are filled here. creationDate and hashAlgName stay null
        // because a bare certificate carries no signing time or digest.
        parseCertificate(X509Cert);
    }

    /**
     * Create blank the CertificateData objects.
     * The object is loaded data from the X509 certificate in the signature
     * @param signature data signature (CMS Structure)
     */
    public CertificateInfo(byte[] signature, IEdocLogger log) throws EdocException {
        IEdocLogger logger = (log != null) ? log : LOGGER;
        try
        {
            // OID of the CMS signing-time signed attribute. It is looked up in every signer's
            // signed attributes below.
            @SuppressWarnings("deprecation")
            ASN1ObjectIdentifier ID_SIGNING_TIME = CMSAttributes.signingTime;
            // The converter below asks for the provider by the name "BC", so it must be registered
            // first. A repeated call finds it already installed and adds nothing.
            Security.addProvider(new BouncyCastleProvider());
            CMSSignedData cmsSignedData = new CMSSignedData(signature);

            Store                      certStore  = cmsSignedData.getCertificates();
            SignerInformationStore     signers    = cmsSignedData.getSignerInfos();
            @SuppressWarnings("all")
            Collection<SignerInformation> c          = signers.getSigners();
            Iterator<SignerInformation>   it         = c.iterator();

            // Every signer overwrites the same fields, so with several signers the object
            // describes the last one.
            while (it.hasNext()) {
                SignerInformation             signer         = it.next();
                String                        digestAlgOID   = signer.getDigestAlgOID();
                // An OID missing from HashAlgorithm.Alg leaves hashAlgName null rather than
                // failing.
                this.hashAlgName = HashAlgorithm.Alg.get(digestAlgOID);

                logger.log(LogLevel.Max, "[CertificateInfo] DigestAlgOID:" + digestAlgOID);
                logger.log(LogLevel.Max, "[CertificateInfo] hashAlgName:" + this.hashAlgName);

                // A signer without signed attributes, or without signing time, or whose time is
                // not a UTCTime, throws here. That ends in GET_CERT_FROM_SIGN_ERROR.
                ASN1UTCTime                   signTime       = (ASN1UTCTime)signer.getSignedAttributes()
                        .get(ID_SIGNING_TIME).getAttrValues().getObjectAt(0);
                this.creationDate = new Date(signTime.getAdjustedDate().getTime());

                @SuppressWarnings("all")
                Collection<X509CertificateHolder> certCollection = certStore.getMatches(signer.getSID());
                Iterator<X509CertificateHolder>   certIt         = certCollection.iterator();
                // Only the first certificate matching the signer id is used. If the signature
                // embeds no matching certificate, next() throws and the whole parse fails.
                X509CertificateHolder             certHolder     = certIt.next();
                X509Certificate X509Cert = new JcaX509CertificateConverter().setProvider("BC").getCertificate(certHolder);
                parseCertificate(X509Cert);

                logger.log(LogLevel.Max, "[CertificateInfo] Signing algorithm:" + X509Cert.getSigAlgOID());
            }
        } catch (Exception ex) {
            // Every failure, from bad CMS bytes to a missing certificate, collapses into one error
            // code. The cause appears only in the log.
            logger.log("[CertificateInfo] Ошибка анализа подписи: ", ex);
            throw new EdocException("GET_CERT_FROM_SIGN_ERROR");
        }
    }
    /**
     * Fills every certificate field except creationDate and hashAlgName. The serial goes through
     * BigInteger's signed byte form, so serial 255 becomes bytes 00 FF and the leading zero byte
     * reaches the hex text.
     */
    private void parseCertificate(X509Certificate certificate) {
        serialNumber = Convert.byteToHexString(certificate.getSerialNumber().toByteArray()).toUpperCase();
        issuer       = certificate.getIssuerDN().toString();
        subject      = certificate.getSubjectDN().toString();
        // Wrapping in a new Date keeps only the instant, so later changes to this object do not
        // touch the certificate's own dates.
        validFrom    = new Date(certificate.getNotBefore().getTime());
        validTo      = new Date(certificate.getNotAfter().getTime());
        sigAlgName   = certificate.getSigAlgName();
        sigAlgOID    = certificate.getSigAlgOID();
    }
    /**
     * Серийный номер сертификата
     * @return Serial Number
     */
    public String getSerialNumber(){
        return serialNumber;
    }
    /**
     * Дата создания подписи
     * @return Creation Date
     */
    public Date getСreationDate() {
        // Null when the object was built from an X509Certificate rather than a signature.
        return creationDate;
    }
    /**
     * Издатель сертификата
     * @return Issuer
     */
    public String getIssuer(){
        return issuer;
    }
    /**
     * Владелец сертификата
     * @return Subject
     */
    public String getSubject(){
        return subject;
    }
    /**
     * Начало срока действия сертификата
     * @return Valid From
     */
    public Date getValidFrom(){
        return validFrom;
    }
    /**
     * Окончание срока действия сертификата
     * @return Valid To
     */
    public Date getValidTo(){
        return validTo;
    }
    /**
     * Имя алгоритма хэширования
     * @return Hash Algorithm Name
     */
    public String getHashAlgName(){
        // Null for the X509Certificate constructor, and also when the digest OID is not in
        // HashAlgorithm.Alg.
        return hashAlgName;
    }
    /**
     * Имя алгоритма подписи
     * @return Signature Algorithm Name
     */
    public String getSigAlgName() {
        return sigAlgName;
    }
    /**
     * OID signature algorithms
     * @return OID
     */
    public String getSigAlgOID() {
        return sigAlgOID;
    }
    /**
     * Строковое представление сертификата (пока не реализовано).
     * @return String Info
     */
    public String getCertificateInfoPack(){
        return "UNDER CONSTRUCTION!";
    }
}
