/*
 * Provides ZIP archive operations for the business runtime in two forms. RUN, with its ZIP and
 * UNZIP wrappers, packs files from disk into an archive or extracts an archive into a directory.
 * GET_FILE_LIST, GET_FILE and ADD_FILE work on archives held in Blob values instead. RUN first
 * loads the separator, the parent-directory marker, checkFlag and root_dir into fields, and
 * makeName, correct_path and check_path read that state, so they depend on RUN having set it. Disk
 * operations report failure as a numeric code, whereas Blob operations raise an application error
 * through the message package.
 */
package ru.fentetec.platform.business.app.runtime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.exception.AccessDeniedException;
import ru.fentetec.platform.business.runtime.oracle.dbms_lob;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.ProfileDataAccess;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.orm.Resource;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunctionParam;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;

/**
 * ПАКЕТ ЗАМЕЩЕНИЯ РАБОТЫ С ZIP-АРХИВАМИ
 */
public class ZIP_LIB extends ru.fentetec.platform.business.runtime.method.BusinessPackage {
  private static final long serialVersionUID = 1L;
  /**
   * check_path strips a trailing "/." using this, and correct_path collapses "/./" to a single
   * separator.
   */
  private static final char SELFDIR = '.';
  /**
   * Marks a drive-letter path such as "C:..." as absolute in makeName, and keeps the slash after
   * it when check_path trims trailing separators.
   */
  private static final char DRIVETAG = ':';
  /**
   * Splits baseDir into its list of allowed paths.
   */
  private static final String SEPARATOR = ";";

  /**
   * RUN returns this code when check_path denies a path.
   */
  private static final int FIO_ACCESS_ERR = -6512;
  /**
   * RUN returns this code for any IOException while reading, writing or creating files.
   */
  private static final int FIO_HANDLE_ERR = -6501;

  /**
   * Semicolon-separated allowed paths consulted by check_path when a path is not under the root
   * directory. An entry ending in slash2 allows any path with that prefix; any other entry must
   * match exactly, ignoring case.
   */
  private String baseDir = "";

  /**
   * Set by RUN from the stdio environment value FIO_ROOT_DIR. makeName resolves relative names
   * against it, and check_path requires RUN's paths to lie inside it.
   */
  private Varchar2 root_dir;

  /**
   * Separator string that correct_path converts every '/' and '\' into. RUN reads it from the
   * stdio.def_slash container setting and uses "/" when that setting is null.
   */
  private String slash = "";

  /**
   * RUN builds this as slash + ".." (for example "/.."), and check_path rejects any path that
   * contains it anywhere.
   */
  private String parentDir = "";
  /**
   * When set, any path inside the root directory passes check_path before the baseDir list
   * is consulted. RUN always sets it.
   */
  private boolean checkFlag;

