/*
 * Enumerates which licensing data set is meant: none, installations, licentiates or options.
 */
package ru.fentetec.platform.licensing.tools.license;

public enum LicensingInfoType {
    None,
    Installations,
    Licentiates,
    Options,
    ;

}
