package ru.fentetec.platform.core1.method;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ru.fentetec.platform.business.runtime.method.MethodFactory;
import ru.fentetec.platform.business.runtime.method.MethodInterface;
import ru.fentetec.platform.business.runtime.method.MethodUtils;
import ru.fentetec.platform.business.runtime.method.core1.ViewCallMethodsImpl;
import ru.fentetec.platform.business.runtime.method.core1.ViewMethodsCore1;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Определяет, какие методы нужно исполнять в core1, и создает для них провайдеры.
 */
public class MethodFactoryService implements MethodFactory.ProviderService {

	private static final ILogger LOG = Logger.getLogger(MethodFactory.class);

	public static final String CORE1_METHODS = "methods.core1";
	public static final String ENABLE_CORE1_IF_MISSING_METHOD = "methods.enable-core1-if-missing";

	/**
	 * This field must stay declared above the static block: static initializers run in text order,
	 * and the block reads it.
	 */
	private static ViewMethodsCore1 viewMethodsCore1 = getViewMethodsCore1();
	private static final Collection<String> core1Methods;
	private static final boolean missingMethodsCallInCore1;
	private static Set<String> missingMethods = Collections.synchronizedSet(new HashSet<String>()); // id отсутствующих методов, которые нужно вызывать
																								 // в core1
	private static Set<String> existingMethods = Collections.synchronizedSet(new HashSet<String>()); // id существующих методов, которые нужно вызывать
																								 // не в core1


	private static final boolean completely_methods_core1;

	static {
		final String core1MethodsFromSettings = GlobalSettings.get().getContainerSetting(CORE1_METHODS);
		final Collection<String> core1MethodsFromView = viewMethodsCore1 == null ? null : viewMethodsCore1
				.getMethodsCore1();

		// Each comma-separated entry is later used as a regular expression on the method id.
		core1Methods = ((core1MethodsFromSettings == null) ? null : Arrays.asList(core1MethodsFromSettings.split(",")));
		// Every method goes to core1 in proxy mode, or when either list holds ".*"; the settings
		// value is compared ignoring case.
		completely_methods_core1 = GlobalSettings.get().isProxyMode()
				|| (core1MethodsFromSettings != null && core1MethodsFromSettings.equalsIgnoreCase(".*"))
				|| (core1MethodsFromView != null && core1MethodsFromView.contains(".*"));
		missingMethodsCallInCore1 = GlobalSettings.get().isContainerSettingEnabled(ENABLE_CORE1_IF_MISSING_METHOD);
	}

	public boolean inProxyMode() {
		return completely_methods_core1;
	}

	public boolean needProxy(final String methodId) {
		// Нужно ли вызывать данный method в core1

		// проверяем указан ли метод в списке методов исполняемых в core1
		// если указан - обязательно проксируем
		// если нет - проверяем включена ли установка исполнения отсутствующих методов в core1

		Collection<String> methods = null;

		// A list from settings replaces the view list completely; the view is consulted only when
		// the setting is absent, and then on every call.
		if (core1Methods != null) {
			methods = core1Methods;
		} else if (viewMethodsCore1 != null) {
			methods = viewMethodsCore1.getMethodsCore1();
		}

		if (methods != null && !methods.isEmpty()) {
			for (String id : methods) {
				// matches requires the whole id to fit the pattern, so "ABC" does not match
				// "ABC_1".
				if (id != null && methodId.matches(id.trim())) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("Method id=" + id + " proxy call enabled.");
					}
					return true;
				}
			}
		}

		if (!missingMethodsCallInCore1) {
			// отсутствующие методы в core1 необходимо исполнять в слое 2
			return false;
		}

		// не исполнять в core1 существующие методы (только отсутствующие)
		if (existingMethods.contains(methodId)) {
			return false;
		}

		// исполнять в core1 отсутствующие методы
		if (missingMethods.contains(methodId)) {
			return true;
		}

		// The outcome is remembered per id, so later calls skip the metamodel lookup and the class
		// load.
		try {
			MetaMethod mMethod = MetamodelDataAccess.getInstance().getMethodById(methodId);
			try {
				MethodUtils.getMethodClass(mMethod); // пытаемся загрузить класс и если удалось его загрузить то метод не
																						 // нужно исполнять в слое1
				synchronized (existingMethods) {
					existingMethods.add(methodId);
				}
				return false;
			} catch (ClassNotFoundException e) {
				// класс не найден - метод исполняется в core1
			}

			synchronized (missingMethods) {
				missingMethods.add(methodId);
			}

			return true;

		} catch (Exception e) {
			// Any other failure sends the method to core1 without remembering it, so the check is
			// repeated on the next call.
			LOG.error("Missing method checking error for method id= " + methodId + ": " + e.getMessage(), e);
			return true;
		}
	}

	@Override
	public MethodInterface create(final String methodId) {
		return new MethodProvider(methodId);
	}

	private static ViewMethodsCore1 getViewMethodsCore1() {
		// In proxy mode every method is proxied anyway, so no view list is needed.
		if (GlobalSettings.get().isProxyMode())
			return null;
		String className = GlobalSettings.get().getContainerSetting("view.methods-core1-class");
		if (className != null) {
			try {
				// A failure to create the configured class is logged and yields null, so there is
				// no view list.
				return (ViewMethodsCore1) Class.forName(className).newInstance();
			} catch (Exception e) {
				LOG.error("Setting view methods core1 error: " + e.getMessage(), e);
				return null;
			}
		}
		try {
			return new ViewCallMethodsImpl();
		} catch (Exception e) {
			LOG.error("Setting view methods core1 error: " + e.getMessage(), e);
			return null;
		}
	}

}
