package ru.fentetec.platform.useradmin.reports.model;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import lombok.Data;
import ru.fentetec.platform.useradmin.reports.model.source.Source;
import ru.fentetec.platform.useradmin.reports.model.source.SourceConverter;

/**
 * Набор данных отчёта: имя в шаблоне, источник (по имени ReportSource) и нужные ему привязки.
 */
@Data
public class Dataset {
    @JsonProperty("id")
    private String id;
    @JsonProperty("source")
    @JsonDeserialize(converter = SourceConverter.class)
    private Source<?> source;
    @JsonProperty("binds")
    private List<String> binds;
}
