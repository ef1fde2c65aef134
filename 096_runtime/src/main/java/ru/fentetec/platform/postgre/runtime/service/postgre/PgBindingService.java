/*
 * Turns a view parameter into the value bound to a PostgreSQL query. A non-empty NUMBER becomes a
 * BigDecimal, and an empty NUMBER, STRING or DATE becomes typed NULL cast text. Every other case
 * goes through ViewUtil as a plain or national string.
 */
package ru.fentetec.platform.postgre.runtime.service.postgre;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.view.IParameter;
import ru.fentetec.platform.view.service.IBindingService;
import ru.fentetec.platform.view.util.ViewUtil;

public class PgBindingService implements IBindingService {
  public static final String CAST_TO_NUMERIC = "CAST(null AS NUMERIC)";
  public static final String CAST_TO_VARCHAR = "CAST(null AS VARCHAR(1))";

  public Object setBinding(IParameter parameter) {
    if (parameter == null) return null;
    String type = parameter.getType();
    String value = parameter.getValue();

    if ("NUMBER".equals(type)) {
      // Example: "12.5" gives BigDecimal 12.5, while non-numeric text throws
      // NumberFormatException.
      if (StringUtils.isEmpty(value)) return CAST_TO_NUMERIC;
      else return new BigDecimal(value);
    } else if ("STRING".equals(type) && StringUtils.isEmpty(value)) {
      return CAST_TO_VARCHAR;
    } else if ("DATE".equals(type) && StringUtils.isEmpty(value)) {
      // An empty DATE reuses the varchar NULL cast; a non-empty DATE falls through to the string
      // path below.
      return CAST_TO_VARCHAR;
    }
    boolean isNvarchar = "NSTRING".equals(type);
    return ViewUtil.createProperlyTypedStringParameter(isNvarchar, value);
  }
}
