/*
 * Shared base for archive entry readers. Subclasses parse entries into the keyed objects map and
 * record one line per accepted entry through addLog. getObjects then prints those lines plus a
 * count before returning the map. A per-reader local flag, set before reading, is what subclasses
 * copy onto parsed objects in update.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;

public abstract class AbstractReader<T> implements IReader<T>, IContextUpdater<T> {

    private final List<String> logList;
    private boolean isLocal;
    protected final Map<String, T> objects;

    protected AbstractReader() {
        logList = new LinkedList<>();
        // initObjects is called from the constructor, so an override runs before subclass fields
        // are initialized; the default TreeMap keeps keys sorted.
        objects = initObjects();
    }

    @Override
    public void addLog(String msg) {
        logList.add(msg);
    }

    @Override
    public Map<String, T> getObjects() {
        printLog();
        return objects;
    }

    protected Map<String, T> initObjects() {
        return new TreeMap<>();
    }

    @Override
    public boolean hasObjectsForDeploy() {
        return !objects.isEmpty();
    }

    private void printLog() {
        logList.forEach(deploymentLogger::info);
        deploymentLogger.info(String.format(Messages.getString("FillHbmMappingSuccess"), logList.size()));
    }

    @Override
    public boolean isLocal() {
        return isLocal;
    }

    @Override
    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }
}
