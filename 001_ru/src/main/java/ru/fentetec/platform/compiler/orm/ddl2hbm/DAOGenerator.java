/*
 * Generates Java sources and resource files for the DAO classes listed in the meta model. generate
 * takes the model's map from each DAO class name to its pairs of mapping entry and meta-class id.
 * It then writes, in order, a singleton DAO class and a session-factory holder class per DAO plus
 * a services registration of the holders, one META-INF .lst mapping list per DAO, and one naming
 * class that maps meta-class ids to DAO class names. The generated holder reads the .lst file
 * written here and fills a static field that the generated DAO reads, so file names and setting
 * keys must stay in step across these methods.
 */
package ru.fentetec.platform.compiler.orm.ddl2hbm;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import ru.fentetec.platform.compiler.orm.conf.Configurator;
import ru.fentetec.platform.compiler.orm.constants.Constants;
import ru.fentetec.platform.compiler.orm.metamodel.MetaModel;
import ru.fentetec.platform.core.dao.SessionFactoryBuilder;

public class DAOGenerator extends AbstractGenerator {

    /**
     * Indexes into each String[] pair of the model's DAO map: slot 0 is the line written to the
     * DAO's .lst mapping list, and slot 1 is the meta-class id used as a key in the generated
     * naming class.
     */
    private static final int JAVA_CLASS_NAME = 0;
    private static final int META_CLASS_NAME = 1;

    /**
     * Meta-class ids served by the configured meta-model DAO. writeNaming skips these ids when
     * they come from the model. It maps every one of them to the meta-model DAO only when one is
     * configured; otherwise they fall through to the business DAO in the generated lookup.
     */
    public static final HashSet<String> METADATA_DAO_CLASSES = new HashSet<>(Arrays.asList(
        "METACLASS",
        "CLASS_ATTRIBUTES",
        "CLASS_CONSTRAINTS",
        "CLASS_IND_COLUMNS",
        "CLASS_PARTITIONS",
        "CLASS_REC_FIELDS",
        "CLASS_RELATIONS",
        "CLASS_TABLES",
        "CLASS_TAB_COLUMNS",
        "METHOD_CONTROLS",
        "CRITERIA",
        "CRITERIA_COLUMNS",
        "CRITERIA_METHODS",
        "CRITERIA_TRIES",
        "CURSORS",
        "CURSORS_BINDS",
        "CURSORS_VIEW",
        "DEPENDENCIES",
        "ENTITIES",
        "ERRORS",
        "MESSAGES",
        "METHOD",
        "METHOD_GROUPS",
        "METHOD_GROUP_MEMBERS",
        "METHOD_PARAMETERS",
        "METHOD_VARIABLES",
        "PARTITIONING_CONDITIONS",
        "PARTITIONING_PROFILES",
        "PART_SUBPROFS",
        "PART_SUBPROF_CONDS",
        "RTL_ENTRIES",
        "RTL_PARAMETERS",
        "SOURCES",
        "STATES",
        "STORAGE_PARAMETERS",
        "TRANSITIONS",
        "TRANSITION_METHODS"
    ));

    /**
     * Filled by generate from the model, with values indexed by the constants above. It stays null
     * until generate runs, so the private writers are only called from there.
     */
    Map<String, HashSet<String[]>> daoClasses = null;

    public DAOGenerator(Configurator configurator) {
        super(configurator);
    }

    @Override
    public void generate(MetaModel model) throws IOException, SQLException, Exception {
        daoClasses = model.getDaoClasses();
        // A null map aborts before any file is written, while an empty map still produces the
        // naming class.
        if (daoClasses == null) {
            throw new Exception("No DAO classes found");
        }

        // The holder source written by writeDAO reads META-INF/<class>.lst, which writeMapping
        // creates next.
        writeDAO();
        writeMapping();
        writeNaming();
    }

    private void writeDAO() throws Exception {
        // Write DAO classes
        if (daoClasses.size() > 0) {
            // The services file is created only when there is at least one DAO. It is named with
            // the fully qualified name of SessionFactoryBuilder, the form that
            // java.util.ServiceLoader looks up.
            File servicesDir = getResourcesDir("META-INF" + File.separatorChar + "services");

            FileWriter holderWriter = new FileWriter(new File(servicesDir, SessionFactoryBuilder.class.getName()));
            PrintWriter holderOut = new PrintWriter(holderWriter);
            try {
                for (String dao : daoClasses.keySet()) {
                    String classPackage = getClassPackage(dao);
                    String className = getClassName(dao);

                    File daoDir = getSourcesDir(classPackage.replace('.', File.separatorChar));

                    // Both classes go into the DAO's package directory, and the DAO class reads
                    // the holder's static field, so they are written as a pair.
                    writeDAO(classPackage, className, daoDir);
                    writeDAOSessionFactory(classPackage, className, daoDir);

                    // Writes one line per DAO: the DAO key with the holder suffix, matching the
                    // class name written at the call above.
                    holderOut.println(dao + "SessionFactoryHolder");
                }
            } finally {
                if (holderOut != null) {
                    holderOut.close();
                }
            }
        }
    }

