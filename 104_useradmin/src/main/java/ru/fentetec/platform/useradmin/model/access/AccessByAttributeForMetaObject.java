package ru.fentetec.platform.useradmin.model.access;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Выдача доступа по атрибутам на класс: всем субъектам на все классы-атрибуты и их объекты.
 */
@Data
public class AccessByAttributeForMetaObject {
    @JsonProperty("subjects")
    private List<String> subjects = new ArrayList<>();
    @JsonProperty("classes")
    private List<String> classes = new ArrayList<>();
    @JsonProperty("attributes")
    private List<String> attributes = new ArrayList<>();
}
