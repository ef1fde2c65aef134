package ru.fentetec.platform.business.runtime.core.util;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import ru.fentetec.platform.business.runtime.Packages;

/**
 * Класс-менеджер, управляющий информацией о файлах из пакета debug для обеспечения многопоточного доступа к файлам.
 */
public class DebugFileManager {

    /*
     * Синглтон
     */
    private static DebugFileManager INSTANCE;

    /*
     * Список файлов, хранящий информацию по всем файлам
     */
    private ConcurrentHashMap<String, FileInfo> files = new ConcurrentHashMap<>();

    /**
     * Класс, содержащий информацию по файлу
     */
    private class FileInfo {

        /*
         * Поля с информацией
         */
        private final Object lockObject = new Object();
        /**
         * Starts at 1 because the entry is created by the first add for the path. Each later add
         * of the same path increments it.
         */
        private AtomicInteger handleCount = new AtomicInteger(1);
        /**
         * Set when the count falls back to 1. The next needSeek reports a seek once and clears it.
         */
        private AtomicBoolean becameLast = new AtomicBoolean(false);

        public Object getLockObject() {
            return this.lockObject;
        }

        /**
         * Returns true once after the count returned to 1, and on every call while more than one
         * handle is open. Reading it clears the becameLast flag.
         */
        public boolean needSeek() {

            // если файл использовался другими потоками, но вернулся к единственному потоку, то ему необходим seek
            if (this.becameLast.get()) {
                this.becameLast.set(false);
                return true;
            }

            // если файл более чем один поток использует, то ему тоже необходим seek
            return handleCount.get() > 1;
        }

        public void incHandle() {
            handleCount.incrementAndGet();
        }

        public void decHandle() {
            // если файл вернулся к единственному открывшему его потоку
            if (handleCount.decrementAndGet() == 1) {
                becameLast.set(true);
            }
        }

    }

    /**
     * Created lazily on the first call. Later calls return the same instance.
     */
    public static synchronized DebugFileManager get() {
        if (INSTANCE == null) {
            INSTANCE = new DebugFileManager();
        }
        return INSTANCE;
    }

    private DebugFileManager() {
    }

    /**
     * Entries are keyed by canonical path, so different spellings of one file share one counter
     * and one lock. A path that cannot be resolved is ignored.
     */
    public void add(String filePath) {
        String canonizedPath = getCanonicalPath(filePath);
        if (canonizedPath == null) {
            return;
        }
        this.files.compute(canonizedPath, (key, info) -> {
            if (info == null) {
                return new FileInfo();
            }
            info.incHandle();
            return info;
        });
    }

    /**
     * The check goes through needSeek, so it also consumes a pending becameLast flag. With a
     * single handle and no pending seek, the entry is dropped.
     */
    public void remove(String filePath) {
        String canonizedPath = getCanonicalPath(filePath);
        if (canonizedPath == null) {
            return;
        }
        if (this.files.containsKey(canonizedPath)) {
            FileInfo fileInfo = this.files.get(canonizedPath);
            if (fileInfo.needSeek()) {
                fileInfo.decHandle();
            } else {
                this.files.remove(canonizedPath);
            }
        }
    }

    /**
     * An unknown or unresolvable path gets a fresh Object that no other caller holds, so
     * synchronizing on it excludes no one.
     */
    public Object getLock(String filePath) {
        String canonizedPath = getCanonicalPath(filePath);

        if (canonizedPath != null && this.files.containsKey(canonizedPath)) {
            // блокировка берется из FileInfo, соответствующего файлу
            return this.files.get(canonizedPath).getLockObject();
        } else {
            // мб ошибка какая-нибудь, в таком случае сделаем для отработки блокировку
            return new Object();
        }
    }

    /**
     * An untracked or unresolvable path never needs a seek.
     */
    public boolean needSeek(String filePath) {
        String canonizedPath = getCanonicalPath(filePath);

        if (canonizedPath != null && this.files.containsKey(canonizedPath)) {
            return this.files.get(canonizedPath).needSeek();
        } else {
            return false;
        }
    }

    /**
     * Метод, возвращающий уникальный путь к файлу на основе его имени, заданного в пакете stdio
     *
     * @param filePath - имя файла
     * @return - канонизированный путь к файлу или null при ошибке
     */
    private String getCanonicalPath(String filePath) {
        // Any failure, including in resolving the full path through stdio, becomes null. Callers
        // treat null as an untracked file.
        try {
            // File используется для получения канонизированного имени файла, уникального для любой платформы
            File file = new File(Packages.stdio().getFileFullPath(filePath));
            return file.getCanonicalPath();
        } catch (Exception ex) {
            return null;
        }
    }
}
