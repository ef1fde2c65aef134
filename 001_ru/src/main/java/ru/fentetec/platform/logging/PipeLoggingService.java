/*
 * Contract for sending a text message to a pipe named by the caller.
 */
package ru.fentetec.platform.logging;

public interface PipeLoggingService {

	void put2pipe(String pipeName, String message);
	
}
