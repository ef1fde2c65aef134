package ru.fentetec.platform.web.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Самые обыкновенные операции ввода/вывода.
 */
public class IO {
  /**
   * Прочитать данные из потока в строку используя указанный размер буфера
   * для чтения из потока.
   *
   * @param  in     поток ввода
   * @param  bufsiz размер бафера для чтения данных из потока
   *
   * @return строка, содержащая данные
   */
  public static String readToString(Reader in, int bufsiz) 
    throws IOException
  {
    StringBuffer sbuf = new StringBuffer();
    char[] buf = new char[bufsiz];
    int size;
    while ((size = in.read(buf)) != -1) {
      sbuf.append(buf, 0, size);
    }
    in.close();
    return sbuf.toString();
  }

  /**
   * Как readToString(Reader, int), но размер буфера 32K.
   */
  public static String readToString(Reader in) throws IOException {
    return readToString(in, 32 * 1024);
  }

  /**
   * Скопировать файл в поток.
   *
   * @param  src файл - источник данных
   * @param  dst поток - приемник данных
   */
  public static void copy(File src, OutputStream dst) throws IOException {
    InputStream in = new FileInputStream(src);
    try {
      byte[] buf = new byte[32 * 1024];
      int size;
      while ((size = in.read(buf)) != -1) {
        dst.write(buf, 0, size);
      }
    } finally {
      in.close();
    }
  }
}
