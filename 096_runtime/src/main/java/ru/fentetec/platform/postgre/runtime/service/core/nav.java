/*
 * Gives the runtime a handle-based way to read and write large object data, and stubs the rest of
 * the nav service. The lobs map holds per-handle lob_t records and is the state shared by all the
 * large-object methods. open_ole, getOleData and setOleData pass that map to navOra when the
 * current session's dialect is Oracle, and to navDBI otherwise. close_ole expects its handle to be
 * a key in the map and removes it, so handles are opened, used and then closed in that order.
 * Several other methods throw NotImplemented, and setmodule does nothing.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.orm.ValueHistoryItem;
import ru.fentetec.platform.core.container.security.Certificate;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.NClob;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.SQLDialect;

public final class nav implements ru.fentetec.platform.business.runtime.core.nav.Service {

    
    /**
     * These type-name constants are static final and package-private, so other classes in this
     * package can refer to them as nav.raw_type and so on.
     */
    static final String raw_type = "RAW";

    
    static final String blob_type = "BLOB";

    
    static final String long_raw_type = "LONG RAW";

    
    static final String bfile_type = "BFILE";

    
    static final String clob_type = "CLOB";

    
    static final String long_type = "LONG";

    
    static final String nclob_type = "NCLOB";

    /**
     * Throws NotImplemented("nav") on every call, like the other stubbed members further down.
     */
    @Override
    public List<Certificate> getEdocCertificates() {
        throw new NotImplemented("nav");
    }

    
    /**
     * Per-handle record stored in lobs. Every field is a final reference to an object the
     * constructor creates empty, so code that fills it must change those objects in place instead
     * of reassigning the fields.
     */
    static class lob_t {
        
        public final Varchar2 obj_id;
        
        public final Varchar2 obj_class;
        
        public final Varchar2 obj_type;
        
        public final ru.fentetec.platform.core.runtime.type.Number write_mode;
        
        public final Blob blocator;
        
        public final Clob clocator;
        
        public final Varchar2 flocator;
        
        public final Varchar2 query_get;
        
        public final Varchar2 query_set;
        
        public final Varchar2 query_del;

        public lob_t() {
            this.obj_id = new Varchar2();
            this.obj_class = new Varchar2();
            this.obj_type = new Varchar2();
            this.write_mode = new ru.fentetec.platform.core.runtime.type.Number();
            this.blocator = new Blob();
            this.clocator = new Clob();
            this.flocator = new Varchar2();
            this.query_get = new Varchar2();
            this.query_set = new Varchar2();
            this.query_del = new Varchar2();
        }
    }

    /**
     * Per-instance map from handle to lob_t. Lookups by handle rely on how Number defines equality
     * and hashing.
     */
    private Map<ru.fentetec.platform.core.runtime.type.Number, lob_t> lobs = new HashMap<>();

    
    /**
     * Returns the text "0" whatever error_text holds; the argument is never read.
     */
    @Override
    public Varchar2 check_error_message(Varchar2 error_text) {
        return new Varchar2("0");
    }

    @Override
    public void find_sul(Varchar2 p_list) {
        throw new NotImplemented("nav");
    }

    @Override
    public void setmodule(Varchar2 p_module, Varchar2 p_action) {
        //Nothing to do here
    }

    
    /**
     * The dialect is checked on each call, so the back end is chosen from the session that is
     * current at the time, with the shared lobs map passed along.
     */
    @Override
    public ru.fentetec.platform.core.runtime.type.Number open_ole(Varchar2 obj_id, Varchar2 class_id, Varchar2 qual,
            Varchar2 obj_type, ru.fentetec.platform.core.runtime.type.Number will_write) {
    	if (workingOnOracle()) {
    		 return navOra.openOle(lobs, obj_id, class_id, qual, obj_type, will_write);
		} else {
			return navDBI.openOle(lobs, obj_id, class_id, qual, obj_type, will_write);
		}

       
    }

    
    @Override
    public void close_ole(ru.fentetec.platform.core.runtime.type.Number handle) {
        // An unknown handle is reported through the message package, using exec_error, the tag
        // OLE_HANDLE and the handle as text. The remove that follows has no effect when the key is
        // absent.
        if (!lobs.containsKey(handle)) {
        	message messagePackage = Context.getPackage(message.class);
        	messagePackage.error(constant.exec_error, new Varchar2("OLE_HANDLE"), handle.toVarchar2());
        }
        lobs.remove(handle);
    }

    
    @Override
    public void set_ole_datab(ru.fentetec.platform.core.runtime.type.Number ahandle, Raw bbuffer,
                              ru.fentetec.platform.core.runtime.type.Number _aoffset, ru.fentetec.platform.core.runtime.type.Number _aamount) {
        // A null Java reference for offset or amount becomes a Number holding NULL, so the back
        // end always receives an object and sees a database NULL instead.
        ru.fentetec.platform.core.runtime.type.Number aoffset = _aoffset != null ? _aoffset : new ru.fentetec.platform.core.runtime.type.Number(ru.fentetec.platform.core.runtime.type.Number.NULL);
        ru.fentetec.platform.core.runtime.type.Number aamount = _aamount != null ? _aamount : new ru.fentetec.platform.core.runtime.type.Number(ru.fentetec.platform.core.runtime.type.Number.NULL);

        // The shared setOleData path takes both buffers, so the binary variant passes an empty
        // character buffer alongside the Raw data.
        Varchar2 cbuffer = new Varchar2();

        setOleData(ahandle, bbuffer, cbuffer, aoffset, aamount);
    }

    
    @Override
    public void set_ole_datac(ru.fentetec.platform.core.runtime.type.Number ahandle, Varchar2 cbuffer,
                              ru.fentetec.platform.core.runtime.type.Number _aoffset, ru.fentetec.platform.core.runtime.type.Number _aamount) {
        ru.fentetec.platform.core.runtime.type.Number aoffset = _aoffset != null ? _aoffset : new ru.fentetec.platform.core.runtime.type.Number(ru.fentetec.platform.core.runtime.type.Number.NULL);
        ru.fentetec.platform.core.runtime.type.Number aamount = _aamount != null ? _aamount : new ru.fentetec.platform.core.runtime.type.Number(ru.fentetec.platform.core.runtime.type.Number.NULL);

        // Character variant of set_ole_datab, which passes an empty Raw as the unused binary
        // buffer.
        Raw bbuffer = new Raw();

        setOleData(ahandle, bbuffer, cbuffer, aoffset, aamount);
    }

    
    /**
     * The back end fills whichever of abbuffer or acbuffer suits the lob and returns the amount
     * read. Callers then use the amount and which buffer is non-null to choose their result.
     */
    private ru.fentetec.platform.core.runtime.type.Number getOleData(ru.fentetec.platform.core.runtime.type.Number ahandle, Raw abbuffer, Varchar2 acbuffer,
                                                                ru.fentetec.platform.core.runtime.type.Number aoffset, ru.fentetec.platform.core.runtime.type.Number aamount) {
        if (workingOnOracle()) {
            return navOra.getOleData(lobs, ahandle, abbuffer, acbuffer, aoffset, aamount);
        } else {
            return navDBI.getOleData(lobs, ahandle, abbuffer, acbuffer, aoffset, aamount);
        }

    }

    /**
     * Needs an active OperationContext with a current session, because the dialect is read from it
     * on every call.
     */
    private boolean workingOnOracle() {
        return OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.ORACLE;
    }

    
    /**
     * Same dispatch as getOleData. The caller supplies both buffers, with one of them left empty.
     */
    private void setOleData(ru.fentetec.platform.core.runtime.type.Number ahandle, Raw abbuffer, Varchar2 acbuffer,
                            ru.fentetec.platform.core.runtime.type.Number aoffset, ru.fentetec.platform.core.runtime.type.Number aamount) {
        if (workingOnOracle()) {
            navOra.setOleData(lobs, ahandle, abbuffer, acbuffer, aoffset, aamount);
        } else {
            navDBI.setOleData(lobs, ahandle, abbuffer, acbuffer, aoffset, aamount);
        }
    }

    
    @Override
    public ru.fentetec.platform.core.runtime.type.Number get_ole_datab(ru.fentetec.platform.core.runtime.type.Number ahandle, Raw bbuffer,
                                                                  ru.fentetec.platform.core.runtime.type.Number _aoffset, ru.fentetec.platform.core.runtime.type.Number _aamount) {
        // Null offset and amount are mapped to NULL Numbers, as in set_ole_datab.
        ru.fentetec.platform.core.runtime.type.Number aoffset = _aoffset != null ? _aoffset : new ru.fentetec.platform.core.runtime.type.Number(ru.fentetec.platform.core.runtime.type.Number.NULL);
        ru.fentetec.platform.core.runtime.type.Number aamount = _aamount != null ? _aamount : new ru.fentetec.platform.core.runtime.type.Number(ru.fentetec.platform.core.runtime.type.Number.NULL);

        ru.fentetec.platform.core.runtime.type.Number amount = new ru.fentetec.platform.core.runtime.type.Number();
        Varchar2 cbuffer = new Varchar2();

        amount.assign(getOleData(ahandle, bbuffer, cbuffer, aoffset, aamount));
        // A zero amount returns 0 at once, without looking at either buffer.
        if (amount.eq(0).booleanValue()) {
            return new ru.fentetec.platform.core.runtime.type.Number(0);
        }

        // The result counts as valid if either the binary buffer or the character buffer was
        // filled. Otherwise 0 is returned even when the back end reported a nonzero amount.
        if (ru.fentetec.platform.core.runtime.type.Boolean.not(bbuffer.isNull()).booleanValue()) {
            return amount;
        }

        if (ru.fentetec.platform.core.runtime.type.Boolean.not(cbuffer.isNull()).booleanValue()) {
            return amount;
        }

        return new ru.fentetec.platform.core.runtime.type.Number(0);
    }

    
    @Override
    public ru.fentetec.platform.core.runtime.type.Number get_ole_datac(ru.fentetec.platform.core.runtime.type.Number ahandle, Varchar2 cbuffer,
                                                                  ru.fentetec.platform.core.runtime.type.Number _aoffset, ru.fentetec.platform.core.runtime.type.Number _aamount) {
        ru.fentetec.platform.core.runtime.type.Number aoffset = _aoffset != null ? _aoffset : new ru.fentetec.platform.core.runtime.type.Number(ru.fentetec.platform.core.runtime.type.Number.NULL);
        ru.fentetec.platform.core.runtime.type.Number aamount = _aamount != null ? _aamount : new ru.fentetec.platform.core.runtime.type.Number(ru.fentetec.platform.core.runtime.type.Number.NULL);

        ru.fentetec.platform.core.runtime.type.Number amount = new ru.fentetec.platform.core.runtime.type.Number();
        Raw bbuffer = new Raw();

        amount.assign(getOleData(ahandle, bbuffer, cbuffer, aoffset, aamount));
        if (amount.eq(0).booleanValue()) {
            return new ru.fentetec.platform.core.runtime.type.Number(0);
        }

        // Character data filled directly is returned unchanged, with the amount from the back end.
        if (ru.fentetec.platform.core.runtime.type.Boolean.not(cbuffer.isNull()).booleanValue()) {
            return amount;
        }

        // binary data only: return it as hex text
        if (ru.fentetec.platform.core.runtime.type.Boolean.not(bbuffer.isNull()).booleanValue()) {
            // Each byte becomes two hex characters, so the limit of 16383 bytes matches 32766
            // characters. For example, an amount of 20000 returns 16383 and keeps the first 32766
            // hex characters. An amount of 10 returns 10 with all 20 hex characters.
            if (amount.gt(16383).booleanValue()) {
                amount.assign(16383);
                cbuffer.assign(standard.substr(standard.rawtohex(bbuffer),
                        new ru.fentetec.platform.core.runtime.type.Number(1),
                        new ru.fentetec.platform.core.runtime.type.Number(32766)));
            } else {
                cbuffer.assign(standard.rawtohex(bbuffer));
            }
            return amount;
        }

        // Reached when the amount is nonzero but neither buffer was filled.
        return new ru.fentetec.platform.core.runtime.type.Number(0);
    }

    /**
     * The report calls, the method-id lookup, get_nclocator and select_history all throw
     * NotImplemented("nav").
     */
    @Override
    public void cancel_report(Varchar2 p_username, ru.fentetec.platform.core.runtime.type.Number p_job, ru.fentetec.platform.core.runtime.type.Number p_pos) {
        throw new NotImplemented("nav");
    }

    @Override
    public void rerun_report(Varchar2 p_username, ru.fentetec.platform.core.runtime.type.Number p_job, ru.fentetec.platform.core.runtime.type.Number p_pos) {
        throw new NotImplemented("nav");
    }

    @Override
    public Varchar2 get_method_id(Varchar2 p_class, Varchar2 p_short_name) {
        throw new NotImplemented("nav");
    }

    /**
     * Unlike open_ole, this never looks at the lobs map, so an NClob locator cannot be obtained
     * from a handle.
     */
    @Override
    public NClob get_nclocator(ru.fentetec.platform.core.runtime.type.Number ahandle) {
        throw new NotImplemented("nav");
    }
    
    @Override
	public Collection<ValueHistoryItem> select_history(String p_obj_id, String p_qual, String p_like_qual, String p_log_table, String p_class_id) {
        throw new NotImplemented("nav");	
	}

    
}
