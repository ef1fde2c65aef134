/*
 * Unchecked exception carrying an InitSessionLevel, read back through
 * getCurrentInitializationLevel; it sets no message or cause, so the level is its only detail.
 */
package ru.fentetec.platform.core.container.connection.session.initialization;

public class InitializationLevelMismatchException extends RuntimeException {

  private static final long serialVersionUID = 1L;
  private InitSessionLevel initializationLevel;

  public InitializationLevelMismatchException(InitSessionLevel initializationLevel) {
    this.initializationLevel = initializationLevel;
  }

  public InitSessionLevel getCurrentInitializationLevel() {
    return initializationLevel;
  }

}
