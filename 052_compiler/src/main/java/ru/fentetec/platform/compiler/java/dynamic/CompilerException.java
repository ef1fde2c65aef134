/*
 * Exception that carries the compiler's DiagnosticCollector along with its message.
 * diagnosticToString renders that collector as text, one line per diagnostic, for logs or error
 * reports.
 */
package ru.fentetec.platform.compiler.java.dynamic;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaFileObject;

/**
 * Ошибка компиляции исходника; хранит диагностику компилятора
 */
public class CompilerException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Transient, so it is not serialized: a deserialized exception returns null from getDiagnostics.
   */
  private final transient DiagnosticCollector<JavaFileObject> diagnostics;

  public CompilerException(String message, DiagnosticCollector<JavaFileObject> diagnostics) {
    super(message);
    this.diagnostics = diagnostics;
  }

  public CompilerException(String message, Throwable cause, DiagnosticCollector<JavaFileObject> diagnostics) {
    super(message, cause);
    this.diagnostics = diagnostics;
  }

  /**
   * @return диагностика компилятора; null если её нет
   */
  public DiagnosticCollector<JavaFileObject> getDiagnostics() {
    return diagnostics;
  }

  /**
   * Текст диагностики: по строке на сообщение (вид, строка:колонка, текст)
   */
  public static String diagnosticToString(DiagnosticCollector<JavaFileObject> diagnostics) {
    if(diagnostics == null)
      return "";
    StringBuilder sb = new StringBuilder();
    for(Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
      // Produces a line such as "ERROR 3:14 ';' expected", using the default locale; an unknown
      // position prints as -1.
      sb.append(diagnostic.getKind()).append(' ')
        .append(diagnostic.getLineNumber()).append(':').append(diagnostic.getColumnNumber()).append(' ')
        .append(diagnostic.getMessage(null)).append('\n');
    }
    return sb.toString();
  }
}
