package org.apache.ddlutils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardOpenOption;

/**
 * A deployment log that also appends every message to the pipe file
 * {@code <fio path>/PIPEFILES/<pipe name>.pipe}, where the caller of the deployment reads the progress:
 * like the file pipes of stdio, each message is written in UTF-8 with a newline under an exclusive
 * lock of the file.
 */
public class DeploymentLoggerInPipe extends DeploymentLogger {

    private static final String FOLDER_PIPE_NAME = "PIPEFILES";

    private final File pipeFile;

    public DeploymentLoggerInPipe(String fioPath, String pipeName) {
        this.pipeFile = new File(new File(fioPath, FOLDER_PIPE_NAME), pipeName + ".pipe");
    }

    @Override
    protected void write(String text) {
        super.write(text);
        append(text);
    }

    @Override
    protected void writeError(String text) {
        append(text);
    }

    private synchronized void append(String text) {
        pipeFile.getParentFile().mkdirs();
        try (FileChannel channel = FileChannel.open(pipeFile.toPath(), StandardOpenOption.CREATE,
                StandardOpenOption.WRITE, StandardOpenOption.APPEND);
             FileLock lock = channel.lock()) {
            channel.write(ByteBuffer.wrap((text + "\n").getBytes(StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
