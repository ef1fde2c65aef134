/*
 * Same contract as ConverterRef, but lookups return RefWithStringId. It also counts entries and
 * exports number or string tables, and one get overload takes a raiseNoDataFound flag.
 */
package ru.fentetec.platform.business.runtime.type;

import ru.fentetec.platform.business.runtime.core.constant;

public interface ConverterRefWithStringId {
    RefWithStringId get(ru.fentetec.platform.core.runtime.type.Number id);

    RefWithStringId get(ru.fentetec.platform.core.runtime.type.Number id, boolean raiseNoDataFound);

    ru.fentetec.platform.core.runtime.type.Number count();

    constant.NumberTable toNumberTable();

    constant.StringTable toStringTable();
}
