/*
 * Builds PL/SQL text that assigns to or reads from package variables written under a Z$U$ prefix.
 * z$u$GetParVarName first shortens parameter, variable and known argument names to codes such as
 * P1, V2 or R, and buildParamName then adds a grid index and a struct item. Writes look up the
 * target's base class through Packages.lib() to choose how the value becomes a literal, while
 * reads only wrap the name.
 */
package ru.fentetec.platform.core1.method.plpcall;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodVariable;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public final class InterfacePackagePLPCallParameters {

	/**
	 * Passes empty holders to qualprop and returns the base-class holder after the call;
	 * qualprop's own return value is discarded.
	 */
	private static final Varchar2 qual_base_class(Varchar2 p_class, Varchar2 p_qual){
		Varchar2 result = null;

		Varchar2 dummy = Null.toVarchar2();
		Varchar2 v_elem_class = Null.toVarchar2();
		Varchar2 v_elem_base_class = Null.toVarchar2();
		Varchar2 v_elem_target_class = Null.toVarchar2();
		Varchar2 v_elem_name = Null.toVarchar2();

		dummy.assign(
				Packages.lib().qualprop(
						p_class,
						p_qual,
						v_elem_class,
						v_elem_base_class,
						v_elem_target_class,
						v_elem_name,
						new Varchar2(".")));

		result = v_elem_base_class;

		return result;
	}

	public static final String z$u$SetObjectValue( MetaMethodFeature feature, String parameter, Integer gridIndex, String structItem, String value){
		return z$u$SetObjectValue( z$u$GetParVarName(feature), feature.getTypeClass().getId(), parameter, gridIndex, structItem, value);
	}

	public static final String z$u$SetObjectValue( String name, String className, String parameter, Integer gridIndex, String structItem, String value){
	    Varchar2 s0 = Null.toVarchar2();
	    // Name P1, gridIndex 3, structItem F and parameter X.CITY give P1(3).F.CITY. A parameter
	    // with no dot adds nothing, because only the appended trailing dot is taken and then
	    // trimmed.
	    s0.assign(buildParamName(name, gridIndex, structItem));
	    Varchar2 sTmp = new Varchar2(className);
	    Varchar2 param = standard.replace(new Varchar2(parameter + "."), new Varchar2("%VAR%."));
	    s0.assign(standard.rtrim(s0.concat(standard.substr(param, standard.instr(param, new Varchar2(".")))), new Varchar2(".")));
	    // When the name has a dot, the base class is resolved for the path after the first dot and
	    // every dot becomes .A#; otherwise the class's own base class is used.
	    if (standard.instr(s0, new Varchar2(".")).gt(0).booleanValue()){
	        sTmp.assign(qual_base_class(sTmp, standard.substr(s0, standard.instr(s0, new Varchar2(".")).add(1))));
	        s0.assign(standard.replace(s0, new Varchar2("."), new Varchar2(".A#")));
	    }else{
	        sTmp.assign(Packages.lib().class_base(sTmp));
	    }
	    // If no base class is found, the bare name is returned with no assignment built around it.
	    if (!sTmp.isNull_booleanValue()){
	        // A value containing Z$U$ is inserted as an expression as it stands. Dates go through
	        // to_date with a fixed format, booleans through valmgr.char2bool, and OLE becomes ?.
	        // Anything else is NLS-encoded into a quoted literal, with single quotes doubled, so
	        // O'Neil becomes 'O''Neil'.
	        if (value != null && value.indexOf("Z$U$") >= 0){
	          sTmp.assign(value);
	        } else if (sTmp.eq("DATE").booleanValue()){
	       	  sTmp.assign("to_date('" + (value == null ? "" : value.replace("'", "''")) + "','" + "YYYY-MM-DD HH24:MI:SS" + "')");
	        } else if (sTmp.eq("BOOLEAN").booleanValue()){
	           sTmp.assign("valmgr.char2bool('" + (value == null ? "" : value.replace("'", "''")) + "')");
	        } else if (sTmp.eq("OLE").booleanValue()){
	           sTmp.assign("?");
	        } else {
	           value = GlobalSettings.get().getNlsDoubleConversion().encode(value);
	           sTmp.assign("'" + (value == null ? "" : value.replace("'", "''")) + "'");
	        }
	        // For example, Z$U$.P1(3).A#F:= 'abc';
	        s0.assign("Z$U$." + s0 + ":= " + sTmp + ";");
	    }
	    return s0.getValue();
	}

	public static final String z$u$GetObjectValue( MetaMethodFeature feature, Integer gridIndex, String structItem){
		return z$u$GetObjectValue( z$u$GetParVarName(feature), gridIndex, structItem);
	}

	public final String z$u$GetObjectValue( MetaMethodFeature feature){
		return z$u$GetObjectValue( z$u$GetParVarName(feature), null, null);
	}

	/**
	 * P1(2).F reads as Z$U$.P1(2).A#F; and z$u$GetResultObjectValue for method M1 gives
	 * Z$U$.Z$U$M1.A#R;
	 */
	public static final String z$u$GetObjectValue( String name, Integer gridIndex, String structItem){
        Varchar2 stmp = Null.toVarchar2();
        stmp.assign(buildParamName(name, gridIndex, structItem));
        if (stmp.instr(".").gt(0).booleanValue()){
            stmp.assign(stmp.replace(new Varchar2("."), new Varchar2(".A#")));
        }
		return "Z$U$." + stmp.getValue() + ";";
	}

    public static final String z$u$GetResultName(String methodId) {
        return z$u$GetParVarName(methodId, "RESULT");
    }

    public static final String z$u$GetResultObjectValue(String methodId) {
        return z$u$GetObjectValue(z$u$GetResultName(methodId), null, null);
    }

    public static final String z$u$GetParVarName(Object param){
    	return z$u$GetParVarName(null, param);
    }

	/**
	 * Parameters and variables become P or V plus their position, the listed strings become one
	 * letter, and any other string becomes an error marker. An object that is none of these fails
	 * the String cast. With a methodId, the code is prefixed by Z$U$ and the id, as in Z$U$M1.R.
	 */
	public static final String z$u$GetParVarName(String methodId, Object param){
        String name = "";
		if (param instanceof MetaMethodParameter) {
            name = "P" + ((MetaMethodParameter) param).getPosition();
        } else if(param instanceof MetaMethodVariable) {
            name = "V" + ((MetaMethodVariable) param).getPosition();
        } else {
            name = (String) param;
            if("RESULT".equals(name)){
                name = "R";
            } else if ("%THIS%".equals(name)) {
                name = "O";
            } else if ("CLASS_ID".equals(name)) {
                name = "C";
            }else if ("P_MESSAGE".equals(name)) {
                name = "M";
            }else if ("P_INFO".equals(name)) {
                name = "I";
            }else if ("LOCK_CLEAR".equals(name)) {
                name = "L";
            }else if ("DEBUG_LEVEL".equals(name)) {
                name = "D";
            }else if ("STAT".equals(name)) {
                name = "F";
            } else {
                name = "!UNKNOWN PARAMETER NAME!";
            }
        }
        return (methodId == null) ? name : "Z$U$" + methodId + "." + name;
	}


	/**
	 * Each suffix is added only when its argument is non-null.
	 */
	private static String buildParamName(String name, Integer gridIndex, String structItem){
		if (gridIndex != null){
			name += "(" + gridIndex + ")";
		}
		if(structItem != null){
		   name += "." + structItem;
		}
		return name;
	}


}
