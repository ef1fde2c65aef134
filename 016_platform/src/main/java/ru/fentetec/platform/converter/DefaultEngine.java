package ru.fentetec.platform.converter;

import org.jodconverter.core.office.OfficeException;
import org.jodconverter.core.office.OfficeManager;
import org.jodconverter.local.office.ExistingProcessAction;
import org.jodconverter.local.office.LocalOfficeManager;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Serves converters on top of a LibreOffice process pool driven by jodconverter. The constructor
 * builds a LocalOfficeManager from container settings, init starts it and destroy stops it. get
 * creates a converter per call by class name and hands it this engine, so it can fetch the manager
 * through getProperty.
 */
public class DefaultEngine implements IEngine {
	private static final ILogger log = Logger.getLogger(DefaultEngine.class);
	private static final String OFFICE_PORTS = "lo-port-numbers";

	private static final String OFFICE_HOME = "lo-home";

	public static final String OFFICE_EXEC_TIMEOUT = "lo-task-execution-timeout";

	/**
	 * Both defaults are in seconds; the constructor multiplies them by 1000, so 120 becomes 120000
	 * ms.
	 */
	public static final int OFFICE_EXEC_TIMEOUT_DEF = 120;

	public static final String OFFICE_QUEUE_TIMEOUT = "lo-task-queue-timeout";

	public static final int OFFICE_QUEUE_TIMEOUT_DEF = 30;

	private final OfficeManager officeManager;
	/** В {@link #getProperty(String)} будет возвращен {@link #officeManager}.*/
	public static final String OFFICE_MANAGER_INSTANCE = "OFFICE_MANAGER_INSTANCE";

	public DefaultEngine() {
		final GlobalSettings gs = GlobalSettings.get();
		if (log.isInfoEnabled()) {
			log.info("Init LibreOffice converter");
			log.info("- ports: " + gs.getContainerSetting(OFFICE_PORTS));
			log.info("- home: " + gs.getContainerSetting(OFFICE_HOME));
			log.info("- task-execution-timeout: " + gs.getContainerSettingInt(OFFICE_EXEC_TIMEOUT, OFFICE_EXEC_TIMEOUT_DEF));
			log.info("- task-queue-timeout: " + gs.getContainerSettingInt(OFFICE_QUEUE_TIMEOUT, OFFICE_QUEUE_TIMEOUT_DEF));
		}
		final LocalOfficeManager.Builder builder = LocalOfficeManager.builder();
		if (gs.hasContainerSetting(OFFICE_PORTS)) {
			// Comma-separated, e.g. "2002,2003" gives {2002, 2003}. A blank or non-numeric entry
			// makes parseInt throw, and ConverterAPI.init then falls back to NotImplementedEngine.
			final String[] oPorts = gs.getContainerSetting(OFFICE_PORTS).split(",");
			final int[] ports = new int[oPorts.length];
			for (int i = 0; i < oPorts.length; i++)
				ports[i] = Integer.parseInt(oPorts[i]);
			builder.portNumbers(ports);
		}
		builder.officeHome(gs.getContainerSetting(OFFICE_HOME));
		builder.taskExecutionTimeout(gs.getContainerSettingInt(OFFICE_EXEC_TIMEOUT, OFFICE_EXEC_TIMEOUT_DEF) * 1000L);
		builder.taskQueueTimeout(gs.getContainerSettingInt(OFFICE_QUEUE_TIMEOUT, OFFICE_QUEUE_TIMEOUT_DEF) * 1000L);
		builder.existingProcessAction(ExistingProcessAction.CONNECT);
		builder.startFailFast(true);
		officeManager = builder.build();
	}

	@Override
	public void init() {
		try {
			officeManager.start();
		} catch (OfficeException e) {
			// Rethrown unchecked; ConverterAPI.init catches it and switches to
			// NotImplementedEngine.
			throw new RuntimeException("Error start LibreOffice", e);
		}
	}

	@Override
	public void destroy() {
		try {
			officeManager.stop();
		} catch (OfficeException e) {
			throw new RuntimeException("Error stop LibreOffice", e);
		}
	}

	@Override
	public IConverter get(final String className) {
		try {
			final Class<?> cl = Class.forName(className);
			if (!IConverter.class.isAssignableFrom(cl))
				throw new RuntimeException(Messages.errorConvert);
			try {
				// Converters that need the office manager, such as LibreOfficeConverter, take the
				// engine in their constructor; the rest use the no-argument constructor.
				return (IConverter) cl.getDeclaredConstructor(IEngine.class).newInstance(this);
			} catch (NoSuchMethodException e) {
				// нет конструктора с IEngine - используется конструктор по умолчанию
			}

			return (IConverter) cl.getDeclaredConstructor().newInstance();
		} catch (Throwable e) {
			log.error(e);
			throw new RuntimeException(Messages.errorConvert);
		}
	}

	@Override
	public Object getProperty(String propertyName) {
		if (OFFICE_MANAGER_INSTANCE.equals(propertyName))
			return officeManager;
		// Any other name yields null.
		return null;
	}
}
