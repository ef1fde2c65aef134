package ru.fentetec.platform.business.runtime.core.edoc;

import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Electronic documents: signatures of object states and the supported signature kinds, kept by
 * the edoc_mgr package of the database.
 */
public class edoc_mgr extends Package {

    private static final long serialVersionUID = 1L;

    /**
     * The database refused the signatures of a document (error 20401).
     */
    public static class signs_exception extends CoreRuntimeException {
        private static final long serialVersionUID = 1L;

        public signs_exception(SQLException cause) {
            super(cause);
        }
    }

    /**
     * Adds signature p_sign of data block p_block to state p_state_id of object p_obj_id
     * (document type p_edt_id).
     */
    public void add_sign(Varchar2 p_edt_id, Number p_obj_id, Varchar2 p_state_id, Raw p_block, Raw p_sign) {
        add_sign(p_edt_id, p_obj_id, p_state_id, p_block, p_sign, null, false);
    }

    /**
     * p_save saves the signed document as well; p_cert is the signer's certificate (taken from the
     * signature when null).
     */
    public void add_sign(Varchar2 p_edt_id, Number p_obj_id, Varchar2 p_state_id, Raw p_block, Raw p_sign, Raw p_cert, boolean p_save) {
        DbPackageCall.exec("begin edoc_mgr.add_sign(?, ?, ?, ?, ?, ?, valmgr.char2bool(?)); end;", p_edt_id, p_obj_id, p_state_id, p_block,
                p_sign, p_cert, new Boolean(p_save));
    }

    /**
     * The attributes of document type p_edt_id.
     */
    public Varchar2 get_attrs(Varchar2 p_edt_id) {
        return DbPackageCall.call("begin ? := edoc_mgr.get_attrs(?); end;", new Varchar2(), p_edt_id);
    }

    public void log_edoc(Number p_obj_id, Varchar2 p_class_id, Varchar2 p_edt_id, Varchar2 p_code, Varchar2 p_text) {
        DbPackageCall.exec("begin edoc_mgr.log_edoc(?, ?, ?, ?, ?); end;", p_obj_id, p_class_id, p_edt_id, p_code, p_text);
    }

    /**
     * Null off Oracle: the DBI schema holds no e-document package (its e-document commands are
     * refused there).
     */
    public Varchar2 get_version() {
        if (!stdio.oracle()) {
            return Null.toVarchar2();
        }
        return DbPackageCall.call("begin ? := edoc_mgr.get_version; end;", new Varchar2());
    }

    /**
     * 1 when electronic documents are in use, else 0.
     */
    public Number is_enabled() {
        if (!stdio.oracle()) {
            return new Number(0);
        }
        return DbPackageCall.call("begin ? := edoc_mgr.is_enabled; end;", new Number());
    }

    public Number pki_supported() {
        return DbPackageCall.call("begin ? := edoc_mgr.pki_supported; end;", new Number());
    }

    public Number avest_supported() {
        return DbPackageCall.call("begin ? := edoc_mgr.avest_supported; end;", new Number());
    }

    @Override
    public void initialize() {
    }
}
