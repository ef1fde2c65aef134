/*
 * Builds a Java class at runtime from a block of procedural source text and returns a new instance
 * of it. get_dplp hashes the source, the mode and the bind types into a cache key, and compiles
 * only when that key is not yet cached. On a cache miss, wrapPlpCode first encloses the source in
 * outer_vessel/inner_vessel units that depend on the mode. translateToJava then parses that text
 * with an IPlpToJavaCompiler, and wrapJavaCode reshapes the result into a class that extends
 * baseClass, implements interfaceClass and has a mode-specific entry method; createDPlpClass
 * compiles that class. The bind maps are instance state that setBinds or clearBinds replaces and
 * that the key and both wrappers read, so they must be set before get_dplp is called.
 */
package ru.fentetec.platform.compiler.dynamic;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import ru.fentetec.platform.compiler.java.dynamic.CompilerException;
import ru.fentetec.platform.compiler.java.dynamic.CompilerOptions;
import ru.fentetec.platform.compiler.java.dynamic.StringSource;
import ru.fentetec.platform.compiler.java.dynamic.StringSourceCompiler;
import ru.fentetec.platform.core.runtime.exception.ApplicationErrorException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.IConstant;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * T is the interface the generated classes implement; subclasses can adjust the wrapping through
 * the three protected hooks and wrapJavaCode.
 */
public abstract class AbstractDynamicPLPProvider<T extends DynamicPLP> {

    protected static final String NL = String.valueOf('\n');
    private static final ILogger LOGGER = Logger.getLogger(AbstractDynamicPLPProvider.class);
    /**
     * Error code carried by the ApplicationErrorException that translateToJava throws when the
     * parser reports a nonzero result.
     */
    private static final Integer PARSE_ERROR = Integer.valueOf(-20100);
    /**
     * Applied only to generated field lines containing ".assign" in _OUT modes; for example
     * "dbms_sql.blob_table" is rewritten to "blob_table".
     */
    private static final Pattern DBMS_SQL_TABLE_PATTERN = Pattern.compile("dbms_sql.(clob|blob)_table");

    /**
     * Supplies the numeric suffix for the names of "J"-mode classes, which have no class name of
     * their own in the translator output.
     */
    private static final Random RANDOM = new Random();
    /**
     * Must stay equal to the package literal written by wrapJavaCode, because createDPlpClass
     * loads the class by this prefix plus the package name.
     */
    private static final String PACKAGE_NAME_PREFIX = "ru.fentetec.platform.business.runtime.";

    /**
     * Looked up once when the class is initialised and shared by all providers; when absent,
     * get_dplp makes no before/after callbacks.
     */
    private static Optional<ICompilerListener> listener = Optional.ofNullable(ServiceUtils.lookup(ICompilerListener.class, null, false));

    /**
     * Called on every get_dplp, so each lookup uses whatever cache the supplier returns at that
     * moment.
     */
    private final Supplier<IDynamicCache> cacheSupplier;

    //table for binds: key - bind_name, value - bind_value
    private Map<String, Object> binds = new HashMap<String, Object>();


    //table for bind types: key - bind_name, value - bind_type
    private Map<String, String> bindsType = new HashMap<String, String>();


    // set of types declaration (for _OUT mode)
    private Set<String> bindsTypeDeclaration = new HashSet<String>();

    /**
     * Superclass of every generated class; its name is written into the generated "extends"
     * clause.
     */
    private final Class<? extends T> baseClass;
    /**
     * Written into the generated "implements" clause, and used to cast both the compiled instance
     * and each new instance.
     */
    private final Class<T> interfaceClass;

    /**
     * Both suppliers are called per use: the compiler on each translation, the environment on each
     * compilation.
     */
    private final Supplier<IPlpToJavaCompiler> plpToJavaCompilerSupplier;
    private final Supplier<ICompilerEnvironment> compilerEnvironmentSupplier;

    /**
     * wrapJavaCode replaces each occurrence of the first name in the translator's imports with the
     * second.
     */
    private static final String REDIRECT_CLASS_PACKAGE_BUSINESS_RUNTIME = "ru.fentetec.platform.business.runtime.annotation.Redirect";
    private static final String REDIRECT_CLASS_PACKAGE_DYNAMIC_LIBRARY = "ru.fentetec.platform.compiler.dynamic.annotation.Redirect";


