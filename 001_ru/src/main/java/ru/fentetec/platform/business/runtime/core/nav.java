/*
 * Exposes a package of runtime functions for business code: current-session details, number
 * formatting, user and access checks, report and electronic-document calls, and handle-based OLE
 * data access. Most methods only forward to other runtime packages, to the access service, or to a
 * pluggable Service implementation that is looked up lazily. Overloads with fewer arguments fill
 * the missing optional parameters with SQL-null or default values and call the fullest overload.
 * Report creation and deletion can run inside an autonomous block that commits the cache itself.
 * The OLE id methods first check class access, then read or write an object attribute that holds
 * the id of a LongData row.
 */
package ru.fentetec.platform.business.runtime.core;

import java.util.Collection;
import java.util.List;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.business.runtime.orm.LongData;
import ru.fentetec.platform.core.container.FunctionBlock;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.audit.IAuditService;
import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.orm.ValueHistoryItem;
import ru.fentetec.platform.core.container.security.Certificate;
import ru.fentetec.platform.core.container.service.IAccessService;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunctionParam;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.NClob;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

@PackageImplementation
public class nav extends Package {
  
  /**
   * Holder idiom: the lookup runs only when SERVICE is first read, and the JVM's class
   * initialization makes that lookup happen once and thread-safely.
   */
  private static class ServiceHolder {
    private static final Service SERVICE = ServiceUtils.lookup(Service.class);
  }
  
  /**
   * Separate holder, so the audit service is only looked up when a node is registered.
   */
  private static class AuditServiceHolder {
    private static final IAuditService SERVICE = ServiceUtils.lookup(IAuditService.class);
  }

	private static final long serialVersionUID = 7040248025708667739L;
  /**
   * Node-type codes that network_register_node maps to audit registration codes.
   */
  private static final Number NODE_TYPE_CLIENT = new Number.Constant(0L);
  private static final Number NODE_TYPE_AS = new Number.Constant(1L);
  private static final Number NODE_TYPE_TS = new Number.Constant(2L);

  /**
   * getValue is overridden, so each read returns the MAC address of the current session, never the
   * blank string given to the constructor.
   */
  public Varchar2 MAC = new Varchar2("            ") {
    private static final long serialVersionUID = 1L;
    @Override
    public String getValue() {
      return SessionContext.get().getMacAddress();
    }
  };

  /**
   * Like MAC, each read returns the current session's IP address rather than the placeholder given
   * to the constructor.
   */
  public Varchar2 IP = new Varchar2("   .   .   .   ") {
    private static final long serialVersionUID = 1L;
    @Override
    public String getValue() {
      return SessionContext.get().getIpAddress();
    }
  };

  /**
   * Nothing to set up, because MAC and IP compute their values on every read.
   */
  @Override
  public void initialize() {
  }

  /**
   * A null username reaches the access service as a null string; the boolean result is encoded as
   * "1" or "0".
   */
  public static Varchar2 get_privuser(Varchar2 username) {
    return new Varchar2(IAccessService.INSTANCE.checkUserPrivileged(username == null ? null : username.getValue()) ? "1" : "0");
  }

  /**
   * Passes a null precision, which selects the integer format.
   */
  public static Varchar2 number_char(Number num) {
    return number_char(num, null);
  }

  @PackageImplFunction(name = "number_char", resbase = "varchar2")
  public static Varchar2 number_char(
      @PackageImplFunctionParam(name = "nnumber", dir = "in", base = "number") Number sum,
      @PackageImplFunctionParam(name = "precision", dir = "def", base = "number") Number precision) {
    Varchar2 fmt = new Varchar2();
    // A null, SQL-null or zero precision all give a plain integer format with no group separators.
    if (precision == null || precision.isNull_booleanValue() || precision.eq(0).booleanValue()) {
      fmt.assign("999999999999999999999"); /* 21 nines */
    } else {
      // Example: precision 2 makes rpad produce "99", giving "999,…,990.99"; the 0 before the
      // point keeps a leading zero, so 0.5 becomes "0.50".
      fmt.assign(new Varchar2("999,999,999,999,999,999,990.").concat(standard.rpad(new Varchar2("9"), precision, new Varchar2("9"))));
    }
    // ltrim strips the leading blanks that the conversion leaves before the digits.
    return standard.to_char(sum, fmt).ltrim();
  }

