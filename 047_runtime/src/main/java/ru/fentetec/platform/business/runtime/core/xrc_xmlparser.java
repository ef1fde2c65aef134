/*
 * Exposes XML parser operations on parser handles and hands the real work to the session's xrc_xml
 * and xmldom packages. A caller gets a handle from newparser, feeds it input through parse,
 * parsebuffer, parseclob, parseblob or parsedtdclob, reads the result with getdocument, and
 * releases it with freeparser. Most operations check the handle first, then call the backend with
 * an err out-parameter. A non-null err is turned into an application error by raise_app_error.
 * Separately, a table of timing records keyed by a hash of a function name collects call counts
 * and elapsed times.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class xrc_xmlparser extends Package {
  private static final long serialVersionUID = 1;
  /**
   * Wraps a single backend handle; every parsing call identifies its parser by this ID.
   */
  public static final class parser {
    public final xrc_xmldom.handle ID =
    	new xrc_xmldom.handle();

    /**
     * Copies the other parser's handle into this one, or clears it when other is null, so
     * assignment never replaces the final ID field itself.
     */
    public void assign(parser other){
        if (other == null) {
            ID.assign(null);
        } else {
            ID.assign(other.ID);
        }
    }

  }

  /**
   * The -20000 to -20103 codes fall in the range raise_application_error accepts for user errors,
   * while -1405 reuses a different code for a NULL fetched value.
   */
  protected static final Number internal_err =
      new Number(-20000);

  protected static final Number parse_err =
      new Number(-20100);

  protected static final Number file_err =
      new Number(-20101);

  protected static final Number conn_err =
      new Number(-20102);

  protected static final Number null_err =
      new Number(-20103);

  protected static final Number column_value_is_null_err =
      new Number(-1405);
  /**
   * Picks the message by comparing ecode with each known code in turn and prefixes the caller's
   * text where the code has one. A null msg becomes a NULL Varchar2 before concatenation. null_err
   * and column_value_is_null_err use fixed texts and ignore msg. Any code matching none of the
   * five is raised as internal_err, so the code the caller passed is not kept.
   */
  protected void raise_app_error(Number ecode, Varchar2 msg) {
     Varchar2 emesg = (msg != null ? msg : new Varchar2(Null.toVarchar2()));
     if (ecode.eq(parse_err).booleanValue()){
         standard.raise_application_error(ecode, new Varchar2("Error occurred while parsing: ").concat(emesg));
     }
     else if (ecode.eq(file_err).booleanValue()){
         standard.raise_application_error(ecode, new Varchar2("Error occurred while accessing a file or URL: ").concat(emesg));
     } else if (ecode.eq(conn_err).booleanValue()){
         standard.raise_application_error(ecode, new Varchar2("Error occurred while making connection: ").concat(emesg));
     } else if (ecode.eq(null_err).booleanValue()){
         standard.raise_application_error(ecode,  new Varchar2("Null input is not allowed"));
     } else if (ecode.eq(column_value_is_null_err).booleanValue()){
         standard.raise_application_error(ecode,  new Varchar2("Fetched column value is NULL"));
     }
     else {
        standard.raise_application_error(internal_err, new Varchar2("An internal error has occurred: ").concat(emesg));
     }
  }
  /**
   * Accumulates timings for one hash slot: laststart holds the most recent start time, and
   * totaltime and count start at zero so the first stop can add to them.
   */
  private static class timerrec {
      public final Varchar2 funcname = new Varchar2();
      public final Number laststart = new Number();
      public final Number totaltime = new Number(0);
      public final Number count = new Number(0);
  }

  /**
   * Sparse table of timing records keyed by slot number; createValue supplies an empty record when
   * a missing key is requested for creation.
   */
  private static class timerstable extends IndexByTable<Number, timerrec> {

    private static final long serialVersionUID = 1;

    public timerstable() {
        super(new IndexByTable.TableTraits(Null.toNumber(),timerrec.class));
    }

    @Override
    protected timerrec createValue() {
        return new timerrec();
    }

    /**
     * Builds a new table and fills it with assign, so the copy is a separate table object from
     * this one.
     */
    @Override
    public timerstable copy() {
        timerstable tbl = new timerstable();
        tbl.assign(this);
        return tbl;
    }
  }

  private final timerstable timers = new timerstable();
  /**
   * Initialises the backend package once per session; a non-null error text is raised as
   * internal_err.
   */
  public void xrc_initialize(){
    Varchar2 err = new Varchar2();
    xrc_xml().initialize(err);
    if (!err.isNull_booleanValue()){
       raise_app_error(internal_err, err);
    }
    return;
  }

  // timer slot index for a function name, in the range 0..128
  private Number gethash(Varchar2 funcname){
    return utils.hash_value2(funcname, new Number(0), new Number(128));
  }

  /**
   * Records the name and the current time in the slot for this name. Names that hash to the same
   * slot share one record, so the later call overwrites the earlier one.
   */
  public void starttimer(Varchar2 funcname){
    Number idx= gethash(funcname);
    timers.get(idx, true).funcname.assign(funcname);
    timers.get(idx, true).laststart.assign(utils.get_time());
  }

  /**
   * Increments the slot's call count and adds the time elapsed since the last starttimer. For
   * example, a start at 100 and a stop at 130 add 30 to totaltime. The true flag on the first get
   * creates the record if starttimer was never called for this slot.
   */
  public void stoptimer(Varchar2 funcname){
    Number idx = gethash(funcname);
    timers.get(idx, true).count.assign(timers.get(idx).count.add(1));
    timers.get(idx, true).totaltime.assign(timers.get(idx).totaltime.add(utils.get_time().subtract(timers.get(idx).laststart)));
  }

  /**
   * Walks the sparse keys from first() through next() until a NULL index marks the end, and adds
   * up totaltime only for slots that have at least one completed stop.
   */
  public void dump(){
    Number idx = new Number();
    Number total = new Number(0);
    idx.assign(timers.first());
    while (!idx.isNull_booleanValue()){
       if (timers.get(idx).count.gt(0).booleanValue()) {
          total.assign(total.add(timers.get(idx).totaltime));
       }
       idx.assign(timers.next(idx));
    }
  }

  public Varchar2 getreleaseversion() {
    return new Varchar2("1.4.0.0");
  }

  public Varchar2  getjavareleaseversion(){
    raise_app_error(Null.toNumber(), new Varchar2("Not implemented"));
    throw OperationContext.get().getException();
  }

  public xrc_xmldom.domdocument parse(Varchar2 url) {
    xrc_xmldom.domdocument doc = new xrc_xmldom.domdocument();
    Varchar2 err = new Varchar2(Null.toVarchar2());
    raise_app_error(Null.toNumber(), new Varchar2("Not implemented"));
    if (!err.isNull_booleanValue()){
        raise_app_error(parse_err, err);
    }
    return doc;
  }

  /**
   * Allocates the handle through the xrc_xml backend, which the parse and getdocument calls below
   * also use.
   */
  public  parser newparser() {
     parser prs = new parser();
     xrc_xml().newparser(prs.ID);
     return prs;
  }

  /**
   * Allocates the handle through xmldom rather than xrc_xml. setValid is called on the session's
   * xmldom package, not on the new handle.
   */
  public parser newparser(boolean vld) {
     parser prs = new parser();
     xmldom().newparser(prs.ID);
     xmldom().setValid(vld);
     return prs;
  }

  /**
   * Same checks as parsebuffer, but it parses through xmldom and does not reject a NULL doc.
   */
  public void parsebufferr(parser p, Varchar2 doc) {
     Varchar2 err = new Varchar2(Null.toVarchar2());
     if (p.ID.isNull().booleanValue()) {
         raise_app_error(null_err, null);
     }
     xmldom().parsebuffer(p.ID, doc, err);
     if (!err.isNull_booleanValue()){
        raise_app_error(parse_err, err);
     }
     return;
  }

  /**
   * A NULL handle raises null_err before any backend call; backend errors come back as parse_err
   * with the backend's text appended.
   */
  public void parse(parser p, Varchar2 url) {
     Varchar2 err = new Varchar2(Null.toVarchar2());
     if (p.ID.isNull().booleanValue()){
         raise_app_error(null_err,null);
     }
     xrc_xml().parse(p.ID, url, err);
     if (!err.isNull_booleanValue()) {
        raise_app_error(parse_err, err);
     }
     return;
  }

  public void parsebuffer(parser p, Varchar2 doc) {
     Varchar2 err = new Varchar2(Null.toVarchar2());
     if (p.ID.isNull().booleanValue()){
         raise_app_error(null_err,null);
     }
     // A NULL document raises the -1405 error instead of null_err.
     if (doc.isNull_booleanValue()){
         raise_app_error(column_value_is_null_err,null);
     }
     xrc_xml().parsebuffer(p.ID, doc, err);
     if (!err.isNull_booleanValue()) {
        raise_app_error(parse_err, err);
     }
     return;
  }

  /**
   * Unlike parsebuffer, a NULL handle makes this return quietly with no error. A NULL CLOB still
   * raises the -1405 error.
   */
  public void parseclob(parser p, Clob doc) {
     Varchar2 err = new Varchar2(Null.toVarchar2());
     if (p.ID.isNull().booleanValue()) {
         return;
     }
     if (doc.isNull_booleanValue()){
         raise_app_error(column_value_is_null_err,null);
     }
     xrc_xml().parseclob(p.ID, doc, err);
     if (!err.isNull_booleanValue()){
        raise_app_error(parse_err, err);
     }
     return;
  }

  /**
   * Same flow as parseclob: a NULL handle returns quietly, and a NULL BLOB raises the -1405 error.
   */
  public void parseblob(parser p, Blob doc) {
     Varchar2 err = new Varchar2(Null.toVarchar2());
     if (p.ID.isNull().booleanValue()) {
         return;
     }
     if (doc.isNull_booleanValue()) {
         raise_app_error(column_value_is_null_err,null);
     }
     xrc_xml().parseblob(p.ID, doc, err);
     if (!err.isNull_booleanValue()) {
        raise_app_error(parse_err, err);
     }
     return;
  }

  public void parsedtd(parser p, Varchar2 url, Varchar2 root){
     Varchar2 err = new Varchar2(Null.toVarchar2());
     if (p.ID.isNull().booleanValue()){
         return;
     }
     raise_app_error(Null.toNumber(), new Varchar2("Not implemented"));
     if (!err.isNull_booleanValue()){
        raise_app_error(parse_err, err);
     }
  }

  public void parsedtdbuffer(parser p, Varchar2 dtd, Varchar2 root){
     Varchar2 err = new Varchar2(Null.toVarchar2());
     if (p.ID.isNull().booleanValue()){
         return;
     }
     raise_app_error(Null.toNumber(), new Varchar2("Not implemented"));
     if (!err.isNull_booleanValue()){
        raise_app_error(parse_err, err);
     }
  }

  /**
   * This overload converts the CLOB to Varchar2 before handing it to the backend. It does not
   * check the handle, only the DTD content.
   */
  public void parsedtdclob(parser p, Clob dtd, Varchar2 root){
     Varchar2 err = new Varchar2(Null.toVarchar2());
     if (dtd.isNull_booleanValue()){
         raise_app_error(column_value_is_null_err,null);
     }
     xrc_xml().parsedtdclob(p.ID, dtd.toVarchar2(), root, err);
     if (!err.isNull_booleanValue()) {
        raise_app_error(parse_err, err);
     }
  }

  /**
   * A NULL handle and a NULL DTD text both raise the same null_err, so the message cannot tell
   * them apart.
   */
  public void parsedtdclob(parser p, Varchar2 dtd, Varchar2 root){
     Varchar2 err = new Varchar2(Null.toVarchar2());
     if (p.ID.isNull().booleanValue() || dtd.isNull_booleanValue()){
         raise_app_error(null_err,null);
     }
     xrc_xml().parsedtdclob(p.ID, dtd, root, err);
     if (!err.isNull_booleanValue()) {
        raise_app_error(parse_err, err);
     }
  }

  /**
   * Requires a non-null handle. It then reads the last character of dir, counting from 1 up to
   * length(dir), to compare it with "/".
   */
  public void setbasedir(parser p, Varchar2 dir){
     Varchar2 err = new Varchar2(Null.toVarchar2());
     Number len = new Number();
     Varchar2 lastchr = new Varchar2();
     if (p.ID.isNull().booleanValue()) {
         raise_app_error(null_err,null);
     }
     len.assign(standard.length(dir));
     lastchr.assign(standard.substr(dir, len, new Number(1)));
     if (lastchr.ne("/").booleanValue()){
        raise_app_error(Null.toNumber(), new Varchar2("Not implemented"));
     } else {
        raise_app_error(Null.toNumber(), new Varchar2("Not implemented"));
     }
     if (!err.isNull_booleanValue()) {
        raise_app_error(file_err, err);
     }
  }

  public void showwarnings(parser p, Boolean yes) {
     Number warn = new Number();
     if (p.ID.isNull().booleanValue()){
         raise_app_error(null_err,null);
     }
     if (yes.eq(true).booleanValue()){
        warn.assign(1);
     } else {
        warn.assign(0);
     }
    raise_app_error(Null.toNumber(), new Varchar2("Not implemented"));
  }

  /**
   * Passes the handle straight to the backend without a NULL check.
   */
  public void freeparser(parser p)  {
     xrc_xml().freeparser(p.ID);
  }

  public void seterrorlog(parser p, Varchar2 filename){
     if (p.ID.isNull().booleanValue()) {
         raise_app_error(null_err,null);
     }
     raise_app_error(Null.toNumber(), new Varchar2("Not implemented"));
  }

  public void setpreservewhitespace(parser p, Boolean yes){
     Number valid = new Number();
     if (p.ID.isNull().booleanValue()) {
         raise_app_error(null_err,null);
     }
     if (yes.eq(true).booleanValue()){
        valid.assign(1);
     } else {
        valid.assign(0);
     }
     raise_app_error(Null.toNumber(), new Varchar2("Not implemented"));
  }

  /**
   * Maps the Boolean to 1 or 0 for the backend. Only TRUE gives 1, so FALSE and NULL both send 0.
   */
  public void setvalidationmode(parser p, Boolean yes){
     Number valid = new Number();
     if (p.ID.isNull().booleanValue()){
         raise_app_error(null_err,null);
     }
     if (yes.eq(true).booleanValue()){
        valid.assign(1);
     } else {
        valid.assign(0);
     }
     xrc_xml().setvalidationmode(p.ID, valid);
  }

  /**
   * The backend writes the mode into valid. Only a value equal to 1 gives TRUE; any other result,
   * including NULL, gives FALSE.
   */
  public Boolean getvalidationmode(parser p){
     Number valid = new Number();
     if (p.ID.isNull().booleanValue()){
         raise_app_error(null_err,null);
     }
     xrc_xml().getvalidationmode(p.ID, valid);
     if (valid.eq(1).booleanValue()) {
        return Boolean.TRUE;
     }
     return Boolean.FALSE;
  }

  public void setdoctype(parser p, xrc_xmldom.domdocumenttype dtd){
     if (p.ID.isNull().booleanValue()){
         raise_app_error(null_err,null);
     }
     if (dtd.ID.isNull().booleanValue()) {
         raise_app_error(null_err,null);
     }
     raise_app_error(Null.toNumber(), new Varchar2("Not implemented"));
  }

  public xrc_xmldom.domdocumenttype getdoctype(parser p){
     xrc_xmldom.domdocumenttype dtd = new xrc_xmldom.domdocumenttype();
     if (p.ID.isNull().booleanValue()){
         raise_app_error(null_err,null);
     }
     raise_app_error(Null.toNumber(), new Varchar2("Not implemented"));
     return dtd;
  }

  /**
   * Does not check for a NULL handle. The flags are set on the new document, and the parser's
   * declaration flag is copied onto the document handle before the backend fills it, so the
   * declaration setting carries over from parser to document.
   */
  public xrc_xmldom.domdocument getdocument(parser p){
     xrc_xmldom.domdocument doc = new xrc_xmldom.domdocument();

     doc.initDoc = true;

     doc.fictialInit=true;
     doc.ID.setDeclaration(p.ID.isDeclaration());
     xrc_xml().getdocument(p.ID, doc.ID);
     return doc;
  }

  /**
   * A null overwriteArg defaults to TRUE, then is mapped to 1 or 0. Backend failures are reported
   * as file_err, not parse_err.
   */
  public void encodebase64(Clob cl, Boolean overwriteArg) {
     Boolean overwrite = overwriteArg != null ? overwriteArg : new Boolean(true);
     Varchar2 err = new Varchar2();
     Number over = new Number();
     if (cl.isNull_booleanValue()){
         raise_app_error(null_err,null);
     }
     if (overwrite.eq(true).booleanValue()){
        over.assign(1);
     } else {
        over.assign(0);
     }
     xrc_xml().encodebase64(cl, over, err);
     if (!err.isNull_booleanValue()){
        raise_app_error(file_err, err);
     }
  }

  /**
   * Convenience overload that always overwrites.
   */
  public void encodebase64(Clob cl) {
    encodebase64(cl, Boolean.TRUE);
  }

  /**
   * Mirrors encodebase64: a null flag means overwrite, a NULL CLOB raises null_err, and backend
   * errors become file_err.
   */
  public void decodebase64(Clob cl, Boolean overwriteArg) {
     Boolean overwrite = overwriteArg != null ? overwriteArg : new Boolean(true);
     Varchar2 err = new Varchar2();
     Number over = new Number();
     if (cl.isNull_booleanValue()){
         raise_app_error(null_err,null);
     }
     if (overwrite.eq(true).booleanValue()){
        over.assign(1);
     } else {
        over.assign(0);
     }
     xrc_xml().decodebase64(cl, over, err);
     if (!err.isNull_booleanValue()){
        raise_app_error(file_err, err);
     }
  }

  public void decodebase64(Clob cl) {
    decodebase64(cl, Boolean.TRUE);
  }

   public void initialize(){
   }

   /**
    * Sets the same document flags as getdocument, but creates the document through xmldom and
    * rejects a NULL handle first.
    */
   public xrc_xmldom.domdocument  newdocument(parser p){
   xrc_xmldom.domdocument doc = new xrc_xmldom.domdocument();
   if (p.ID.isNull().booleanValue()) {
         raise_app_error(null_err,null);
     }
   doc.initDoc = true;
    doc.fictialInit=true;
   xmldom().newdocument(p.ID, doc.ID);
   return doc;
  }

  /**
   * Looks up the session's xmldom instance each time, so state kept there belongs to the current
   * session.
   */
  private xmldom xmldom() {
      return SessionContext.get().getPackage(xmldom.class);
  }

  /**
   * Looks up the session's xrc_xml package instance on each call; the parser handles created here
   * are meaningful only within that session's package.
   */
  private xrc_xml xrc_xml() {
      return SessionContext.get().getPackage(xrc_xml.class);
  }

}
