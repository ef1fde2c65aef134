/*
 * Abstract base for view compilers. The constructor takes the plp2plsql and plib packages and lib
 * from the package provider and gives lib to a CompilerUtils instance. It keeps the view id, plus
 * the path and code outputs that a subclass fills through the setters during compile(). Two
 * helpers serve subclasses. addDualFromMetadata appends DUAL to a single-source FROM whose table,
 * after mapping through metaTables, is in plp2javaService.metaClasses. getDaoTableNameChangeResult
 * reports an error and sets the result to FAIL when metadata and application tables are mixed.
 */
package ru.fentetec.platform.compiler;

import java.util.HashMap;
import java.util.Set;

import ru.fentetec.platform.compiler.java.plp2javaService;
import ru.fentetec.platform.compiler.utils.CompilerUtils;
import ru.fentetec.platform.core.packages.lib;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class ViewCompiler implements ICompiler {

    public static final String COMPILE_VIEW_NO_TABLE_COLUMN = "Column with qualifier [%s] not found in table of class [%s]";
    public static final String COMPILE_VIEW_EMPTY_COLUMN_TARGET = "Empty target for column #%d";
    public static final String COMPILE_VIEW_ERROR = "Compile error for view %s.";
    public static final String COMPILE_VIEW_ERROR_SEE = " See Problems";

    protected final plp2plsql plp2plsqlPackage;
    protected final plib plibPackage;
    protected final lib libPackage;

    /**
     * Not final, so a subclass must assign it in its constructor, as View2DDL does with DDL.
     */
    protected ViewCompilerType compilerType;

    protected final CompilerUtils compilerUtils;

    /**
     * Result codes of translation: 0 means success and -1 failure, and subclasses compare the
     * returned Number against SUCCESS.
     */
    protected static final Number.Constant SUCCESS = new Number.Constant(0L);
    protected static final Number.Constant FAIL = new Number.Constant(-1L);

    private final String id;

    /**
     * Maps names that appear in a FROM clause to the names looked up in
     * plp2javaService.metaClasses, so METHODS is checked as METHOD. It is built in an anonymous
     * HashMap subclass, which needs its own serialVersionUID because HashMap is Serializable.
     */
    protected static final HashMap<String, String> metaTables = new HashMap<String, String>() {
        private static final long serialVersionUID = 9212459975948340449L;

        {
            put("METHODS", "METHOD");
            put("CLASSES", "METACLASS");
            put("VW_STATES", "STATES");
            put("VW_COLUMNS", "CRITERIA_COLUMNS");
            put("VW_CLASS_ATTRIBUTES", "CLASS_ATTRIBUTES");
            put("CONTROLS", "METHOD_CONTROLS");
        }
    };

    /**
     * Path с учетом packages
     */
    private String path;
    /**
     * Generated output of compile(): View2DDL stores either the view script or a compile error
     * message here.
     */
    private String code;

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ViewCompilerType getCompilerType() {
        return compilerType;
    }

    /**
     * The packages are fetched by class and cast, and CompilerUtils receives lib here, before any
     * subclass code can use it.
     */
    public ViewCompiler(CorePackageProvider packageProvider, String id) {
        this.plp2plsqlPackage = (plp2plsql) packageProvider.get(plp2plsql.class);
        this.plibPackage = (plib) packageProvider.get(plib.class);
        this.libPackage = packageProvider.lib();
        compilerUtils = new CompilerUtils();
        compilerUtils.setLibPackage(libPackage);
        this.id = id;
    }

    /**
     * Добавляет к from таблицу DUAL, если источник запроса - метатаблица.
     * @param from из запроса
     */
    protected void addDualFromMetadata(Varchar2 from) {
        // A comma means the FROM lists several sources, and such text is left unchanged.
        if  (from.toString().contains(",")) {
            return;
        }
        // Takes the second space-separated token as the table name, so "FROM METHODS M" gives
        // METHODS. Text with fewer than two tokens throws ArrayIndexOutOfBoundsException.
        String metaSource = from.toString().split(" ")[1];
        // Names without a mapping are checked as they stand.
        if (metaTables.containsKey(metaSource)) {
            metaSource = metaTables.get(metaSource);
        }
        // Mutates the caller's Varchar2 in place: "FROM METHODS M" becomes "FROM METHODS M, DUAL".
        if (plp2javaService.metaClasses.contains(metaSource) ) {
            from.assign(from + ", DUAL");
        }
    }

    /**
     * Mixing names in and out of plp2javaService.metaClasses raises a plp_error and sets result to
     * FAIL; otherwise result is left as it was. The method returns some element of the set, with
     * no particular order unless the set is ordered, or "DEFAULT" when the set is empty.
     */
    protected String getDaoTableNameChangeResult(Set<String> daoTableNames, Number result) {
        boolean hasMeta = false;
        boolean hasNotMeta = false;
        for (String name : daoTableNames) {
            if (plp2javaService.metaClasses.contains(name)) {
                hasMeta = true;
            } else {
                hasNotMeta = true;
            }
        }
        if (hasMeta && hasNotMeta) {
            plibPackage.plp_error(
                    new Number(),
                    new Varchar2("MIXED"),
                    new Varchar2("Одновременный запрос к прикладным и мета таблицам запрещен."),
                    null,
                    null,
                    null
            );
            result.assign(FAIL);
        }
        return daoTableNames.stream().findFirst().orElse("DEFAULT");
    }

}
