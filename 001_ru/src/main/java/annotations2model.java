/*
 * Scans a package for classes of two kinds, reads the platform annotations on their public fields
 * and methods, and writes a line-based text description of each annotated class to an output file.
 * main parses -c and -f, writes one fixed CLASS header line, then, for each class found, resets
 * the shared static buffer and calls processClass. processClass appends METH,
 * TYPE/VAR/SUBTYPE/FIELD, FUNC/PROC and PARAM lines through the gen* helpers. Those helpers share
 * two pieces of static state: the buffer packagesImplInfo, and currentClass, which
 * genTypeDescString reads for UDT references, so processClass must set it before any helper runs.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Map;

import ru.fentetec.platform.business.runtime.test.framework.pass;
import ru.fentetec.platform.business.runtime.util.PackageTools;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunctionParam;
import ru.fentetec.platform.core.runtime.annotation.PackageImplType;
import ru.fentetec.platform.core.runtime.annotation.PackageImplTypeField;
import ru.fentetec.platform.core.runtime.annotation.PackageImplTypeFields;
import ru.fentetec.platform.core.runtime.annotation.PackageImplVariable;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.crpwd.util.Base64;

/**
 *
 *<p>
 * Генератор файла с описанием для IDE
 * На выходе строка содержит формируемый файл IDE
 * ======== Описание аннотаций ========
 * Классу, реализующему нужную функциональность в БД,
 *  добавляем аннотацию @PackageImplementation
 *
 * Каждому полю, типу, функции и процедуре
 * соответственно аннотацию <b>@PackageImplType, @PackageImplVariable, @PackageImplFunction</b>.
 *
 * Для описания полей у типа записи необходимо использовать аннотацию @PackageImplTypeFields аналогично @PackageImplType
 *
 * Для параметров процедуры(функции) так же используем @PackageImplFunctionParam
 *
 * ====== Вывод ========
 * Для входных параметров необходимо указать имя файла (-f) и имя пакета для поиска классов (-c)
 *
 */
public class annotations2model
{
    /**
     * Output accumulator shared by all gen* methods; main replaces it with a fresh builder before
     * each class, so processClass returns only that class's lines.
     */
    private static StringBuilder packagesImplInfo = new StringBuilder();
    /**
     * Lines end with CRLF regardless of the platform.
     */
    private static final String NL = "\r\n";
    private static final String CLASS_FOR_CHECKER = "DBI#API";

    private static final String VAR_STRING = "VAR id=%s,name=%s"+NL;
    private static final String SUBTYPE_STRING = "SUBTYPE name=%s,type=%s"+NL;
    private static final String TYPE_CASE_STRING = "TYPE name=%s,id=%s,case=%s"+NL;
    private static final String TYPE_STRING = "TYPE name=%s,id=%s"+NL;
    private static final String FIELD_STRING = "FIELD name=%s"+NL;
    /**
     * Upper-cased simple name of the class being processed, read by genTypeDescString to qualify
     * UDT definitions.
     */
    private static String currentClass;

