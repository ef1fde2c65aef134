/*
 * Gathers debug text from a database connection into an in-memory buffer. readBuffer calls
 * getDebugText repeatedly until it returns null or empty, and getBuffer hands back everything
 * gathered and then empties the buffer. get() creates a new lite or full reader based on the light
 * sessions setting, so readBuffer and getBuffer must be called on the same instance.
 */
package ru.fentetec.platform.core1;

import java.sql.Connection;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public abstract class DebugTextReader {

	private final StringBuffer buffer = new StringBuffer();
	
	protected static final ILogger LOGGER = Logger.getLogger(DebugTextReader.class);
	
	public void readBuffer(Connection conn) {
		LOGGER.debug("readBuffer");
		if (conn == null) {
			throw new NullPointerException();
		}
		this.getDebugMessage(conn);
	}
	
	public String getBuffer() {
		LOGGER.debug("getBuffer");
		try {
			return this.buffer.toString();
		} finally {
			// Clearing runs after toString has taken its copy, so a second getBuffer without
			// another readBuffer returns "".
			clearBuffer(this.buffer);
		}
	}
	
	private void getDebugMessage(Connection conn) {
		String text = this.getDebugText(conn);
		// Chunks are appended in the order received. The first null or empty chunk ends the loop
		// and is not added.
		while (text != null && !text.isEmpty()) {
			this.buffer.append(text);
			text = this.getDebugText(conn);
		}
	}
	
	private void clearBuffer(StringBuffer stringBuffer) {
		if (stringBuffer != null) {
			stringBuffer.setLength(0);
		}
	}
	
	/**
	 * Получить сообщение отладки
	 * @return сообщение отладки или пустая строка, если закончили считывание сообщений
	 * @param conn
	 */
	abstract String getDebugText(Connection conn);

	/**
	 * Each call returns a fresh reader with an empty buffer.
	 */
	public static DebugTextReader get() {
		if (GlobalSettings.get().getEnableLightSessions()) {
			return new DebugTextReaderLiteImpl();
		} else {
			return new DebugTextReaderImpl();
		}
	}
	
}
