/*
 * Wraps a fixed string as a Source; getSource returns it unchanged, null included.
 */
package ru.fentetec.platform.compiler.java.dynamic;

/**
 * Исходник, предоставленный в виде строки
 */
public class StringSource implements Source {

  private final String source;

  public StringSource(String source){
    this.source = source;
  }

  @Override
  public String getSource() {
    return source;
  }
}
