package ru.fentetec.platform.business.runtime.core.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import ru.fentetec.platform.core.runtime.util.Pair;

/**
 * Класс, реализующий кэш исходников
 */
public class SourceCache {

    /**
     * Единица измерения времени жизни исходника в кэше
     */
    public static final TimeUnit CACHE_TIME_UNIT = TimeUnit.MINUTES;

    /**
     * Время жизни энтри
     */
    public static final long CACHE_ENTRY_LIFE_TIME = 5;

    /**
     * Константа, определяющая, через сколько по умолчанию кэш исходников очищается
     */
    public static final long CACHE_EXPIRATION_TIMEOUT = CACHE_TIME_UNIT.toMillis(CACHE_ENTRY_LIFE_TIME);

    /**
     * Таблица, являющаяся кэшем исходников, ключом является пара имя - секция
     */
    private final ConcurrentHashMap<Pair<String, String>, SourceCacheEntry> sourceCache = new ConcurrentHashMap<>();

    /**
     * Private, so the only instance is the one in SourceCacheHolder. The cleanup thread is a
     * daemon and does not keep the JVM running.
     */
    private SourceCache() {
        // завод потока, все демоны
        ThreadFactory threadFactory = runnable -> {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        };
        // планировщик служб
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(threadFactory);
        // расписание
        executor.scheduleAtFixedRate(this::removeExpiredEntries, CACHE_ENTRY_LIFE_TIME, CACHE_ENTRY_LIFE_TIME, CACHE_TIME_UNIT);
    }

    /**
     * Expiry is not checked here; only the scheduled sweep removes entries. A missing key and a
     * stored null source both give null.
     */
    public String find(String name, String section) {
        Pair<String, String> key = new Pair<>(name, section);
        SourceCacheEntry cacheEntry = sourceCache.get(key);
        return cacheEntry != null ? cacheEntry.getCachedSource() : null;
    }

    /**
     * A repeated store for the same name and section replaces the entry and restarts its lifetime.
     */
    public void store(String name, String section, String sourceTxt) {
        Pair<String, String> key = new Pair<>(name, section);
        SourceCacheEntry cacheEntry = new SourceCacheEntry(sourceTxt);
        sourceCache.put(key, cacheEntry);
    }

    /**
     * Метод, выполняющийся по расписанию для очистки просроченных исходников
     */
    private void removeExpiredEntries() {
        sourceCache.entrySet().removeIf(entry -> entry.getValue().isExpired());
    }

    /**
     * Статический класс, хранящий в себе синглтон
     */
    private static class SourceCacheHolder {
        /**
         * Class initialization of the holder creates the instance on the first getInstance call,
         * exactly once even under concurrent first calls.
         */
        private static final SourceCache INSTANCE = new SourceCache();
    }

    /**
     * Статический метод, поставляющий экземпляр кэша
     *
     * @return - кэш исходников
     */
    public static SourceCache getInstance() {
        return SourceCacheHolder.INSTANCE;
    }

}
