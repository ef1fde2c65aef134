package ru.fentetec.platform.crypto.EdocDataProvider;

import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import oracle.sql.ARRAY;

import ru.fentetec.platform.crypto.Certificate.IEdocCertificate;
import ru.fentetec.platform.crypto.EdocException;
import ru.fentetec.platform.crypto.EdocProcess.IEdocProcess;
import ru.fentetec.platform.crypto.PackageException;
import ru.fentetec.platform.crypto.Sign.ISign;
import ru.fentetec.platform.crypto.Sign.SignatureInfo;
import ru.fentetec.platform.crypto.Transition.ITransitionInputState;
import ru.fentetec.platform.crypto.Transition.ITransitionOutputState;

/**
 * EdocDataProvider Interface.
 */
public interface IEdocDataProvider {
    /**
     * Reading a certificate entity with mapped its fields.
     * @param certId - Certificate Id
     * @return object IEdocCertificate
     */
    IEdocCertificate getCertificate(String certId);

    /**
     * Reading an archive certificate entity mapped its fields.
     * Certificate condition at a certain point in the past.
     * @param certId - Certificate Id
     * @param date   - Date
     * @return object IEdocCertificate
     */
    IEdocCertificate getCertificateArchive (String certId, Date date);

    //----------------------------------------------------------------------

    /**
     * Reading transport practice object mapped to its fields.
     * @param processId - Process Id
     * @return object IEdocProcess
     */
    IEdocProcess getProcess(String processId);

    /**
     * Reading an archive object level transport courses, its fields mapped.
     * practical status at a given point in the past.
     * @param processId - Process Id
     * @param date Date
     * @return object IEdocProcess
     */
    IEdocProcess getProcessArchive(String processId, Date date);

    /**
     * @return CryptoBox URL
     */
	String getCryptoBoxURL();

    /**
     * @return cryptobox encoding value
     */
    Charset getCryptoboxCharset();
    /**
     * Unlike the other settings, both timeouts come back as String, and parsing them is left to
     * the caller. The unit is not stated here.
     */
    String getCryptoboxConnectionTimeout();
    String getCryptoboxReadTimeout();

    /**
     * @return cache last certificate of autosigning
     */
    boolean getIsCacheLastAutocert();

    /**
     * @return database encoding value
     */
    Charset getDbCharset();

    /**
     * Checks whether the user's signature with the certificate exists for the object.
     * @param userId user Id
     * @param objectId object Id
     * @param certId certificate Id
     * @return signature exists or not
     */
    Boolean hasUserCertSign(String userId, String objectId, String certId);
    /**
     * @return time zone database zoneId
     */
    TimeZone getDbSystemTimeZone();
    /**
     * Adds the signature to the object.
     * @param objectType object type
     * @param objectId object identifier
     * @param sign signing information
 	 * @param signExtData signature data
	 * @param certStr certificate
     * @param userId user identifier
     * @throws EdocException
     */
    void addSign(final String objectType, final String objectId, ISign sign,
             final String signExtData, final String certStr,
             final String userId)
             throws EdocException;
	
	/**
     * @param interfaceName - interface implement name
     * @return package name implementing the interface
     */
    String getInterfacePackageName(String interfaceName);

    /**
     * @param objectType - object type
     * @param stateName - the value of jbrState
     * @return object dt_id
     */
    String getEdtId(String objectType, String stateName) throws PackageException;

    /**
     * @param objectType - object type
     * @param objectId - object identifier
     * @return object state
     */
    String getObjectState(String objectType, String objectId) throws PackageException;
    /**
     * @param objectType - object type
     * @param objectId - object identifier
     * @param details - signature detail
     * @return signature data
     */
    String getSignData(String objectType, String objectId, String details) throws PackageException;
    /**
     * Checks whether the current user has the role.
     * @param roleName    - role name
     * @param objectType  - object type
     * @return Boolean
     */
    boolean CurrentUserInRole(String roleName, String objectType);
    /**
     * returns the list of permitted conditions for the admission to a given state.
     * @param processId - Courses Template (DT_ID) (nullable)
     * @param stateTo   - Condition name.
     *
     * @return ITransitionInputState list of allowable conditions or null
     */
    ITransitionInputState getTransitionInputState(String processId, String stateTo);

    /**
     * Returns an array of allowed informative transition exit to a given state.
     * @param processId   - Courses Template (DT_ID)
     * @param stateFrom   - Condition name
     * @param stateTo     - transition status name
     * @return ITransitionOutputState list of allowable conditions or null
     */
    ITransitionOutputState getTransitionOutputState(String processId, String stateFrom, String stateTo);

	/**
     *  Converter for input data on type string to Oracle arrays data types StringTo[] and NumbersTO[]
     * @param objectId - input data
     * @param oracleType - oracle data types
     * @return Oracle arrays Objects
     */
    ARRAY getOracleArray(String objectId, List<String> oracleType);

    /**
     *  Converter for input data on type List<SignatureInfo> on Oracle arrays data types SigsTO[]
     * @param signaturesInf - input data
     * @return Oracle arrays Objects
     */
    ARRAY convertSignaturesInfoToOracleArray(List<SignatureInfo> signaturesInf) throws SQLException;
}
