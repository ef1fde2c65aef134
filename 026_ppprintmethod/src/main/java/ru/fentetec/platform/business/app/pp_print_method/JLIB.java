package ru.fentetec.platform.business.app.pp_print_method;

import java.util.NoSuchElementException;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.ControlGridChange;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class JLIB extends BusinessPackage {

	@Redirect(proc="GETSTACK")
    public constant.StringTable GETSTACK() {
        final var V_STACK = new constant.StringTable();
        final var V_OPER = new Varchar2(500);
        // The array starts with the getStackTrace frame itself, so reversing it puts the outermost
        // caller first.
        final var stackTraceElements = Thread.currentThread().getStackTrace();
        // Walks from the outermost frame inward, so entry 1 is the oldest caller and the last
        // entry is the newest. Only frames from the business app package are kept. For example,
        // "ru.fentetec.platform.business.app.pp_print_method.JLIB" becomes "PP_PRINT_METHOD.JLIB".
        for (var i = stackTraceElements.length - 1; i >= 0; i--) {
            final var element = stackTraceElements[i];
            V_OPER.assign(element.getClassName());
            if (V_OPER.like(new Varchar2("ru.fentetec.platform.business.app.%")).booleanValue()) {
                // Writing at count plus one keeps the table indexed from 1 with no gaps.
                V_STACK.set(V_STACK.count().add(new Number(1L)), standard.upper(standard.replace(V_OPER, new Varchar2("ru.fentetec.platform.business.app."))));
            }
        }
        return V_STACK;
    }
	
	@Redirect(proc="GETOBJECTVALUE")
    public Varchar2 GETOBJECTVALUE(final Number P_METH_ID, final Varchar2 P_QUAL_PARAM, final Number P_ARRAY_INDEX, final Varchar2 P_ERR) {
        final var V_OBJ = new Varchar2(32767);
        final var V_PARAM = new Varchar2(16);
        final var V_QUAL = new Varchar2(1000);
        try {
            MethodAdapter ma;
            // A null method id means the adapter now on top of the method stack; otherwise the
            // adapter is looked up by the id's string form.
            if (P_METH_ID.isNull().booleanValue()) {
                ma = (MethodAdapter) (Object) MethodStack.get().getCurrentAdapter();
            } else {                
                ma = (MethodAdapter) (Object) MethodStack.get().getMethodAdapter(P_METH_ID.toString());
            }
            // Single-letter qualifiers give the object id for O, the class id for C and the fixed
            // text "OK" for I.
            if (P_QUAL_PARAM.eq(O$CODE).booleanValue()) {
                V_OBJ.assign(ma.getExactObjectId());
            } else if (P_QUAL_PARAM.eq(C$CODE).booleanValue()) {
                V_OBJ.assign(ma.getClassId());
            } else if (P_QUAL_PARAM.eq(I$CODE).booleanValue()) {
                V_OBJ.assign(new Varchar2("OK"));
            } else if (P_QUAL_PARAM.like(new Varchar2("%.count")).booleanValue()) {
                V_QUAL.assign(standard.replace(P_QUAL_PARAM, new Varchar2(".count")));
                MetaMethodControl control = ma.getMethod().getValidControlGridByQualifier(V_QUAL.toString());
                ControlGridChange grid = (ControlGridChange)ma.getControlsValues().get(control);
                V_OBJ.assign(Integer.valueOf(grid.getSize()));
            } else {
                // Dot-separated tokens: for "A.P.F", V_PARAM is "P", and since a third token
                // exists, V_QUAL becomes "A.F" once "P." is removed.
                V_PARAM.assign(standard.regexp_substr(P_QUAL_PARAM, new Varchar2("[^\\.]+"), ONE, new Number(2L)));
                if (Boolean.not(standard.regexp_substr(P_QUAL_PARAM, new Varchar2("[^\\.]+"), ONE, new Number(3L)).isNull()).booleanValue()) {
                    V_QUAL.assign(standard.replace(P_QUAL_PARAM, V_PARAM.concat(new Varchar2("."))));
                }
                // With only two tokens, as in "A.P", V_QUAL stays null, so coalesce passes the
                // whole qualifier to getFeatureValue.
                MetaMethodFeature f = ma.getMethod().getFeature(V_PARAM.toString());
                // A null index passes null; otherwise the number is cast to an int index.
                if (P_ARRAY_INDEX.isNull_booleanValue()) {
                    V_OBJ.assign(ma.getFeatureValue(f, null, standard.coalesce(new Varchar2[]{V_QUAL, P_QUAL_PARAM}).toString()));
                } else {
                    V_OBJ.assign(ma.getFeatureValue(f, Integer.valueOf(P_ARRAY_INDEX.castToInt()), standard.coalesce(new Varchar2[]{V_QUAL, P_QUAL_PARAM}).toString()));
                }
                // Business object references are reduced to the id between "[id=" and "]"
                if (V_OBJ.like(new Varchar2("%ru.fentetec.platform.business%")).booleanValue()) {
                    if (V_OBJ.like(new Varchar2("%[id=%")).booleanValue()) {
                        // For "...Obj[id=42]", substr starts just after "[id=", giving "42]", and
                        // removing "]" leaves "42".
                        V_OBJ.assign(standard.replace(standard.substr(V_OBJ, standard.instr(V_OBJ, new Varchar2("[id=")).add(new Number(4L))), CLOSE_BRACKET));
                    } else {
                        // A business reference without an id part yields null instead of the
                        // object's text.
                        V_OBJ.assign((Varchar2) null);
                    }
                }
            }
        } catch (NoSuchElementException ignored) {
            return new Varchar2();
        } catch (Exception e) {
            P_ERR.assign(e.getMessage());
            return new Varchar2();
        }
        return V_OBJ;
    }

    @Redirect(proc="IS_INTERFACE")
    public Boolean IS_INTERFACE() {
        final var ma = (MethodAdapter) (Object) MethodStack.get().getCurrentAdapter();
        if (ma.getMethodId().isEmpty()) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

	/**
	 * Assigns the one-letter codes that GETOBJECTVALUE tests in its first branches.
	 */
	public void initialize() {
		O$CODE.assign(new Varchar2("O"));
		C$CODE.assign(new Varchar2("C"));
		I$CODE.assign(new Varchar2("I"));
	}
	
	@Override
	public String getClassId() {
		return "PP_PRINT_METHOD";
	}

	@Override
	public String getShortName() {
		return "JLIB";
	}

	final Varchar2 O$CODE = new Varchar2(1);

	final Varchar2 C$CODE = new Varchar2(1);

	final Varchar2 I$CODE = new Varchar2(1);
	
	/**
	 * Start position passed to regexp_substr when splitting the qualifier.
	 */
	final static Number ONE = new Number(1L);

	final static Number TWO_THOUSAND = new Number(2000L);

	final static Varchar2 SPACE = new Varchar2(" ");

	final static Varchar2 DOT = new Varchar2(".");

	final static Varchar2 SHORT_NAME = new Varchar2("JLIB");
	
	final static Varchar2 CLASS_ID = new Varchar2("PP_PRINT_METHOD");
	
	/**
	 * Removed from the text after "[id=" to leave only the id.
	 */
	final static Varchar2 CLOSE_BRACKET = new Varchar2("]");
	
}
