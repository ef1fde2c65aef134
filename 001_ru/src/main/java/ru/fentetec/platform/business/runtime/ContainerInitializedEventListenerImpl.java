/*
 * Runs three startup steps when the container finishes initializing. First it checks compiler
 * versions for the application, the database and the IDE, and collects every failure into one
 * RuntimeException that stops startup. Next it calculates identifier-selection conditions for
 * every IdentifierSelectingPackage class in the business package. Last, when enabled, it invokes
 * the application compatibility function. Each step that reaches the database first establishes an
 * OperationContext and a local SessionContext, and revokes the OperationContext in a finally
 * block.
 */
package ru.fentetec.platform.business.runtime;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import junit.framework.Assert;

import ru.fentetec.platform.business.runtime.core.plib;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.method.IdentifierSelectingPackage;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.business.runtime.util.PackageTools;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.Version;
import ru.fentetec.platform.core.container.dao.SystemDataAccess;
import ru.fentetec.platform.core.container.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.container.event.ContainerInitializedEventListener;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class ContainerInitializedEventListenerImpl implements ContainerInitializedEventListener {

    protected static final ILogger LOGGER = Logger.getLogger(ContainerInitializedEventListenerImpl.class);
    /**
     * Container setting name; when it is enabled, the identifier-selection condition step is
     * skipped.
     */
    public static final String DISABLE_EXEC_CONDITION_SELECT = "disable-exec-condition-select";
    private static final String SRC_GEN_FOLDER_NAME = "src-gen";
    /**
     * Business function name resolved through MethodAdapter for the compatibility check.
     */
    private static final String CHECKAPP = "Z$SYSTEM_APP_2MCA_CHECK.CHECKAPP";
    private static final String CHECKAPP_NOT_FOUND = CHECKAPP + " not found";
    private static final String EXECUTING_CHECKAPP = "Executing " + CHECKAPP + " ";
    private static final String MIN_VER_PLP2JAVA_SUPPORTED = "7.6";
    /**
     * The first %s is a source label and the second is the found version. It is always
     * concatenated with PLP2JAVA_VERSION_MINIMAL, so the combined format takes three arguments.
     */
    private static final String PLP2JAVA_VERSION_NOT_SUPPORTED = "%s PLP2JAVA version %s is not supported. ";
    private static final String PLP2JAVA_VERSION_MINIMAL = "Minimal version - %s";
    private static final String PLP2JAVA_VERSION_2MCA = "2MCA DBI compiler version - %s";
    private static final String PLP2JAVA_VERSION_PROPERTY = "pl+.version";
    private static final String RUNTIME_STDLIB_CLASS = ".runtime.STDLIB";
    private static final String VERSION_INFO_FILE = "version.info";
    private static final String COMPILER_INFO_FILE = ".compiler_info";
    private static final String UNRESOLVED_COMPILATION_PROBLEM = "Unresolved compilation problem";
    private static final String IDE_COMPILER_OUTDATED_RU = "Текущая версия компилятора в IDE - %s - устарела. Минимально требуемая версия компилятора 2MCA - %s.";

    @Override
    public void onContainerInitialized(ContainerInitializedEvent event) {
        // The order matters: a version failure throws here, so the later steps never run.
        this.checkJavaCompilerVersions();
        this.processConditionSelectedFields();
        this.processAppCompatibilityCheck();
    }

    /**
     * Проверка версии компилятора приложения
     *
     * @param className API-класс приложения
     * @return версия компилятора или null, если версия не определена
     */
    private String getVersionInfo(String className) {
        // Any failure yields null, which makes the caller skip the check. Examples are a missing
        // class, or a missing resource making Properties.load receive null.
        try {
            Class<?> cls = Class.forName(className);
            Properties p = new Properties();
            // version.info is read through the class loader of the business STDLIB class, so it is
            // the copy visible to the application's loader.
            try (InputStream in = cls.getClassLoader().getResourceAsStream(VERSION_INFO_FILE)) {
                p.load(in);
            }
            return p.getProperty(PLP2JAVA_VERSION_PROPERTY);
        } catch (Exception e) {
            return null;
        }
    }

    private String getCompilerInfo() {
        try {
            Properties p = new Properties();
            // A relative path resolved against the process working directory.
            File f = new File(SRC_GEN_FOLDER_NAME + File.separator + COMPILER_INFO_FILE);
            try (FileInputStream in = new FileInputStream(f)) {
                p.load(in);
            }
            return p.getProperty(PLP2JAVA_VERSION_PROPERTY);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Проверка версии java-компилятора
     */
    private void checkJavaCompilerVersions() {
        // In PROXY Web API mode all version checks are skipped.
        if (SystemDataAccess.getInstance().getWebAPIImplMode().equals(SystemDataAccess.WebAPIImplMode.PROXY)) {
            return;
        }

        // Messages are appended with String.join, so starting from "" one failure gives
        // "\nmessage" and each further failure adds another line.
        String errors = "";
        //версия компилятора, на котором собрано приложение
        String appVersionStr = getVersionInfo(GlobalSettings.get().getBusinessPackage() + RUNTIME_STDLIB_CLASS);
        if (appVersionStr != null) {
            Version appVersion = new Version(appVersionStr);
            // The application version is compared against the fixed minimum "7.6". A lower version
            // adds an error but does not stop the remaining checks.
            if (appVersion.lt(MIN_VER_PLP2JAVA_SUPPORTED)) {
                String appErrorMessage = String.format(PLP2JAVA_VERSION_NOT_SUPPORTED + PLP2JAVA_VERSION_MINIMAL,
                        "Compiled application on",
                        appVersion.getStringVersion(),
                        MIN_VER_PLP2JAVA_SUPPORTED);
                errors = String.join("\n", errors, appErrorMessage);
                LOGGER.error(appErrorMessage);
            }
        }

        //версия компилятора, на котором собрана БД
        String dbVersionStr = MIN_VER_PLP2JAVA_SUPPORTED;
        try {
            OperationContext.establish(BusinessDAO.get());
            SessionContext.establishLocal();
            // The plib call needs the operation and session contexts established just above. If
            // the call throws, the exception propagates after the finally block revokes the
            // context.
            dbVersionStr = plib.getJavaCompilerVersion();
        } finally {
            OperationContext.revoke();
        }
        if (dbVersionStr != null) {
            Version dbVersion = new Version(dbVersionStr);
            if (dbVersion.lt(MIN_VER_PLP2JAVA_SUPPORTED)) {
                String dbErrorMessage = String.format(PLP2JAVA_VERSION_NOT_SUPPORTED + PLP2JAVA_VERSION_MINIMAL,
                        "Database",
                        dbVersion.getStringVersion(),
                        MIN_VER_PLP2JAVA_SUPPORTED);
                errors = String.join("\n", errors, dbErrorMessage);
                LOGGER.error(dbErrorMessage);
            }
        }

        String compilerIDEVersionStr = getCompilerInfo();
        if (compilerIDEVersionStr != null) {
            Version compilerIDEVersion = new Version(compilerIDEVersionStr);
            // The IDE compiler is compared with the version reported by the database, not with the
            // fixed minimum. So an IDE version below the database version is an error even when it
            // is at least 7.6.
            if (compilerIDEVersion.lt(dbVersionStr)) {
                String appErrorMessage = String.format(IDE_COMPILER_OUTDATED_RU,
                        compilerIDEVersion.getStringVersion(),
                        dbVersionStr);
                errors = String.join("\n", errors, appErrorMessage);
                LOGGER.error(appErrorMessage);
            }
        }
        // errors is never null here; it is non-empty only when at least one check failed.
        if (errors != null && !errors.isEmpty()) {
            throw new RuntimeException(errors);
        }
    }

    private void processConditionSelectedFields() {
        // When the setting is enabled, nothing is calculated or logged.
        if (GlobalSettings.get().isContainerSettingEnabled(DISABLE_EXEC_CONDITION_SELECT)) {
            return;
        }

        LOGGER.info("Start calculate the identifier selection condition.");

        int count = 0;
        int errCount = 0;

        try {
            OperationContext.establish(BusinessDAO.get());
            SessionContext.establishLocal();

            // The map's values are the business-package classes assignable to
            // IdentifierSelectingPackage, and each of them is instantiated below.
            Map<String, Class<IdentifierSelectingPackage>> classes = PackageTools
                    .getClassesInPackage(
                            GlobalSettings.get()
                                    .getBusinessPackage(), IdentifierSelectingPackage.class, false);
            int allCount = classes.size();
            LOGGER.info("Found " + allCount + " class for processing");
            if (allCount > 0) {
                for (String key : classes.keySet()) {
                    Class<IdentifierSelectingPackage> cl = classes.get(key);
                    try {
                        // count grows only after a successful instantiation, so it counts
                        // instantiated classes, not attempted ones.
                        IdentifierSelectingPackage pkg = cl.newInstance();
                        count++;

                        LOGGER.info("Processing " + count + " of " + allCount + " : " + cl.getName());

                        // One class failing does not stop the loop; the catch blocks below decide
                        // whether to log and continue or to abort.
                        pkg.initializeConditionSelectedFields();
                    } catch (InstantiationException e) {
                        // Instantiation and access failures are logged but not added to errCount.
                        LOGGER.error("Error instance for class " + cl.getName() + " : " + e.getMessage(), e);
                    } catch (IllegalAccessException e) {
                        LOGGER.error("Error accessing class instance " + cl.getName() + " : " + e.getMessage(),
                                e);
                    } catch (Exception e) {
                        // Other exceptions, from the constructor or from
                        // initializeConditionSelectedFields, are counted in errCount and the loop
                        // continues.
                        errCount++;
                        LOGGER.error("Error in calculating the conditions for " + cl.getName() + " : " + e.getMessage(),
                                e);
                    } catch (Throwable e) {
                        String message = e.getMessage();
                        // An Error is tolerated only when its message contains "Unresolved
                        // compilation problem"; that class is logged and skipped. Any other
                        // Throwable is rethrown, which aborts the loop and startup after the
                        // context is revoked.
                        if (message != null && message.contains(UNRESOLVED_COMPILATION_PROBLEM)) {
                            LOGGER.error("Error creating class instance " + cl.getName() + " : " + message, e);
                        } else {
                            throw e;
                        }
                    }
                }
                LOGGER.info("Finish calculate the identifier selection condition. Processed " + count + " of "
                        + allCount + ". Classes with Error - " + errCount + ".");
            }
        } finally {
            OperationContext.revoke();
        }
    }

    private void processAppCompatibilityCheck() {
        // The compatibility check runs only when GlobalSettings enables it.
        if (!GlobalSettings.get().isEnableAppCompatibilityCheck()) {
            return;
        }

        try {
            // funcName is passed empty to the lookup, and its upper-cased value is later passed to
            // invokeMethod as the function name.
            Varchar2 funcName = new Varchar2();
            MetaMethod method = MethodAdapter.getMethodByFunctionName(CHECKAPP, funcName);
            // A missing check function is only a warning, not a startup failure.
            if (method == null) {
                LOGGER.warn(CHECKAPP_NOT_FOUND);
                return;
            }

            // The operation runs on the DAO of the class that owns the found method.
            OperationContext.establish(
                    DataSourceService.getClassDAO(method.getOwnerClass().getId()));
            SessionContext.establishLocal();

            // A new User is stored under the User class name as a session attribute before the
            // function is invoked.
            SessionContext.get().setSessionAttribute(User.class.getName(), new User());

            Varchar2 result = null;
            long time = System.currentTimeMillis();
            try {
                result = new Varchar2(MethodAdapter.<String>invokeMethod(method, funcName.upper().getValue()));
                // A null result means the check passed. Any non-null string is treated as the
                // failure text and logged.
                if (result.isNull_booleanValue()) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info(
                                EXECUTING_CHECKAPP
                                        + " successfull, time = "
                                        + (System.currentTimeMillis() - time)
                                        + " millis");
                    }
                } else {
                    LOGGER.error(
                            EXECUTING_CHECKAPP
                                    + " time = "
                                    + (System.currentTimeMillis() - time)
                                    + " millis, result = "
                                    + result.getValue());
                }
            } catch (Exception e) {
                // Falls back to the cause's message when the exception itself has none.
                String message = e.getLocalizedMessage();
                if (message == null) {
                    Throwable t = e.getCause();
                    if (t != null) {
                        message = t.getLocalizedMessage();
                    }
                }
                LOGGER.error(
                        EXECUTING_CHECKAPP
                                + " time = "
                                + (System.currentTimeMillis() - time)
                                + " millis, exception  "
                                + message, e);
                // junit's Assert.fail throws an Error. The catch (Exception) below does not catch
                // it, so a failed invocation propagates out of the listener.
                Assert.fail();
            }
            // Reached only after a successful invocation; a non-null result also fails through
            // Assert.fail.
            if (!result.isNull_booleanValue()) {
                Assert.fail();
            }
        } catch (Exception e) {
            // Exceptions from the lookup or from context setup are only logged and do not stop
            // startup.
            LOGGER.error(e);
        } finally {
            OperationContext.revoke();
        }
    }

}
