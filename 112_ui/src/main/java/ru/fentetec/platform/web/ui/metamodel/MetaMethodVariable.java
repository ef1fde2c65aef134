/*
 * A method variable that differs from a parameter only in its "%VAR%." qualifier prefix and in
 * isVariable returning true; MetaMethod keeps both kinds in one map.
 */
package ru.fentetec.platform.web.ui.metamodel;

import ru.fentetec.platform.web.api.protocol.method.MethodParameter;

public class MetaMethodVariable extends MetaMethodParameter {
	public static final String VARIABLE_QUALIFIER_PREFIX = "%VAR%.";

	public MetaMethodVariable(MetaMethod method, MethodParameter data) {
		super(method, data);
	}

	@Override
	protected String getQualifierPrefix() {
		return VARIABLE_QUALIFIER_PREFIX;
	}

	@Override
	public boolean isVariable() {
		return true;
	}
}
