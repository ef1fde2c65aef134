/*
 * Compiles one Java source held as a string through the inherited compile step. The source must be
 * set through addSource before compileClass or createInstance reads it.
 */
package ru.fentetec.platform.compiler.java.dynamic;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaFileObject;

/**
 * Компилятор исходника, предоставленного в виде строки
 */
public class StringSourceCompiler extends CharSequenceCompiler {

  /**
   * Null until addSource accepts a StringSource.
   */
  private StringSource source = null;

  public StringSourceCompiler(){
    super(null, null);
  }
  public StringSourceCompiler(ClassLoader classLoader){
    super(classLoader, null);
  }
  public StringSourceCompiler(ClassLoader classLoader, CompilerOptions options){
    super(classLoader, options);
  }

  @Override
  public boolean addSource(Source source) {
    // Other Source kinds return false and leave the held source unchanged; a later StringSource
    // replaces the earlier one.
    if(source instanceof StringSource) {
      this.source = (StringSource)source;
      return true;
    }
    return false;
  }

  @Override
  public <T> T createInstance(String className, Class<T> interfaceClass) throws CompilerException, InstantiationException, IllegalAccessException {
    // newInstance needs an accessible no-argument constructor; cast throws ClassCastException if
    // the class does not implement interfaceClass.
    return interfaceClass.cast(compileClass(className).newInstance());
  }

  @Override
  public Class<?> compileClass(String className) throws CompilerException {
    return compile(className, source.getSource(), new DiagnosticCollector<JavaFileObject>(), Object.class);

  }
}