  /**
   * Проверка пути на соответствие ограничениям.
   * 
   * @param path
   *          путь для проверки
   * @param rdir
   *          корневая директория
   * @param flag
   *          необходима проверка на принадлежность пути корневой директории
   * @param scan
   *          отбросить последний элемент пути
   */
  private void check_path(String path, String rdir, boolean flag, boolean scan) throws AccessDeniedException {
    // Checks in three stages: parent-directory references are rejected, then root containment is
    // tested, then the baseDir list is tried. Each failure throws AccessDeniedException.
    boolean allowed = false;
    // "/data/../etc" contains "/.." and is denied before any other test, whatever flag is.
    if (path.indexOf(parentDir) >= 0) {
      throw new AccessDeniedException();
    }
    if (flag || checkFlag) {
      // The separator is appended to rdir unless already present, so for rdir "/data" the path
      // "/data/x" passes but "/data2/x" does not.
      if (path.equals(rdir) || path.startsWith(rdir.endsWith(slash) ? rdir : rdir + slash)) {
        return;
      }
      // With flag set, a path outside the root is final; with only checkFlag set, control falls
      // through to the baseDir list.
      if (flag) {
        throw new AccessDeniedException();
      }
    }
    // scan checks the containing directory rather than the named file: "/a/b/f.txt" becomes
    // "/a/b".
    if (scan) {
      int i = path.lastIndexOf(slash);
      if (i >= 0) {
        path = path.substring(0, i);
      }
    }
    // Trims a trailing "/." or a trailing slash2 so the path compares equal to list entries:
    // "/a/b/." and "/a/b/" both become "/a/b". A slash right after DRIVETAG is kept, so "C:/"
    // stays whole. Paths shorter than two characters are left as they are.
    int i = path.length() - 1;
    int j = -1;
    if (i > 0) {
      if ((path.charAt(i - 1) == slash2) && (path.charAt(i) == SELFDIR)) {
        j = i - 1;
      } else if ((path.charAt(i) == slash2) && (path.charAt(i - 1) != DRIVETAG)) {
        j = i;
      }
    }
    if (j >= 0) {
      path = path.substring(0, j);
    }
    // Entries shorter than two characters are skipped. For an entry ending in slash2, the slash is
    // dropped before the case-insensitive prefix test.
    String[] base = baseDir.split(SEPARATOR);
    for (j = 0; j < base.length; j++) {
      String name = base[j];
      i = name.length() - 1;
      if (i > 0) {
        if (name.charAt(i) == slash2) {
          name = name.substring(0, i);
          if (path.toLowerCase().startsWith(name.toLowerCase())) {
            allowed = true;
            break;
          }
        } else {
          if (path.equalsIgnoreCase(name)) {
            allowed = true;
            break;
          }
        }
      }
    }
    if (!allowed) {
      throw new AccessDeniedException();
    }
  }

  /**
   * Resolves a user-supplied name to a full path. A null or empty name gives the root directory
   * itself, and a name starting with slash2 or with a drive letter is used as is. Anything else is
   * joined to the root: root "/data" and "out.zip" give "/data/out.zip".
   */
  private String makeName(String path) {
    String name;
    if ((path == null) || path.isEmpty()) {
      name = root_dir.getValue();
    } else if ((path.charAt(0) == slash2) || ((path.length() > 1) && (path.charAt(1) == DRIVETAG))) {
      name = path;
    } else {
      name = root_dir.getValue() + slash2 + path;
    }
    return name;
  }

  // Файл для элемента архива; элементы, выходящие за пределы destinationDir, отвергаются
  public static File newFile(File destinationDir, ZipEntry zipEntry) throws IOException {
    File destFile = new File(destinationDir, zipEntry.getName());

    // Canonical paths resolve ".." segments and symbolic links, so an entry named "../x" resolves
    // outside destinationDir and is rejected.
    String destDirPath = destinationDir.getCanonicalPath();
    String destFilePath = destFile.getCanonicalPath();

    // Appending the separator stops a sibling such as "/dest2/f" from matching "/dest". An entry
    // that resolves to the directory itself is also rejected.
    if (!destFilePath.startsWith(destDirPath + File.separator)) {
      throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
    }

    return destFile;
  }

