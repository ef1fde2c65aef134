/*
 * Declares how an object writes and reads its functional attributes. Each direction has four
 * overloads that drop trailing arguments: a cascade flag, a reference flag and an attribute
 * string. Instance overrides methods with these same signatures with empty bodies.
 */
package ru.fentetec.platform.business.runtime.type;

import ru.fentetec.platform.core.runtime.type.Varchar2;

public interface FunctionalAttributes {

    void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
                    ru.fentetec.platform.core.runtime.type.Boolean ref_,
                    Varchar2 attrs_);

    void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
                    ru.fentetec.platform.core.runtime.type.Boolean ref_);

    void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_);

    void writeAttrs();

    void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
                   ru.fentetec.platform.core.runtime.type.Boolean ref_,
                   Varchar2 attrs_);

    void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
                   ru.fentetec.platform.core.runtime.type.Boolean ref_);

    void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_);

    void readAttrs();

}
