/*
 * Turns the stored calendar rules into a compiled CalendarRules object and caches it. getPLP
 * writes a PL/SQL-style check_date function with one branch per calendar, and getJava translates
 * that function through the plib parser into a class. createInstance then compiles and
 * instantiates the class. getCalendarRules keeps the object until the hash of the calendar data
 * changes or clearRules drops it, and it rebuilds under the write lock of the shared singleton.
 */
package ru.fentetec.platform.business.runtime.calendar;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.calendar_mgr;
import ru.fentetec.platform.business.runtime.core.plib;
import ru.fentetec.platform.business.runtime.dynamic.DynamicUtils;
import ru.fentetec.platform.compiler.java.dynamic.CompilerException;
import ru.fentetec.platform.compiler.java.dynamic.CompilerOptions;
import ru.fentetec.platform.compiler.java.dynamic.StringSource;
import ru.fentetec.platform.compiler.java.dynamic.StringSourceCompiler;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.orm.Calendars;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class CalendarRulesFactory {
    private static final ILogger LOGGER = Logger.getLogger(CalendarRulesFactory.class);

    /**
     * Single shared factory, created lazily inside the synchronized getInstance.
     */
    private static CalendarRulesFactory instance = null;
    private CalendarRules calendarRules = null;
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * XOR hash of the calendars and calendar values the cached rules were last built from; 0 when
     * nothing has been recorded.
     */
    private int hashRules = 0;

    public static final synchronized CalendarRulesFactory getInstance() {
        if (instance == null) {
            instance = new CalendarRulesFactory();
        }

        return instance;
    }

    /**
     * With calendarRules null, the next getCalendarRules call rebuilds, whatever the hash.
     */
    public void clearRules() {
        this.calendarRules = null;
        this.hashRules = 0;
    }

    public CalendarRules getCalendarRules() {
        boolean update = false;
        // Only when this setting is off is the data rehashed on each call; a hash that differs
        // from hashRules then requests a rebuild. With the setting on, the cached rules are reused
        // and built only when absent.
        if (!GlobalSettings.get().getEnableJavaCalendarCheckDate()) {
            int hash = getHash();
            if (hash != this.hashRules) {
                update = true;
            }
        }
        return getCalendarRules(update);
    }

    private int getHash() {
        int hash1 = getHash(CalendarRulesDataAccess.getInstance().getCalendars());
        int hash2 = getHash(CalendarRulesDataAccess.getInstance().getCalendarValue());
        return hash1 ^ hash2;
    }

    /**
     * Order-independent: element hashes are XORed and nulls are skipped, so an empty list gives 0.
     * For hashes 5 and 3 the steps are 0^5=5, then 5^3=6; two equal elements cancel out.
     */
    private int getHash(List<?> values) {
        int hashCode = 0;
        for (Object value : values) {
            if (value != null) {
                hashCode = hashCode ^ value.hashCode();
            }
        }
        return hashCode;
    }

    public CalendarRules getCalendarRules(boolean update) {
        // The hash is taken again and stored before building; if it matches hashRules, the rebuild
        // request is dropped.
        if (update) {
            int hash = getHash();
            if (hash != this.hashRules) {
                this.hashRules = hash;
            } else {
                update = false;
            }
        }
        // The write lock is taken only when a build is due, and the condition is tested again once
        // the lock is held.
        boolean locked = false;
        if (this.calendarRules == null || update) {
            this.lock.writeLock().lock();
            locked = true;
        }
        try {
            if (this.calendarRules == null || update) {
                String plplus = getPLP();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("calendar service, plp code: \n" + plplus);
                }
                String java = getJava(plplus);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("calendar service, java code: \n" + java);
                }
                this.calendarRules = createInstance(java);
            }
            return this.calendarRules;
        } finally {
            if (locked) {
                this.lock.writeLock().unlock();
            }
        }
    }

    /**
     * Classpath and class loader depend on the web container. Under jboss they come from all OSGi
     * bundles visible to this class's bundle and from DynamicUtils.getBAClassloader; elsewhere
     * they come from DynamicUtils.generateClassPath and the system class loader.
     */
    private CalendarRules createInstance(String java) {
        //Компилируем и создаем результирующий объект
        CalendarRules calendarRules;
        CompilerOptions options = new CompilerOptions();
        if (!"jboss".equalsIgnoreCase(DynamicUtils.getWebContainer()))
            options.setClasspath(DynamicUtils.generateClassPath(this.getClass()));
        else {
            BundleContext bc = FrameworkUtil.getBundle(this.getClass()).getBundleContext();
            Bundle[] bundles = bc.getBundles();
            options.setClasspath(DynamicUtils.generateClassPathOSGI(bundles));
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("COMPILER OPTIONS: " + options.getJavacArgs());
        }
        // An empty or missing classpath makes the compiler receive null in place of options.
        if (options.getClasspath() == null || options.getClasspath().isEmpty())
            options = null;
        StringSourceCompiler compiler = null;
        if (!"jboss".equalsIgnoreCase(DynamicUtils.getWebContainer()))
            compiler = new StringSourceCompiler(ClassLoader.getSystemClassLoader(), options);
        else
            compiler = new StringSourceCompiler(DynamicUtils.getBAClassloader(), options);
        compiler.addSource(new StringSource(java));
        try {
            // This name must match the package and class that getJava writes.
            calendarRules = compiler.createInstance("ru.fentetec.platform.business.runtime.calendar.plp$CalendarRules", CalendarRules.class);
        } catch (CompilerException ce) {
            // Diagnostics are logged only at debug level, but they are also passed into the thrown
            // exception with code -9998.
            if (ce.getDiagnostics() != null && LOGGER.isDebugEnabled()) {
                LOGGER.debug(CompilerException.diagnosticToString(ce.getDiagnostics()));
            }
            throw new CoreRuntimeException("ru.fentetec.platform.business.app.runtime.PLP.get_java CompilerException ", -9998,
                    CompilerException.diagnosticToString(ce.getDiagnostics()), ce);
        } catch (InstantiationException ie) {
            throw new NotImplemented("ru.fentetec.platform.business.app.runtime.PLP.get_java InstantiationException - " + ie.getMessage());
        } catch (IllegalAccessException iae) {
            throw new NotImplemented("ru.fentetec.platform.business.app.runtime.PLP.get_java IllegalAccessException - " + iae.getMessage());
        } catch (Throwable t) {
            throw new NotImplemented("ru.fentetec.platform.business.app.runtime.PLP.get_java Throwable - " + t.getMessage());
        }
        return calendarRules;
    }

    private String getJava(String plplus) {
        Varchar2 java = Null.toVarchar2();
        ru.fentetec.platform.core.runtime.type.Number result = Null.toNumber();
        plib parser = new plib();
        result.assign(parser.plp_parse(new Varchar2(plplus), java));
        if (!result.eq(0).booleanValue()) {
            throw new NotImplemented("ru.fentetec.platform.business.app.runtime.PLP.parse " + result
                    + Context.SQLERRM().getValue()
                    + " <" + plplus + ">");
        }
        Varchar2 imports = new Varchar2(parser.get_imports());
        String java1 = "package ru.fentetec.platform.business.runtime.calendar;\n" + imports.getValue()
                + "\npublic class plp$CalendarRules implements ru.fentetec.platform.business.runtime.calendar.CalendarRules {\n\t@Override\n\t"
                + java.getValue() + "}";
        return java1;
    }

    /**
     * Each calendar adds one branch keyed by its unique id. An empty or null rule returns '0'; a
     * rule that calendar_mgr.check_rule accepts with 0 becomes a condition returning '1' or '0';
     * any other rule returns null. An id that matches no branch falls through to return null.
     */
    private String getPLP() {
        String plplus = "";
        String str = "";
        boolean have_some = false;
        List<Calendars> calendars = CalendarRulesDataAccess.getInstance().getCalendars();
        str = "\tfunction check_date(id number, d date) return varchar2 is\n"
                + "\t\tdd date := trunc(d);\n"
                + "\tbegin\n";
        plplus += str;
        for (Calendars calendar : calendars) {
            // For two calendars with ids 7 and 9, this yields "if id = 7 then" followed by "elsif
            // id = 9 then", since "els" is joined to "if".
            if (have_some) {
                str = "\t\tels";
            } else {
                str = "\t\t";
                have_some = true;
            }
            str += "if id = " + calendar.getUniqueId().toString() + " then\n";
            if (calendar.getRule() == null || calendar.getRule().length() == 0) {
                str += "\t\t\treturn '0';\n";
            } else {
                if (calendar_mgr.check_rule(new Varchar2(calendar.getRule())).eq(0).booleanValue()) {
                    // Both :d and :D are bound to dd, the truncated date, and carriage returns are
                    // stripped.
                    str += ("\t\t\tif (" + calendar.getRule().replace(":d", "dd").replace(":D", "dd")
                            .replace(String.valueOf('\r'), new String()) + ") then\n"
                            + "\t\t\t\treturn '1';\n"
                            + "\t\t\telse\n"
                            + "\t\t\t\treturn '0';\n"
                            + "\t\t\tend if;\n");
                } else {
                    str += "\t\t\treturn null;\n";
                }
            }
            plplus += str;
        }
        // With no calendars there is no if block, and the function only returns null.
        if (have_some) {
            str = "\t\tend if;\n";
        } else {
            str = "";
        }
        str += "\t\treturn null;\n"
                + "\tend;";
        plplus += str;
        plplus = "pragma ORIGIN('PUBLIC');\n" + plplus;
        return plplus;
    }
}
