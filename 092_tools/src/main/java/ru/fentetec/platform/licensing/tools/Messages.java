/*
 * Holds localized message texts loaded by the Eclipse NLS mechanism. The static initializer fills
 * each public static String field from the "messages" properties bundle in this package, matching
 * property keys to field names. Several of the texts are format patterns: the license validator
 * passes them to String.format with a file name and status, a directory and a reason, a date or a
 * version. A field cannot be renamed without renaming its key in the bundle, because NLS links the
 * two by name. The private constructor keeps the class from being instantiated; it is used only
 * through its static fields.
 */
package ru.fentetec.platform.licensing.tools;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the properties bundle; locale-specific variants of the file are resolved from
     * it by NLS.
     */
    private static final String BUNDLE_NAME = "ru.fentetec.platform.licensing.tools.messages"; //$NON-NLS-1$

    public static String ConnectionSecuritySettings_beginOfConnectTo;

    public static String LicenseValidator_error_dialog_message;
    public static String LicenseValidator_error_dialog_title;
    public static String LicenseValidator_error_version_lic;
    public static String LicenseValidator_incorrect_user_id;
    public static String LicenseValidator_lic_before;
    public static String LicenseValidator_lic_expired;
    public static String LicenseValidator_open_res_error;
    public static String LicenseValidator_res_not_found;
    public static String LicenseValidator_lic_not_exist;
    public static String LicenseValidator_lic_not_start;
    public static String LicenseValidator_cert_not_exist;
    public static String LicenseValidator_tech_lic_ends;
    public static String LicenseValidator_tech_lic_expired;
    public static String LicenseValidator_validate_license;
    public static String LicenseValidator_search_license_in_dir;
    public static String LicenseValidator_directory_not_exists;
    public static String LicenseValidator_valid_lic_not_exist;
    public static String LicenseValidator_server_request;
    public static String LicenseValidator_server_license_not_found;
    public static String LicenseValidator_server_not_available;
    public static String LicenseValidator_server_successful_request;
    public static String LicenseValidator_error_get_license;
    public static String LicenseValidator_error_save_license;
    public static String LicenseValidator_error_email;
    public static String LicenseValidator_license_alredy_requested;

    public static String SecurityNotificationManager_license_expires_soon;
    public static String SecurityNotificationManager_open_license_preference;
    public static String SecurityNotificationManager_open_update_manager;
    public static String SecurityNotificationManager_request_license;
    public static String SecurityNotificationManager_request_license_from_server;

    public static String LicenseClient_not_found;
    static {
        // Runs once when the class is first loaded, so every field is filled before any caller can
        // read it.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
