/*
 * Exposes the utils package interface by passing hash_value and get_time straight to static
 * methods of the runtime utils class; the base class gets a fresh CorePackageProviderImpl.
 */
package ru.fentetec.platform.business.runtime.core.util;

import ru.fentetec.platform.core.packages.utils;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Реализация пакета utils
 */
public class utilsImpl extends utils implements utils.Interface {

    private static final long serialVersionUID = -1341763688773334944L;

    public utilsImpl() {
        super(new CorePackageProviderImpl());
    }


    public ru.fentetec.platform.core.runtime.type.Number hash_value(Varchar2 name, ru.fentetec.platform.core.runtime.type.Number base,
                                                               ru.fentetec.platform.core.runtime.type.Number hash_size) {
        // name, base and hash_size are forwarded in order with no checks here.
        return ru.fentetec.platform.business.runtime.core.utils.hash_value(name, base, hash_size);
    }


    public ru.fentetec.platform.core.runtime.type.Number get_time() {
        return ru.fentetec.platform.business.runtime.core.utils.get_time();
    }

}