  /**
   * ПРОЦЕДУРА ВЫПОЛНЕНИЯ ОПЕРАЦИЙ НАД ZIP-АРХИВАМИ <br/>
   * 
   * @param P_CMD
   *          (Varchar2) команда (FIO_ZIP_CMD, FIO_UNZIP_CMD)
   * @param P_ZIP
   *          (Varchar2) название ZIP-файла
   * @param P_LIST
   *          (Varchar2) список файлов либо путь
   * @return код ошибки
   */
  public Number RUN(Varchar2 P_CMD, Varchar2 P_ZIP, Varchar2 P_LIST) {
    // These fields must be set before any makeName, correct_path or check_path call below, since
    // those helpers read them.
    slash = standard.nvl(GlobalSettings.get().getContainerSetting("stdio.def_slash"), "/");
    parentDir = slash + "..";
    checkFlag = true;
    root_dir = Packages.stdio().get_env(FIO_ROOT_DIR);

    // The command is matched ignoring case. Any other command does nothing and falls through to
    // return 0.
    if (P_CMD.getValue().equalsIgnoreCase("FIO_ZIP_CMD")) {
      // The archive path must lie inside the root because flag is true.
      String dstFile = correct_path(makeName(P_ZIP.getValue()));
      String fileNames = P_LIST.toString();
      try {
        check_path(dstFile, root_dir.getValue(), true, false);
        // Files.createFile throws when the archive already exists, which is reported as
        // FIO_HANDLE_ERR, so an existing archive is never overwritten.
        Path p = Files.createFile(Paths.get(dstFile));
        // Entry names are made relative to the root: with root "/data", the file "/data/in/a.txt"
        // is stored as "in/a.txt".
        Path pp = Paths.get(root_dir.getValue());
        try (ZipOutputStream zs = new ZipOutputStream(Files.newOutputStream(p))) {
          // P_LIST is split on single spaces. Each name is resolved and checked separately, and
          // the first denied name ends the whole command with FIO_ACCESS_ERR.
          for (String s : fileNames.split(" ")) {
            System.out.println(s);
            String fName = correct_path(makeName(s));
            check_path(fName, root_dir.getValue(), true, false);
            try {
              Path zipF = Paths.get(fName);
              // A directory is walked recursively and only readable regular files are added.
              // forEach cannot throw a checked IOException, so a failure inside the lambda is
              // caught there and the walk continues with the next file.
              if (Files.isDirectory(zipF)) {
                try (Stream<Path> walk = Files.walk(zipF)) {
                  walk.filter(path -> !Files.isDirectory(path)).filter(Files::isReadable)
                    .filter(x -> Files.isRegularFile(x)).forEach(path -> {
                      ZipEntry zipEntry1 = new ZipEntry(pp.relativize(path).toString());
                      try {
                        zs.putNextEntry(zipEntry1);
                        Files.copy(path, zs);
                        zs.closeEntry();
                      } catch (IOException e3) {
                      }
                    });
                }
              } else {
                ZipEntry zipEntry = new ZipEntry(pp.relativize(Paths.get(fName)).toString());
                zs.putNextEntry(zipEntry);
                Files.copy(zipF, zs);
                zs.closeEntry();
              }
            } catch (IOException e) {
              // An I/O failure on a plain file or on the walk itself stops archiving at that name.
              return new Number(FIO_HANDLE_ERR);
            }
          }
        }

      } catch (IOException e) {
        return new Number(FIO_HANDLE_ERR);
      } catch (AccessDeniedException e) {
        return new Number(FIO_ACCESS_ERR);
      }
    } else if (P_CMD.getValue().equalsIgnoreCase("FIO_UNZIP_CMD")) {
      // For unzipping, P_ZIP names the archive and P_LIST names the destination directory; both
      // must lie inside the root.
      String inpFile = correct_path(makeName(P_ZIP.getValue()));
      try {
        check_path(inpFile, root_dir.getValue(), true, false);
      } catch (AccessDeniedException e2) {
        return new Number(FIO_ACCESS_ERR);
      }
      File file = new File(inpFile); // исходный архив
      String dirName = correct_path(makeName(P_LIST.getValue()));
      try {
        check_path(dirName, root_dir.getValue(), true, false);
      } catch (AccessDeniedException e1) {
        return new Number(FIO_ACCESS_ERR);
      }
      File destDir = new File(dirName); // каталог, куда распаковываем
      // Copy buffer reused for every extracted file.
      byte[] buffer = new byte[1024];
      try (ZipInputStream zis = new ZipInputStream(new FileInputStream(file))) {
        ZipEntry zipEntry = zis.getNextEntry();
        while (zipEntry != null) {
          // An entry escaping destDir makes newFile throw, which ends extraction with
          // FIO_HANDLE_ERR; files written for earlier entries stay on disk.
          File newFile = newFile(destDir, zipEntry);
          if (zipEntry.isDirectory()) {
            if (!newFile.isDirectory() && !newFile.mkdirs()) {
              throw new IOException("Failed to create directory " + newFile);
            }
          } else {
            // Parents are created for file entries too, because an archive need not contain
            // entries for its directories.
            File parent = newFile.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
              throw new IOException("Failed to create directory " + parent);
            }

            // write file content
            try (FileOutputStream fos = new FileOutputStream(newFile)) {
              int len;
              // read returns -1 at the end of the current entry, so each loop copies exactly one
              // entry's data.
              while ((len = zis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
              }
              fos.close();
            }
          }
          // getNextEntry closes the current entry before positioning on the next one.
          zipEntry = zis.getNextEntry();
        }
        zis.closeEntry();
        zis.close();

      } catch (IOException e) {
        return new Number(FIO_HANDLE_ERR);
      }
    }
    // Success and an unrecognised command both return 0.
    return new Number(0L);

  }

