package ru.fentetec.platform.core.runtime.util;

import java.util.Collection;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.log4j.Logger;

import ru.fentetec.platform.core.runtime.service.SettingsService;

public class ServiceUtils {

	private static final Logger LOGGER = Logger.getLogger(ServiceUtils.class);
	/**
	 * While this initializer runs, settingsService is still null. So the SettingsService itself is
	 * resolved only through ServiceLoader, and a missing one leaves it null.
	 */
	private static final SettingsService settingsService = lookup(SettingsService.class, null, false);

	/**
	 * Проверяет единственность реализации одноименного интерфейс в контейнере с использованием
	 * ServiceLoader. При наличии более одной реализации выбрасывает исключение. В противном случае 
	 * возвращает единственный найденный объект. 
	 * 
	 * @param <T> тип объекта сервиса
	 * @param service сервис
	 * @return объект реализации
	 * @throws ServiceConfigurationError если нашел более одной реализации или ни одной
	 */
	public static <T> T lookup(Class<T> service) throws ServiceConfigurationError {
		return lookup(service, null, true);
	}

	/**
	 * Проверяет единственность реализации одноименного интерфейс в контейнере с использованием
	 * ServiceLoader. При наличии более одной реализации выбрасывает исключение. В противном случае 
	 * возвращает единственный найденный объект. 
	 * 
	 * @param <T> тип объекта сервиса
	 * @param service сервис
	 * @param filter фильтр реализаций, может быть null
	 * @param notNull выбрасывать исключение, если реализация не найдена
	 * @return объект реализации
	 * @throws ServiceConfigurationError если нашел более одной реализации
	 */
	public static <T> T lookup(Class<T> service, Predicate<T> filter, boolean notNull) throws ServiceConfigurationError {
		T result = null;
		if (service == null) {
			throw new IllegalArgumentException("Service class is null");
		}
		String className = null;
		// A failure while reading the setting is only logged, and resolution falls back to
		// ServiceLoader.
		try {
			// класс реализации, заданный через settingsService, имеет приоритет над ServiceLoader
			if (settingsService != null) {
				className = settingsService.getContainerSetting(service.getCanonicalName());
			}
		} catch (Throwable t) {
			LOGGER.warn(t.getMessage(), t);
		}
		// A class named in settings bypasses the filter and the uniqueness check. A failure to
		// instantiate or cast it becomes ServiceConfigurationError.
		if (className != null) {
			try {
				result = service.cast(Class.forName(className).newInstance());
			} catch (Exception e) {
				throw new ServiceConfigurationError(
						"Unable to load " + service.getCanonicalName() + ", please check that it is included in your distribution.");
			}
		} else {
			// Providers are loaded with the service interface's class loader, not the context
			// loader.
			ServiceLoader<T> services = ServiceLoader.load(service, service.getClassLoader());
			for (T t : services) {
				// Only implementations that pass the filter count toward the more-than-one check.
				if (filter != null && !filter.test(t)) {
					continue;
				}
				if (result == null) {
					result = t;
				} else {
					throw new ServiceConfigurationError("More than one " + service.getCanonicalName() + " found");
				}
			}
		}
		if (result == null && notNull) {
			throw new ServiceConfigurationError("No one " + service.getCanonicalName() + " found");
		}
		return result;
	}

	/**
	 * Из коллекции найденных сервисов, находит первый, у которого метод test возвращает true 
	 * и запускает на нем job.accept() 
	 * Используйте в тех случаях, когда не хотите делать java.util.ServiceLoader.load()
	 * 
	 * @param services коллекция сервисов
	 * @param testObj Объект, к которому будет применен предикат
	 * @param job Действие, которое будет выполнено над сервисом со сработавшим предикатом.
	 *            Будет только на первом. Если ни у одного сервиса предикат не сработал, выброшено исключение
	 */
	public static <S extends Predicate<T>, T> void invoke(Collection<S> services, T testObj, Consumer<S> job) {
		invoke(services, testObj, job, true);
	}

	/**
	 * Из коллекции найденных сервисов, находит первый, у которого метод test возвращает true 
	 * и запускает на нем job.accept() 
	 * Используйте в тех случаях, когда не хотите делать java.util.ServiceLoader.load()
	 * 
	 * @param services коллекция сервисов
	 * @param testObj Объект, к которому будет применен предикат
	 * @param job Действие, которое будет выполнено над сервисом со сработавшим предикатом.
	 *            Будет только на первом. Если у двух сер-ов предикат сработал, используется первый.
	 * @param required выбрасывать исключение, если ни у одного сервиса предикат не сработал
	 */
	public static <S extends Predicate<T>, T> void invoke(Collection<S> services, T testObj, Consumer<S> job, boolean required) {
		// The iteration order of the collection decides which matching service runs. Exceptions
		// from test or job propagate unchanged.
		for (S service : services) {
			if (service.test(testObj)) {
				job.accept(service);
				return;
			}
		}
		if (required) {
			throw new ServiceConfigurationError("No one service found");
		}
	}

	/**
	 * Из коллекции найденных сервисов, находит первый, у которого метод test возвращает true 
	 * и запускает на нем job.apply() 
	 * Используйте в тех случаях, когда не хотите делать java.util.ServiceLoader.load()
	 * 
	 * @param services коллекция сервисов
	 * @param testObj Объект, к которому будет применен предикат
	 * @param job Функция, которая будет исполнена над сервисом со сработавшим предикатом.
	 *            Будет только на первом. Если ни у одного сервиса предикат не сработал, выброшено исключение
	 */
	public static <S extends Predicate<T>, T, R> R invokeFunction(Collection<S> services, T testObj, Function<S, R> job) {
		return invokeFunction(services, testObj, job, true);
	}

	/**
	 * Из коллекции найденных сервисов, находит первый, у которого метод test возвращает true 
	 * и запускает на нем job.apply() 
	 * Используйте в тех случаях, когда не хотите делать java.util.ServiceLoader.load()
	 * 
	 * @param services коллекция сервисов
	 * @param testObj Объект, к которому будет применен предикат
	 * @param job Функция, которая будет исполнена над сервисом со сработавшим предикатом.
	 *            Будет только на первом. Если у двух сер-ов предикат сработал, используется первый.
	 * @param required выбрасывать исключение, если ни у одного сервиса предикат не сработал,
	 *            иначе вернуть null
	 */
	public static <S extends Predicate<T>, T, R> R invokeFunction(Collection<S> services, T testObj, 
			Function<S, R> job, boolean required) {
		// A null return can mean either that no service matched while required is false, or that
		// job itself returned null.
		for (S service : services) {
			if (service.test(testObj)) {
				return job.apply(service);
			}
		}
		if (required) {
			throw new ServiceConfigurationError("No one service found");
		}
		return null;
	}
}