  public static Varchar2 get_username() {
    // The name comes from the user authenticated in the current session.
    String username = IAccessService.INSTANCE.getUserName(SessionContext.get().getAuthenticatedUser());
    return new Varchar2(username);
  }

  public static Boolean is_novo_allowed() {
    return new Boolean(IAccessService.INSTANCE.checkNovoAllowed());
  }

  /**
   * The document and signature functions below delegate unchanged to the edoc_mgr package.
   */
  public Varchar2 get_attrs(Varchar2 p_edt_id) {
    return Packages.edoc_mgr().get_attrs(p_edt_id);
  }

  public void log_edoc(Number p_obj_id, Varchar2 p_class_id, Varchar2 p_edt_id, Varchar2 p_code, Varchar2 p_text) {
    Packages.edoc_mgr().log_edoc(p_obj_id, p_class_id, p_edt_id, p_code, p_text);
  }

  public void add_sign(Varchar2 p_edt_id, Number p_obj_id, Varchar2 p_state_id, Raw p_block, Raw p_sign) {
    Packages.edoc_mgr().add_sign(p_edt_id, p_obj_id, p_state_id, p_block, p_sign);
  }

  public static List<Certificate> getEdocCertificates() {
    return ServiceHolder.SERVICE.getEdocCertificates();
  }

  public Number pki_supported() {
    return Packages.edoc_mgr().pki_supported();
  }

  public Number avest_supported() {
    return Packages.edoc_mgr().avest_supported();
  }

  /**
   * Static alias that returns the same result as pki_supported.
   */
  @Deprecated
  public static Number edocPKISupportCheck() {
    return Packages.edoc_mgr().pki_supported();
  }

  public static Varchar2 get_usershortname() {
    return new Varchar2(IAccessService.INSTANCE.getUserShortName(SessionContext.get().getAuthenticatedUser()));
  }

  public static Varchar2 get_userprop() {
    return new Varchar2(IAccessService.INSTANCE.getUserProperties(SessionContext.get().getAuthenticatedUser()));
  }

  /**
   * The setting name is upper-cased before lookup, so value_name must not be null.
   */
  public static Varchar2 get_sysinfo(Varchar2 value_name) {
    return Packages.stdio().setting(value_name.upper());
  }

  public static Varchar2 address_accessible(Varchar2 address, Varchar2 username) {
    // A null username is replaced by SQL-null so getValue can be called; address has no such guard
    // and must be non-null.
    if (username == null) {
      username = Null.toVarchar2();
    }
    return new Varchar2(IAccessService.INSTANCE.checkAddressAccessible(address.getValue(), username.getValue()) ? "1" : "0");
  }

  public static Varchar2 needs_collection_id(Varchar2 class_id, Varchar2 p_self) {
    // Only p_self equal to "1" counts as true; p_self must be non-null.
    if (Packages.lib().has_collection_id(class_id, p_self.eq("1")).booleanValue()) {
      return new Varchar2("1");
    } else {
      return new Varchar2("0");
    }
  }

  /**
   * Defaults p_self to "1".
   */
  public static Varchar2 needs_collection_id(Varchar2 class_id) {
    return needs_collection_id(class_id, new Varchar2("1"));
  }

  public static Varchar2 get_client_script(Varchar2 methodID) {
    // Returns the method's source stored under the VBSCRIPT language key.
    return Packages.method().get_source(methodID, new Varchar2("VBSCRIPT"));
  }

