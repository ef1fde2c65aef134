/*
 * Jackson-bound report description with id, name, template, availability flag, bind ids and
 * datasets. Lombok generates the accessors, equals and hashCode.
 */
package ru.fentetec.platform.useradmin.reports.model;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Отчёт модели reports.json: шаблон FreeMarker, параметры (id привязок) и наборы данных.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Report {
    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("template")
    private String template;
    /**
     * Boxed so an absent flag stays null, and the NON_NULL rule then leaves it out of written
     * JSON.
     */
    @JsonProperty("available")
    private Boolean available;
    @JsonProperty("binds")
    private List<String> binds;
    @JsonProperty("dataset")
    private List<Dataset> dataset;
}
