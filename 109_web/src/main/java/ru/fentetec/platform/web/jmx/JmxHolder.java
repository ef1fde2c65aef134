/*
 * Registers a fixed set of management beans, plus any MXBean services found through ServiceLoader,
 * with the platform MBean server when the container starts, and unregisters them on shutdown. The
 * static description list is built once at class load, so the web adaptor check and the service
 * scan see the settings and classpath of that moment. Each description supplies a domain, a
 * creator and a post-registration action. register() records each name it registers so
 * unregister() removes those, and the nested listener serializes both events on its class lock.
 */
package ru.fentetec.platform.web.jmx;

import com.sun.jdmk.comm.AuthInfo;
import com.sun.jdmk.comm.HtmlAdaptorServer;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import net.sf.ehcache.management.CacheManager;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.container.event.ContainerInitializedEventListener;
import ru.fentetec.platform.core.container.event.ContainerShutdownEvent;
import ru.fentetec.platform.core.container.event.ContainerShutdownEventListener;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class JmxHolder {

	private static final String JMX_PORT = "jmx.port";
	private static final String JMX_ENABLED = "jmx.enabled";
	private static final String JMX_WEB_ENABLED = "jmx.web.enabled";
	private static final String JMX_WEB_USER = "jmx.web.user";
	private static final String JMX_WEB_PASSWORD = "jmx.web.password";
	/**
	 * Used for the HTML adaptor when jmx.port is not set.
	 */
	private static final String DEFAULT_PORT = "8082";

	private static final String DOMAIN_JMX = "ru.fentetec.platform.web.jmx";
	private static final String DOMAIN_ADAPTOR = "Adaptor";

	/**
	 * The only ObjectName property, giving names of the form domain:type=SimpleClassName.
	 */
	private static final String KEY = "type";

	private static final ILogger LOG = Logger.getLogger(JmxHolder.class);

	/**
	 * An anonymous subclass with an instance initializer fills the list during class
	 * initialization, and the order of the add calls is the registration order.
	 */
	private static List<RegistrationDescription> registrationDescriptions = new ArrayList<RegistrationDescription>() {
		{
			add(new RegistrationDescription(DOMAIN_JMX, ViewsJobStat.class));
			add(new RegistrationDescription(DOMAIN_JMX, CoreConnectionProviderStat.class));
			add(new RegistrationDescription(DOMAIN_JMX, ConnectionServiceSettings.class));
			add(new RegistrationDescription(DOMAIN_JMX, ValmgrCheckTypes.class));
			add(new RegistrationDescription(DOMAIN_JMX, PingerStat.class));
			add(new RegistrationDescription(DOMAIN_JMX, SettingsBean.class));
			// Wraps the ehcache singleton manager in its management bean.
			add(new RegistrationDescription(DOMAIN_JMX,
					() -> new CacheManager(net.sf.ehcache.CacheManager.getInstance())));
			// Loaded reflectively. If the class is absent, register() swallows the
			// ClassNotFoundException and skips the bean.
			add(new RegistrationDescription(DOMAIN_JMX,
					() -> Class.forName("ru.fentetec.platform.job.jmx.JobManagement").newInstance()));
			// The HTML adaptor is listed only when jmx.web.enabled is set.
			if (ru.fentetec.platform.core.container.GlobalSettings.get()
					.isContainerSettingEnabled(JMX_WEB_ENABLED)) {
				add(new RegistrationDescription(DOMAIN_ADAPTOR,
						() -> {
					HtmlAdaptorServer adaptor = 	new HtmlAdaptorServer();
					String port = DEFAULT_PORT;
					if (GlobalSettings.get().hasContainerSetting(JMX_PORT)) {
						port = GlobalSettings.get().getContainerSetting(JMX_PORT);
					}
					// A non-numeric jmx.port throws NumberFormatException here; register() logs it
					// as a warning and skips the adaptor.
					Integer portNum = new Integer(port);
					adaptor.setPort(portNum);
					// without both settings no login is accepted
					adaptor.addUserAuthenticationInfo(new AuthInfo(GlobalSettings.get().getContainerSetting(JMX_WEB_USER),
							GlobalSettings.get().getContainerSetting(JMX_WEB_PASSWORD)));
					// The post-register action starts the adaptor, so it listens only after a
					// successful registration.
					return adaptor;
						}, instance -> ((HtmlAdaptorServer) instance).start()));
			}
			// Each ServiceLoader result is a single instance captured by its creator, so a later
			// register() registers the same objects again.
			ServiceLoader.load(MXBean.class)
					.forEach(bean -> add(new RegistrationDescription(DOMAIN_JMX, bean)));
		}
	};

	/**
	 * Created lazily and guarded by the listener's class lock.
	 */
	private static JmxHolder instance;

	/**
	 * Holds the names registered successfully, so shutdown unregisters only those.
	 */
	private Set<ObjectName> activeRegistrations = new HashSet<ObjectName>();

	/**
	 * Creates, registers and post-processes each description in turn, logging a failure and moving
	 * on to the next one. Two beans with the same simple class name get the same ObjectName, so
	 * the second is rejected by the server and logged.
	 */
	private void register() {
		final MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		for (RegistrationDescription rd : registrationDescriptions) {
			try {
				final Object instance = rd.getCreator().create();
				final ObjectName objectName = rd.createObjectName(instance);
				mbs.registerMBean(instance, objectName);
				activeRegistrations.add(objectName);
				// Runs after the name is recorded, so a failing post action still leaves the bean
				// tracked for unregistration.
				rd.getPostRegisterExecutor().execute(instance);
			} catch (ClassNotFoundException e) {
				// don't treat as error
			} catch (Exception e1) {
				LOG.warn(e1);
			}
		}
	}

	/**
	 * Unregisters each tracked name and logs failures one by one. It then clears the set so a
	 * later register() starts empty.
	 */
	private void unregister() {
		final MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		for (ObjectName objectName : activeRegistrations) {
			try {
				mbs.unregisterMBean(objectName);
			} catch (Exception e) {
				LOG.warn(e);
			}

		}
		activeRegistrations.clear();
	}

	public static class ContainerEventListener
			implements ContainerInitializedEventListener,
					ContainerShutdownEventListener {
		@Override
		public void onContainerInitialized(ContainerInitializedEvent event) {
			// The class lock lets init and shutdown events see a consistent instance and
			// registration set.
			synchronized (ContainerEventListener.class) {
				// Checked on every init event; when it is disabled, nothing is created or
				// registered.
				if (!ru.fentetec.platform.core.container.GlobalSettings.get()
						.isContainerSettingEnabled(JMX_ENABLED)) {
					LOG.warn("JMX service not enabled");
					return;
				}
				if (instance == null) {
					instance = new JmxHolder();
				}
				// A second init event without a shutdown in between tries the same names again,
				// which the server rejects and register() logs.
				instance.register();
			}
		}

		@Override
		public void onContainerShutdown(ContainerShutdownEvent event) {
			synchronized (ContainerEventListener.class) {
				if (instance != null) {
					instance.unregister();
				}
			}
		}

	}

	/**
	 * Makes one bean instance, and its checked exceptions match reflective creation.
	 */
	private interface ICreator {
		Object create()
				throws InstantiationException, IllegalAccessException, ClassNotFoundException;
	}

	/**
	 * Action run on a bean right after it is registered.
	 */
	private interface IExecutor {
		void execute(Object mbean);
	}

	private static class RegistrationDescription {
		private final String domain;
		private final ICreator creator;
		private final IExecutor postRegisterExecutor;

		public RegistrationDescription(String domain, ICreator creator, IExecutor postRegisterExecutor) {
			this.domain = domain;
			this.creator = creator;
			this.postRegisterExecutor = postRegisterExecutor;
		}

		public RegistrationDescription(String domain, ICreator creator) {
			// The default action does nothing.
			this(domain, creator, obj -> {
			});
		}

		public RegistrationDescription(String domain, Class<?> clazz) {
			// Class.newInstance needs an accessible no-arg constructor and makes a fresh object on
			// each register() call.
			this(domain, () -> clazz.newInstance());
		}

		public RegistrationDescription(String domain, MXBean mxbean) {
			this(domain, () -> mxbean);
		}

		public ICreator getCreator() {
			return creator;
		}

		public IExecutor getPostRegisterExecutor() {
			return postRegisterExecutor;
		}

		public ObjectName createObjectName(Object instance) throws MalformedObjectNameException,
				ClassNotFoundException {
			// Uses the runtime class of the instance, so the reflectively loaded bean is named
			// after its own class.
			return new ObjectName(domain, KEY, instance.getClass().getSimpleName());
		}

	}

}
