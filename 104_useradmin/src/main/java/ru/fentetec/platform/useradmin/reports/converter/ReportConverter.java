/*
 * Contract for turning a report template string into readable document bytes.
 */
package ru.fentetec.platform.useradmin.reports.converter;

import java.io.ByteArrayInputStream;

public interface ReportConverter {
    ByteArrayInputStream convert(String template) throws ReportConverterException;
}
