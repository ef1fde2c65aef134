package ru.fentetec.platform.useradmin.service.rights;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.OutputStreamAppender;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.LoggerFactory;

/**
 * Класс позволяет перехватывать стандартный поток логов логгера для заданного класса.
 */
public class ClassLogWatcher implements Closeable {
  /**
   * Наименование подключаемого аппендера.
   */
  private static final String APPENDER_NAME = "CUSTOM LOGGER APPENDER";

  /**
   * Паттерн позволяет вывести в поток время и сообщение.
   */
  private static final String PATTERN = "[%d{HH:mm:ss}]: %msg%n";

  /**
   * Для этих классов производится захват логов.
   */
  private final List<Class<?>> classes = new ArrayList<>();

  /**
   * Список зарегистрированных логгеров.
   */
  private final List<Logger> loggers = new ArrayList<>();

  /**
   * Список созданных кодировщиков логов.
   */
  private final List<PatternLayoutEncoder> encoders = new ArrayList<>();

  /**
   * Список созданных аппендеров.
   */
  private final List<OutputStreamAppender<ILoggingEvent>> appenders = new ArrayList<>();

  /**
   * Поток, используемый аппендером.
   */
  final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

  /**
   * Создает пустой экземпляр ClassLogWatcher.
   *
   * @throws IOException если не удалось создать поток аудита.
   */
  public ClassLogWatcher() throws IOException {
  }

  /**
   * Создает экземпляр ClassLogWatcher и добавляет указанные классы.
   *
   * @param classes классы, логи которых мы хотим перехватить.
   * @throws IOException если не удалось создать поток аудита.
   */
  public ClassLogWatcher(final Class<?>... classes) throws IOException {
    this.classes.addAll(Arrays.asList(classes));
  }

  /**
   * Добавляет класс в список для перехвата.
   *
   * @param clazz класс, логи которого мы хотим перехватить.
   * @return экземпляр ClassLogWatcher для подключения классов.
   */
  public ClassLogWatcher watch(final Class<?> clazz) {
    classes.add(clazz);
    return this;
  }

  /**
   * Производит подключение аппендеров для заданных классов.
   *
   * @return экземпляр ClassLogWatcher для закрытия аудита.
   */
  public ClassLogWatcher build() {
    for (Class<?> clazz : classes) {
      // The cast only works when Logback is the SLF4J binding. With any other binding it throws
      // ClassCastException.
      Logger logger = (Logger) LoggerFactory.getLogger(clazz);
      PatternLayoutEncoder encoder = createAndStartEncoder(logger);
      OutputStreamAppender<ILoggingEvent> appender = createAndStartAppender(logger, encoder);
      // The appender is added alongside the existing ones, so the class's messages still reach
      // their usual destinations too.
      logger.addAppender(appender);

      encoders.add(encoder);
      appenders.add(appender);
      loggers.add(logger);
    }

    return this;
  }

  /**
   * The encoder has to share the logger's context and be started before an appender uses it.
   */
  private PatternLayoutEncoder createAndStartEncoder(final Logger logger) {
    PatternLayoutEncoder patternLayoutEncoder = new PatternLayoutEncoder();
    patternLayoutEncoder.setContext(logger.getLoggerContext());
    patternLayoutEncoder.setPattern(PATTERN);
    patternLayoutEncoder.setCharset(StandardCharsets.UTF_8);
    patternLayoutEncoder.start();

    return patternLayoutEncoder;
  }

  private OutputStreamAppender<ILoggingEvent> createAndStartAppender(
      final Logger logger,
      final PatternLayoutEncoder encoder
  ) {
    // Each watcher creates its own appender, so two watchers of the same class each receive the
    // output in their own stream.
    OutputStreamAppender<ILoggingEvent> loggerAppender = new OutputStreamAppender<>();

    loggerAppender.setName(APPENDER_NAME);
    loggerAppender.setContext(logger.getLoggerContext());
    loggerAppender.setEncoder(encoder);
    // Every watched class writes into this one buffer, so their lines interleave in the order the
    // events arrive.
    loggerAppender.setOutputStream(outputStream);

    loggerAppender.start();

    return loggerAppender;
  }

  /**
   * Производит закрытие аудита. Освободит внутренние ресурсы.
   *
   * @throws IOException если не удалось закрыть соединение.
   */
  @Override
  public void close() throws IOException {
    // Appenders are detached first so that no event reaches an appender while it is stopping. The
    // order is loggers, then appenders, then encoders.
    for (int i = 0; i < loggers.size(); i++) {
      loggers.get(i).detachAppender(appenders.get(i));
    }
    for (final OutputStreamAppender<ILoggingEvent> appender : appenders) {
      appender.stop();
      appender.setEncoder(null);
    }
    for (final PatternLayoutEncoder encoder : encoders) {
      encoder.stop();
    }

    appenders.clear();
    encoders.clear();
    loggers.clear();
    // After this the instance watches nothing. A later build attaches only the classes registered
    // afterwards through watch.
    classes.clear();

    // Closing a ByteArrayOutputStream has no effect, so the captured text can still be read
    // through getOutputStream after close.
    outputStream.close();
  }

  /**
   * Позволяет получить выходной поток.
   *
   * @return выходной поток.
   */
  public ByteArrayOutputStream getOutputStream() {
    return outputStream;
  }
}