    /**
     * Writes <className>SessionFactoryHolder.java, which extends the configured business session
     * factory holder class.
     */
    private void writeDAOSessionFactory(String classPackage, String className, File dir) throws Exception {
        File daoFile = new File(dir, className + "SessionFactoryHolder" + '.' + "java");
        FileWriter outFile = new FileWriter(daoFile);

        PrintWriter out = new PrintWriter(outFile);
        String businessDAO = getConfigurator().getBusinessDAO();
        try {
            out.println("package " + classPackage + ";");
            out.println("");
            // Imports
            out.println("import " + Constants.CORE_TYPE_HIBERNATE_SESSION_FACTORY + ";");
            out.println("import " + Constants.CORE_TYPE_HIBERNATE_MAP_READER + ";");
            out.println("import " + Constants.CORE_TYPE_GLOBAL_SETTINGS + ";");
            out.println("import " + Constants.CORE_TYPE_DATABASE_UNIT + ";");
            out.println("import " + Constants.CORE_TYPE_HIBERNATE_WRAP_CONF + ";");

            out.println("");

            out.println("public class " + className + "SessionFactoryHolder extends " + getConfigurator().getBusinessSessionFactoryHolder() + " {");
            out.println("");
            out.println("static SessionFactory sessionFactory;");
            out.println("");
            out.println("@Override");
            out.println("protected SessionFactory getSessionFactory() {");
            out.println("    return sessionFactory;");
            out.println("}");
            out.println("");
            out.println("@Override");
            // The generated doBuildSessionFactory builds a separate session factory from this
            // DAO's .lst mappings. It then registers the DAO singleton under its qualified name
            // through the business DAO's static set.
            out.println("public void doBuildSessionFactory() {");
            out.println("    WrappedConfiguration configuration = new WrappedConfiguration();");
            out.println("    super.configure(configuration);");
            out.println("    HibernateMapReader mapReader = new HibernateMapReader(configuration);");
            out.println("    mapReader.readMappings(\"META-INF/" + className + ".lst\");");
            out.println("    sessionFactory = configuration.configure().buildSessionFactory();");
            out.println("    " + businessDAO + ".set(\"" + classPackage + "."
                    + className + "\", " + className + ".get());");
            out.println("}");
            out.println("");
            out.println("@Override");
            out.println("public DatabaseUnit getDatabaseUnit() {");
            out.println("    return " + className + ".get().getDatabaseUnit();");
            out.println("}");
            out.println("");
            out.println("@Override");
            out.println("public void buildSessionFactory() {");
            // The generated buildSessionFactory reads the same <package>.<class>.database-unit
            // setting as getDBUnit in the DAO class. With no unit, it adds the DAO's mappings to
            // the shared BusinessSessionFactoryHolder and registers the business DAO instance
            // under this DAO's name. It then closes and rebuilds any already built shared factory
            // so the factory picks up the added mappings. With a unit set, it defers to the
            // superclass.
            out.println("    String unit =  GlobalSettings.get().getContainerSetting(\"" + classPackage + "." + className + ".database-unit\");");
            out.println("    if (unit == null) {");
            out.println("        BusinessSessionFactoryHolder.addMappingResource(\"META-INF/" + className + ".lst\");");
            out.println("        " + businessDAO + ".set(\"" + classPackage + "."
                    + className + "\", " + businessDAO + ".get());");
            out.println("        SessionFactory sf = super.getSessionFactory();");
            out.println("        if (sf != null) {");
            out.println("            BusinessSessionFactoryHolder bsfh = null;");
            out.println("            try {");
            out.println("                bsfh = BusinessSessionFactoryHolder.class.newInstance();");
            out.println("            } catch (InstantiationException | IllegalAccessException e) {");
            out.println("                throw new RuntimeException(e);");
            out.println("            }");
            out.println("            sf.close();");
            out.println("            bsfh.setSessionFactory(null);");
            out.println("            bsfh.buildSessionFactory();");
            out.println("        }");

            out.println("    } else");
            out.println("        super.buildSessionFactory();");
            out.println("}");
            out.println("}"); // Extends
            out.println("");
        } finally {
            if (out != null) {
                out.close();
            }
        }

    }