  public void create_report(final Number job, final Number pos,
                            final Varchar2 username, final Varchar2 os_user, final Varchar2 os_domain,
                            final Varchar2 class_id, final Varchar2 method_id, final Varchar2 params,
                            final Varchar2 rpt_name, final Varchar2 out_name,
                            final Varchar2 props,
                            final Varchar2 rtp_drv, final Varchar2 trace_opt,
                            final Date schedule,
                            final Number priority, final boolean autonomous) {
    // In autonomous mode the cache is committed inside the block; the other branch leaves
    // committing to the caller.
    if (autonomous) {
      OperationContext.get().doAutonomousBlock(new FunctionBlock<Object>() {
        @Override
        public Object invoke() {
          // The three trailing nulls leave report_mgr's extra optional parameters unset.
          Packages.report_mgr().create_report(
              job, pos,
              username, os_user, os_domain,
              class_id, method_id, params,
              rpt_name, out_name,
              props,
              rtp_drv, trace_opt,
              schedule,
              priority,
              null, null, null);
          Packages.cache_mgr().cache_commit(false, true);
          return null;
        }
      });
    } else {
      Packages.report_mgr().create_report(
          job, pos,
          username, os_user, os_domain,
          class_id, method_id, params,
          rpt_name, out_name,
          props,
          rtp_drv, trace_opt,
          schedule,
          priority,
          null, null, null);
    }
  }

  public void delete_report(final Varchar2 username, final Number job,
                            final Number pos, boolean autonomous) {
    // Same autonomous pattern as create_report: delete, then commit the cache inside the block.
    if (autonomous) {
      OperationContext.get().doAutonomousBlock(new FunctionBlock<Object>() {
        @Override
        public Object invoke() {
          Packages.report_mgr().delete_report(username, job, pos);
          Packages.cache_mgr().cache_commit(false, true);
          return null;
        }
      });
    } else {
      Packages.report_mgr().delete_report(username, job, pos);
    }
  }

  public static Varchar2 object_class(Varchar2 p_object_id, Varchar2 p_class) {
    return rtl.object_class(p_object_id, p_class);
  }

  public static void network_register_node(Number p_nodeType, Varchar2 p_name, Varchar2 p_ip, Varchar2 p_osUser, Varchar2 p_module) {
    // An unrecognized node type leaves the code as an empty string, which is still passed to the
    // audit service.
    String code = "";
    if (NODE_TYPE_CLIENT.eq(p_nodeType).booleanValue()) {
      code = "REG_CLIENT";
    } else if (NODE_TYPE_AS.eq(p_nodeType).booleanValue()) {
      code = "REG_APPSRV";
    } else if (NODE_TYPE_TS.eq(p_nodeType).booleanValue()) {
      code = "REG_TERMSRV";
    }
    // Null inputs become empty strings before they reach the audit service.
    String name = standard.nvl(p_name, "").toString();
    String ip = standard.nvl(p_ip, "").toString();
    String osUser = standard.nvl(p_osUser, "").toString();
    String module = standard.nvl(p_module, "").toString();
    AuditServiceHolder.SERVICE.registerNode(code, name, ip, osUser, module);
  }

  public static void network_register_node(Number p_nodeType, Varchar2 p_name, Varchar2 p_ip, Varchar2 p_osUser) {
    // Registers the node with a SQL-null module.
    network_register_node(p_nodeType, p_name, p_ip, p_osUser, Null.toVarchar2());
  }

  @PackageImplFunction(name = "current_form_method_id", resbase = "varchar2")
  public Varchar2 current_form_method_id() {
    // Any failure, such as having no current adapter on the method stack, yields SQL-null instead
    // of an error.
    try {
      return new Varchar2(MethodStack.get().getCurrentAdapter().getMethodId());
    }
    catch (Throwable e) {
      return Null.toVarchar2();
    }
  }

  public static Varchar2 check_error_message(Varchar2 error_text) {
    return ServiceHolder.SERVICE.check_error_message(error_text);
  }

  public static void check_report_rights(Varchar2 p_username) {
    Packages.report_mgr().check_report_rights(p_username);
  }
    
  public void find_sul(Varchar2 p_list) {
    ServiceHolder.SERVICE.find_sul(p_list);
  }
  
