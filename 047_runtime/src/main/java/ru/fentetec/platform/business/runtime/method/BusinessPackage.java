package ru.fentetec.platform.business.runtime.method;

import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Base of the packages generated for the methods of business classes. A package is named by the
 * class id and the method short name; its operations are public methods <SN>_VALIDATE and
 * <SN>_EXECUTE marked with Redirect. PackageFactory may hand out a javassist proxy of it
 * (ProxyHandler), which intercepts the marker calls below.
 */
public abstract class BusinessPackage extends Package {

    private static final long serialVersionUID = 1L;

    /**
     * Simple name of the handler that proxies this package, or null for a plain package.
     */
    private String proxyType;

    /**
     * Set while a trigger runs this package, so that it is not entered again.
     */
    private transient boolean running;

    /**
     * Id of the business class the method belongs to, for example "SYSTEM_JOBS".
     */
    public abstract String getClassId();

    /**
     * Short name of the method as the metamodel spells it, for example "DELETE#AUTO".
     */
    public abstract String getShortName();

    /**
     * Lets the next _EXECUTE or _VALIDATE call of a proxied package go to the base class instead
     * of the extension. Only the proxy acts on it; a plain package ignores it.
     */
    public void markNoProxy() {
    }

    /**
     * Sends the next _VALIDATE call of a proxied package to the validation of its extension. Only
     * the proxy acts on it; a plain package ignores it.
     */
    public void markExecValidExt() {
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Writes the start of the operation on an object to the log of p_topic; p_text is the object
     * key "id.classId". write_log_finish closes the entry with the same key.
     */
    protected void write_log_start(Varchar2 p_topic, Varchar2 p_text, Number p_id) {
        rtl.writelog(p_topic, logText("START", p_text), p_id);
    }

    protected void write_log_finish(Varchar2 p_topic, Varchar2 p_text, Number p_id) {
        rtl.writelog(p_topic, logText("FINISH", p_text), p_id);
    }

    /**
     * "CLASS.METHOD STAGE key", for example "SYSTEM_JOBS.DELETE#AUTO START 42.SYSTEM_JOBS".
     */
    private Varchar2 logText(String stage, Varchar2 key) {
        Varchar2 text = new Varchar2(getClassId() + "." + getShortName() + " " + stage + " ");
        return key == null ? text : text.concat(key);
    }
}
