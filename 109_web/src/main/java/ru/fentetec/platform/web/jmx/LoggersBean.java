/*
 * Exposes the log4j logger hierarchy as a dynamic JMX MBean whose attributes are logger names and
 * whose values read and write a level plus attached appenders. The constructor snapshots each
 * current logger and the root logger into the attribute list, handing their appenders to a static
 * appenders bean. setAttribute later asks that same bean for appenders by name. When the server
 * registers this bean, preRegister also registers the appenders bean and a ConfigReloader wired
 * back to this instance. ResetLog4j clears both collections, resets log4j through GlobalSettings
 * and rebuilds the snapshot.
 */
package ru.fentetec.platform.web.jmx;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Vector;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.jmx.AbstractDynamicMBean;
import org.apache.log4j.spi.OptionHandler;

import ru.fentetec.platform.core.container.GlobalSettings;

/**
 * Управление настройками журналирования компонента log4j
 */
public class LoggersBean extends AbstractDynamicMBean implements DynamicMBean {
    private static Logger logger = Logger.getLogger(LoggersBean.class);
	/**
	 * Arrays of length one: the bean advertises exactly one constructor and one operation, both
	 * filled in by buildDynamicMBeanInfo.
	 */
	private MBeanConstructorInfo[] dConstructors = new MBeanConstructorInfo[1];
	private MBeanOperationInfo[] dOperations = new MBeanOperationInfo[1];
	/**
	 * Holds one entry per logger seen at snapshot time. It is emptied and refilled by ResetLog4j.
	 */
	private Vector<MBeanAttributeInfo> dAttributes = new Vector<MBeanAttributeInfo>();
	private String dClassName = this.getClass().getName();
	private String dDescription =
			"<p><b>Управление журналированием org.apache.log4j</b></p>"
					+ "Атрибуты - наименования журналируемых классов из LoggerRepository."
					+ "<br>Формат значения: %PRIORITY%,%APPENDER_1%,..,%APPENDER_N%<br>"
					+ "<br>%PRIORITY% может принимтать значения:<br>"
					+ "<table border=1><tr><td><b>Priority</b></td><td><b>Description</b></td></tr>"
					+ "<tr><td>OFF</td><td>The highest possible rank and is intended to turn off logging.</td></tr>"
					+ "<tr><td>FATAL</td><td>Severe errors that cause premature termination. "
					+ "Expect these to be immediately visible on a status console.</td></tr>"
					+ "<tr><td>ERROR</td><td>Other runtime errors or unexpected conditions. "
					+ "Expect these to be immediately visible on a status console.</td></tr>"
					+ "<tr><td>WARN</td><td>Use of deprecated APIs, poor use of API, 'almost' errors, other "
					+ "runtime situations that are undesirable or unexpected, but not necessarily \"wrong\". "
					+ "Expect these to be immediately visible on a status console.</td></tr>"
					+ "<tr><td>INFO</td><td>Interesting runtime events (startup/shutdown). Expect these to be immediately "
					+ "visible on a console, so be conservative and keep to a minimum.</td></tr>"
					+ "<tr><td>DEBUG</td><td>Detailed information on the flow through the system. Expect these "
					+ "to be written to logs only.</td></tr>"
					+ "<tr><td>TRACE</td><td>More detailed information. Expect these "
					+ "to be written to logs only. Since version 1.2.12.</td></tr></table>";

    /**
     * Static, so every instance shares the same appenders bean and reloader, and preRegister
     * registers these single objects.
     */
    private static AppendersBean configAppenders = new AppendersBean();
	private static ConfigReloader configReloader = new ConfigReloader();

	public LoggersBean() {
		buildDynamicMBeanInfo();
	}

	@SuppressWarnings({"unchecked"})
	private void addLogger(Logger l) {
		// Each logger becomes a readable and writable String attribute named after the logger.
		dAttributes.add(
				new MBeanAttributeInfo(
						l.getName(),                                              // name
						"java.lang.String",                                       // type
						"Журналируемый класс",                                    // description
						true,                                         // isReadable
						true,                                              // isWritable
						false));                                                  // isIs
		for (Enumeration<Appender> ea = l.getAllAppenders(); ea.hasMoreElements(); ) {
			Appender a = ea.nextElement();
			// setAttribute later looks appenders up by name in this same object.
			configAppenders.registerAppender(a);
		}
	}