    /**
     * Only stores its arguments; none of the suppliers is called here.
     */
    public AbstractDynamicPLPProvider(Class<? extends T> baseClass,
    		Class<T> interfaceClass,
    		Supplier<IPlpToJavaCompiler> plpToJavaCompiler,
    		Supplier<ICompilerEnvironment> compilerEnvironment,
    		Supplier<IDynamicCache> cacheSupplier) {
        this.baseClass = baseClass;
        this.interfaceClass = interfaceClass;
        this.plpToJavaCompilerSupplier = plpToJavaCompiler;
        this.compilerEnvironmentSupplier = compilerEnvironment;
        this.cacheSupplier = cacheSupplier;
    }


    /**
     * Turns the single-character mode into a String and delegates to the String overload.
     */
    public T get_dplp(Varchar2 plpCode, char mode){
    	return get_dplp(plpCode, Character.toString(mode));
    }

    /**
     * The hashed key is used both as the cache key and as the last package segment of the
     * generated class, so equal source, mode and bind types share one compiled class.
     */
    public T get_dplp(final Varchar2 plpCode, final String mode) {
    	String key = getKey(plpCode.getValue(), mode);
		IDynamicCache compiledClasses = cacheSupplier.get();
		// Runs only when the key is absent; k is the hash key, which becomes the package name of
		// the class.
		Function<String, Class<? extends DynamicPLP>> mappingFunction = k -> {
			Varchar2 className = Null.toVarchar2();
			Varchar2 javaCode = Null.toVarchar2();
			
			// The listener hears about compilations only; after receives the javaCode holder that
			// createDPlpClass fills, and it is skipped when compilation throws.
			listener.ifPresent(s -> s.before(plpCode));
			Class<? extends DynamicPLP> result = createDPlpClass(plpCode, mode, className, javaCode, k);
			listener.ifPresent(s -> s.after(plpCode, javaCode));
			return result;
		};

		// Raw cast, because the cache's value type is wider than Class<? extends DynamicPLP>.
		Class<? extends DynamicPLP> cls = (Class) compiledClasses.getCache().computeIfAbsent(key, mappingFunction);

		// A fresh instance is returned on every call, including cache hits, so callers never share
		// instance state.
		return getNewInstance(cls);
    }

    @SuppressWarnings("unchecked")
	private T getNewInstance(Class<? extends DynamicPLP> cls) {
    	try {
            return interfaceClass.cast(cls.newInstance());

        } catch (InstantiationException e) {
            throw new NotImplemented("ru.fentetec.platform.business.app.runtime.PLP.get_java " + "InstantiationException - " + e.getMessage());
        } catch (IllegalAccessException e) {
            throw new NotImplemented("ru.fentetec.platform.business.app.runtime.PLP.get_java " + "IllegalAccessException - " + e.getMessage());
        }
	}


    /**
     * Takes the pipeline from source text to compiled class: wrap, translate, compile. className
     * and javaCode are output holders that this call fills and that get_dplp reads afterwards.
     */
    private Class<? extends DynamicPLP> createDPlpClass(Varchar2 plpCode, String mode, Varchar2 className, Varchar2 javaCode, String packageName){
    	String plpWrappedCode = wrapPlpCode(plpCode, mode);
		// Both holders are reset first, so a translation that returns early leaves them null and
		// not stale.
		className.assign(Null.toVarchar2());
		javaCode.assign(Null.toVarchar2());
        translateToJava(plpWrappedCode, mode, className, javaCode, packageName);
		// A null Java holder, which occurs when the wrapped source was null or empty, becomes an
		// empty string before compilation.
		String jCode = javaCode.isNull_booleanValue() ? "" : javaCode.getValue();
		String pCode = (plpCode == null || plpCode.isNull_booleanValue()) ? "" : plpCode.getValue();
    	return createDPlpClass(jCode, className.getValue(), pCode, packageName);
    }


