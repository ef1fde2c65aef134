package ru.fentetec.platform.core.container.util;

import java.util.Collection;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.log4j.Logger;

import ru.fentetec.platform.core.container.GlobalSettings;

/**
 * Вспомогательные методы общего назначения для поиска и вызова сервисов (СПИ)
 */
@Deprecated
public class Utils {

    private static final Logger LOGGER = Logger.getLogger(Utils.class);

    /**
     * Возвращает экземпляр класса, реализующего переданный СПИ <br>
     * В первую очередь используется настройка контейнера из {@link GlobalSettings}, ключом которой является
     * каноническое имя класса СПИ, а значением - имя класса реализации. <br>
     * Если настройка не задана, реализация ищется в classpath через {@link ServiceLoader}. <br>
     *
     * @param clazz класс, чей экземпляр необходимо найти
     * @param <T>   тип искомого экземпляра (СПИ)
     * @return найденный экземпляр. Если найдено более одного класса или ничего не найдено, будет выброшен
     * {@link ServiceConfigurationError}
     * @throws ServiceConfigurationError - если найдено более одного или ничего не найдено
     */
    public static <T> T lookupService(Class<T> clazz) throws ServiceConfigurationError {
        // No filter, and an error when nothing is found.
        return lookupService(clazz, null, true);
    }

    /**
     * Возвращает экземпляр класса, реализующего переданный СПИ <br>
     * В первую очередь используется настройка контейнера из {@link GlobalSettings}, ключом которой является
     * каноническое имя класса СПИ, а значением - имя класса реализации. <br>
     * Если настройка не задана, реализация ищется в classpath через {@link ServiceLoader}
     * среди экземпляров, прошедших фильтр. <br>
     *
     * @param clazz     класс, чей экземпляр необходимо найти
     * @param predicate фильтр экземпляров, найденных в classpath; {@code null} - без фильтра
     * @param notNull   {@code true} - выбрасывать исключение, если ничего не найдено, {@code false} - возвращать {@code null}
     * @param <T>       тип искомого экземпляра (СПИ)
     * @return найденный экземпляр или {@code null}, если ничего не найдено и {@code notNull} равен {@code false}
     * @throws ServiceConfigurationError - если найдено более чем один подходящий под условие, если не удалось
     * создать экземпляр из настройки или если ничего не найдено при {@code notNull}
     */
    public static <T> T lookupService(Class<T> clazz, Predicate<T> predicate, boolean notNull) throws ServiceConfigurationError {
        T result = null;
        if (clazz == null) {
            throw new IllegalArgumentException("Service class is null");
        }
        String serviceClassName = null;
        try {
            // Any failure while reading the setting, including from GlobalSettings.get(), is only
            // logged, and the lookup falls back to ServiceLoader as if the setting were unset.
            serviceClassName = GlobalSettings.get().getContainerSetting(clazz.getCanonicalName());
        } catch (Throwable e) {
            LOGGER.warn(e.getMessage(), e);
        }
        if (serviceClassName != null) {
            try {
                // A configured class replaces the classpath search entirely, so the predicate is
                // not applied to it. It must have an accessible no-arg constructor. Any failure
                // here, including a failed cast, becomes a ServiceConfigurationError.
                result = clazz.cast(Class.forName(serviceClassName).newInstance());
            } catch (Exception e) {
                throw new ServiceConfigurationError("Unable to load " + clazz.getCanonicalName()
                        + ", please check that it is included in your distribution.");
            }
        } else {
            ServiceLoader<T> services = ServiceLoader.load(clazz);
            // Every provider on the classpath is instantiated, even those the predicate then
            // rejects. The loop does not stop at the first match, so that a second match can be
            // detected.
            for (T service : services) {
                if (predicate != null && !predicate.test(service)) {
                    continue;
                }
                if (result == null) {
                    result = service;
                } else {
                    // Two matching providers are an error regardless of notNull.
                    throw new ServiceConfigurationError("More than one " + clazz.getCanonicalName() + " found");
                }
            }
        }

        // A configured instance is never null, so this check only applies to the ServiceLoader
        // path, e.g. when no provider exists or the predicate rejected all of them.
        if (result == null && notNull) {
            throw new ServiceConfigurationError("No one " + clazz.getCanonicalName() + " found");
        }

        return result;
    }

    /**
     * Вызывает потребителя СПИ для первого подходящего системе предиката
     *
     * @param services сервисы(предикаты) для вызова
     * @param testObj  параметр предиката, определяющий вызывающий сервис
     * @param job      потребитель СПИ
     */
    public static <S extends Predicate<T>, T> void invokeService(Collection<S> services, T testObj, Consumer<S> job) {
        invokeService(services, testObj, job, true);
    }

    /**
     * Вызывает потребителя СПИ для первого подходящего системе предиката
     *
     * @param services   сервисы(предикаты) для вызова
     * @param testObj    параметр предиката, определяющий вызывающий сервис
     * @param job        потребитель СПИ
     * @param isRequired {@code true} - если подходящий сервис не найден, то {@link ServiceConfigurationError}
     */
    public static <S extends Predicate<T>, T> void invokeService(Collection<S> services, T testObj, Consumer<S> job, boolean isRequired) {
        // Services are tested in the collection's iteration order. Only the first match runs the
        // job; later matches are never tested.
        for (S service : services) {
            if (service.test(testObj)) {
                job.accept(service);
                return;
            }
        }
        // An empty collection ends up here too.
        if (isRequired) {
            throw new ServiceConfigurationError("No one service found");
        }
    }

    /**
     * Вызывает функцию СПИ для первого подходящего системе предиката
     *
     * @param services сервисы(предикаты) среди которых ищется подходящий
     * @param testObj  параметр предиката, определяющий вызывающий сервис
     * @param job      функция СПИ
     */
    public static <S extends Predicate<T>, T, R> R invokeServiceFunction(Collection<S> services, T testObj, Function<S, R> job) {
        return invokeServiceFunction(services, testObj, job, true);
    }

    /**
     * Вызывает функцию СПИ для первого подходящего системе предиката
     *
     * @param services   сервисы(предикаты) среди которых ищется подходящий
     * @param testObj    параметр предиката, определяющий вызывающий сервис
     * @param job        функция СПИ
     * @param isRequired {@code true} - если подходящий сервис не найден, то {@link ServiceConfigurationError}
     */
    public static <S extends Predicate<T>, T, R> R invokeServiceFunction(Collection<S> services, T testObj, Function<S, R> job, boolean isRequired) {
        for (S service : services) {
            if (service.test(testObj)) {
                // The job's result is returned as is, so it may be null.
                return job.apply(service);
            }
        }
        if (isRequired) {
            throw new ServiceConfigurationError("No one service found");
        }
        // With isRequired false, null means either no matching service or a job that returned
        // null.
        return null;
    }

}
