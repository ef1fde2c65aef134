/*
 * Value manager service for this runtime with just two members that answer. get_key returns
 * Number.ZERO() whatever its argument, and hasLogTriggerFlagDisabled reports true on every call.
 * Every other operation raises NotImplemented tagged valmgr, so a caller reaching one of them gets
 * that exception instead of a result.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class valmgr implements ru.fentetec.platform.business.runtime.core.valmgr.Service {

    @Override
    public void set_context(Varchar2 name, Varchar2 value, Varchar2 user, Varchar2 type) {
        // todo: implements
        throw new NotImplemented("valmgr");
    }

    @Override
    public void clear_context(Varchar2 type, Varchar2 user) {
        // todo: implements
        throw new NotImplemented("valmgr");
    }

    /**
     * custom is never read, so a null argument also yields zero.
     */
    @Override
    public Number get_key(Varchar2 custom) {
        // todo: implements
        return Number.ZERO();        
    }

    @Override
    public void set_value(Varchar2 obj, Varchar2 attr, Varchar2 val, Varchar2 cls) {
        // todo: implements
        throw new NotImplemented("valmgr");
    }

    @Override
    public void new_object(Varchar2 crit, Number other) {
        // todo: implements
        throw new NotImplemented("valmgr");
    }

    @Override
    public Varchar2 first_referencing_on(Varchar2 obj, Varchar2 cls, Number nDeep, Varchar2 sUser) {
        // todo: implements
        throw new NotImplemented("valmgr");
    }

    @Override
    public Varchar2 next_referencing(Varchar2 obj, Varchar2 src_cls, Varchar2 src_attr, Varchar2 sUser, Varchar2 src_collect) {
        // todo: implements
        throw new NotImplemented("valmgr");
    }

    @Override
    public void parentInfo(Class<? extends Instance> instanceClass, Number tableIndex, Varchar2 parentClass, Varchar2 parentId) {
        // todo: implements
        throw new NotImplemented("valmgr");
    }

    /**
     * A constant answer: no state, session or setting is consulted.
     */
    @Override
    public boolean hasLogTriggerFlagDisabled() {
        // todo: implements
        return true;
    }
    
}