  public Varchar2 del_ole_id(Varchar2 objId, Varchar2 classId, Varchar2 qual) {
    // A result of "0" from the class access check returns "0" without touching the object or its
    // data.
    if("0".equals(security.cls_accessible(classId, Context.getPackage(rtl.class).usr()).getValue())) {
        return new Varchar2("0");
    }
    // The attribute holds a LongData id as text; when it is set, that row is loaded by the parsed
    // long id and deleted.
    Varchar2 newId = rtl.get_value(objId, qual, classId);
    if (!newId.isNull_booleanValue()) {
      BusinessDAO.get().delete(DAOUtils.getById(BusinessDAO.get(), LongData.class,
          Long.parseLong(newId.toString())));
    }

    // The attribute is cleared even when no id was stored, and the method then returns "1".
    Context.getPackage(rtl.class).set_value(objId, qual, Null.toVarchar2(), classId);

    return new Varchar2("1");
  }
  
  public Number set_ole_id(Varchar2 objId, Varchar2 classId, Varchar2 qual) {
    // An inaccessible class yields a SQL-null number.
    if("0".equals(security.cls_accessible(classId, Context.getPackage(rtl.class).usr()).getValue())) {
        return Null.toNumber();
    }
    // An existing id is returned unchanged; only an empty attribute gets a fresh value from
    // next_value, stored on the object as text. No LongData row is created here.
    Number newId = rtl.get_value(objId, qual, classId).toNumber();
    if (newId.isNull_booleanValue()) {
      newId = rtl.next_value();
      Context.getPackage(rtl.class).set_value(objId, qual, newId.toVarchar2(), classId);
    }

    return newId;
  }

  public void setmodule(Varchar2 p_module, Varchar2 p_action) {
    ServiceHolder.SERVICE.setmodule(p_module, p_action);
  }  
  
  /**
   * Defaults will_write to 0.
   */
  public static Number open_ole(Varchar2 obj_id, Varchar2 class_id, Varchar2 qual, Varchar2 obj_type) {
    return open_ole(obj_id, class_id, qual, obj_type, new Number(0));
  }

  /**
   * Returns the Number the service produces; the later methods take a Number handle.
   */
  public static Number open_ole(Varchar2 obj_id, Varchar2 class_id, Varchar2 qual, Varchar2 obj_type, Number will_write) {
    return ServiceHolder.SERVICE.open_ole(obj_id, class_id, qual, obj_type, will_write);
  }

  public static void close_ole(Number handle) {
    ServiceHolder.SERVICE.close_ole(handle);
  }
  
  /**
   * Persists the LongData directly through the business DAO, without using a handle.
   */
  public static void save_ole(LongData ld) {
    BusinessDAO.get().save(ld);
  }

  /**
   * The shorter overloads chain to the four-argument form, filling offset and then amount with
   * SQL-null.
   */
  public void set_ole_datab(Number ahandle, Raw abuffer) {
    set_ole_datab(ahandle, abuffer, Null.toNumber());
  }

  public void set_ole_datab(Number ahandle, Raw abuffer, Number aoffset) {
    set_ole_datab(ahandle, abuffer, aoffset, Null.toNumber());
  }

  public static void set_ole_datab(Number ahandle, Raw abuffer, Number aoffset, Number aamount) {
    ServiceHolder.SERVICE.set_ole_datab(ahandle, abuffer, aoffset, aamount);
  }

  /**
   * Character variant of set_ole_datab, with the same null-filling chain.
   */
  public static void set_ole_datac(Number ahandle, Varchar2 abuffer) {
    set_ole_datac(ahandle, abuffer, Null.toNumber());
  }

  public static void set_ole_datac(Number ahandle, Varchar2 abuffer, Number aoffset) {
    set_ole_datac(ahandle, abuffer, aoffset, Null.toNumber());
  }

  public static void set_ole_datac(Number ahandle, Varchar2 abuffer, Number aoffset, Number aamount) {
    ServiceHolder.SERVICE.set_ole_datac(ahandle, abuffer, aoffset, aamount);
  }

