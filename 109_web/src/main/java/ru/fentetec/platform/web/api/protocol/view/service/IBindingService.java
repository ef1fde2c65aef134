/*
 * Single-method contract that takes a filter Parameter and returns an Object for binding.
 */
package ru.fentetec.platform.web.api.protocol.view.service;

import ru.fentetec.platform.web.api.protocol.view.filter.Parameter;

public interface IBindingService {
    public Object setBinding(Parameter parameter);
}
