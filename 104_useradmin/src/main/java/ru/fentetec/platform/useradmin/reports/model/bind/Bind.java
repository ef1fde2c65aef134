package ru.fentetec.platform.useradmin.reports.model.bind;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import lombok.Data;

/**
 * Параметр отчёта. Тип (имя BindName) задаёт класс значения, поэтому в JSON он идёт до значения.
 */
@Data
@JsonPropertyOrder({"id", "name", "type", "value"})
public class Bind {
    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("type")
    private String type;
    @JsonProperty("value")
    @JsonDeserialize(using = BindValueDeserializer.class)
    private Object value;
}
