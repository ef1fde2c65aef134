/*
 * Supplies two utils functions: hash_value is computed by utils.hash_value in the database, while
 * get_time is taken on the Java side from DateUtil and wrapped in a Number.
 */
package ru.fentetec.platform.core1.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_utils;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.DateUtil;
import ru.fentetec.platform.core1.compiler.integrator.util.Utils;

public class utilsImpl extends Abstract_utils {

    private static final long serialVersionUID = 1283459249440684055L;

    public utilsImpl() {
        super(null);
    }

    public Number hash_value(Varchar2 name, Number base, Number hash_size) {
        Number result = Null.toNumber();
        // All three arguments, including the two Number values, go in one Nullable array in the
        // order the placeholders expect.
        Utils.execute_sql(new Varchar2("begin ? := utils.hash_value(?, ?, ?); end;"),
                result, new Nullable[]{name, base, hash_size});
        return result;
    }

    public Number get_time() {
        return new Number(DateUtil.getTime());
    }
}
