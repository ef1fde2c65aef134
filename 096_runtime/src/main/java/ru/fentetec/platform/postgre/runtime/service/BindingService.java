/*
 * Converts a view parameter into a JDBC bind value. NUMBER parameters become a BigDecimal;
 * everything else goes through ViewUtil as a string, flagged as nvarchar only when the type is
 * exactly NSTRING.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.view.IParameter;
import ru.fentetec.platform.view.service.IBindingService;
import ru.fentetec.platform.view.util.ViewUtil;

public class BindingService implements IBindingService {

    public static final String CAST_TO_NUMERIC = "CAST(null AS NUMERIC)";

    @Override
    public Object setBinding(IParameter parameter) {
        if (parameter.getType() != null && parameter.getType().equals("NUMBER")) {
            // An empty or null value returns the cast text in place of a number, because new
            // BigDecimal would throw NumberFormatException on an empty string.
            if(StringUtils.isEmpty(parameter.getValue())) {
                return CAST_TO_NUMERIC;
            }
            return parameter != null ? new BigDecimal(parameter.getValue()) : null;
        }

        boolean isNvarchar = "NSTRING".equals(parameter.getType());
        return parameter != null ? ViewUtil.createProperlyTypedStringParameter(isNvarchar, parameter.getValue()) : null;
    }
}
