/*
 * Pairs a meta object with the rights held on it, read and written by Jackson under the metaObject
 * and rights keys.
 */
package ru.fentetec.platform.useradmin.model.rights;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;

@Data
public class CopyAccessData {

    @JsonProperty("metaObject")
    private MetaObject metaObject;
    @JsonProperty("rights")
    private Rights rights;
}
