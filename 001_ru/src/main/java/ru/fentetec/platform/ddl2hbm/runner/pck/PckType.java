package ru.fentetec.platform.ddl2hbm.runner.pck;

/**
 * Constant names are matched case-insensitively against the first token of a pck line.
 */
public enum PckType {

  TYPE, // имена классов
  METH; // имена методов
  
}
