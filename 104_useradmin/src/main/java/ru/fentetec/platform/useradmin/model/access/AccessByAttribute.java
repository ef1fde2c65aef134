package ru.fentetec.platform.useradmin.model.access;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Доступ субъекта по атрибутам: классы, на которые выданы права, с классами-атрибутами.
 */
@Data
public class AccessByAttribute {
    @JsonProperty("rights")
    private List<RightClass> rights = new ArrayList<>();
}
