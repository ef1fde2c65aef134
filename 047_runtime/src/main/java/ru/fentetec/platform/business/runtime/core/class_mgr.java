/*
 * Supports metadata work on business classes. It derives database object names from a class id by
 * adding fixed prefixes or suffixes and passing the result through make_valid_literal. It finds
 * the parent object of a collection through the metamodel and one SQL lookup, and it controls who
 * may change metadata in a session. check_user computes the read-only and admin state into
 * instance fields, and skip_changes records which object and change types to skip once the calling
 * package is confirmed; every check_user call clears that record. Several operations are forwarded
 * to a Service implementation located through ServiceUtils.
 */
package ru.fentetec.platform.business.runtime.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.type.Cursor;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassRelation;
import ru.fentetec.platform.core.container.util.StackUtils;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.TableKey;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.hibernate.SQLQuery;

@SuppressWarnings("unused")
public final class class_mgr extends ru.fentetec.platform.core.packages.class_mgr {

	private static final long serialVersionUID = 1L;

	/**
	 * The operations behind the forwarding methods of this class; check_user runs its own checks
	 * first and then calls the Service version with the caller's original argument.
	 */
	public interface Service {
		void check_user(ru.fentetec.platform.core.runtime.type.Boolean p_change_);
		Varchar2 build_interface(Varchar2 p_class_id);
		void write_changes(Varchar2 aobj_type, Varchar2 aobj_id,     Varchar2 achange_type, ru.fentetec.platform.core.runtime.type.Boolean _adeleting);
		void check_changes_access(Varchar2 aobj_type, Varchar2 aobj_id,     Varchar2 achange_type, ru.fentetec.platform.core.runtime.type.Boolean _acheck);
		void check_obj_access(Varchar2 aobj_type, Varchar2 aobj_class_id, Varchar2 aobj_sname, Varchar2 achange_type, ru.fentetec.platform.core.runtime.type.Boolean _acheck);
	}

	/**
	 * Holder idiom: INSTANCE is looked up when ServiceHolder is first initialized, that is, on the
	 * first forwarding call, not when class_mgr loads.
	 */
	private static class ServiceHolder {
		static final Service INSTANCE = ServiceUtils.lookup(Service.class);
	}

	/**
	 * Used with PACK_SUFFIX by interface_package; for class id "ACCOUNT" the result is
	 * "Z#ACCOUNT#INTERFACE", 19 characters, so nothing is cut.
	 */
	private static final Varchar2 NAME_PREFIX = new Varchar2("Z#");
	private static final Varchar2 PACK_SUFFIX = new Varchar2("#INTERFACE");
	/**
	 * True means metadata may not be changed; initialize sets it, and check_user recomputes it on
	 * every call.
	 */
	private ru.fentetec.platform.core.runtime.type.Boolean is_ReadOnly = new ru.fentetec.platform.core.runtime.type.Boolean();
	/**
	 * Set by skip_changes and replaced by empty values in check_user.
	 */
	private Varchar2 skip_obj_type = new Varchar2();
	private Varchar2 skip_change_type = new Varchar2();
	/**
	 * Starts null, so check_user works out admin rights only on its first call per instance and
	 * reuses the result afterwards.
	 */
	private ru.fentetec.platform.core.runtime.type.Boolean is_admin = new ru.fentetec.platform.core.runtime.type.Boolean();

	private final constant.boolean_table_s tblobjaccessible = new constant.boolean_table_s();

	private final constant.boolean_table_s tblsysaccessible = new constant.boolean_table_s();

	private final ru.fentetec.platform.core.runtime.type.Boolean chk_access = new ru.fentetec.platform.core.runtime.type.Boolean();

	public class_mgr() {
		super(new CorePackageProviderImpl());
	}

	public void create_class_interface(Varchar2 p_class_id, ru.fentetec.platform.core.runtime.type.Boolean _body_only){

		ru.fentetec.platform.core.runtime.type.Boolean body_only = (_body_only != null) ? _body_only : new ru.fentetec.platform.core.runtime.type.Boolean(false);

		throw new RuntimeException("Not implemented");
	}

	private static final Varchar2 LF = standard.chr(new ru.fentetec.platform.core.runtime.type.Number(10));
	private static final Varchar2 TB = standard.chr(new ru.fentetec.platform.core.runtime.type.Number(9));
	private static final Varchar2 TB2 = TB.concat(TB);
	private static final Varchar2 TB3 = TB2.concat(TB);
	private static final Varchar2 LF2 = LF.concat(LF);

