/*
 * Defines a single-method contract through which implementations supply a java.io.File to callers.
 */
package ru.fentetec.platform.licensing.tools.web;

import java.io.File;

public interface ILicenseClient {

    public File getFileNameLicense();

}
