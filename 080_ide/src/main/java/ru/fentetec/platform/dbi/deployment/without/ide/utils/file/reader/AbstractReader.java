/*
 * Base for the entry readers: addLog buffers one message per processed entry, and printLog later
 * writes them all to deploymentLogger in insertion order, then a summary with their count.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader;

import java.util.LinkedList;
import java.util.List;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;

public abstract class AbstractReader implements IReader {

	private final List<String> logList = new LinkedList<>();

	@Override
	public void addLog(String msg) {
		logList.add(msg);
	}

	void printLog() {
		logList.forEach(deploymentLogger::info);
		deploymentLogger.info(String.format(Messages.getString("FillHbmMappingSuccess"), logList.size()));
	}

}