	/**
	 * translate maps characters by position from the first set to the second, so "A-B" becomes
	 * "A#B"; the dot is not in the set and passes through, which the dot handling in
	 * make_column_name and qual2elem relies on.
	 */
	public Varchar2 replace_invalid_symbols( Varchar2 p_name  ){
		return standard.translate( p_name, new Varchar2("@&->[]{}()%?!|/\\^~`'\",:;<+=* "), new Varchar2("#############################"));
	}

	/**
	 * Cuts the sanitized name to its first 30 characters, since substr is 1-based; a null name
	 * stays null.
	 */
	public Varchar2 make_valid_literal( Varchar2 p_name ){
		Varchar2 ora_name = new Varchar2();

		ora_name.assign(replace_invalid_symbols(p_name));
		if ( !ora_name.isNull_booleanValue() && ora_name.length().gt( 30 ).booleanValue() ) {
			ora_name.assign(ora_name.substr( new ru.fentetec.platform.core.runtime.type.Number( 1 ), new ru.fentetec.platform.core.runtime.type.Number( 30 )));
		}
		return ora_name;
	}

	/**
	 * Resolves against actual data, not the archive.
	 */
	public static rtl.object_rec get_parent(ru.fentetec.platform.core.runtime.type.Number p_collect, Varchar2 p_class) {
		return get_parent(p_collect, p_class, ArchiveCondition.ACTUAL);
	}

	/**
	 * Returns an empty object_rec when the collection id is null, the class is unknown, it has no
	 * parent relation or the parent id is null. Otherwise the first parent relation's class gives
	 * the storage object to query. p_class must not be null because getValue is called on it.
	 */
	public static rtl.object_rec get_parent(ru.fentetec.platform.core.runtime.type.Number p_collect, Varchar2 p_class, ArchiveCondition archiveCondition) {
		rtl.object_rec obj = new rtl.object_rec();
		if (p_collect == null || p_collect.isNull().booleanValue()) {
			return obj;
		}
        MetamodelDataAccess metamodelDataAccess = MetamodelDataAccess.getInstance();
        MetaClass cls = metamodelDataAccess.getClassById(p_class.getValue());
		if (cls == null) {
			return obj;
		}
		Collection<MetaClassRelation> col = metamodelDataAccess.getClassCollectionParent(cls);
		if (col == null || col.isEmpty()) {
			return obj;
		}
        MetaClassRelation rel;
		Varchar2 parent = new Varchar2();
		// only the first parent relation is taken
		for (Iterator<MetaClassRelation> iterator = col.iterator(); iterator.hasNext();) {
			rel = iterator.next();
			parent.assign(rel.getParentClass().getId());
			break;
		}
		if (parent.isNull().booleanValue()) {
			return obj;
		}

		// Passes "0" for ACTUAL and "1" for any other archive condition, so the lookup runs
		// against the matching table or view.
		parent.assign(Packages.storage_mgr().view_col2obj_name(parent, new Varchar2(archiveCondition == ArchiveCondition.ACTUAL ? "0" : "1")));
		List<String> lst = getParentCollection(parent.getValue(), p_collect.getLongValue());

		// Positions follow the select list: 0 is object_id and 1 is class_id. When no row matched,
		// both are assigned null.
		obj.id.assign(lst.get(0));
		obj.class_id.assign(lst.get(1));
		return obj;
	}

	/**
	 * The table name can't be a bind parameter, so it is concatenated into the SQL text, while the
	 * id is bound. setMaxResults(1) keeps uniqueResult to a single row, and a missing row yields
	 * four nulls instead of an exception.
	 */
	private static List<String> getParentCollection(String parentCollectionTableName, long collectionId) {
		SQLQuery query = BusinessDAO.get().createSQLQuery(
			"select object_id, class_id, qual, logging from " + parentCollectionTableName + " where id = :ID");
		Object[] result = (Object[]) query.setLong("ID", collectionId).setMaxResults(1).uniqueResult();
		if (result == null) {
			return Arrays.asList(new String[] {null, null, null, null});
		}
		List<String> lst = new ArrayList<>();
		lst.add(String.valueOf(result[0]));
		lst.add(String.valueOf(result[1]));
		lst.add(String.valueOf(result[2]));
		lst.add(String.valueOf(result[3]));
		return lst;
	}

