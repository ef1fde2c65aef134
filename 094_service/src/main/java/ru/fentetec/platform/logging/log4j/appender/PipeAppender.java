/*
 * Log4j appender that sends each event to the pipe named by the logging thread. The name lives in
 * a thread-local, so setPipeName must run on that same thread before it logs, and it changes
 * nothing for other threads.
 */
package ru.fentetec.platform.logging.log4j.appender;

import java.nio.charset.Charset;
import java.util.ServiceLoader;

import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.StringLayout;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

import ru.fentetec.platform.logging.PipeLoggingService;

/**
 * Sends the log messages of a thread to the pipe named for that thread, through the registered
 * {@link PipeLoggingService}. A thread with no pipe name logs nothing here.
 */
public class PipeAppender extends AbstractAppender {

	/**
	 * A thread that never called setPipeName reads null here.
	 */
	private static final ThreadLocal<String> pipeName = new ThreadLocal<String>();

	public PipeAppender(String name, Filter filter, Layout<?> layout) {
		// true makes Log4j ignore exceptions thrown while appending, so the caller does not see
		// them.
		super(name, filter, layout, true, Property.EMPTY_ARRAY);
	}

	public static String getPipeName() {
		return pipeName.get();
	}

	public static void setPipeName(String name) {
		pipeName.set(name);
	}

	@Override
	public void append(LogEvent event) {
		String name = pipeName.get();
		if (name == null) {
			return;
		}
		// With a layout, the text is its bytes decoded in the layout's charset for a StringLayout,
		// otherwise in the platform charset. Without a layout, only the formatted message is sent.
		String message = getLayout() != null ? new String(getLayout().toByteArray(event),
				getLayout() instanceof StringLayout ? ((StringLayout) getLayout()).getCharset() : Charset.defaultCharset())
				: event.getMessage().getFormattedMessage();
		// The services are looked up again for each event. Each registered service gets the
		// message; with none registered, the message is lost.
		for (PipeLoggingService service : ServiceLoader.load(PipeLoggingService.class)) {
			service.put2pipe(name, message);
		}
	}
}