  /**
   * Reads binary data through the handle into abuffer; the returned Number comes from the service.
   */
  public static Number get_ole_datab(Number ahandle, Raw abuffer) {
    return get_ole_datab(ahandle, abuffer, Null.toNumber());
  }

  public static Number get_ole_datab(Number ahandle, Raw abuffer, Number aoffset) {
    return get_ole_datab(ahandle, abuffer, aoffset, Null.toNumber());
  }

  public static Number get_ole_datab(Number ahandle, Raw abuffer, Number aoffset, Number aamount) {
    return ServiceHolder.SERVICE.get_ole_datab(ahandle, abuffer, aoffset, aamount);
  }

  /**
   * Character variant of get_ole_datab, with the same null-filling chain.
   */
  public static Number get_ole_datac(Number ahandle, Varchar2 abuffer) {
    return get_ole_datac(ahandle, abuffer, Null.toNumber());
  }

  public static Number get_ole_datac(Number ahandle, Varchar2 abuffer, Number aoffset) {
    return get_ole_datac(ahandle, abuffer, aoffset, Null.toNumber());
  }
  
  /**
   * Returns the NClob the service produces for the handle.
   */
  public static NClob get_nclocator(Number ahandle) {
    return ServiceHolder.SERVICE.get_nclocator(ahandle);
  }

  public static Number get_ole_datac(Number ahandle, Varchar2 abuffer, Number aoffset, Number aamount) {
    return ServiceHolder.SERVICE.get_ole_datac(ahandle, abuffer, aoffset, aamount);
  }
   
   /**
    * Cancel and rerun go to the pluggable Service, not to report_mgr like create and delete.
    */
   public void cancel_report(Varchar2 p_username, Number p_job, Number p_pos ) {
     ServiceHolder.SERVICE.cancel_report(p_username, p_job, p_pos);
   }

   public void rerun_report(Varchar2 p_username, Number p_job, Number p_pos ) {
     ServiceHolder.SERVICE.rerun_report(p_username, p_job, p_pos);
   }

   /**
    * Takes plain Java strings rather than runtime types and returns the service's collection as
    * is.
    */
   public Collection<ValueHistoryItem> select_history(String p_obj_id, String p_qual, String p_like_qual,
                                                             String p_log_table, String p_class_id) {
     return ServiceHolder.SERVICE.select_history(p_obj_id, p_qual, p_like_qual, p_log_table, p_class_id);
   }
   
   public static Varchar2 get_method_id(Varchar2 p_class, Varchar2 p_short_name) {
       return ServiceHolder.SERVICE.get_method_id(p_class, p_short_name);
     }
   
   /**
    * Contract for the implementation found through ServiceUtils.lookup; the nav methods forward to
    * it unchanged.
    */
   public interface Service {
    List<Certificate> getEdocCertificates();
    Varchar2 check_error_message(Varchar2 error_text);
    void find_sul(Varchar2 p_list);
    void setmodule(Varchar2 p_module, Varchar2 p_action);
    Number open_ole(Varchar2 obj_id, Varchar2 class_id, Varchar2 qual, Varchar2 obj_type, Number will_write);
    void close_ole(Number handle);
    void set_ole_datab(Number ahandle, Raw abuffer, Number aoffset, Number aamount);
    void set_ole_datac(Number ahandle, Varchar2 abuffer, Number aoffset, Number aamount);
    Number get_ole_datab(Number ahandle, Raw abuffer, Number aoffset, Number aamount);
    Number get_ole_datac(Number ahandle, Varchar2 abuffer, Number aoffset, Number aamount);
    NClob get_nclocator(Number ahandle);
    void cancel_report(Varchar2 p_username, Number job, Number pos);
    void rerun_report(Varchar2 p_username, Number job, Number pos);
    Varchar2 get_method_id(Varchar2 p_class, Varchar2 p_short_name);
    Collection<ValueHistoryItem> select_history(String p_obj_id, String p_qual, String p_like_qual,
                                                String p_log_table, String p_class_id);
   }
}