	@SuppressWarnings({"unchecked", "deprecation"})
	private void buildDynamicMBeanInfo() {
		Constructor[] constructors = this.getClass().getConstructors();
		// The only public constructor is the no-argument one, so index 0 is it.
		dConstructors[0] = new MBeanConstructorInfo("Constructs an instance", constructors[0]);
		// getCurrentLoggers leaves out the root logger, hence the separate call below.
		for (Enumeration<Logger> el = Logger.getRootLogger().getLoggerRepository().getCurrentLoggers();
		     el.hasMoreElements(); ) {
			addLogger(el.nextElement());
		}
		addLogger(Logger.getRootLogger());
		// This name must match the string checked in invoke, or the operation is never dispatched.
		dOperations[0] = new MBeanOperationInfo(
				"ResetLog4j",                                         // name
				"Сбросить текущие настройки журналирования. " +
						"Вычитать конфигурацию из log4j.properties",
				null,                                                 // parameters
				"void",                                               // return type
				MBeanOperationInfo.ACTION);                           // impact
	}

	public MBeanInfo getMBeanInfo() {
		// A fresh array is built on each call, so attributes rebuilt by ResetLog4j appear in the
		// next MBean info.
		MBeanAttributeInfo[] attribs = new MBeanAttributeInfo[dAttributes.size()];
		dAttributes.toArray(attribs);
		MBeanInfo mb = new MBeanInfo(dClassName,
				dDescription,
				attribs,
				dConstructors,
				dOperations,
				new MBeanNotificationInfo[0]);
		return  mb;
	}

	public Object invoke(String operationName, Object[] params, String signature[])
			throws MBeanException, ReflectionException {
		// Only ResetLog4j is dispatched. Parameters and signature are ignored, and any other name
		// yields null.
		if (operationName.equals("ResetLog4j"))
			return ResetLog4j();
		return null;
	}

	@SuppressWarnings("unchecked")
	public String ResetLog4j() {
		System.out.println("Reset log4j configuration.");
		// Clearing first keeps the attribute list and appenders bean from carrying entries left
		// over from the previous configuration.
		dAttributes.clear();
		configAppenders.clear();
		GlobalSettings.get().resetlog4j();
		buildDynamicMBeanInfo();
		return "Настройки возвращены в начальное состояние";
	}

	@SuppressWarnings("deprecation")
	public Object getAttribute(String attributeName) throws AttributeNotFoundException, MBeanException,
			ReflectionException {
		if (attributeName == null) {
			throw new RuntimeOperationsException(
					new IllegalArgumentException("Attribute name cannot be null"),
					"Cannot invoke a getter of " + dClassName + " with null attribute name");
		}
		// The root logger is matched by name explicitly, because Logger.getLogger with that name
		// returns an ordinary logger, not the root.
		Logger logger = attributeName.equals(Logger.getRootLogger().getName())
				? Logger.getRootLogger() : Logger.getLogger(attributeName);
		if (logger != null) {
			final Level l = logger.getLevel();
			// Value is the level followed by comma-prefixed appender names, e.g. level INFO with
			// appenders A1 and R gives "INFO,A1,R".
			String a = "";
			for (Enumeration<Appender> appenders = logger.getAllAppenders(); appenders.hasMoreElements();) {
				a += ","+appenders.nextElement().getName();
			}
			// A logger with no level of its own reads as null, even when appenders are attached.
			if (l == null) {
				return null;
			} else {
				return l.toString() + a;
			}
		}
		throw (new AttributeNotFoundException("Cannot find " + attributeName + " attribute in " + dClassName));
	}