    /**
     * Builds "source_mode_name_type..." and hashes it with SHA-256, so the key has a fixed
     * character set whatever the length of the source.
     */
    private String getKey(String source, String mode){
    	String bindsStr = "";
    	// Bind names and types are part of the key, so the same source compiled against different
    	// bind types gets separate classes; bind values are not included.
    	for(Entry<String, String> entry : bindsType.entrySet()){
    		bindsStr += "_" + entry.getKey() + "_" + entry.getValue();
    	}
    	String str = source + "_" + mode + bindsStr;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8));
            // The digest is read as a positive number and printed in hex, which drops leading
            // zeros (up to 64 digits); the "Key_" prefix makes the result a valid Java package
            // segment.
            return  "Key_" + new BigInteger(1, digest).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }


    /**
     * A null holder or a null value yields null, which makes translateToJava return without
     * producing code.
     */
    private String wrapPlpCode(Varchar2 plpCode, String mode) {
        if(plpCode != null && !plpCode.isNull_booleanValue()){
            // The two hooks let subclasses change the mode used for wrapping and add declarations
            // to the outer unit; by default the mode is unchanged and nothing is added.
            return wrapPlpCode(plpCode, getWrappedPlpMode(mode), getWrappedPlpParameters(mode));
        }
        return null;
    }


    private String wrapPlpCode(Varchar2 plpCode, String mode, String params) {

    	String plplus = plpCode.getValue().trim();
    	// A block that already starts with BEGIN (any case) is used unchanged.
    	if(plplus.regionMatches(true, 0, "BEGIN", 0, 5)){

    	}else if(plplus.regionMatches(true, 0, "DECLARE", 0, 7) && mode.equals("E")){
    		// In mode "E" the inner unit is a procedure, so the text after DECLARE becomes its
    		// declaration section directly.
    		plplus = plplus.substring(7);
    	}else {
    	// Any other text is wrapped into its own block, except in mode "J", where the source goes
    	// in unwrapped.
    	if(!mode.equals("J"))
    		plplus = "BEGIN " + plplus + " END;";
    	}

        String common= "";
        String part = "";

        String bindParamsTypeDecl= "";
        // Without _OUT binds the inner unit is called with an empty argument list.
        String bindParamsPassDecl = "()";
        String bindTypesDecl = "";

        // _OUT must follow at least one character, and the suffix is stripped before the mode
        // switch below.
        if (mode.indexOf("_OUT") > 0){

            mode = mode.substring(0, mode.indexOf("_OUT"));

            //Declaring types to the head
            for(String decl : bindsTypeDeclaration){
                bindTypesDecl += "type " + decl + ";" + NL;
            }

            bindParamsTypeDecl = "(";
            bindParamsPassDecl = "(";

            // Both lists iterate the same map in one loop, so argument order matches declaration
            // order; e.g. binds a and b typed number and varchar2 give "(a in out number, b in out
            // varchar2)" and "(a, b)". The type comes from bindsType, so a key missing there is
            // written as "null".
            for(Entry<String, Object> entry : binds.entrySet()) {
                bindParamsTypeDecl += (bindParamsTypeDecl.equals("(") == true ? "" : ", ") + entry.getKey() + " in out " + bindsType.get(entry.getKey());
                bindParamsPassDecl += (bindParamsPassDecl.equals("(") == true ? "" : ", ") + entry.getKey();
            }

            bindParamsTypeDecl = bindParamsTypeDecl + ")";
            bindParamsPassDecl = bindParamsPassDecl + ")";
        }

        // Accepts E, N, C, D, B, BLOB, CLOB and J once _OUT is stripped; any other mode throws
        // NotImplemented.
        switch(mode) {
            case "E":
                common= "procedure " + "outer_vessel" + bindParamsTypeDecl + " is " + NL + params + NL +
                    "procedure " + "inner_vessel" + bindParamsTypeDecl + " is ";
                break;
            case "N":
                // Each function mode declares RESULT in the outer unit, so the user block assigns
                // it and the inner function returns it.
                common = "function " + "outer_vessel" + bindParamsTypeDecl + " return number is RESULT number;" + NL + params + NL +
                    "function " + "inner_vessel" + bindParamsTypeDecl + " return number is ";
                break;
            case "C":
                common= "function " + "outer_vessel" + bindParamsTypeDecl + " return varchar2 is RESULT varchar2(32767);" + NL + params + NL +
                    "function " + "inner_vessel" + bindParamsTypeDecl + " return varchar2 is ";
                break;
            case "D":
                common = "function " + "outer_vessel" + bindParamsTypeDecl + " return date is RESULT date;" + NL + params + NL +
                    "function " + "inner_vessel" + bindParamsTypeDecl + " return date is ";
                break;
            case "B":
                common = "function " + "outer_vessel" + bindParamsTypeDecl + " return boolean is RESULT boolean;" + NL + params + NL +
                    "function " + "inner_vessel" + bindParamsTypeDecl + " return boolean is ";
                break;
            case "BLOB":
                common= "function " + "outer_vessel" + bindParamsTypeDecl + " return blob is RESULT blob;" + NL + params + NL +
                    "function " + "inner_vessel" + bindParamsTypeDecl + " return blob is ";
                break;
            case "CLOB":
                common= "function " + "outer_vessel" + bindParamsTypeDecl + " return clob is RESULT clob;" + NL + params + NL +
                    "function " + "inner_vessel" + bindParamsTypeDecl + " return clob is ";
                break;
            case "J":
            	// Mode J has no vessels: only the hook's parameters precede the source.
            	common = params + NL;
            	break;
            default:
                throw new NotImplemented("ru.fentetec.platform.business.app.runtime.PLP: invalid mode = " + mode);
        }

        // Type declarations from bindsTypeDeclaration come before the units, because the in out
        // parameter types may name them.
        common = NL + bindTypesDecl + NL + common;

        // The procedure is called as a statement; the function modes instead close the inner unit
        // with "return RESULT" and open its body with "begin ".
        if (mode.equals("E")) {
        	part = "begin " + "inner_vessel" + bindParamsPassDecl + "; end;";
        }else if(mode.equals("J")){
        	part = "";
        }else {
        	part = " return RESULT; end; begin return " + "inner_vessel" + bindParamsPassDecl + "; end;";
        	common += "begin ";
        }

        // The source is inserted between the opening built in common and the closing call in part.
        return "pragma ORIGIN('PUBLIC');" + NL + common + plplus + part;
    }


    /**
     * Default returns the mode unchanged; only wrapPlpCode uses this value, while translateToJava
     * and wrapJavaCode still receive the caller's mode.
     */
    protected String getWrappedPlpMode(String mode){
        return mode;
    }

    /**
     * Default adds no declarations to the outer unit.
     */
    protected String getWrappedPlpParameters(String mode){
        return "";
    }


    /**
     * Fills javaCode with the final Java source; javaClassName is filled as a side effect of
     * wrapJavaCode.
     */
    private void translateToJava(String plpCode, String mode, Varchar2 javaClassName, Varchar2 javaCode, String packageName) {
        // Null or empty input leaves the holders as createDPlpClass reset them.
        if (plpCode == null || plpCode.isEmpty()){
            return;
        }

        Varchar2 jc = Null.toVarchar2();
        IPlpToJavaCompiler service = plpToJavaCompilerSupplier.get();
        // The parser returns a status number and writes the generated Java into jc; zero means
        // success.
        ru.fentetec.platform.core.runtime.type.Number num = service.parse(new Varchar2(plpCode), jc);

        // On failure the error text is logged together with the full wrapped source, then raised
        // with code -20100.
        if (!num.eq(0).booleanValue()) {
            Varchar2 plp$err_text = service.getErrorText();
            LOGGER.error(String.format("%s(%d): %s.\r\n\r\n<%s>", "ru.fentetec.platform.business.app.runtime.PLP.parse", num.getIntValue(), plp$err_text, plpCode));
            throw new ApplicationErrorException(PARSE_ERROR.intValue(), plp$err_text.getValue());
        }

        // The imports the parser collected are passed on so they can be rewritten and placed after
        // the package line.
        javaCode.assign(wrapJavaCode(jc.getValue(), mode, packageName, service.getImports().getValue(), javaClassName));
    }


    /**
     * Takes the translator output, in which an outer class contains field lines, a "final class X
     * { ... };" and a "final X x = new X();" followed by code. It makes X's members the members of
     * the generated class and puts the instantiation and the code that follows it into the entry
     * method.
     */
    protected String wrapJavaCode(String javaCode, String mode, String packageName, String imports, Varchar2 javaClassName){

    	// Every occurrence of the business-runtime Redirect annotation import is switched to the
    	// dynamic-library one.
    	imports = imports.replace(REDIRECT_CLASS_PACKAGE_BUSINESS_RUNTIME, REDIRECT_CLASS_PACKAGE_DYNAMIC_LIBRARY);

        // Package literal duplicated in PACKAGE_NAME_PREFIX; the two must match for loading to
        // find the class.
        String str = "package ru.fentetec.platform.business.runtime." + packageName + ";" + NL + imports + NL;
        String[] arrayOfParams = null;

        String tail = "";
        String head = "";
        String part = "";
        String className;

        // "J" output has no inner class to take a name from, so a random non-negative suffix names
        // the class.
        if (mode.equals("J"))
        	className = "TextJob_" + getRandomInt();
        else {
        	// Example: for "... { F1;\nF2;\n final class Foo {\n body\n};\nfinal Foo foo = new
        	// Foo();\n rest", params are the outer field lines "F1;" and "F2;", and className is
        	// "Foo".
        	String s = javaCode;
        	int i = s.indexOf(" {");

        	// Text between the first " {" and "final class", with tabs removed, split into lines;
        	// in _OUT modes these lines supply the .assign statements.
        	String params = s.substring(i + 2, s.indexOf("final class")).trim().replace("\t", "");
        	arrayOfParams = params.split("\n");

        	i = s.indexOf("final class");
        	className = s.substring(i + "final class".length() , s.indexOf("{", i)).trim();

        	s = s.substring(i);
        	i = s.indexOf(" {");
        	// head is "final class Foo", and part becomes "final Foo", which locates the instance
        	// declaration; tail starts there.
        	head = s.substring(0, i);
        	part = head;
        	part = part.replace(" class ", " ");

        	i = s.indexOf(part);
        	tail = s.substring(i);

        	// Here part is " {\n body\n};\n", and trimming the leading " {" and the last "};"
        	// leaves the inner members "\n body\n".
        	part = s.substring(head.length(), i);

        	i = part.lastIndexOf("};");
        	part = part.substring(2,i);

        }

        // The generated class takes the inner class's name but extends baseClass and implements
        // interfaceClass.
        str += NL + "public class " + className + " extends " + baseClass.getName() +" implements " + interfaceClass.getName() + " {" + NL;

        if (mode.equals("J")) {
        	// In mode J the whole translator output becomes the class body.
        	str += javaCode;
        }else{

        	//Анализ: Инстанцируется ли внутренний класс во внешнем или нет
        	String instanceName = tail.substring(tail.indexOf(className) + className.length(), tail.indexOf("=")).trim();

        	// For "final Foo foo = new Foo();" the instance name is "foo", and the text is split
        	// just after "Foo();", so head holds the declaration and tail holds everything after
        	// it.
        	String s = className + "();";
        	int i = tail.indexOf(s) + s.length();

        	head = tail.substring(0, i) + NL;;
        	tail = tail.substring(i);

        	// Hook output is placed directly after the instance declaration and gets the instance
        	// name; by default it is empty.
        	head += getWrappedJavaParameters(mode, instanceName);
        }

        // Reported back so createDPlpClass can load the class under this name.
        javaClassName.assign(className);


        /* вставка инициализированного значения биндов:
       		переменные, в которых живёт значение для внутреннего объекта, инициализируются из значений binds */
        String bindVarsDecl = "";


        // если в модификаторе имеет место быть ключевое слово "_OUT" (значит, планируем навесить OUT-параметры)
        if (mode.indexOf("_OUT") > 0){
        	// Each bind becomes a local declared from the generated class's binds map when the
        	// code runs, so values are read at run time while their run-time classes set the
        	// declared types.
        	bindVarsDecl += NL;

        	//анализируем таблицу binds
        	for( Entry<String, Object> entry : binds.entrySet()){

	            String bindValType;

	            // For a constant, the canonical name minus ".SimpleName" is used; for a nested
	            // class p.Outer.Inner that gives p.Outer.
	            if(entry.getValue() instanceof IConstant){
	            	bindValType = ((Class<?>) entry.getValue().getClass()).getCanonicalName().replace("." + ((Class<?>)entry.getValue().getClass()).getSimpleName(), "");
	            }else{
	            	bindValType =((Class<?>) entry.getValue().getClass()).getCanonicalName();
	            }

	            //формируем присвоения значений переменных и инициализируем их значения
	            bindVarsDecl += bindValType + " " + entry.getKey().replace('#', '$').toUpperCase() + " = (" + bindValType + ") binds.get(\"" + entry.getKey() + "\");" + NL;
        	}

        	// Field-assignment lines are repeated after the bind locals, with dbms_sql table types
        	// shortened.
        	for(String param: arrayOfParams){
        		if(param.indexOf(".assign") != -1)
        			bindVarsDecl += DBMS_SQL_TABLE_PATTERN.matcher(param).replaceAll("$1_table") + NL;
        	}

	        // _OUT is stripped only after the bind code, so the switch below sees the base mode.
	        mode = mode.substring(0, mode.indexOf("_OUT"));
        }

        part += NL;

          // Each value mode declares a RESULT field of its runtime type, then the inner members,
          // then opens the interface method; _T variants take table parameters. A mode matching no
          // case adds no method header.
          switch(mode) {
            case "E":
                str +=  part +
                    "@Override" + NL +
                    "public void EXECUTE(ru.fentetec.platform.core.runtime.type.Varchar2 PARAM_STRING, ru.fentetec.platform.core.runtime.type.Varchar2 DELIMITER) {";
                break;
            case "E_T":
                str +=  part +
                    "@Override" + NL +
                    "public void EXECUTE_TBL(constant.StringTable STR_PARAMS_, clob_table CLOB_PARAMS_, blob_table BLOB_PARAMS_) {";
                break;
            case "N":
                str += NL + "private ru.fentetec.platform.core.runtime.type.Number RESULT = new ru.fentetec.platform.core.runtime.type.Number(); " + part +
                    "@Override" + NL +
                    "public ru.fentetec.platform.core.runtime.type.Number EXECUTE_AND_FETCH_NUMBER(ru.fentetec.platform.core.runtime.type.Varchar2 PARAM_STRING, ru.fentetec.platform.core.runtime.type.Varchar2 DELIMITER) {";
                break;
            case "N_T":
                str += NL + "private ru.fentetec.platform.core.runtime.type.Number RESULT = new ru.fentetec.platform.core.runtime.type.Number(); "  + part +
                    "@Override" + NL +
                    "public ru.fentetec.platform.core.runtime.type.Number EXECUTE_AND_FETCH_NUMBER_TBL(constant.StringTable STR_PARAMS_, clob_table CLOB_PARAMS_, blob_table BLOB_PARAMS_) {";
                break;
            case "C":
                str += NL + "private ru.fentetec.platform.core.runtime.type.Varchar2 RESULT = new ru.fentetec.platform.core.runtime.type.Varchar2(); " + part +
                    "@Override" + NL +
                    "public ru.fentetec.platform.core.runtime.type.Varchar2 EXECUTE_AND_FETCH_VARCHAR2(ru.fentetec.platform.core.runtime.type.Varchar2 PARAM_STRING, ru.fentetec.platform.core.runtime.type.Varchar2 DELIMITER) {";
                break;
            case "C_T":
                str += NL + "private ru.fentetec.platform.core.runtime.type.Varchar2 RESULT = new ru.fentetec.platform.core.runtime.type.Varchar2(); " + part +
                    "@Override" + NL +
                    "public ru.fentetec.platform.core.runtime.type.Varchar2 EXECUTE_AND_FETCH_VARCHAR2_TBL(constant.StringTable STR_PARAMS_, clob_table CLOB_PARAMS_, blob_table BLOB_PARAMS_) {";
                break;
            case "D":
                str += NL + "private ru.fentetec.platform.core.runtime.type.Date RESULT = new ru.fentetec.platform.core.runtime.type.Date(); " + part +
                    "@Override" + NL +
                    "public ru.fentetec.platform.core.runtime.type.Date EXECUTE_AND_FETCH_DATE(ru.fentetec.platform.core.runtime.type.Varchar2 PARAM_STRING, ru.fentetec.platform.core.runtime.type.Varchar2 DELIMITER) {";
                break;
            case "D_T":
                str += NL + "private ru.fentetec.platform.core.runtime.type.Date RESULT = new ru.fentetec.platform.core.runtime.type.Date(); " + part +
                    "@Override" + NL +
                    "public ru.fentetec.platform.core.runtime.type.Date EXECUTE_AND_FETCH_DATE_TBL(constant.StringTable STR_PARAMS_, clob_table CLOB_PARAMS_, blob_table BLOB_PARAMS_) {";
                break;
            case "B":
                str += NL + "private ru.fentetec.platform.core.runtime.type.Boolean RESULT = new ru.fentetec.platform.core.runtime.type.Boolean(); " + part +
                    "@Override" + NL +
                    "public ru.fentetec.platform.core.runtime.type.Boolean EXECUTE_AND_FETCH_BOOLEAN(ru.fentetec.platform.core.runtime.type.Varchar2 PARAM_STRING, ru.fentetec.platform.core.runtime.type.Varchar2 DELIMITER) {";
                break;
            case "B_T":
                str += NL + "private ru.fentetec.platform.core.runtime.type.Boolean RESULT = new ru.fentetec.platform.core.runtime.type.Boolean(); " + part +
                    "@Override" + NL +
                    "public ru.fentetec.platform.core.runtime.type.Boolean EXECUTE_AND_FETCH_BOOLEAN_TBL(constant.StringTable STR_PARAMS_, clob_table CLOB_PARAMS_, blob_table BLOB_PARAMS_) {";
                break;
            case "J":
                // J modes write a complete method that loads parameters and calls initialize();
                // head and tail are cleared because no inner class was split out.
                str += NL +
            	"@Override" + NL +
            	"public void EXECUTE(ru.fentetec.platform.core.runtime.type.Varchar2 PARAM_STRING, ru.fentetec.platform.core.runtime.type.Varchar2 DELIMITER) {" + NL +
            	"    getPackage(ru.fentetec.platform.business.app.runtime.PLP.class).FILL_PARAM(PARAM, PARAM_STRING , DELIMITER);" + NL
                + "    initialize();" + NL + "}";
            	head = "";
            	tail = "";
            	break;
            case "J_T":
                str += NL +
            	"@Override" + NL +
            	"public void EXECUTE_TBL(constant.StringTable STR_PARAMS_, clob_table CLOB_PARAMS_, blob_table BLOB_PARAMS_) {" + NL +
            	"    STR_PARAMS.delete();" + NL +
            	"    CLOB_PARAMS.delete();" + NL +
            	"    BLOB_PARAMS.delete();" + NL +
            	"    if (STR_PARAMS_ != null && !STR_PARAMS_.isNull_booleanValue())" + NL +
            	"    \tSTR_PARAMS.assign(STR_PARAMS_);" + NL +
        		"    if (CLOB_PARAMS_ != null && !CLOB_PARAMS_.isNull_booleanValue())" + NL +
        		"    \tCLOB_PARAMS.assign(CLOB_PARAMS_);" + NL +
				"    if (BLOB_PARAMS_ != null && !BLOB_PARAMS_.isNull_booleanValue())" + NL +
            	"    \tBLOB_PARAMS.assign(BLOB_PARAMS_);" + NL +
                "    initialize();" + NL + "}";
            	head = "";
            	tail = "";
            	break;
            case "CLOB":
                str += NL + "private ru.fentetec.platform.core.runtime.type.Clob RESULT = new ru.fentetec.platform.core.runtime.type.Clob(); " + part +
                    "@Override" + NL +
                    "public ru.fentetec.platform.core.runtime.type.Clob EXECUTE_AND_FETCH_CLOB(ru.fentetec.platform.core.runtime.type.Varchar2 PARAM_STRING, ru.fentetec.platform.core.runtime.type.Varchar2 DELIMITER) {";
                break;
            case "CLOB_T":
                str += NL +"private ru.fentetec.platform.core.runtime.type.Clob RESULT = new ru.fentetec.platform.core.runtime.type.Clob(); "  + part +
                    "@Override" + NL +
                    "public ru.fentetec.platform.core.runtime.type.Clob EXECUTE_AND_FETCH_CLOB_TBL(constant.StringTable STR_PARAMS_, clob_table CLOB_PARAMS_, blob_table BLOB_PARAMS_) {";
                break;
            case "BLOB":
                str += NL + "private ru.fentetec.platform.core.runtime.type.Blob RESULT = new ru.fentetec.platform.core.runtime.type.Blob(); " + part +
                    "@Override" + NL +
                    "public ru.fentetec.platform.core.runtime.type.Blob EXECUTE_AND_FETCH_BLOB(ru.fentetec.platform.core.runtime.type.Varchar2 PARAM_STRING, ru.fentetec.platform.core.runtime.type.Varchar2 DELIMITER) {";
                break;
            case "BLOB_T":
                str += NL + "private ru.fentetec.platform.core.runtime.type.Blob RESULT = new ru.fentetec.platform.core.runtime.type.Blob(); "  + part +
                    "@Override" + NL +
                    "public ru.fentetec.platform.core.runtime.type.Blob EXECUTE_AND_FETCH_BLOB_TBL(constant.StringTable STR_PARAMS_, clob_table CLOB_PARAMS_, blob_table BLOB_PARAMS_) {";
                break;
          }

        // head (the instance declaration plus hook output) opens the method body, followed by the
        // bind locals.
        str+= NL + head;

        //только в том случае, если есть биды
        str += bindVarsDecl + NL;
        // This brace closes the generated class, so the method opened in the switch must be closed
        // by text carried in tail.
        str += tail + NL + "}";

        return str;
    }


    /**
     * Default adds nothing after the instance declaration.
     */
    protected String getWrappedJavaParameters(String mode, String instanceName){
    	return "";
    }


    /**
     * Compiles the source with the environment's class path and class loader, instantiates it
     * once, and returns only its class.
     */
    private  Class<? extends DynamicPLP>  createDPlpClass(String javaCode, String className, String plpCode, String packageName) {

    	ICompilerEnvironment compilerEnvironment = compilerEnvironmentSupplier.get();
        // The environment is initialised before every compilation.
        compilerEnvironment.initalize();

        CompilerOptions options = new CompilerOptions();
        options.setClasspath(compilerEnvironment.getClassPath());

        // Arguments are logged before the empty-classpath check below, which may drop them.
        if(LOGGER.isDebugEnabled())
        	LOGGER.debug("OPTIONS: " + options.getJavacArgs());

        // An empty or null class path compiles with null options, that is, with the compiler's
        // defaults.
        if(options.getClasspath() == null || options.getClasspath().isEmpty())
        	options = null;

        StringSourceCompiler compiler = new StringSourceCompiler(compilerEnvironment.getClassLoader(), options);

        compiler.addSource(new StringSource(javaCode));
        T instance;
		try {
			// The fully qualified name must match the package line and class name that
			// wrapJavaCode produced.
			instance = compiler.createInstance(PACKAGE_NAME_PREFIX + packageName + "." + className, interfaceClass);
		} catch (CompilerException e) {
            // Diagnostics and both sources are logged only at debug level; the exception always
            // carries the diagnostics.
            if (e.getDiagnostics() != null && LOGGER.isDebugEnabled()) {
            	LOGGER.debug(CompilerException.diagnosticToString(e.getDiagnostics()));
            	LOGGER.debug("PLPLUS=<" + plpCode + ">");
            	LOGGER.debug("JAVA=<" + javaCode + ">");
            }
            // Compile errors are raised with code -9998 and the diagnostics as text.
            throw new CoreRuntimeException("ru.fentetec.platform.business.app.runtime.PLP.get_java CompilerException ", -9998, CompilerException.diagnosticToString(e.getDiagnostics()), e);

		} catch (InstantiationException e) {
			throw new NotImplemented("ru.fentetec.platform.business.app.runtime.PLP.get_java " + "InstantiationException - " + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new NotImplemented("ru.fentetec.platform.business.app.runtime.PLP.get_java " + "IllegalAccessException - " + e.getMessage());
		} catch (Throwable e) {
			throw new NotImplemented("ru.fentetec.platform.business.app.runtime.PLP.get_java " + "Throwable - " + e.getMessage());
		}

       // The instance serves only to obtain the class; get_dplp creates the instance that callers
       // receive.
       return instance.getClass();
    }


	/**
	 * Stores the caller's collections as they are, so later changes by the caller affect the next
	 * key and wrap.
	 */
	public void setBinds(Map<String, Object> binds, Map<String, String> bindsType, Set<String> bindsTypeDeclaration) {
        this.binds = binds;
        this.bindsType= bindsType;
        this.bindsTypeDeclaration = bindsTypeDeclaration;
    }

    /**
     * Replaces all three collections with new empty ones, leaving any maps passed to setBinds
     * untouched.
     */
    public void clearBinds(){
    	binds= new HashMap<String, Object>();
    	bindsType = new HashMap<String, String>();
    	bindsTypeDeclaration = new HashSet<String>();
    }

    /**
     * Returns a value from 0 to Integer.MAX_VALUE - 1, so the class name never gets a minus sign.
     */
    private static int getRandomInt(){
    	return RANDOM.nextInt(Integer.MAX_VALUE);
    }

}
