package ru.fentetec.platform.compiler.java.dynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * Параметры компилятора java
 */
public class CompilerOptions {

  /**
   * classPath для компилятора; null - используется classPath текущей JVM
   */
  private String classpath;

  public String getClasspath() {
    return classpath;
  }

  public void setClasspath(String classpath) {
    this.classpath = classpath;
  }

  /**
   * @return аргументы javac, соответствующие параметрам
   */
  public List<String> getJavacArgs() {
    List<String> args = new ArrayList<String>();
    if(classpath != null && !classpath.isEmpty()) {
      args.add("-classpath");
      args.add(classpath);
    }
    return args;
  }
}