	/**
	 * The session is writable only when the change-model context item is "1". Even then, an
	 * ADMIN_READ_ONLY setting whose first upper-cased character is 1 or Y makes it read-only:
	 * "yes" gives "Y" and so read-only, and a null setting counts as "0".
	 */
	public void check_user(ru.fentetec.platform.core.runtime.type.Boolean p_change_){
		// Works on a copy so the caller's object is left untouched.
		ru.fentetec.platform.core.runtime.type.Boolean p_change = new ru.fentetec.platform.core.runtime.type.Boolean(p_change_);

		SessionContext.get().updateChangeModelContextItem();
		is_ReadOnly.assign(!standard.nvl(SessionContext.get().getChangeModelContextItem(), "0").equals("1"));
		if ( !is_ReadOnly.booleanValue() ) {
			is_ReadOnly.assign(standard.nvl(Packages.stdio().setting(new Varchar2("ADMIN_READ_ONLY")), new Varchar2("0")).upper().substr(1,1).in(new String[]{"1", "Y"}).booleanValue());
		}

		// New objects, not assign, so any skip set by an earlier skip_changes is dropped on each
		// check.
		skip_obj_type=new Varchar2();
		skip_change_type=new Varchar2();
		// A user is an admin when it is the database owner or when its properties contain "|ADMIN"
		// or "|PICKER".
		if (is_admin.isNull().booleanValue()){
			is_admin.assign(Packages.rtl().usr().eq(GlobalSettings.get().getDbOwnerName()));
			if (!is_admin.booleanValue()){
				String properties = Packages.rtl().getUser().getProperties();
				if (properties != null && (properties.indexOf("|ADMIN") >= 0 || properties.indexOf("|PICKER") >= 0)){
					is_admin.assign(true);
				}
			}
		}

		if (is_admin.booleanValue()){
			// Admins are stopped only when they ask to change something while the session is
			// read-only.
			if (p_change.booleanValue() && is_ReadOnly.booleanValue()){
				Packages.message().error("CLS","METADATA");
			}
		}else{
			// Non-admins are forced read-only before the NOT_OWNER error is raised.
			is_ReadOnly.assign(true);
			Packages.message().err(Packages.message().sys_error_number(),new Varchar2("KRNL"),new Varchar2("NOT_OWNER"),Packages.rtl().usr(),Packages.inst_info().owner());
		}

		ServiceHolder.INSTANCE.check_user(p_change_);
	}

