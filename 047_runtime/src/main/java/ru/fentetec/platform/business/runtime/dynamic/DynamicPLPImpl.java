/*
 * Wraps PL/+ blocks for the shared dynamic provider, adding a table-parameter variant. Modes
 * containing "_T" after their first character, such as "EXECUTE_TBL", declare three table
 * parameters and copy them into the instance; other modes fill PARAM from a delimited string.
 */
package ru.fentetec.platform.business.runtime.dynamic;

import ru.fentetec.platform.business.runtime.SqlPackage;
import ru.fentetec.platform.compiler.dynamic.AbstractDynamicPLPProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class DynamicPLPImpl extends AbstractDynamicPLPProvider<DynamicPLP> {

	public DynamicPLPImpl() {
		// Gives the provider the generated base class, its interface and factories for the
		// compiler, environment and cache.
		super(AbstractBusinessDynamicPLP.class, DynamicPLP.class, PlpToJavaCompiler::new, CompilerEnvironment::new,
				DynamicCache::new);
	}

	@Override
	protected String getWrappedPlpMode(String mode) {
		// A mode starting with "_T" gives index 0 and is not cut. "EXECUTE_AND_FETCH_NUMBER_TBL"
		// becomes "EXECUTE_AND_FETCH_NUMBER" before the base class sees it.
		if (mode.indexOf("_T") > 0) {
			mode = mode.substring(0, mode.indexOf("_T"));
		}
		return super.getWrappedPlpMode(mode);
	}

	protected String getWrappedPlpParameters(String mode) {
		if (mode.indexOf("_T") > 0) {
			return "str_params constant.STRING_TABLE;" + NL +
					"clob_params dbms_sql.clob_table;" + NL +
					"blob_params dbms_sql.blob_table;";
		}
		return "type vessel_type is table of varchar2(32767) index by binary_integer;" + NL + "PARAM vessel_type;";
	}

	protected String getWrappedJavaParameters(String mode, String instanceName) {
		if (mode.indexOf("_T") > 0) {
			// Each table is copied only if present and not null-valued; otherwise the instance
			// keeps its empty table.
			return "    if (STR_PARAMS_ != null && !STR_PARAMS_.isNull_booleanValue())" + NL +
					"    \t" + instanceName + ".STR_PARAMS = STR_PARAMS_.copy();" + NL +
					"    if (CLOB_PARAMS_ != null && !CLOB_PARAMS_.isNull_booleanValue())" + NL +
					"    \t" + instanceName + ".CLOB_PARAMS = CLOB_PARAMS_.copy();" + NL +
					"    if (BLOB_PARAMS_ != null && !BLOB_PARAMS_.isNull_booleanValue())" + NL +
					"    \t" + instanceName + ".BLOB_PARAMS = BLOB_PARAMS_.copy();";
		}
		// Plain modes pass PARAM_STRING and DELIMITER to FILL_PARAM to fill PARAM.
		return "getPackage(ru.fentetec.platform.business.app.runtime.PLP.class).FILL_PARAM(" + instanceName + ".PARAM, PARAM_STRING , DELIMITER); ";
	}

	@Override
	protected String wrapJavaCode(String javaCode, String mode, String packageName, String imports, Varchar2 javaClassName) {
		if (mode.indexOf("_T") > 0) {
			// Table modes need the clob and blob table types imported for the generated
			// signatures.
			imports = imports +
					"import " + SqlPackage.clob_table.class.getCanonicalName() + ';' + NL +
					"import " + SqlPackage.blob_table.class.getCanonicalName() + ';';
		}
		return super.wrapJavaCode(javaCode, mode, packageName, imports, javaClassName);
	}
}
