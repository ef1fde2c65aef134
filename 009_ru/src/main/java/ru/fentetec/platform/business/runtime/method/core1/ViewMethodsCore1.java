/*
 * Declares one operation returning a collection of method id strings, plus a setting key constant.
 */
package ru.fentetec.platform.business.runtime.method.core1;

import java.util.Collection;

public interface ViewMethodsCore1 {
    String CLASS_SETTING = "view.methods-core1-class";
    Collection<String> getMethodsCore1();
}