    /**
     * Encodes the UTF-8 bytes and strips any CR or LF the encoder inserts, because the regex class
     * built from NL matches both characters, so the value fits on one output line. If UTF8 is
     * unsupported it returns null, which then appears as the text "null" in the caller's
     * concatenation.
     */
    private static String toBase64(String str) {
        try {
            return Base64.encode(str.getBytes("UTF8")).replaceAll("["+NL+"]","");
        } catch (UnsupportedEncodingException e) {
            System.out.println("Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Every part is prefixed with ",ns.". Example: ns "type", basecase "UDT", base "T1", size ""
     * and currentClass "PKG" give ",type.case=UDT,type.def=PL/SQL.PKG.T1". For "DBT" the key is
     * "def=" followed by the bare base, and any other case uses "base=". The size part is added
     * only when size is non-empty, so size "10" adds ",type.size=10".
     */
    private static String genTypeDescString(String ns,String basecase,String base,String size)
    {
        String pfx = ','+ns+'.';
        return pfx + "case=" + basecase + pfx + (basecase.equalsIgnoreCase("UDT") ? "def=PL/SQL."+currentClass+'.'+base : (basecase.equalsIgnoreCase("DBT") ? "def=" : "base=") + base) + (size.isEmpty() ? "" : pfx + "size=" + size);

    }

    /**
     * Chooses which annotation attributes serve as case, base and size: type and variable
     * annotations use basecase, field and parameter annotations use selfcase, and the function
     * annotation uses rescase and resbase. Parameters and results get an empty size, so they never
     * carry a size part; any other annotation yields null.
     */
    private static String genTypeDesc(String ns, Annotation ann) {
        if (ann instanceof PackageImplType)
        {
          PackageImplType typ =  ((PackageImplType) ann);

            return genTypeDescString(ns, typ.basecase().toUpperCase(), typ.base().toUpperCase(),typ.size().toUpperCase());
        }
        if (ann instanceof PackageImplVariable)
        {
            PackageImplVariable var =  ((PackageImplVariable) ann);

             return genTypeDescString(ns,var.basecase().toUpperCase(), var.base().toUpperCase(),var.size().toUpperCase());
        }
        if (ann instanceof PackageImplTypeField)
        {
            PackageImplTypeField typ =  ((PackageImplTypeField) ann);

            return genTypeDescString(ns,typ.selfcase().toUpperCase(), typ.base().toUpperCase(),typ.size().toUpperCase());
        }
        if (ann instanceof PackageImplFunctionParam)
        {
            PackageImplFunctionParam typ = ((PackageImplFunctionParam) ann);

            return genTypeDescString(ns,typ.selfcase().toUpperCase(), typ.base().toUpperCase(),new String());
        }
        if (ann instanceof PackageImplFunction)
        {
            PackageImplFunction typ = ((PackageImplFunction) ann);

            return genTypeDescString(ns,typ.rescase().toUpperCase(), typ.resbase().toUpperCase(),new String());
        }
        else
        return null;
    }

    /**
     * Writes one FIELD line per field annotation, whether it is given singly or inside the
     * PackageImplTypeFields container. Example: name "id", selfcase "DBT", base "NUMBER" give
     * "FIELD name=ID,type.case=DBT,type.def=NUMBER".
     */
    private static void genFields(Annotation[] annotations) {
        for (Annotation ann : annotations) {
            if (ann instanceof PackageImplTypeField)
            {
                     PackageImplTypeField fld = (PackageImplTypeField) ann;
                 packagesImplInfo.append(String.format(FIELD_STRING, fld.name().toUpperCase() + annotations2model.genTypeDesc("type",fld)));
            } else if (ann instanceof PackageImplTypeFields)
            {
                for (PackageImplTypeField fld : ((PackageImplTypeFields) ann).value())
                {
                    packagesImplInfo.append(String.format(FIELD_STRING, fld.name().toUpperCase() + annotations2model.genTypeDesc("type",fld)));
                }
            }
        }
    }

    /**
     * The line format depends on selfcase. VAR reuses the variable format, SUBTYPE records only
     * name and base, and RECORD writes a TYPE line followed by FIELD lines. TABLE and REFCURSOR
     * put their element or result type under the "el" or "res" namespace, and any other case
     * writes a plain TYPE line. In the TYPE formats the name serves as both name and id.
     */
    private static void genType(Annotation[] annotations) {
        for (Annotation ann : annotations) {
            if (ann instanceof PackageImplType)
            {
                PackageImplType typ = (PackageImplType)ann;

                String caseType = typ.selfcase().toUpperCase();
                switch (caseType)
                {
                    // TODO: проверить генерацию для остальных типов
                    case "VAR":
                         packagesImplInfo.append(String.format(VAR_STRING, typ.name().toUpperCase(), typ.name().toUpperCase() +annotations2model.genTypeDesc("type",typ)));
                        break;
                    case "SUBTYPE":
                         packagesImplInfo.append(String.format(SUBTYPE_STRING, typ.name().toUpperCase(), typ.base().toUpperCase()));
                        break;
                    case "RECORD":
                        packagesImplInfo.append(String.format(TYPE_CASE_STRING, typ.name().toUpperCase(), typ.name().toUpperCase(),typ.selfcase().toUpperCase()));
                        // The field annotations sit on the same Java field as the type annotation,
                        // so the whole array is passed, not just this annotation.
                        genFields(annotations);
                        break;
                    case "TABLE":
                        packagesImplInfo.append(String.format(TYPE_CASE_STRING, typ.name().toUpperCase(), typ.name().toUpperCase(),typ.selfcase().toUpperCase()+annotations2model.genTypeDesc("el",typ)));
                        break;
                    case "REFCURSOR":
                        packagesImplInfo.append(String.format(TYPE_CASE_STRING, typ.name().toUpperCase(), typ.name().toUpperCase(),typ.selfcase().toUpperCase()+annotations2model.genTypeDesc("res",typ)));
                        break;
                    default:
                        packagesImplInfo.append(String.format(TYPE_STRING, typ.name().toUpperCase(), typ.name().toUpperCase()+annotations2model.genTypeDesc("type",typ)));
                }
            }
        }
    }

    /**
     * The name fills the id slot, and the name plus the type suffix fills the name slot, giving
     * "VAR id=X,name=X,type.case=...".
     */
    private static void genVar(Annotation[] annotations) {
        for (Annotation ann : annotations) {
            if (ann instanceof PackageImplVariable)
            {
                PackageImplVariable var = (PackageImplVariable) ann;
                packagesImplInfo.append(String.format(VAR_STRING, var.name().toUpperCase(), var.name().toUpperCase() +annotations2model.genTypeDesc("type",var)));
            }
        }
    }
   
    /**
     * Expands the one-letter codes I, O, B and D; any other value, including a full word, is only
     * upper-cased.
     */
    private static String dirReplace(String dir)
    {
        switch (dir.toUpperCase())
        {
            case "I":
                return "IN";
            case "O":
                return "OUT";
            case "B":
                return "INOUT";
            case "D":
                return "DEF";
            default:
                return dir.toUpperCase();
        }
    }

    /**
     * Parameters without the annotation produce nothing. A non-empty def forces dir=DEF whatever
     * dir says. Example: name "p", dir "i", selfcase "DBT", base "VARCHAR2", def "" give "PARAM
     * name=P,dir=IN,type.case=DBT,type.def=VARCHAR2".
     */
    private static void genParams(Parameter[] params) {
        for (Parameter param : params) {
            for (Annotation ann : param.getAnnotations()) {
                if (ann instanceof PackageImplFunctionParam)
                {
                    PackageImplFunctionParam par = (PackageImplFunctionParam) ann;
                    packagesImplInfo.append("PARAM name=" + par.name().toUpperCase() +",dir=" + (par.def().isEmpty() ? annotations2model.dirReplace(par.dir()).toUpperCase() : "DEF")+ annotations2model.genTypeDesc("type",par) + NL);
                }
            }
        }
    }

    /**
     * A non-empty resbase makes the method a FUNC with its result under "res"; otherwise a PROC
     * line without result attributes is written. PARAM lines follow directly, so they belong to
     * the FUNC or PROC line just above them.
     */
    private static void genFuncOrProc(Method method) {
        for (Annotation ann : method.getAnnotations()) {
            if (ann instanceof PackageImplFunction)
            {
                PackageImplFunction annProc = (PackageImplFunction) ann;

                if (!annProc.resbase().isEmpty())
                {
                    packagesImplInfo.append("FUNC name=" + annProc.name().toUpperCase() +",id=" +annProc.name().toUpperCase() + annotations2model.genTypeDesc("res",annProc) + NL);
                    genParams(method.getParameters());
                } else {
                     packagesImplInfo.append("PROC name=" + annProc.name().toUpperCase() +",id=" +annProc.name().toUpperCase() + NL);
                     genParams(method.getParameters());
                }
            // Stops after the first function annotation, so each method yields at most one
            // FUNC/PROC block.
            break;
            }
        }
    }
    
    /**
     * Makes the same FUNC/PROC choice for an annotated field, which has no parameters, so no PARAM
     * lines follow.
     */
    private static void genVarAsFunc(Annotation[] annotations) {
        for (Annotation ann : annotations) {
            if (ann instanceof PackageImplFunction)
            {
                PackageImplFunction annProc = (PackageImplFunction) ann;

                if (!annProc.resbase().isEmpty())
                {
                    packagesImplInfo.append("FUNC name=" + annProc.name().toUpperCase() +",id=" +annProc.name().toUpperCase() + annotations2model.genTypeDesc("res",annProc) + NL);
                } else {
                     packagesImplInfo.append("PROC name=" + annProc.name().toUpperCase() +",id=" +annProc.name().toUpperCase() + NL);
                }
            break;
            }
        }
    }

    /**
     * Only classes carrying PackageImplementation add lines; for any other class the reset buffer
     * stays empty and null is returned. Field-based lines are written before method-based ones,
     * after a METH header holding the class name and its Base64 form.
     */
    private static String processClass(Class<?> checkClass)
    {
        Annotation packageAnnotation = checkClass.getAnnotation(PackageImplementation.class);

        // getAnnotation returns null when the annotation is absent, and instanceof is false for
        // null.
        if (packageAnnotation instanceof PackageImplementation)
        {
            currentClass = checkClass.getSimpleName().toUpperCase();
            packagesImplInfo.append("METH id="+currentClass+",name="+currentClass+",flag=L,fullname=" +toBase64(checkClass.getSimpleName().toUpperCase())+ NL);

            // getFields returns only public fields, inherited ones included; fields with other
            // visibility are ignored.
            Field[] fields = checkClass.getFields();
            for(Field f : fields )
            {
                for (Annotation ann : f.getAnnotations())
                {
                    // The break matters because genType and genVar rescan all annotations of the
                    // field, so the field is handled once. If a field has both kinds, whichever
                    // comes first in the array wins.
                    if (ann instanceof PackageImplType)
                    {
                       annotations2model.genType(f.getAnnotations());
                       break;
                    }
                    if (ann instanceof PackageImplVariable)
                    {
                        annotations2model.genVar(f.getAnnotations());
						break;
                    }
                    // With no break here the loop goes on, so a type or variable annotation later
                    // in the same array is still handled.
                    if (ann instanceof PackageImplFunction)
                    {
                        annotations2model.genVarAsFunc(f.getAnnotations());
                    }

                }
            }
            // getMethods also returns inherited public methods.
            Method[] methods = checkClass.getMethods();
            for(Method m : methods )
            {
                for (Annotation ann : m.getAnnotations())
                {
                    if (ann instanceof PackageImplFunction)
                    {
                        annotations2model.genFuncOrProc(m);
                    }
                }
            }
        }
        // The buffer is empty only when the class lacked the package annotation, because main
        // resets it before every call.
        if (packagesImplInfo.length() !=0)
        {
            return packagesImplInfo.toString();
        }
        return null;
    }
    public static void main(String[] args)
    {
        // Defaults used when -c or -f is not given; any other argument is skipped.
        String searchPackage = "ru.fentetec.platform";
        String outFile = ".dbi";
        for (int i=0;i<args.length;i++)
        {
            switch (args[i])
            {
                case "-c":
                    searchPackage = args[++i];
                    break;
                case "-f":
                    outFile = args[++i];
                    break;

            }
        }

        System.out.println("START .model generate to file: " + outFile);

         // Two scans are made, one for Package-typed classes and one for pass classes. Both lists
         // go through processClass in the same way.
         Map<String, Class<ru.fentetec.platform.core.runtime.type.Package>> checkClasses = PackageTools.getClassesInPackage(searchPackage, ru.fentetec.platform.core.runtime.type.Package.class, false);

        File file = new File(outFile);

        Map<String, Class<pass>> checkClassesPass = PackageTools.getClassesInPackage(searchPackage, pass.class, false);
        // try-with-resources closes and flushes the writer even when a write fails. FileWriter
        // overwrites any existing file and uses the platform default charset.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(file)))
        {

            // The fixed header line is written once, before any class output.
            out.write(new StringBuilder().append("CLASS name=").append(CLASS_FOR_CHECKER).append(",aggregate=STRUCTURE,fullname=").append(toBase64(CLASS_FOR_CHECKER)).append(",kernel=0,entity=TYPE").append(NL).toString());
            for (Class<?> checkClass : checkClasses.values())
            {
                // Without this reset, each returned string would repeat every earlier class's
                // lines, since processClass appends to the static buffer.
                annotations2model.packagesImplInfo = new StringBuilder();
              String classInfo =  annotations2model.processClass(checkClass);
                if (classInfo!=null)
                {
                    out.write(classInfo);
                }
            }
            for (Class<?> checkClass : checkClassesPass.values())
            {
                annotations2model.packagesImplInfo = new StringBuilder();
                String classInfo =  annotations2model.processClass(checkClass);
                if (classInfo!=null)
                {
                    out.write(classInfo);
                }
            }
        } catch (IOException e) {
            // After an I/O failure the process exits with status 1, so the FINISH line is never
            // printed.
            System.out.println("Error: " + e.getMessage());
            System.exit(1);
        }
        System.out.println("FINISH .model generate");
    }
}
