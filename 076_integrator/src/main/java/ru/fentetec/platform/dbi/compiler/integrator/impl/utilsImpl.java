/*
 * Utility package implementation providing a string hash reduced into a range and a time value
 * from DateUtil.
 */
package ru.fentetec.platform.dbi.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_utils;
import ru.fentetec.platform.core.runtime.exception.BadArgumentException;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.DateUtil;

public class utilsImpl extends Abstract_utils {

    private static final long serialVersionUID = 1283459249440684055L;

    /**
     * 2^30, or 1073741824, used as the bucket count when hash_size is null.
     */
    private static final long DEFAULT_HASH_SIZE = 1024 * 1024 * 1024;

    public utilsImpl() {
        super(null);
    }

    public Number hash_value(Varchar2 name, Number base, Number hash_size) {
        // Zero is rejected here because the modulo below would otherwise divide by zero.
        if (hash_size.eq(0).booleanValue()) {
            throw new BadArgumentException();
        }

        String n = name.isNull_booleanValue() ? "" : name.getValue();
        long b = base.isNull_booleanValue() ? 0 : base.getLongValue();
        long hs = hash_size.isNull_booleanValue() ? DEFAULT_HASH_SIZE : hash_size.getLongValue();

        // The Java string hash is made non-negative, reduced modulo hs, then shifted by base; for
        // example a null name hashes to 0, so base 1 gives 1.
        long h = n.hashCode();
        if (h < 0)
            h = -h;

        return new Number(b + (h % hs));
    }

    public Number get_time() {

        return new Number(DateUtil.getTime());
    }
}
