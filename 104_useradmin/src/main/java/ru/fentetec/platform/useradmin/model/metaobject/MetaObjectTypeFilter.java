/*
 * Holds flags, read from and written to JSON under their own names, that choose which kinds of
 * metadata objects are shown.
 */
package ru.fentetec.platform.useradmin.model.metaobject;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Fields are primitive, so any flag absent from the JSON stays false.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MetaObjectTypeFilter {

    @JsonProperty("showClasses")
    private boolean showClasses;

    @JsonProperty("showCriterions")
    private boolean showCriterions;

    @JsonProperty("showTransitions")
    private boolean showTransitions;

    @JsonProperty("showMethods")
    private boolean showMethods;

    @JsonProperty("showHiddenMethod")
    private boolean showHiddenMethod;

}