  /**
   * ПРОЦЕДУРА АРХИВАЦИИ ФАЙЛОВ <br/>
   * 
   * @param P_ZIP
   *          (Varchar2) название ZIP-файла
   * @param P_LIST
   *          (Varchar2) список файлов
   * @return код ошибки
   */
  public Number ZIP(Varchar2 P_ZIP, Varchar2 P_LIST) {
    // Delegates to RUN; P_LIST holds space-separated names, each relative to the root or absolute.
    return RUN(new Varchar2("FIO_ZIP_CMD"), P_ZIP, P_LIST);
  }

  /**
   * ПРОЦЕДУРА РАСПАКОВКИ ФАЙЛОВ <br/>
   * 
   * @param P_ZIP
   *          (Varchar2) название ZIP-файла
   * @param P_LIST
   *          (Varchar2) путь до распаковываемых файлов
   * @return код ошибки
   */
  public Number UNZIP(Varchar2 P_ZIP, Varchar2 P_LIST) {
    // Delegates to RUN; P_LIST is the destination directory.
    return RUN(new Varchar2("FIO_UNZIP_CMD"), P_ZIP, P_LIST);
  }

  /**
   * ФУНКЦИЯ ПОЛУЧЕНИЯ СПИСКА ЭЛЕМЕНТОВ ЗАПАКОВАННОГО ZIP-АРХИВА <br/>
   * 
   * @param defaults
   *          - набор умолчаний для генератора<br>
   *          0.1: если 0 то игнорируем P_ENCODING<br>
   * @param P_ZIPPED_BLOB
   *          (Blob) BLOB-поле, содержащее запакованный ZIP-архива
   * @param P_ENCODING
   *          (Varchar2) набор символов, в который разархивировать
   * @return список элементов запакованного ZIP-архива
   */
  public constant.StringTable GET_FILE_LIST(Blob P_ZIPPED_BLOB) {
    // DEFAULT_EMPTY stands in for the omitted encoding.
    return GET_FILE_LIST(P_ZIPPED_BLOB, DEFAULT_EMPTY);
  }

  public constant.StringTable GET_FILE_LIST$def$(Blob P_ZIPPED_BLOB, Varchar2 P_ENCODING, String defaults) {
    // defaults must have at least two characters. A '0' at index 1 means no encoding was given:
    // for "00" the encoding is replaced by DEFAULT_EMPTY.
    return GET_FILE_LIST(P_ZIPPED_BLOB, defaults.charAt(1) == '0' ? DEFAULT_EMPTY : P_ENCODING);
  }

  public constant.StringTable GET_FILE_LIST(Blob P_ZIPPED_BLOB, Varchar2 P_ENCODING) {
    constant.StringTable V_RV = new constant.StringTable();

    String encodeCharset;
    // A null encoding falls back to the session's NLS_CHARACTERSET.
    if (P_ENCODING.isNull_booleanValue()) {
      encodeCharset = standard.getNlsParameter("NLS_CHARACTERSET");
    } else {
      encodeCharset = StringLibrary.convertCharsetName(P_ENCODING.getValue());
    }
    // Both branches pass through convertCharsetName before Charset.forName. That method throws an
    // unchecked exception for an unsupported name, which the IOException handler below does not
    // catch.
    encodeCharset = StringLibrary.convertCharsetName(encodeCharset);

    // The charset decodes entry names stored in the archive.
    ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(P_ZIPPED_BLOB.getValue()),
        Charset.forName(encodeCharset));

