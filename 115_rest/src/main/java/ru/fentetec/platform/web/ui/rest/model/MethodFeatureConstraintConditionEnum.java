/*
 * Comparison conditions a constraint can use. Each has a JSON name for Jackson and an SQL operator
 * string returned by getSqlSign.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public enum MethodFeatureConstraintConditionEnum {

    @JsonProperty("eq") EQ("="),
    /**
     * EQN shares the "=" sign with EQ, so getSqlSign alone cannot tell the two apart.
     */
    @JsonProperty("eqn") EQN("="),
    @JsonProperty("like") LIKE("like"),
    @JsonProperty("neq") NEQ("<>"),
    @JsonProperty("gt") GT(">"),
    @JsonProperty("lt") LT("<"),
    @JsonProperty("geq") GEQ(">="),
    @JsonProperty("leq") LEQ("<="),
    @JsonProperty("in") IN("in");

    private String sqlSign;

    MethodFeatureConstraintConditionEnum(String sqlSign) {
        this.sqlSign = sqlSign;
    }

    /**
     * Jackson calls this for incoming JSON, and it converts through EnumUtils.convertFromName with
     * null as the fallback argument.
     */
    @JsonCreator
    public static MethodFeatureConstraintConditionEnum fromString(String name) {
        return EnumUtils.convertFromName(MethodFeatureConstraintConditionEnum.class, name, null);
    }

    public String getSqlSign() {
        return sqlSign;
    }

}
