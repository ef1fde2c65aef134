/*
 * Caches one FileManagerBuffer per absolute file path in a single shared instance and records when
 * each was last requested. Every get also makes sure a background task is running, which removes
 * entries idle longer than the TTL and stops itself once both maps are empty. The next get then
 * starts a new task.
 */
package ru.fentetec.platform.postgre.runtime.pipe;

import java.io.File;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class FileManagerHelper {
    static final FileManagerHelper INSTANCE = new FileManagerHelper();

    private static final int TTL_MINUTES = 10;

    private volatile ScheduledExecutorService executor;
    private final Map<String, LocalDateTime> access = new ConcurrentHashMap<>();
    private final Map<String, FileManagerBuffer> buffers = new ConcurrentHashMap<>();

    private FileManagerHelper() {
    }

    FileManagerBuffer get(File file, long fileLength) {
        // Runs first so that a cleanup task that shut itself down is restarted before the entry is
        // added.
        scheduleCleanupThread();
        String filePath = file.getAbsolutePath().toString();
        FileManagerBuffer fileManagerBuffer = buffers.get(filePath);
        if (fileManagerBuffer == null) {
            // computeIfAbsent ensures concurrent first requests for one path all get the same
            // buffer.
            fileManagerBuffer = buffers.computeIfAbsent(filePath, k -> new FileManagerBuffer(fileLength));
        }
        // Runs on cached buffers too, so a larger length requested later enlarges the erase
        // buffer.
        fileManagerBuffer.adjustFileLength(fileLength);
        access.put(filePath, LocalDateTime.now());
        return fileManagerBuffer;
    }

    private synchronized void scheduleCleanupThread() {
        if (executor == null || executor.isShutdown()) {
            ScheduledExecutorService newExecutor = Executors.newSingleThreadScheduledExecutor();
            executor = newExecutor;

            // Drops buffers not accessed for longer than the TTL; stops itself once nothing is left
            Runnable cmd = () -> {
                LocalDateTime now = LocalDateTime.now();
                for (Map.Entry<String, LocalDateTime> entry : access.entrySet()) {
                    // toMinutes truncates, so an entry idle for 10 minutes 59 seconds gives 10 and
                    // stays; removal needs at least 11 whole minutes.
                    if (Duration.between(entry.getValue(), now).toMinutes() > TTL_MINUTES) {
                        access.remove(entry.getKey());
                        buffers.remove(entry.getKey());
                    }
                }
                if (buffers.isEmpty() && access.isEmpty()) {
                    // Shuts down the executor created in this call, captured as newExecutor,
                    // rather than whatever the field holds now.
                    newExecutor.shutdown();
                }
            };

            // First run is immediate, then every 10 minutes.
            executor.scheduleAtFixedRate(cmd, 0, TTL_MINUTES, TimeUnit.MINUTES);
        }
    }
}
