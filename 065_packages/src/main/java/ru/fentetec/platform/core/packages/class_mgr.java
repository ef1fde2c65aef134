/*
 * Builds database object names from a class identifier and holds string constants naming
 * dictionary object and change types. Each name builder puts a fixed prefix, and sometimes a
 * suffix, around the class id. It then sends the result through make_valid_literal, which is only
 * replace_invalid_symbols, so listed punctuation becomes '#'. qual2elem uses the same character
 * mapping to turn a dotted qualifier into an attribute path. The short overloads of write_changes
 * and check_changes_access pass a Java null as the last argument to their full forms.
 */
package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class class_mgr extends CorePackage {
	private static final long serialVersionUID = -8777885591236333535L;

	public class_mgr(CorePackageProvider packageProvider) {
		super(packageProvider);
	}

	/**
	 * Names starting dcot_ and dcct_ can hold the same text: both classes constants hold CLASSES.
	 * Comparing the values therefore cannot tell the two families apart.
	 */
	public static final Varchar2 dcot_classes = new Varchar2("CLASSES");
	public static final Varchar2 dcct_classes = new Varchar2("CLASSES");
	public static final Varchar2 dcct_class_tab_columns = new Varchar2("CLASS_TAB_COLUMNS");
	public static final Varchar2 dcot_class_attributes = new Varchar2("CLASS_ATTRIBUTES");
	public static final Varchar2 dcot_states = new Varchar2("STATES");
	public static final Varchar2 dcot_transitions = new Varchar2("TRANSITIONS");
	public static final Varchar2 dcot_indexes = new Varchar2("INDEXES");
	public static final Varchar2 dcot_constraints = new Varchar2("CONSTRAINTS");
	public static final Varchar2 dcot_triggers = new Varchar2("TRIGGERS");
	public static final Varchar2 dcot_criteria = new Varchar2("CRITERIA");
	public static final Varchar2 dcct_criteria = new Varchar2("CRITERIA");
	public static final Varchar2 dcct_criteria_columns = new Varchar2("CRITERIA_COLUMNS");
	public static final Varchar2 dcct_criteria_prints = new Varchar2("CRITERIA_PRINTS");
	public static final Varchar2 dcct_criteria_methods = new Varchar2("CRITERIA_METHODS");
	public static final Varchar2 dcot_methods = new Varchar2("METHODS");
	public static final Varchar2 dcct_controls = new Varchar2("CONTROLS");
	public static final Varchar2 dcct_method_parameters = new Varchar2("METHOD_PARAMETERS");
	public static final Varchar2 dcct_methods = new Varchar2("METHODS");
	public static final Varchar2 dcct_method_variables = new Varchar2("METHOD_VARIABLES");
	public static final Varchar2 dcct_sources = new Varchar2("SOURCES");
	public static final Varchar2 dcot_profiles = new Varchar2("PROFILES");
	public static final Varchar2 dcot_settings = new Varchar2("SETTINGS");
	public static final Varchar2 dcct_settings = new Varchar2("SETTINGS");
	public static final Varchar2 dcot_guide_groups = new Varchar2("GUIDE_GROUPS");
	public static final Varchar2 dcct_guide_groups = new Varchar2("GUIDE_GROUPS");
	public static final Varchar2 dcot_topics = new Varchar2("TOPICS");
	/**
	 * Unlike its neighbours, this value does not repeat the part of the name after the prefix: it
	 * is DESCRIPTION rather than TOPIC_DESCRIPTION.
	 */
	public static final Varchar2 dcct_topic_description = new Varchar2("DESCRIPTION");
	public static final Varchar2 dcot_lraw = new Varchar2("LRAW");
	public static final Varchar2 dcct_lraw = new Varchar2("LRAW");
	public static final Varchar2 dcot_procedures = new Varchar2("PROCEDURES");
	public static final Varchar2 dcct_procedures = new Varchar2("PROCEDURES");
	public static final Varchar2 dcot_reportviews = new Varchar2("REPORTVIEWS");
	public static final Varchar2 dcct_reportviews = new Varchar2("REPORTVIEWS");

	/**
	 * For class id ACCOUNT the result is Z#ACCOUNT#INTERFACE. A '-' in the id becomes '#', so
	 * MY-CLS gives Z#MY#CLS#INTERFACE.
	 */
	public Varchar2 interface_package(Varchar2 p_class_id) {
		return make_valid_literal(new Varchar2("Z#").concat(p_class_id).concat(new Varchar2("#INTERFACE")));
	}

	/**
	 * Uses the same Z# prefix as interface_package with a #TYPE suffix, so ACCOUNT gives
	 * Z#ACCOUNT#TYPE. make_otype_table differs only by its #TABLE suffix, so these three names for
	 * one class differ from each other.
	 */
	public Varchar2 make_otype_name(Varchar2 p_class_id) {
		return make_valid_literal(new Varchar2("Z#").concat(p_class_id).concat(new Varchar2("#TYPE")));
	}

	/**
	 * These names have a prefix only. ACCOUNT gives TABLE#ACCOUNT here, and TBLROW#ACCOUNT,
	 * CLSTBL#ACCOUNT and CLSROW#ACCOUNT from the three methods below.
	 */
	public Varchar2 make_plsql_table_name(Varchar2 p_class_id) {
		return make_valid_literal(new Varchar2("TABLE#").concat(p_class_id));
	}

	public Varchar2 make_otype_table(Varchar2 p_class_id) {
		return make_valid_literal(new Varchar2("Z#").concat(p_class_id).concat(new Varchar2("#TABLE")));
	}

	public Varchar2 make_table_rowname(Varchar2 p_class_id) {
		return make_valid_literal(new Varchar2("TBLROW#").concat(p_class_id));
	}

	public Varchar2 make_record_tables(Varchar2 p_class_id) {
		return make_valid_literal(new Varchar2("CLSTBL#").concat(p_class_id));
	}

	public Varchar2 make_class_rowname(Varchar2 p_class_id) {
		return make_valid_literal(new Varchar2("CLSROW#").concat(p_class_id));
	}

	/**
	 * Every name builder above goes through this single call, so a change to the character mapping
	 * changes every derived name at once.
	 */
	public Varchar2 make_valid_literal(Varchar2 p_name) {
		return replace_invalid_symbols(p_name);
	}

	public void skip_changes(Varchar2 p_obj_type, Varchar2 p_change_type) {
		throw new NotImplemented(this.getClass().getName());
	}

	/**
	 * Overload that uses a null Varchar2 as the variable name; when the qualifier is blank, that
	 * null is what comes back.
	 */
	public Varchar2 qual2elem(Varchar2 qual) {
		return qual2elem(qual, Null.toVarchar2());
	}

	/**
	 * If qual.rtrim() is null, varname is returned unchanged. Otherwise each dotted part gets an
	 * A# prefix: qual BAL.SUM with varname v gives v.A#BAL.A#SUM. The symbol translation runs
	 * first, and '.' is not in its character set, so the dots survive for the replace to split on.
	 */
	public Varchar2 qual2elem(Varchar2 qual, Varchar2 varname) {
		if (qual.rtrim().isNull_booleanValue())
			return varname;
		return varname.concat(".A#").concat(standard.replace(replace_invalid_symbols(qual), new Varchar2("."), new Varchar2(".A#")));
	}

	/**
	 * Works like SQL TRANSLATE: each character of the first set (punctuation, brackets, quotes,
	 * operators) maps by position to '#'. Letters, digits, '_', '#' and '.' are outside the set
	 * and pass through unchanged.
	 */
	public Varchar2 replace_invalid_symbols(Varchar2 p_name) {
		return standard.translate(p_name, new Varchar2("@&->[]{}()%?!|/\\^~`''\",:;<+=* "), new Varchar2("##############################"));
	}

	public Varchar2 build_interface(Varchar2 p_class_id) {
		throw new NotImplemented(this.getClass().getName());
	}

	public void write_changes(Varchar2 aobj_type, Varchar2 aobj_id, Varchar2 achange_type, ru.fentetec.platform.core.runtime.type.Boolean _adeleting) {
		throw new NotImplemented(this.getClass().getName());
	}

	/**
	 * Passes a plain Java null for the deleting flag, not a runtime Null value.
	 */
	public void write_changes(Varchar2 aobj_type, Varchar2 aobj_id, Varchar2 achange_type) {
		write_changes(aobj_type, aobj_id, achange_type, null);
	}

	public void check_changes_access(Varchar2 aobj_type, Varchar2 aobj_id, Varchar2 achange_type, ru.fentetec.platform.core.runtime.type.Boolean _acheck) {
		throw new NotImplemented(this.getClass().getName());
	}

	/**
	 * Like the write_changes overload, this passes a Java null as the check flag.
	 */
	public void check_changes_access(Varchar2 aobj_type, Varchar2 aobj_id, Varchar2 achange_type) {
		check_changes_access(aobj_type, aobj_id, achange_type, null);
	}
}
