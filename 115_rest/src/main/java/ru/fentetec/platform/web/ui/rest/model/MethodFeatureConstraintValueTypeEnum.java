/*
 * The three ways a constraint value can be read. Each has a JSON name for Jackson, and
 * fromQualificator maps metamodel qualificator strings onto them.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;

public enum MethodFeatureConstraintValueTypeEnum {

    @JsonProperty("parameter") PARAMETER,
    @JsonProperty("variable") VARIABLE,
    @JsonProperty("constant") CONSTANT;

    @JsonCreator
    public static MethodFeatureConstraintValueTypeEnum fromString(String name) {
        return EnumUtils.convertFromName(MethodFeatureConstraintValueTypeEnum.class, name, null);
    }

    /**
     * Tests for a parameter qualificator first, then for a variable one. Anything that passes
     * neither test becomes CONSTANT.
     */
    public static MethodFeatureConstraintValueTypeEnum fromQualificator(String qualificator) {
        return MetaMethodControl.isQualParameter(qualificator) ? PARAMETER :
                MetaMethodControl.isQualVariable(qualificator) ? VARIABLE :
                        CONSTANT;
    }

}
