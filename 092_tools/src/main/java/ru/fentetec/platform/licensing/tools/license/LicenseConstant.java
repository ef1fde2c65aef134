/*
 * Holds the string constants shared by the licensing tools: keys for the installation id and
 * checksum, the text values allowed in a license status field, and the names used in license XML.
 * The class has only static final String fields and cannot be instantiated, so callers reference
 * the values directly. Each value is a compile-time constant that Java copies into the classes
 * using it, so changing one requires recompiling those classes.
 */
package ru.fentetec.platform.licensing.tools.license;

/**
 * Silences a static-analysis warning about public static fields; every field here is an immutable
 * String.
 */
@SuppressWarnings("MS_PKGPROTECT")
public class LicenseConstant {
    public static final String LIC_INSTALLATION_ID = "INSTALLATION_ID";    // идентификатор инсталляции по умолчанию
    public static final String LIC_CHECK_SUM = "CHECK_SUM";

    //значения для поля status
    public static final String LIC_STATUS_EMPTY = "";
    /**
     * Status values are stored and compared as plain text. Several contain a space, such as "NOT
     * OWNER" and "NO PRIVILEGES", so they must be matched exactly as written.
     */
    public static final String LIC_STATUS_CREATED = "CREATED";
    public static final String LIC_STATUS_MODIFIED = "MODIFIED";
    public static final String LIC_STATUS_CHECKED = "CHECKED";
    public static final String LIC_STATUS_VALID = "VALID";
    public static final String LIC_STATUS_INVALID = "INVALID";
    public static final String LIC_STATUS_WARNING = "WARNING";
    public static final String LIC_STATUS_ERROR = "ERROR";
    public static final String LIC_STATUS_CORRUPTED = "CORRUPTED";
    public static final String LIC_STATUS_INSUFFICNT = "INSUFFICIENT";
    public static final String LIC_STATUS_DISABLED = "DISABLED";
    public static final String LIC_STATUS_NOT_OWNER = "NOT OWNER";
    public static final String LIC_STATUS_NOT_EXISTS = "NOT EXISTS";
    public static final String LIC_STATUS_EXPIRED = "EXPIRED";
    public static final String LIC_STATUS_NO_PRIVS = "NO PRIVILEGES";
    public static final String LIC_STATUS_DELETE = "DELETE";

    //константы для XML
    public static final String XML_ID = "id";
    public static final String XML_LICENSE = "license";
    /**
     * XML names are case-sensitive and must match the documents exactly. Most use hyphens, but
     * document_type, alt_options and novo_configurator use underscores.
     */
    public static final String XML_DOCUMENT_TYPE = "document_type";
    public static final String XML_VERSION = "version";
    public static final String XML_VALID_FROM = "valid-from";
    public static final String XML_VALID_TO = "valid-to";
    public static final String XML_DESCRIPTION = "description";

    /**
     * Several names come in plural and singular pairs, such as installations and installation,
     * options and option, and licentiates and licentiate, so code reading one level must not
     * confuse the two.
     */
    public static final String XML_INSTALLATIONS = "installations";
    public static final String XML_INSTALLATION = "installation";
    public static final String XML_OPTIONS = "options";
    public static final String XML_ALT_OPTIONS = "alt_options";
    public static final String XML_OPTION = "option";
    public static final String XML_LICENTIATES = "licentiates";
    public static final String XML_LICENTIATE = "licentiate";
    public static final String XML_PCK = "pck";

    public static final String XML_INSTALLATION_ID = "installation-id";
    public static final String XML_APPLICATION_ID = "application-id";

    public static final String XML_DEVELOPER = "developer";
    public static final String XML_MANAGER = "manager";
    public static final String XML_NAME = "name";
    public static final String XML_USAGE = "usage";

    //контрольные суммы
    public static final String XML_CRC = "crc";
    /**
     * Checksum names for separate scopes (row, tree and object), alongside the plain crc name
     * above.
     */
    public static final String XML_CRC_ROW = "crc-row";
    public static final String XML_CRC_TREE = "crc-tree";
    public static final String XML_CRC_OBJ = "crc-obj";
    public static final String XML_SS = "ss";

    public static final String XML_LICENSED = "licensed";
    public static final String XML_LOC = "loc";
    public static final String XML_BASE_ID = "base-id";
    public static final String XML_USAGE_DATE = "usage-date";
    public static final String XML_LIMIT = "limit";
    public static final String XML_API_CHECK = "api-check";
    public static final String XML_REQUIRED = "required";
    public static final String XML_CHECK_TYPE = "check-type";
    public static final String XML_TYPE = "type";
    public static final String XML_VALUE = "value";
    public static final String XML_PREVIOUS = "previous";
    public static final String XML_SQL = "sql";

    /**
     * Names for certificate details: the subject and issuer distinguished names and the company.
     */
    public static final String XML_CERTIFICATE = "certificate";
    public static final String XML_SUBJECT_DN = "subject-dn";
    public static final String XML_ISSUER_DN = "issuer-dn";
    public static final String XML_COMPANY = "company";

    /**
     * Names of the individual permission kinds, listed after the permissions name itself.
     */
    public static final String XML_PERMISSIONS = "permissions";
    public static final String XML_MAINTAIN_APP = "maintain-application";
    public static final String XML_DEVELOPMENT = "development";
    public static final String XML_INSTALL_MANAGEMENT = "installation-management";
    public static final String XML_LICENSING = "licensing";
    public static final String XML_CONFIGURATOR = "configurator";
    public static final String XML_EDOC_DEVELOPER = "edoc-developer";
    public static final String XML_NOVO_CONFIGURATOR = "novo_configurator";

    public static final String XML_EXC = "exc";
    public static final String XML_PERMISSION = "permission";

    /**
     * The private constructor keeps the class from being instantiated, so it serves only as a
     * holder of static values.
     */
    private LicenseConstant() {
    }
}
