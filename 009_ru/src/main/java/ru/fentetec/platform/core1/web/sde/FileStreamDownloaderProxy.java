/*
 * Streams a server file through the Oxch queries. It reads the file's attributes for status and
 * size, then opens the file. It writes the content from the given offset to the stream that the
 * response wrapper creates for the short file name and remaining size. It then closes the file and
 * throws the read and close errors together.
 */
package ru.fentetec.platform.core1.web.sde;

import java.io.OutputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.function.BiFunction;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.web.sde.FileStreamDownloader;
import ru.fentetec.platform.web.util.Queries2DB;

// TODO: Разобраться с тяжелой логикой, которая вызывает квери к схеме, через контейнер
public class FileStreamDownloaderProxy extends FileStreamDownloader {

  private static final String SLASH = "/";  
  private static final String BACK_SLASH = "\\";
  
  public FileStreamDownloaderProxy(String streamType, String fileName, String offset) {
    super(streamType, fileName, offset);
  }
  
  protected void fileDownload(BiFunction<String, Long, OutputStream> responseWrapper, long offset) throws Exception {

    String fileName = getRequestFileName();

    // Backslashes become slashes, so the last path segment can be taken: "dir\sub\a.txt" gives
    // "a.txt". The queries below still use the full requested name.
    fileName = fileName.replaceAll("\\\\", FileStreamDownloaderProxy.SLASH);

    if (fileName.lastIndexOf(FileStreamDownloaderProxy.SLASH) != -1)
      fileName = fileName.substring(fileName.lastIndexOf(FileStreamDownloaderProxy.SLASH) + 1);

    Connection connection = OperationContext.get().getCurrentConnection();

    ArrayList<String> res = Queries2DB.Oxch.GetFileAttributes(connection, getRequestFileName());

    int ret = -1;
    long size = 0;

    // In the attribute list, index 6 is the status, 5 the error text and 4 the size; an unparsable
    // status stays -1 and counts as failure.
    try { ret = Integer.parseInt(res.get(6)); } catch (Exception ignored) {}

    if (ret < 0) throw new Exception(res.get(5));

    // An unparsable size stays 0.
    try { size = Long.parseLong(res.get(4)); } catch (Exception ignored) { }

    // Gives the remaining length: size 1000 and offset 300 give 700; an offset at or past the size
    // leaves the size unchanged.
    if (size > offset)
      size -= offset;

    res = Queries2DB.Oxch.OpenFile(connection, getRequestFileName());

    // OpenFile returns the error text at index 0 and the handle at 1; a negative or unparsable
    // handle raises that error.
    String error = res.get(0);
    int hFile = -1;

    try { hFile = Integer.parseInt(res.get(1)); } catch (Exception ignored) {}

    if (hFile < 0)
      throw new Exception(error);

    try {
      // The offset is narrowed to int for ReadFile.
      error = Queries2DB.Oxch.ReadFile(connection, hFile, responseWrapper.apply(fileName, size), (int) offset);
    } catch (Exception e) {
      // The file is closed on a read failure; a close failure is ignored so the read exception
      // propagates.
      try { Queries2DB.Oxch.CloseFile(connection, hFile); } catch (Exception ignored) {}
      throw e;
    }

    res = Queries2DB.Oxch.CloseFile(connection, hFile);

    String closeError = res.get(0);

    if (closeError != null && closeError.length() > 0)
      error = (error != null && error.length() > 0 ? error + "\n" : "") + closeError;

    if (error != null && error.length() > 0)
      throw new Exception(error);
  }

}