    // Keys are 1-based in archive order, so an archive with three entries fills keys 1, 2 and 3.
    Number IDX = new Number(0L);
    try {
      ZipEntry entry;
      while ((entry = zipStream.getNextEntry()) != null) {
        IDX.assign(IDX.add(new Number(1L)));
        String name = entry.getName();
        V_RV.set(IDX, new Varchar2(name));
      }
      zipStream.close();

      return V_RV;
    } catch (IOException e) {
      // I/O errors become an application error under the code "DBI_TEST.TEST_ZIP", and the
      // exception that Context holds is then thrown.
      Context.getPackage(message.class).app_error(new Varchar2("DBI_TEST.TEST_ZIP"),
          new Varchar2("Ошибка ввода/вывода: " + e.getMessage()));
      throw Context.getException();
    }
  }

  /**
   * ФУНКЦИЯ ПОЛУЧЕНИЯ СОДЕРЖИМОГОГО КОНКРЕТНОГО ЭЛЕМЕНТА АРХИВА <br/>
   * 
   * @param defaults
   *          - набор умолчаний для генератора<br>
   *          0.2: если 0 то игнорируем P_ENCODING<br>
   * @param P_ZIPPED_BLOB
   *          (Blob) BLOB-поле, содержащее запакованный ZIP-архива
   * @param P_FILE_NAME
   *          (Varchar2) наименование файла в архиве
   * @param P_ENCODING
   *          (Varchar2) набор символов, в который разархивировать
   * @return содержимое файла в бинарном потоке
   */
  public Blob GET_FILE(Blob P_ZIPPED_BLOB, Varchar2 P_FILE_NAME) {
    // DEFAULT_EMPTY stands in for the omitted encoding.
    return GET_FILE(P_ZIPPED_BLOB, P_FILE_NAME, DEFAULT_EMPTY);
  }

  public Blob GET_FILE$def$(Blob P_ZIPPED_BLOB, Varchar2 P_FILE_NAME, Varchar2 P_ENCODING, String defaults) {
    // A '0' at index 2 of defaults means no encoding was given, so defaults needs at least three
    // characters.
    return GET_FILE(P_ZIPPED_BLOB, P_FILE_NAME, defaults.charAt(2) == '0' ? DEFAULT_EMPTY : P_ENCODING);
  }

  public Blob GET_FILE(Blob P_ZIPPED_BLOB, Varchar2 P_FILE_NAME, Varchar2 P_ENCODING) {
    Blob V_TMP = new Blob();

    String encodeCharset;
    if (P_ENCODING.isNull_booleanValue()) {
      encodeCharset = standard.getNlsParameter("NLS_CHARACTERSET");
    } else {
      encodeCharset = StringLibrary.convertCharsetName(P_ENCODING.getValue());
    }
    encodeCharset = StringLibrary.convertCharsetName(encodeCharset);

    ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(P_ZIPPED_BLOB.getValue()),
        Charset.forName(encodeCharset));
    try {
      ZipEntry entry;
      while ((entry = zipStream.getNextEntry()) != null) {
        String name = entry.getName();
        // Names are matched ignoring case and only the first match is read. With no match, the
        // empty Blob created above is returned.
        if (name.equalsIgnoreCase(P_FILE_NAME.getValue())) {
          ByteArrayOutputStream bos = new ByteArrayOutputStream();

          // Reads byte by byte until -1, which marks the end of the current entry only.
          for (int c = zipStream.read(); c != -1; c = zipStream.read()) {
            bos.write(c);
          }
          byte[] array = bos.toByteArray();
          // The temporary LOB is created before the bytes are assigned into it.
          Context.getPackage(dbms_lob.class).createtemporary(V_TMP, Boolean.TRUE);
          V_TMP.assign(array);
          break;
        }
      }
      zipStream.close();
      return V_TMP;
    } catch (IOException e) {
      Context.getPackage(message.class).app_error(new Varchar2("DBI_TEST.TEST_ZIP"),
          new Varchar2("Ошибка ввода/вывода: " + e.getMessage()));
      throw Context.getException();
    }

  }

  /**
   * ПРОЦЕДУРА ДОБАВЛЕНИЯ ФАЙЛА В ЗАПАКОВАННЫЙ ZIP-АРХИВ <br/>
   * 
   * @param defaults
   *          - набор умолчаний для генератора<br>
   *          0.3: если 0 то всегда P_CMRS=.TRUE<br>
   *          0.4: если 0 то игнорируем P_CRC32<br>
   * @param P_ZIPPED_BLOB
   *          (Blob) BLOB-поле архива, использующегося для добавления файла.
   * @param P_NAME
   *          (Varchar2) наименование файла в архиве
   * @param P_CONTENT
   *          (Blob) Содержимое файла в бинарном потоке
   * @param P_CMRS
   *          (Boolean) признак сжатия
   * @param P_CRC32
   *          (Varchar2) эталонная контрольная сумма
   */
  public void ADD_FILE(Blob P_ZIPPED_BLOB, Varchar2 P_NAME, Blob P_CONTENT) {
    // Without explicit arguments the entry is compressed and no checksum is given.
    ADD_FILE(P_ZIPPED_BLOB, P_NAME, P_CONTENT, Boolean.TRUE, DEFAULT_EMPTY);
  }

  public void ADD_FILE(Blob P_ZIPPED_BLOB, Varchar2 P_NAME, Blob P_CONTENT, Boolean P_CMRS) {
    ADD_FILE(P_ZIPPED_BLOB, P_NAME, P_CONTENT, P_CMRS, DEFAULT_EMPTY);
  }

  public void ADD_FILE$def$(Blob P_ZIPPED_BLOB, Varchar2 P_NAME, Blob P_CONTENT, Boolean P_CMRS, Varchar2 P_CRC32,
      String defaults) {
    // A '0' at index 3 forces compression on; a '0' at index 4 replaces P_CRC32 with
    // DEFAULT_EMPTY. defaults needs at least five characters.
    ADD_FILE(P_ZIPPED_BLOB, P_NAME, P_CONTENT, defaults.charAt(3) == '0' ? Boolean.TRUE : P_CMRS,
        defaults.charAt(4) == '0' ? DEFAULT_EMPTY : P_CRC32);
  }

  /**
   * Rebuilds the whole archive in memory. Each existing entry is copied under a new ZipEntry
   * carrying only its name and is compressed again, then the new entry is appended. A P_NAME equal
   * to an existing name makes putNextEntry throw a ZipException, which is reported like any other
   * IOException.
   */
  public void ADD_FILE(Blob P_ZIPPED_BLOB, Varchar2 P_NAME, Blob P_CONTENT, Boolean P_CMRS, Varchar2 P_CRC32) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    CheckedOutputStream checksum = new CheckedOutputStream(bos, new Adler32());
    // Names are written as UTF-8, matching the UTF-8 used to read the existing archive below.
    try (ZipOutputStream out = new ZipOutputStream(checksum, StandardCharsets.UTF_8)) {
      try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(P_ZIPPED_BLOB.getValue()),
          StandardCharsets.UTF_8)) {
        ZipEntry entry = null;
        while ((entry = zin.getNextEntry()) != null) {
          String name = entry.getName();
          out.putNextEntry(new ZipEntry(name));
          IOUtils.copy(zin, out);
          out.closeEntry();
        }
      }
      try (InputStream in = new ByteArrayInputStream(P_CONTENT.getValue())) {
        ZipEntry newZip = new ZipEntry(P_NAME.getValue());
        // Only an explicit false stores the entry uncompressed; null or true keep the default
        // deflate. STORED entries must have size, compressed size and CRC set before putNextEntry,
        // so a 10-byte content gets size 10, compressed size 10 and its CRC-32.
        if (P_CMRS != null && !P_CMRS.isNull_booleanValue() && !P_CMRS.booleanValue()) {
          byte[] data = P_CONTENT.getValue();
          CRC32 crc = new CRC32();
          crc.update(data);
          newZip.setMethod(ZipEntry.STORED);
          newZip.setSize(data.length);
          newZip.setCompressedSize(data.length);
          newZip.setCrc(crc.getValue());
        }
        out.putNextEntry(newZip);
        IOUtils.copy(in, out);
        out.closeEntry();
      }
      // Closing writes the central directory into bos; reading bos before this would give bytes
      // that are not a complete archive.
      out.close();
      byte[] array = bos.toByteArray();
      // The rebuilt archive replaces the caller's Blob contents, so P_ZIPPED_BLOB acts as an
      // in/out parameter.
      P_ZIPPED_BLOB.assign(array);
    } catch (IOException e) {
      Context.getPackage(message.class).app_error(new Varchar2("DBI_TEST.TEST_ZIP"),
          new Varchar2("Ошибка ввода/вывода: " + e.getMessage()));
      throw Context.getException();
    }

  }

  /**
   * ПРОЦЕДУРА ЗАВЕРШЕНИЯ ZIP-АРХИВА <br/>
   * Ничего не выполняет
   * 
   * @param defaults
   *          - набор умолчаний для генератора<br>
   *          0.1: если 0 то игнорируем P_COMMENT<br>
   * @param P_ZIPPED_BLOB
   *          (Blob) BLOB-поле архива
   * @param P_COMMENT
   *          (Varchar2) комментарий
   */
  public void FINISH_ZIP(Blob P_ZIPPED_BLOB) {
    // DEFAULT_EMPTY stands in for the omitted comment.
    FINISH_ZIP(P_ZIPPED_BLOB, DEFAULT_EMPTY);
  }

  public void FINISH_ZIP$def$(Blob P_ZIPPED_BLOB, Varchar2 P_COMMENT, String defaults) {
    // A '0' at index 1 of defaults means no comment was given.
    this.FINISH_ZIP(P_ZIPPED_BLOB, defaults.charAt(1) == '0' ? DEFAULT_EMPTY : P_COMMENT);
  }

  /**
   * ADD_FILE already closes its stream and so writes a complete archive on every call.
   */
  public void FINISH_ZIP(Blob P_ZIPPED_BLOB, Varchar2 P_COMMENT) {

  }

  public void initialize() {
  }

  /**
   * Fallback profile returned by get_profile, and the profile for which get_resource_value reads
   * directories from container settings.
   */
  private static final Varchar2 DEFAULT_PROFILE = new Varchar2("DEFAULT");
  private static final Varchar2 FIO_HOME_DIR = new Varchar2("FIO_HOME_DIR");
  private static final Varchar2 FIO_ROOT_DIR = new Varchar2("FIO_ROOT_DIR");
  private static final Varchar2 FIO_TEMP_DIR = new Varchar2("FIO_TEMP_DIR");
  /**
   * Codes wrapped by the public Number constants below.
   */
  private static final int DOSTEXT_INT = 1;
  private static final int UNXTEXT_INT = 2;
  private static final int WINTEXT_INT = 3;
  private static final int KOITEXT_INT = 4;

  /**
   * Значение параметра SYS_DATE.
   */
  public static final String SETTING_SYS_DATE = "SYS_DATE";
  /**
   * Значение параметра DEF_TEXT.
   */
  public static final String SETTING_DEF_TEXT = "DEF_TEXT";
  /**
   * Значение параметра DEF_SLASH.
   */
  public static final String SETTING_DEF_SLASH = "DEF_SLASH";

  /*******************************************************************************************************************/
  /********************************************* EXTERNAL CONSTANTS **************************************************/
  /*******************************************************************************************************************/

  /**
   * Описание типа файла (DOSTEXT).
   */
  public static final Number DOSTEXT = new Number(DOSTEXT_INT);
  /**
   * Описание типа файла (UNXTEXT).
   */
  public static final Number UNXTEXT = new Number(UNXTEXT_INT);
  /**
   * Описание типа файла (WINTEXT).
   */
  public static final Number WINTEXT = new Number(WINTEXT_INT);
  /**
   * Описание типа файла (KOITEXT).
   */
  public static final Number KOITEXT = new Number(KOITEXT_INT);

  /**
   * correct_path converts both separator forms to slash.
   */
  private static final String BACK_SLASH_STRING = "\\";

  private static final String SLASH_STRING = "/";

  /**
   * Возвращает профиль пользователя.
   * 
   * @param p_user
   *          имя пользователя
   * @return профиль пользователя либо DEFAULT.
   */
  public static Varchar2 get_profile(Varchar2 p_user) {
    // A given user name is looked up by name; a null argument, or one holding null, means the
    // current runtime user.
    User user;
    if (p_user != null && !p_user.isNull_booleanValue()) {
      user = UserDataAccess.getInstance().getUser(p_user.getValue());
    } else {
      user = Packages.rtl().getUser();
    }

    // An unknown user or an empty profile both give DEFAULT.
    if (user != null) {
      String profile = user.getProfile();
      if (!profile.isEmpty()) {
        return new Varchar2(profile);
      }
    }
    return new Varchar2(DEFAULT_PROFILE);
  }

  /**
   * Возвращает профиль текущего пользователя.
   * 
   * @return профиль текущего пользователя либо DEFAULT.
   */
  public static Varchar2 get_profile() {
    // A null Varchar2 selects the current user.
    return get_profile(Null.toVarchar2());
  }

  /**
   * For the DEFAULT profile, FIO_TEMP_DIR and FIO_HOME_DIR come from the stdio.temp_path and
   * stdio.home_path container settings. Every other pair is read from the profile's resources, and
   * a missing resource yields a null Varchar2.
   */
  public Varchar2 get_resource_value(Varchar2 p_profile, Varchar2 p_name) {
    String v_profile = p_profile.getValue();
    String v_name = p_name.getValue();

    if (DEFAULT_PROFILE.eq(v_profile).booleanValue()) {
      if (FIO_TEMP_DIR.eq(v_name).booleanValue()) {
        return new Varchar2(GlobalSettings.get().getContainerSetting("stdio.temp_path"));
      }
      if (FIO_HOME_DIR.eq(v_name).booleanValue()) {
        return new Varchar2(GlobalSettings.get().getContainerSetting("stdio.home_path"));
      }
    }
    Resource resource = ProfileDataAccess.getInstance().getResource(v_profile, v_name);
    if (resource == null) {
      return Null.toVarchar2();
    }
    return new Varchar2(resource.getValue());
  }

  /**
   * Возвращает значение настройки.
   * 
   * @param p_name
   *          название параметра
   * @return значение настройки.
   */
  @PackageImplFunction(name = "setting", resbase = "varchar2")
  public Varchar2 setting(@PackageImplFunctionParam(name = "p_name", dir = "in", base = "varchar2") String p_name) {
    // Wraps the plain String so the rtl setting lookup can be used.
    return Packages.rtl().setting(new Varchar2(p_name));
  }

  /**
   * Возвращает значение настройки.
   * 
   * @param p_name
   *          название параметра
   * @return значение настройки.
   */
  public Varchar2 setting(Varchar2 p_name) {
    return Packages.rtl().setting(p_name);
  }

  /**
   * correct_path swaps a leading fio_srch for fio_home, but only when fio_srch is non-empty.
   */
  private String fio_home = "";
  private String fio_srch = "";
  /**
   * Character separator used by makeName to join names and by check_path to trim and match paths,
   * whereas correct_path produces the string slash.
   */
  private char slash2 = '/';

  /**
   * Returns null unchanged. With slash "/", the input "a\b/./c" becomes "a/b/./c" after separator
   * conversion and then "a/b/c".
   */
  private String correct_path(String p_path) {
    String path = p_path;

    if (path != null) {
      if (fio_srch.length() > 0 && path.startsWith(fio_srch)) {
        path = fio_home + path.substring(fio_srch.length());
      }

      path = path.replace(SLASH_STRING, slash).replace(BACK_SLASH_STRING, slash).replace(slash + SELFDIR + slash, slash);
    }

    return path;
  }

  public String getClassId() {
    return "RUNTIME";
  }

  public String getShortName() {
    return "ZIP_LIB";
  }

  /**
   * Varchar2 built with no value, passed wherever an optional argument was omitted.
   */
  static final Varchar2 DEFAULT_EMPTY = new Varchar2();

}
