/*
 * Contract for fetching a Ref by numeric id, counting entries, and exporting them as number or
 * string tables; one lookup takes a raiseNoDataFound flag.
 */
package ru.fentetec.platform.business.runtime.type;

import ru.fentetec.platform.business.runtime.core.constant;

public interface ConverterRef {
    Ref get(ru.fentetec.platform.core.runtime.type.Number id);

    Ref get(ru.fentetec.platform.core.runtime.type.Number id, boolean raiseNoDataFound);

    ru.fentetec.platform.core.runtime.type.Number count();

    constant.NumberTable toNumberTable();

    constant.StringTable toStringTable();
}