    /**
     * Writes <className>.java, a singleton subclass of the configured business DAO whose instance
     * is created eagerly by a static field initializer.
     */
    private void writeDAO(String classPackage, String className, File daoDir) throws Exception {
        File daoFile = new File(daoDir, className + '.' + "java");
        FileWriter outFile = new FileWriter(daoFile);

        PrintWriter out = new PrintWriter(outFile);
        String businessDAO = getConfigurator().getBusinessDAO();
        try {
            out.println("package " + classPackage + ";");
            out.println("");
            // Imports
            out.println("import " + Constants.CORE_TYPE_HIBERNATE_SESSION_FACTORY + ";");
            out.println("import " + Constants.CORE_TYPE_CDA_CONTAINER + ";");
            out.println("import " + Constants.CORE_TYPE_DATABASE_UNIT + ";");
            out.println("import " + Constants.CORE_TYPE_GLOBAL_SETTINGS + ";");

            out.println("");

            out.println("public class " + className + " extends " + businessDAO + " {");
            out.println("");
            out.println("private static " + className + " instance = new " + className + "();");
            out.println("");
            out.println("public static " + className + " get() {");
            out.println("    return instance;");
            out.println("}");
            out.println("");
            out.println("protected " + className + "() {");
            out.println("    super(getDBUnit());");
            out.println("}");
            out.println("");
            out.println("private static DatabaseUnit getDBUnit() {");
            // When the container setting is absent, the generated helper returns null, and the
            // superclass constructor receives a null database unit.
            out.println("   String res = GlobalSettings.get().getContainerSetting(\"" + classPackage + "." + className + ".database-unit\");");
            out.println("   if (res != null)");
            out.println("      return CDAContainer.get().getDatabaseUnit(res);");
            out.println("   else");
            out.println("      return null;");
            out.println("}");
            out.println("");
            out.println("@Override");
            out.println("protected SessionFactory getSessionFactory() {");
            // The holder's static sessionFactory is assigned only in the holder's
            // doBuildSessionFactory.
            out.println("    return " + className + "SessionFactoryHolder.sessionFactory;");
            out.println("}");
            out.println("}"); // Extends
            out.println("");
        } finally {
            if (out != null) {
                out.close();
            }
        }

    }

    /**
     * Writes META-INF/<DAO simple name>.lst with one line per pair in the DAO's set, in HashSet
     * iteration order.
     */
    private void writeMapping() throws Exception {
        File metaDir = getResourcesDir("META-INF");
        for (Map.Entry<String, HashSet<String[]>> dao : daoClasses.entrySet()) {
            String daoClassName = getClassName(dao.getKey());
            FileWriter mappingsWriter = new FileWriter(new File(metaDir, daoClassName + ".lst"));
            PrintWriter mappingsOut = new PrintWriter(mappingsWriter);
            try {

                for (String[] className : dao.getValue()) {
                    String fname = className[JAVA_CLASS_NAME];

                    // Backslashes become forward slashes, so an entry such as a\b.hbm.xml is
                    // written as a/b.hbm.xml.
                    mappingsOut.println(fname.replace("\\", "/"));
                }
            } finally {
                if (mappingsOut != null) {
                    mappingsOut.close();
                }
            }
        }
    }

    /**
     * Writes the naming class named by the configurator, a BusinessApplicationNaming subclass
     * whose lookup maps a meta-class id to the name of the DAO class that serves it.
     */
    private void writeNaming() throws Exception {
        String namingImpl = getConfigurator().getBusinessApplicationNamingImpl();
        String namingClassPackage = getClassPackage(namingImpl);
        String namingClassName = getClassName(namingImpl);

        File namingDir = getSourcesDir(namingClassPackage.replace('.', File.separatorChar));
        File namingFile = new File(namingDir, namingClassName + '.' + "java");
        FileWriter outFile = new FileWriter(namingFile);

        PrintWriter out = new PrintWriter(outFile);
        try {
            out.println("package " + namingClassPackage + ";");
            out.println("");
            out.println("import java.util.HashMap;");
            out.println("import java.util.Map;");
            out.println("");
            out.println("public class " + namingClassName + " extends BusinessApplicationNaming {");
            out.println("    static final Map<String, String> classes = new HashMap<String, String>();");
            out.println("");

            String metaModelDAO = getConfigurator().getMetaModelDAO();
            // The static initializer is emitted only when there is a DAO or a meta-model DAO whose
            // ids could go into the map.
            if (daoClasses.size() > 0 || metaModelDAO != null) {
                out.println("    static {");
                for (Map.Entry<String, HashSet<String[]>> dao : daoClasses.entrySet()) {
                    String daoClass = dao.getKey();

                    for (String[] className : dao.getValue()) {

                        // If several DAOs list the same id, the last put in HashMap iteration
                        // order wins in the generated map.
                        if(!METADATA_DAO_CLASSES.contains(className[META_CLASS_NAME]))
                            out.println("        classes.put(\"" + className[META_CLASS_NAME] + "\", \"" + daoClass + "\");");
                    }
                }

                // These puts come after the model's, but they never collide with them, because the
                // filter above removes metadata ids.
                if(metaModelDAO != null)
                    METADATA_DAO_CLASSES.forEach(cls -> out.println("        classes.put(\"" + cls + "\", \"" + metaModelDAO + "\");"));

                out.println("    }");
            }
            out.println("");
            out.println("    @Override");
            out.println("    public String lookup(String id) {");
            out.println("        String res = classes.get(id);");
            out.println("");
            out.println("        if (res == null)");
            // Unknown ids resolve to the business DAO class name, and so do metadata ids when no
            // meta-model DAO is configured.
            out.println("            res = \"" + getConfigurator().getBusinessDAO() + "\";");
            out.println("");
            out.println("        return res;");
            out.println("    }");
            out.println("}"); // Class
            out.println("");
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

}
