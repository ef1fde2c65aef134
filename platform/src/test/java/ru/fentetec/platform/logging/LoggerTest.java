/*
 * Checks that the ILogger from Logger.getLogger forwards to Log4j 2 with level, message,
 * throwable, thread context map and stack, and the caller as location. The test adds a
 * non-additive WARN LoggerConfig for this class's name with a capturing appender, and removes it
 * in finally so other tests are unaffected.
 */
package ru.fentetec.platform.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.Property;
import org.junit.Test;

public class LoggerTest {

    @Test
    public void logCallReachesLog4jWithLevelAndThreadContext() {
        String name = LoggerTest.class.getName();
        List<LogEvent> events = new ArrayList<>();
        // No filter or layout; each event is captured into the list.
        AbstractAppender appender = new AbstractAppender("captor", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                // Resolves the location as a %C layout would, before the event is copied.
                event.getSource();
                // A copy is kept, as the live event may be reused once append returns.
                events.add(event.toImmutable());
            }
        };
        appender.start();
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        Configuration configuration = context.getConfiguration();
        // Location is included so the source can be checked; WARN makes info calls drop out.
        LoggerConfig loggerConfig = LoggerConfig.newBuilder().withLoggerName(name).withLevel(Level.WARN)
                .withAdditivity(false).withIncludeLocation("true").withConfig(configuration).build();
        loggerConfig.addAppender(appender, null, null);
        configuration.addLogger(name, loggerConfig);
        // Needed so existing loggers pick up the added configuration.
        context.updateLoggers();
        try {
            ILogger log = Logger.getLogger(LoggerTest.class);
            // The values set here must show on the captured event's context data and context
            // stack.
            Logger.getTCM().put("SessionID", "s-42");
            Logger.getTCS().push("job=7");
            IllegalStateException failure = new IllegalStateException("boom");

            assertFalse(log.isInfoEnabled());
            log.info("below the level");
            log.warn("kept", failure);

            // The info call was filtered, so only the warning reached the appender.
            assertEquals(1, events.size());
            LogEvent event = events.get(0);
            assertEquals(Level.WARN, event.getLevel());
            assertEquals("kept", event.getMessage().getFormattedMessage());
            assertSame(failure, event.getThrown());
            assertEquals("s-42", event.getContextData().getValue("SessionID"));
            assertEquals("job=7", event.getContextStack().peek());
            // Location names the caller, not the wrapper.
            assertEquals(name, event.getSource().getClassName());
        } finally {
            // Thread context belongs to the thread and would leak into later tests run on it.
            Logger.getTCM().clear();
            Logger.getTCS().clear();
            configuration.removeLogger(name);
            context.updateLoggers();
        }
    }
}
