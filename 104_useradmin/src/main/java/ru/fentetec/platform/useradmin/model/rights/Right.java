/*
 * Links a subject name to one metamodel element; the type parameter fixes which kind of
 * IMetaObject the element is.
 */
package ru.fentetec.platform.useradmin.model.rights;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import ru.fentetec.platform.useradmin.model.metaobject.IMetaObject;

/**
 * Право субъекта на объект метамодели.
 */
@Data
public class Right<T extends IMetaObject> implements IRight<T> {
    @JsonProperty("subject")
    private String subject;
    @JsonProperty("element")
    private T element;
}
