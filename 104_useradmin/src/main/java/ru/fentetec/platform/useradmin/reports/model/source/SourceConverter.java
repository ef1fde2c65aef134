/*
 * Jackson converter that turns a source name from JSON into the Source bean registered under it;
 * an unknown name yields null.
 */
package ru.fentetec.platform.useradmin.reports.model.source;

import com.fasterxml.jackson.databind.util.StdConverter;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class SourceConverter extends StdConverter<String, Source<?>> {

    @ReportSources
    private static Map<String, Source<?>> reportSources;

    @Override
    public Source<?> convert(String value) {
        return reportSources.get(value);
    }
}
