package ru.fentetec.platform.useradmin.model.access;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaClass;

/**
 * Класс, на экземпляры которого выдан доступ по атрибутам, и классы-атрибуты с их объектами.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RightClass extends MetaClass {
    @JsonProperty("classes")
    private List<AccessClass> classes = new ArrayList<>();
}