	/**
	 * Asks for no change, so read-only mode alone never triggers the METADATA error here.
	 */
	public void check_user() {
		check_user(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
	}

	/**
	 * Example: id "ACC" gives "Z#ACC#INTERFACE", which is then sanitized and cut to 30 characters.
	 */
	@Override
	public Varchar2 interface_package( Varchar2 p_class_id ){
		return make_valid_literal( NAME_PREFIX.concat(p_class_id).concat(PACK_SUFFIX) );
	}

	/**
	 * With both arguments null, the skip is cleared without a caller check. Otherwise the calling
	 * package must be cached in tblStack or listed in the project table as a PACKAGE, or
	 * no_privileges is thrown.
	 */
	public void skip_changes(Varchar2 p_obj_type, Varchar2 p_change_type) {
		ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
		ru.fentetec.platform.core.runtime.type.Number result;
		Varchar2 str = new Varchar2();
		if (p_obj_type.isNull().booleanValue() && p_change_type.isNull().booleanValue()) {
			i.assign(1);
		} else {
			// find the name of the package that called skip_changes
			str.assign(StackUtils.format_call_stack());
			// Expects the stack text to hold this method's qualified name followed by a frame with
			// a space and a dot. The package name is the upper-cased token between that space and
			// the next dot, after this package's own prefix is removed.
			String stack = str.getValue();
			String searchString = class_mgr.class.getCanonicalName() + ".skip_changes";
			String partString = stack.substring(stack.indexOf(searchString) + searchString.length() + 1);
			partString = partString.replace(class_mgr.class.getPackage().getName() + ".", "").toUpperCase();
			partString = partString.substring(partString.indexOf(" ") + 1);
			partString = partString.substring(0, partString.indexOf("."));
			str.assign(partString);
			if (tblStack.exists(str).booleanValue()) {
				i.assign(1);
			} else {
				result = new ru.fentetec.platform.core.runtime.type.Number();
				try {
					Cursor _sql = new Cursor();
					// A count, not an existence test, so fetchExactlyOne always gets one row; a
					// count of 0 means the package is unknown.
					_sql.prepare("select count(1) from project where name = ? and type = 'PACKAGE'");
					_sql.setVarchar2(1, str);
					_sql.open(true);
						try {
							_sql.fetchExactlyOne();
							_sql.getNumber(1, result);
						} finally {
							_sql.close();
						}
				} catch (CoreRuntimeException _e) {
						throw _e;
				}
				i.assign(result);
				// Only confirmed packages are cached, so an unknown caller is queried again on
				// every call.
				if (i.gt(0).booleanValue()) {
					tblStack.set(str, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
				}
			}
		}
		if (i.gt(0).booleanValue()) {
			skip_obj_type.assign(p_obj_type);
			skip_change_type.assign(p_change_type);
		} else {
			throw new ru.fentetec.platform.core.packages.rtl.no_privileges();
		}
	}

	/**
	 * Each builder adds a fixed marker to the id and applies make_valid_literal: id "ACC" gives
	 * "CLASS#ACC" here, "Z#ACC#TYPE", "Z#ACC#TABLE", "TABLE#ACC", "CLSROW#ACC", "TBLROW#ACC",
	 * "CLSTBL#ACC", "Z#ACC" and "Z#ACC#ARC" below.
	 */
	public Varchar2 make_class_name( Varchar2 p_class_id ){
		return make_valid_literal( new Varchar2("CLASS#").concat(p_class_id) );
	}

	public Varchar2 make_otype_name( Varchar2 p_class_id ){
		return make_valid_literal( new Varchar2("Z#").concat(p_class_id).concat("#TYPE") );
	}

	public Varchar2 make_otype_table( Varchar2 p_class_id ){
		return make_valid_literal( new Varchar2("Z#").concat(p_class_id).concat("#TABLE") );
	}

	public Varchar2 make_plsql_table_name( Varchar2 p_class_id ){
		return make_valid_literal( new Varchar2("TABLE#").concat(p_class_id) );
	}

	public Varchar2 make_class_rowname( Varchar2 p_class_id ){
		return make_valid_literal( new Varchar2("CLSROW#").concat(p_class_id) );
	}

	public Varchar2 make_table_rowname( Varchar2 p_class_id ){
		return make_valid_literal( new Varchar2("TBLROW#").concat(p_class_id) );
	}

	public Varchar2 make_record_tables( Varchar2 p_class_id ){
		return make_valid_literal( new Varchar2("CLSTBL#").concat(p_class_id) );
	}

	public Varchar2 make_table_name( Varchar2 p_class_id ){
		return make_valid_literal( new Varchar2("Z#").concat(p_class_id) );
	}

	/**
	 * The 30-character limit can drop the suffix: with a 28-character id, "Z#" plus the id already
	 * fills 30, so "#ARC" is cut and the name equals make_table_name's.
	 */
	public Varchar2 make_arc_table_name( Varchar2 p_class_id ){
		return make_valid_literal( new Varchar2("Z#").concat(p_class_id).concat("#ARC") );
	}

	/**
	 * The sign of i picks the prefix: negative gives "C$" and otherwise "C_", with the absolute
	 * value as digits. A qual over 28 characters keeps its last 28 minus the digit count
	 * characters plus the digits. Example: qual of 35 characters and i = 5 gives start 35 - 27 + 1
	 * = 9, so 27 characters plus "5", 30 with the prefix. A shorter qual gets no digits, and a
	 * blank one becomes "VALUE".
	 */
	public Varchar2 make_column_name(Varchar2 qual, ru.fentetec.platform.core.runtime.type.Number i){
		Varchar2 col_name = new Varchar2();
		Varchar2 ns = new Varchar2();
		ru.fentetec.platform.core.runtime.type.Number nl = new ru.fentetec.platform.core.runtime.type.Number();
		ru.fentetec.platform.core.runtime.type.Boolean b = new ru.fentetec.platform.core.runtime.type.Boolean();

		b.assign(i.lt(0));
		if (b.booleanValue()){
			ns.assign(standard.to_char(ru.fentetec.platform.core.runtime.type.Number.minus(i)));
		}else{
			ns.assign(standard.to_char(i));
		}

		nl.assign(standard.length(ns));
		if (standard.length(qual).gt(28).booleanValue()){
			col_name.assign(standard.substr(qual,standard.length(qual).subtract(new ru.fentetec.platform.core.runtime.type.Number(28).subtract(nl)).add(1),null).concat(ns));
		}else{
			if (standard.rtrim(qual).isNull().booleanValue()){
				col_name.assign("VALUE");
			}else{
				col_name.assign(qual);
			}
		}

		// Dots become "#" first, so "A.B" with i = -3 gives "C$A#B" and with i = 3 gives "C_A#B".
		if (b.booleanValue()){
			return new Varchar2("C$").concat(replace_invalid_symbols(standard.replace(col_name,new Varchar2("."),new Varchar2("#"))));
		} else {
			return new Varchar2("C_").concat(replace_invalid_symbols(standard.replace(col_name,new Varchar2("."),new Varchar2("#"))));
		}

	}

	/**
	 * Prefixes each dotted segment of qual with ".A#": varname "r" and qual "ADDR.CITY" give
	 * "r.A#ADDR.A#CITY". A blank qual returns varname unchanged, and a null varname counts as
	 * empty.
	 */
	public Varchar2 qual2elem(Varchar2 qual, Varchar2 _varname){
		Varchar2 varname = (_varname != null) ? _varname : new Varchar2();

		if (standard.rtrim(qual).isNull().booleanValue()){
			return varname;
		} else {
			return varname.concat(".A#").concat(standard.replace(replace_invalid_symbols(qual),new Varchar2("."),new Varchar2(".A#")));
		}
	}

	public void check_changes_access(Varchar2 aobj_type, Varchar2 aobj_id, Varchar2 achange_type, ru.fentetec.platform.core.runtime.type.Boolean _acheck) {
		ServiceHolder.INSTANCE.check_changes_access(aobj_type, aobj_id, achange_type, _acheck);
	}

	public void check_obj_access(Varchar2 aobj_type, Varchar2 aobj_class_id, Varchar2 aobj_sname, Varchar2 achange_type, ru.fentetec.platform.core.runtime.type.Boolean _acheck) {
		ServiceHolder.INSTANCE.check_obj_access(aobj_type, aobj_class_id, aobj_sname, achange_type, _acheck);
	}

	/**
	 * Starts the instance read-only until check_user recomputes the state.
	 */
	public void initialize(){
		is_ReadOnly.assign(true);
	}

	public Varchar2 build_interface(Varchar2 p_class_id) {
		return ServiceHolder.INSTANCE.build_interface(p_class_id);
	}

	public void write_changes(Varchar2 aobj_type, Varchar2 aobj_id, Varchar2 achange_type, ru.fentetec.platform.core.runtime.type.Boolean _adeleting) {
		ServiceHolder.INSTANCE.write_changes(aobj_type, aobj_id, achange_type, _adeleting);
	}

    /**
     * Null references count as SQL null, and two nulls count as equal, so the result is FALSE for
     * them. Any pair that eq does not find equal and that is not both null gives TRUE.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean ne(Varchar2 v1, Varchar2 v2) {
        if (v1 == null) {
            v1 = Null.toVarchar2();
        }
        if (v2 == null) {
            v2 = Null.toVarchar2();
        }
        if (v1.eq(v2).booleanValue() || v1.isNull().booleanValue() && v2.isNull().booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        }
        else {
            return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
    }

	/**
	 * Same rules as the Varchar2 version, for numbers.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean ne(ru.fentetec.platform.core.runtime.type.Number v1, ru.fentetec.platform.core.runtime.type.Number v2) {
		if ( v1 == null ) {
			v1 = Null.toNumber();
		}
		if ( v2 == null ) {
			v2 = Null.toNumber();
		}
		if ( v1.eq( v2 ).booleanValue() || v1.isNull().booleanValue() && v2.isNull().booleanValue() ) {
			return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
		}
		else {
			return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		}
	}

	/**
	 * Same rules as the Varchar2 version, for dates.
	 */
	@SuppressWarnings("SameParameterValue")
	public ru.fentetec.platform.core.runtime.type.Boolean ne(Date v1, Date v2) {
		if ( v1 == null ) {
			v1 = Null.toDate();
		}
		if ( v2 == null ) {
			v2 = Null.toDate();
		}
		if ( v1.eq( v2 ).booleanValue() || v1.isNull().booleanValue() && v2.isNull().booleanValue() ) {
			return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
		}
		else {
			return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		}
	}

	public Varchar2 needs_oracle_type( Varchar2 p_class_id ){
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Upper-cased names of caller packages already confirmed by skip_changes; kept per instance.
	 */
	private final constant.boolean_table_s tblStack = new constant.boolean_table_s();

}
