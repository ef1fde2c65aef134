/*
 * Builds an NTLM server configuration from a string property map and creates the NtlmManager that
 * performs the domain-controller work. The constructor reads each setting, decrypts the
 * service-account password if it is marked, falls back from address to host name, and composes the
 * account name. It then validates the required values and builds the manager, in that order,
 * because validation reads the final fields set earlier. After construction the object only hands
 * out the manager, the domain full name, and a domain check that delegates to the caller's
 * authentication data.
 */
package ru.fentetec.platform.jaas.ntlm;

import java.util.Map;

import org.ntlmv2.liferay.NtlmManager;

import ru.fentetec.platform.crpwd.crypt.password.CryptPassword;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class NTLMServer {
    private static final String DOMAIN_CONTROLLER_DOMAIN_SHORT_NAME = "domain-controller-domain-short-name";
    private static final String DOMAIN_CONTROLLER_DOMAIN_FULL_NAME = "domain-controller-domain-full-name";
    private static final String DOMAIN_CONTROLLER_FULL_HOST_NAME = "domain-controller-full-host-name";
    private static final String DOMAIN_CONTROLLER_ADDRESS = "domain-controller-address";
    private static final String SERVICE_ACCOUNT_NAME = "service-account-name";
    private static final String SERVICE_ACCOUNT_PASSWORD = "service-account-password";
    /**
     * A password value whose first character is this marker is treated as encrypted; the marker
     * itself is stripped before decryption.
     */
    private static final char OWNER_PSW_PREFIX = '=';
    /**
     * Filled with five values in order: server name, domain short name, host name, effective
     * address, and composed account name.
     */
    private static final String INITIALIZED_TEXT = "Проинициализирован %s:\n\tКороткое имя домена контроллера домена: %s\n\tПолное имя хоста контроллера домена: %s\n\tАдрес хоста контроллера домена: %s\n\tИмя сервисного аккаунта: %s";
    private static final String DOMAIN_CONTROLLER_DOMAIN_SHORT_NAME_NOT_SET_ERROR_TEXT = "Короткое имя домена контроллера домена не задано";
    private static final String DOMAIN_CONTROLLER_FULL_HOST_NAME_NOT_SET_ERROR_TEXT = "Полное имя хоста контроллера домена не задано";
    private static final String SERVICE_ACCOUNT_NAME_NOT_SET_ERROR_TEXT = "Имя сервисного аккаунта не задано";
    private static final String SERVICE_ACCOUNT_PASSWORD_NOT_SET_ERROR_TEXT = "Пароль сервисного аккаунта не задан";
    private static final ILogger LOGGER = Logger.getLogger(NTLMServer.class);
    private final String domainControllerDomainShortName;
    private final String domainControllerFullHostName;
    private final String domainControllerAddress;
    private final String serviceAccountFullName;
    private final String serviceAccountPassword;
    private final String domainControllerDomainFullName;
    /**
     * Assigned once in the constructor; a successfully constructed instance always holds a
     * manager.
     */
    private NtlmManager ntlmManager;

    private String name;

    /**
     * The properties map must be non-null. A missing required setting makes construction fail with
     * NTLMException, while the domain full name is stored without any check and may be null.
     */
    public NTLMServer(final String name, Map<String, String> properties) throws NTLMException {
        this.name = name;
        domainControllerDomainShortName = properties.get(DOMAIN_CONTROLLER_DOMAIN_SHORT_NAME);
        domainControllerDomainFullName =  properties.get(DOMAIN_CONTROLLER_DOMAIN_FULL_NAME);
        domainControllerFullHostName =  properties.get(DOMAIN_CONTROLLER_FULL_HOST_NAME);
        String domainControllerAddressLocal =  properties.get(DOMAIN_CONTROLLER_ADDRESS);
        String serviceAccountName = properties.get(SERVICE_ACCOUNT_NAME);
        serviceAccountPassword = decrypt(properties.get(SERVICE_ACCOUNT_PASSWORD));
        // Fall back to the host name when no explicit address is configured
        if(domainControllerAddressLocal != null && !domainControllerAddressLocal.isEmpty()) {
            domainControllerAddress = domainControllerAddressLocal;
        } else {
            domainControllerAddress = domainControllerFullHostName;
        }
        // Computer account form: <name>$@<domain short name>
        if (domainControllerDomainShortName != null && !domainControllerDomainShortName.isEmpty() && serviceAccountName != null && !serviceAccountName.isEmpty()) {
            // For example, account "ws01" with short name "CORP" becomes "ws01$@CORP".
            serviceAccountFullName = serviceAccountName + "$@" + domainControllerDomainShortName;
        } else {
            serviceAccountFullName = null;
        }
        // Must run after every field above is assigned, since the validation it triggers reads
        // them.
        ntlmManager = createManager();
        LOGGER.debug(String.format(INITIALIZED_TEXT, this.name, domainControllerDomainShortName, domainControllerFullHostName, domainControllerAddress, serviceAccountFullName));
    }

    // A password starting with OWNER_PSW_PREFIX is encrypted and Base64-encoded; others are plain text
    private static String decrypt(String pswBase64) {
        // "=abc" is decrypted from "abc", "abc" is returned unchanged, and null or "" is returned
        // as is, so checkLoginRequires later rejects it.
        return pswBase64 != null && !pswBase64.isEmpty() ?
            pswBase64.charAt(0) != OWNER_PSW_PREFIX ? pswBase64 : decryptIt(pswBase64.substring(1)) :
            pswBase64;
    }

    /**
     * On any failure the error is logged and the Base64 text without the marker is used as the
     * password, so construction continues rather than failing here.
     */
    private static String decryptIt(String pswBase64) {
        try {
            return new CryptPassword().decryptBase64(pswBase64);
        } catch (Exception e) {
            LOGGER.error("Error decrypt password!", e);
            return pswBase64;
        }
    }

    private NtlmManager createManager() throws NTLMException {
        checkLoginRequires();
        return new NtlmManager(domainControllerDomainShortName, domainControllerAddress, domainControllerFullHostName, serviceAccountFullName, serviceAccountPassword);
    }

    /**
     * Checks run in this order and only the first missing value is reported. The address is not
     * checked because it falls back to the host name. A null account full name can only mean the
     * account name is missing, because an empty short name fails the first check.
     */
    private void checkLoginRequires() throws NTLMException {
        if (domainControllerDomainShortName == null || domainControllerDomainShortName.isEmpty()) {
            throw new NTLMException(DOMAIN_CONTROLLER_DOMAIN_SHORT_NAME_NOT_SET_ERROR_TEXT);
        } else if (domainControllerFullHostName == null || domainControllerFullHostName.isEmpty()) {
            throw new NTLMException(DOMAIN_CONTROLLER_FULL_HOST_NAME_NOT_SET_ERROR_TEXT);
        } else if (serviceAccountFullName == null || serviceAccountFullName.isEmpty()) {
            throw new NTLMException(SERVICE_ACCOUNT_NAME_NOT_SET_ERROR_TEXT);
        } else if (serviceAccountPassword == null || serviceAccountPassword.isEmpty()) {
            throw new NTLMException(SERVICE_ACCOUNT_PASSWORD_NOT_SET_ERROR_TEXT);
        }
    }

    /**
     * The domain comparison and its result come entirely from the passed object, which receives
     * the configured short name.
     */
    public NTLMAuthenticationInformation checkDomain(final NTLMAuthenticationInformation authenticationInformation) throws NTLMException {
        LOGGER.debug(this.toString() + ": check domain");
        return authenticationInformation.checkDomain(domainControllerDomainShortName);
    }

    public String getDomainControllerDomainFullName() {
        return domainControllerDomainFullName;
    }

    /**
     * Returns the same manager instance on every call.
     */
    public NtlmManager getManager() { return ntlmManager; }

    @Override
    public String toString() {
        // Used as the prefix in log messages, e.g. "NTLMServer{main}" for name "main".
        return NTLMServer.class.getSimpleName() + "{" + name + "}";
    }
}
