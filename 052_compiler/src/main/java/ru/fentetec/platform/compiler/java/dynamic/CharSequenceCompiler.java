/*
 * Compiles one Java source held in memory and loads the resulting class without touching disk.
 * compile wraps the text in a SourceFileObject and runs the system javac through a
 * MemoryFileManager. That manager turns every class javac writes into a ClassFileObject and
 * registers it with a MemoryClassLoader created for that call. After compiling, the class is
 * loaded through that loader, whose findClass defines classes from the captured bytes, and is
 * checked against the requested types. Subclasses collect sources and decide what to compile
 * through the abstract methods.
 */
package ru.fentetec.platform.compiler.java.dynamic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.JavaFileObject.Kind;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Компилятор java-исходника, находящегося в памяти (CharSequence).
 * Классы компилируются в память и загружаются собственным класслоадером,
 * родителем которого служит класслоадер, переданный в конструктор.
 */
public abstract class CharSequenceCompiler {

  private final ClassLoader parentClassLoader;
  private final List<String> options;

  /**
   * @param classLoader родительский класслоадер для откомпилированных классов; null - класслоадер этого класса
   * @param options параметры компилятора; null - без параметров (classPath текущей JVM)
   */
  public CharSequenceCompiler(ClassLoader classLoader, CompilerOptions options){
    // Compiled classes resolve other classes through this parent, so they can see whatever that
    // loader sees.
    this.parentClassLoader = classLoader != null ? classLoader : getClass().getClassLoader();
    // An empty list leaves javac on its defaults.
    this.options = options != null ? options.getJavacArgs() : Collections.<String>emptyList();
  }

  /**
   * Добавить исходник
   * @return false, если исходник такого вида компилятором не принимается
   */
  public abstract boolean addSource(Source source);

  /**
   * Откомпилировать класс className и создать его экземпляр
   */
  public abstract <T> T createInstance(String className, Class<T> interfaceClass) throws CompilerException, InstantiationException, IllegalAccessException;

  /**
   * Откомпилировать класс className
   */
  public abstract Class<?> compileClass(String className) throws CompilerException;

  /**
   * Откомпилировать исходник и загрузить класс qualifiedClassName.
   * @param types типы, которым должен соответствовать класс
   */
  protected Class<?> compile(String qualifiedClassName, CharSequence javaSource,
      DiagnosticCollector<JavaFileObject> diagnostics, Class<?>... types) throws CompilerException {
    // Returns null on a runtime that ships no compiler, such as a bare JRE, hence the check.
    JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
    if(compiler == null)
      throw new CompilerException("Java compiler is not available (JDK required)", diagnostics);
    if(javaSource == null)
      throw new CompilerException("No source for class " + qualifiedClassName, diagnostics);

    int dot = qualifiedClassName.lastIndexOf('.');
    String simpleName = dot < 0 ? qualifiedClassName : qualifiedClassName.substring(dot + 1);
    String packagePath = dot < 0 ? "" : qualifiedClassName.substring(0, dot).replace('.', '/') + "/";
    JavaFileObject sourceFile = new SourceFileObject(packagePath + simpleName, javaSource);

    // A new loader on each call lets the same class name be compiled again, since one loader
    // cannot define a name twice.
    MemoryClassLoader classLoader = new MemoryClassLoader(parentClassLoader);
    StandardJavaFileManager standardFileManager = compiler.getStandardFileManager(diagnostics, null, null);
    // Closing the forwarding manager also closes the standard manager it wraps.
    try(MemoryFileManager fileManager = new MemoryFileManager(standardFileManager, classLoader)) {
      List<JavaFileObject> sources = new ArrayList<JavaFileObject>();
      sources.add(sourceFile);
      // A false or null result means errors, whose details are left in diagnostics for the
      // CompilerException.
      Boolean result = compiler.getTask(null, fileManager, diagnostics, options, null, sources).call();
      if(result == null || !result.booleanValue())
        throw new CompilerException("Compilation failed: " + qualifiedClassName, diagnostics);
    } catch (IOException e) {
      throw new CompilerException(e.getMessage(), e, diagnostics);
    }

    Class<?> cls;
    try {
      // Standard delegation asks the parent first, so a class of this name already visible to the
      // parent is returned instead of the freshly compiled one.
      cls = classLoader.loadClass(qualifiedClassName);
    } catch (ClassNotFoundException e) {
      throw new CompilerException("Class not found after compilation: " + qualifiedClassName, e, diagnostics);
    }
    // An empty types array skips this check.
    for(Class<?> type : types) {
      if(!type.isAssignableFrom(cls))
        throw new CompilerException(qualifiedClassName + " is not " + type.getName(), diagnostics);
    }
    return cls;
  }

  /**
   * Исходник в памяти
   */
  private static final class SourceFileObject extends SimpleJavaFileObject {
    private final CharSequence source;

    SourceFileObject(String path, CharSequence source) {
      super(URI.create("string:///" + path + Kind.SOURCE.extension), Kind.SOURCE);
      this.source = source;
    }

    @Override
    public CharSequence getCharContent(boolean ignoreEncodingErrors) {
      return source;
    }
  }

  /**
   * Байт-код класса в памяти
   */
  private static final class ClassFileObject extends SimpleJavaFileObject {
    /**
     * Filled as javac writes the class and read only after compilation ends.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    ClassFileObject(String className) {
      super(URI.create("bytes:///" + className.replace('.', '/') + Kind.CLASS.extension), Kind.CLASS);
    }

    @Override
    public OutputStream openOutputStream() {
      return bytes;
    }

    /**
     * Returns a copy of the bytes written so far.
     */
    byte[] getBytes() {
      return bytes.toByteArray();
    }
  }

  /**
   * Класслоадер откомпилированных в память классов
   */
  private static final class MemoryClassLoader extends ClassLoader {
    private final Map<String, ClassFileObject> classes = new HashMap<String, ClassFileObject>();

    MemoryClassLoader(ClassLoader parent) {
      super(parent);
    }

    /**
     * The key is the binary name javac passes, which is also the name loadClass receives; nested
     * classes get their own entries such as a.b.C$D.
     */
    void add(String className, ClassFileObject file) {
      classes.put(className, file);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
      ClassFileObject file = classes.get(name);
      // Names not compiled here fall to the default findClass, which throws
      // ClassNotFoundException.
      if(file == null)
        return super.findClass(name);
      byte[] b = file.getBytes();
      return defineClass(name, b, 0, b.length);
    }
  }

  /**
   * Файловый менеджер, отдающий выходные классы в память
   */
  private static final class MemoryFileManager extends ForwardingJavaFileManager<JavaFileManager> {
    private final MemoryClassLoader classLoader;

    MemoryFileManager(JavaFileManager fileManager, MemoryClassLoader classLoader) {
      super(fileManager);
      this.classLoader = classLoader;
    }

    @Override
    public JavaFileObject getJavaFileForOutput(Location location, String className, Kind kind, FileObject sibling) {
      // Every output, whatever its location or kind, is kept in memory under its class name.
      ClassFileObject file = new ClassFileObject(className);
      classLoader.add(className, file);
      return file;
    }

    @Override
    public ClassLoader getClassLoader(Location location) {
      return classLoader;
    }
  }
}
