package ru.fentetec.platform.useradmin.service.oracle;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import oracle.net.jdbc.nl.NLParamParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Класс для работы с файлом tnsnames.ora. Предназначен для извлечения записей из файла, т.е. получения возможных
 * соединений к БД Oracle
 */
public class Tns {
  /**
   * Логгер.
   */
  private static final Logger log = LoggerFactory.getLogger(Tns.class);

  /**
   * Имя файла с TNS записями.
   */
  public static final String TNS_FILE_NAME = "tnsnames.ora";
  public static final String TNS_PROPERTY = "oracle.net.tns_admin";

  /**
   * Дескриптор файла с TNS записями.
   */
  private final File file;

  public Tns(String tnsPathName) {
    this.file = new File(tnsPathName + File.separator + TNS_FILE_NAME);
    // This sets a JVM-wide system property, so TNS aliases are then looked up in this directory
    // for the whole process. The most recently constructed instance wins.
    System.setProperty(TNS_PROPERTY, tnsPathName);
  }

  public String[] getNames() {
    NLParamParser parser;
    try (Reader fr = new FileReader(this.file)) {
      parser = new NLParamParser(fr, (byte) 1);
    } catch (Exception e) {
      log.error(e.getMessage());
      return new String[0];
    }
    return parser.getNLPAllNames();
  }
}