	@SuppressWarnings({"unchecked", "deprecation"})
	public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException,
			MBeanException, ReflectionException {
		if (attribute == null) {
			throw new RuntimeOperationsException(
					new IllegalArgumentException("Attribute cannot be null"),
					"Cannot invoke a setter of " + dClassName + " with null attribute");
		}
		final String name = attribute.getName();
		final Object value = attribute.getValue();

		if (name == null) {
			throw new RuntimeOperationsException(
					new IllegalArgumentException("Attribute name cannot be null"),
					"Cannot invoke the setter of " + dClassName +
							" with null attribute name");
		}

		final Logger logger = name.equals(Logger.getRootLogger().getName())
				? Logger.getRootLogger() : Logger.getLogger(name);
		if (logger != null) {
			// Limit 2 splits only at the first comma, so "DEBUG,console,file" gives level DEBUG
			// and the appender list "console,file".
			final String s[] = ((String) value).split(",",2);
			final String level = s[0].trim();
			Level p = logger.getLevel();
			// The word NULL in any case clears the level. An unrecognised word keeps the current
			// level, since toLevel falls back to its second argument.
			if (!level.equalsIgnoreCase("NULL")) {
				p = OptionConverter.toLevel(level, p);
			} else {
				p = null;
			}
			logger.setLevel(p);
			// Appenders are only ever added here. A name already attached to the logger is
			// skipped, and a name configAppenders cannot return is ignored.
			if (s.length>1) {
				for (String appender:s[1].trim().split(",")) {
					if (logger.getAppender(appender.trim())==null) {
						Appender a = configAppenders.getAppender(appender.trim());
						if (a != null) {
							// activateOptions is called each time an OptionHandler appender is
							// attached.
							if (a instanceof OptionHandler) {
								((OptionHandler)a).activateOptions();
							}
							logger.addAppender(a);
						}
					}
				}
			}
		} else {
			throw (new AttributeNotFoundException("Logger " + name + " not found"));
		}

	}

	public AttributeList getAttributes(String[] attributes) {
		// Check attributes is not null to avoid NullPointerException
		// later on
		AttributeList list = new AttributeList();

		// A null array yields an empty list. Names whose lookup throws a checked JMX exception are
		// left out of the result.
		if (attributes != null) {
			for (int i = 0; i < attributes.length; i++) {
				String attribute = attributes[i];
				try {
					Object result = getAttribute(attribute);
					list.add(new Attribute(attribute, result));
				} catch (AttributeNotFoundException exepted) {
				} catch (MBeanException exepted) {
				} catch (ReflectionException exepted) {
				}
			}

		}
		return list;
	}

	public AttributeList setAttributes(AttributeList attributes) {
		AttributeList list = new AttributeList();

		// The returned list holds only attributes applied without a checked JMX exception. A
		// non-String value fails with an unchecked cast error, which is not caught here.
		if (attributes != null) {
			for (int i = 0; i < attributes.size(); i++) {
				Attribute attribute = (Attribute) attributes.get(i);
				try {
					setAttribute(attribute);
					list.add(attribute);
				} catch (AttributeNotFoundException exepted) {
				} catch (InvalidAttributeValueException exepted) {
				} catch (MBeanException exepted) {
				} catch (ReflectionException exepted) {
				}
			}
		}
		return list;
	}

	/**
	 * Called by the MBean server before this bean is registered. The companion beans go into the
	 * same domain, e.g. domain "log" gives log:type=AppendersBean and log:type=ConfigReloader.
	 */
	public ObjectName preRegister(MBeanServer server, ObjectName name) {
        try {
		configReloader.setBean(this);
		server.registerMBean(LoggersBean.configAppenders,
				new ObjectName(name.getDomain()+":type="+AppendersBean.class.getSimpleName()));
		server.registerMBean(LoggersBean.configReloader,
				new ObjectName(name.getDomain()+":type="+ConfigReloader.class.getSimpleName()));
        } catch (Exception e) {
            // Any failure here is printed only, and this bean's registration still proceeds under
            // the given name.
            e.printStackTrace();
        }
		return name;
	}

    protected Logger getLogger() {
        return logger;
    }
}
