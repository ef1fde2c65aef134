/*
 * Turns a view parameter into a typed string binding, passing true as the isNvarchar flag when the
 * parameter's value equals "NSTRING"; a null parameter yields null.
 */
package ru.fentetec.platform.core1;

import ru.fentetec.platform.view.IParameter;
import ru.fentetec.platform.view.service.IBindingService;
import ru.fentetec.platform.view.util.ViewUtil;

public class BindingService implements IBindingService {
  public Object setBinding(IParameter parameter) {
    boolean isNvarchar = parameter != null && "NSTRING".equals(parameter.getValue());
    return (parameter != null) ? ViewUtil.createProperlyTypedStringParameter(isNvarchar, parameter.getValue()) : null;
  }
}
