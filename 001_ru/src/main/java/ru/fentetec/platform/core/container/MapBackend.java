/*
 * Keeps context attributes in a plain HashMap and disposes any Disposable value when it is
 * replaced, or when the backend is disposed or reset. A failure while disposing one entry is
 * logged, so the remaining entries are still processed.
 */
package ru.fentetec.platform.core.container;

import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class MapBackend implements ContextBackend {
	private static final ILogger LOG = Logger.getLogger(MapBackend.class);
	
	private final Map<String, Object> values = new HashMap<String, Object>();
	
	@Override
	public void dispose() {
		for (Object entry : values.values()) {
			if (entry instanceof Disposable)
				disposeEntry((Disposable) entry);
		}
	}
	
	@Override
	public void reset() {
		// Dispose runs before clear so the entries are still reachable; dispose alone leaves them
		// in the map.
		dispose();
		values.clear();
	}
	
	private void disposeEntry(Disposable disposable) {
		try {
			disposable.dispose();
		} catch (Throwable e) {
			LOG.error("Error disposing context item: " + disposable, e);
		}
	}
	
	@Override
	public Object getAttribute(String attribute) {
		return values.get(attribute);
	}
	
	@Override
	public void putAttribute(String attribute, Object value) {
		Object oldValue = values.put(attribute, value);
		// Identity comparison: putting the same object again keeps it alive, while any different
		// object, even an equal one, disposes the old value.
		if (oldValue != value && oldValue instanceof Disposable)
			disposeEntry((Disposable) oldValue);
	}
	
	@Override
	public boolean hasAttribute(String attribute) {
		return values.containsKey(attribute);
	}
}
