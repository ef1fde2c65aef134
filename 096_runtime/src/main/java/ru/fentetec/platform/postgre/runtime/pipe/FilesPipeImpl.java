/*
 * Implements message pipes as files in one directory: each pipe name maps to a "<name>.pipe" file,
 * put_pipe appends a line of UTF-8 text to it, and get_pipe or get_pipe_text removes text from its
 * front. Writer and reader both take an exclusive FileChannel lock, retrying with one-second
 * pauses, so callers in other processes don't interleave. The constructor resolves the directory
 * and sets init. The first put or get then calls setup_pipes once to fill in session-named default
 * pipes and the size limit, which later calls read back from shared fields and the pipes map.
 * Results are numeric codes: 0 on success and negative constants on failure.
 */
package ru.fentetec.platform.postgre.runtime.pipe;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@SuppressWarnings("unused")
public class FilesPipeImpl extends PipeManager {
  private static final long SLEEP_PERIOD = 1000; //Даем 1 секунду, чтоб освободилась
  /**
   * Retry bound used when the wait is 0: write and read each try the lock four times (counter
   * values 0 to 3) before giving up.
   */
  private static final int SLEEP_CPUNT = 3;
  private static final String PIPE_FILES_SERICE_SETTING = "service.pipe.files"; //если такой параметр задан и выключен, данный класс работать не будет
  private static final String PATCH_PIPE_FILES_SETTING = "path.pipe.files"; //корневая папка, где будем хранить файлы pipe
  private static final String FOLDER_NAME = "PIPEFILES";
  private static final String BACK_SLASH_STRING = "\\";
  private static final String SLASH_STRING = "/";
  //
  private static String fio_home = ""; //папка домашнего каталога
  /**
   * Like fio_home and pipeDirectory this is static, so a newer instance's initPath overwrites the
   * value that every instance uses to build file paths.
   */
  private static String slash = ""; //берем слешь
  /**
   * Set only when the constructor passes both the service switch and initPath; while false,
   * getFile returns null and the public put/get methods return before touching files.
   */
  private boolean init = false;
  //
  private boolean init_pipes = true;// for formal parameter call setup_pipes with null values
  //
  private static String pipeDirectory = null; //путь до хранилища, где будем хранить файлы
  //
  private static final int MLS = 1000;
  /**
   * Default wait in seconds; the public methods multiply waits by MLS to get the milliseconds that
   * write and read compare against.
   */
  private static final int STDIOTIMEOUT = 0;
  /**
   * Upper bound for stdio_pipe_size as set by setup_pipes; write then allows a file twice this
   * size, 2097152 bytes.
   */
  private static final int MAXPIPESIZE = 1048576;
  /**
   * Bytes taken per get_pipe call; get_pipe_text takes up to ONE_MAX_READ_BYTE_SIZE instead.
   */
  private static final int ONE_READ_BYTE_SIZE = 8000;
  private static final int ONE_MAX_READ_BYTE_SIZE = 65536;
  private static final Number STDIOPIPESIZE = new Number(MAXPIPESIZE);
  private static final Varchar2 STDIOPIPENAME = new Varchar2("stdio$");

  /**
   * RandomAccessFile mode: read-write, with every update to content and metadata written
   * synchronously to the device.
   */
  private static final String FILE_MODE = "rws";

  //Определяем параметры пайпов
  Map<String, Number> pipes = new HashMap<String, Number>();
  /**
   * Defaults used when a caller passes no pipe name; both start as "stdio$", and setup_pipes
   * replaces them with "stdio$" plus the session id.
   */
  private Varchar2 read_pipe_name;
  private Varchar2 write_pipe_name;
  private Number stdio_pipe_size;
  /**
   * Default wait in seconds, kept non-negative by setup_pipes.
   */
  private Number stdio_time_out;
  //
  //Коды ошибок
  private static final int ERROR_DO_NOT_LOCKED_FILE = -1;
  /**
   * Negative codes returned by write, read and the public methods; 0 means success.
   */
  private static final int ERROR_UNKNOWN = -2;
  private static final int ERROR_FILE_IS_NOT_CLOSING = -3;
  private static final int ERROR_OVERSIZING = -4;
  private static final int ERROR_TIMEOUT = -5;
  private static final int ERROR_DELETING_FILE = -6;
  private static final int FILE_NOT_EXISTS = -7;

  /**
   * The default pipe names and limits are set only when both checks pass; otherwise init stays
   * false.
   */
  public FilesPipeImpl() {
    //Если параметр задан и выключен, то сервис не работает
    if (GlobalSettings.get().hasContainerSetting(PIPE_FILES_SERICE_SETTING) &&
      GlobalSettings.get().isContainerSettingDisabled(PIPE_FILES_SERICE_SETTING)) {
      return;
    }
    if (!initPath()) {
      return;
    }
    this.read_pipe_name = new Varchar2(STDIOPIPENAME);
    this.write_pipe_name = new Varchar2(STDIOPIPENAME);
    this.stdio_pipe_size = new Number(STDIOPIPESIZE);
    this.stdio_time_out = new Number(STDIOTIMEOUT);
    pipes.clear();
    init = true;
  }

  private File getFile4Test(String pipeName) {
    return new File("C:\\FIO\\" + FOLDER_NAME + "\\" + pipeName + ".pipe");
  }

  /**
   * Takes the path.pipe.files setting if set, otherwise home path plus slash plus PIPEFILES, and
   * creates the directory when missing; returns false only when both settings are empty.
   */
  private boolean initPath() {
    fio_home = GlobalSettings.get().getContainerSetting("stdio.home_path");//берем папку, где расположен стендалон
    slash = GlobalSettings.get().getContainerSetting("stdio.def_slash");//берем слешь
    if (slash == null || slash.isEmpty()) {
      slash = SLASH_STRING;
    }
    //
    pipeDirectory = GlobalSettings.get().getContainerSetting(PATCH_PIPE_FILES_SETTING); //корневая папка, где будем хранить файлы pipe
    //
    if (pipeDirectory == null || pipeDirectory.isEmpty()) {
      if (fio_home == null || fio_home.isEmpty()) {
        return false;
      }
      pipeDirectory = fio_home + slash + FOLDER_NAME;
    }
    //
    File directory = new File(pipeDirectory);
    if (!directory.exists()) {
      directory.mkdirs();
    }
    return true;
  }

  /**
   * Returns null, which callers report as a lock or missing-file error, when the instance is not
   * initialised or the resolved name leaves the pipe directory.
   */
  private File getFile(String pipeName) {
    if (!init) {
      return null;
    }
    if (pipeDirectory == null) {
      return null;
    }
    File file = new File(pipeDirectory + slash + pipeName + ".pipe");
    return (isInsidePipeDirectory(file) ? file : null);
  }

  /**
   * Compares canonical paths, so names like "../x" that resolve outside are rejected; the trailing
   * separator stops a sibling such as .../PIPEFILES2/a.pipe from matching the prefix
   * .../PIPEFILES.
   */
  private boolean isInsidePipeDirectory(File file) {
    try {
      String basePath = new File(pipeDirectory).getCanonicalPath();
      if (!basePath.endsWith(File.separator)) {
        basePath = basePath + File.separator;
      }
      return file.getCanonicalPath().startsWith(basePath);
    } catch (IOException e) {
      log.error(e);
      return false;
    }
  }

  /**
   * time is a wait in milliseconds. With 0, four attempts one second apart end in ERROR_TIMEOUT,
   * while an expired positive wait gives ERROR_DO_NOT_LOCKED_FILE. A failure to close replaces any
   * earlier code with ERROR_FILE_IS_NOT_CLOSING.
   */
  private int write(File file, String text, long time, long maxsize) {
    int err = 0;
    long v_maxsize = maxsize * 2; //примем максимальное значение в 2 раза больше
    byte[] buffer = text.getBytes(StandardCharsets.UTF_8);
    int length = buffer.length;
    RandomAccessFile raf = null;
    FileChannel fileChannel;
    FileLock fileLock = null;
    try {
      int cnt = 0;//кол-во циклов проб и ошибок
      long startTime = System.currentTimeMillis();
      while (true) {
        // Elapsed time is checked only between attempts, after the sleep, so a wait can overrun by
        // up to one SLEEP_PERIOD.
        if (fileLock != null || (time != 0 && ((System.currentTimeMillis() - startTime) > time))) {
          // успешно захватили или истекло время ожидания
          break;
        }
        // если время ожидания 0, то несколько раз пытаемся
        if (time == 0 && (cnt++ > SLEEP_CPUNT)) {
          return ERROR_TIMEOUT;
        }
        try {
          // Opening creates the file if absent; an IOException here leaves through the outer catch
          // as ERROR_UNKNOWN.
          raf = new RandomAccessFile(file, FILE_MODE);
          fileChannel = raf.getChannel();
          // tryLock returns null when another process holds the lock and throws
          // OverlappingFileLockException when this JVM already holds one on the file; both count
          // as a failed attempt.
          fileLock = fileChannel.tryLock();
        } catch (OverlappingFileLockException exc) {
          if (raf != null) {
            raf.close();
          }
        }
        if (fileLock == null && raf != null) {
          raf.close();
          Thread.sleep(SLEEP_PERIOD);
        }
      }
      if (fileLock == null) {
        log.debug(String.format(Messages.FilesPipeImpl_DoNotLockFile, file.getName()));
        return ERROR_DO_NOT_LOCKED_FILE;
      }
      try {
        long len = file.length();
        // A file already at the limit gets nothing and -4 is returned.
        if (len < v_maxsize) {
          // если длина файла и длина записи больше максимального размера *2, то пишем только то, что помещается
          if (length + len > v_maxsize) {
            // Example: limit 100, file 90, text 20 bytes. At most 10 bytes, ending on a whole
            // character, are written and -4 is returned.
            length = (int) (v_maxsize - len);
            // (b & 0xC0) == 0x80 marks a UTF-8 continuation byte; stepping back over such bytes
            // makes the cut fall before the lead byte of a split character, and buffer[length] is
            // in range because length is below buffer.length here.
            while (length > 0 && (buffer[length] & 0xC0) == 0x80) {
              length--;
            }
            err = ERROR_OVERSIZING;//ошибка о переполненности
          }
          // Seeking to the current end appends, so earlier unread text stays in front.
          raf.seek(file.length());
          raf.write(buffer, 0, length);
        } else {
          err = ERROR_OVERSIZING;
        }
      } finally {
        // Освобождаем захваченное
        if (fileLock != null) {
          fileLock.release();
        }
      }
    } catch (Exception e) {
      err = ERROR_UNKNOWN;
      log.error("write: " + e.getMessage());
    } finally {
      if (raf != null) {
        try {
          raf.close();
        } catch (IOException e) {
          err = ERROR_FILE_IS_NOT_CLOSING;
          log.error(e);
        }
      }
    }
    return err;
  }

  /**
   * Removes up to maxSize bytes from the front of the file under an exclusive lock and stores them
   * as UTF-8 text in outString: it assigns when outString is null or empty and appends otherwise.
   * The remainder is shifted to the file start. time works as in write, except that using up the
   * four zero-wait attempts also yields ERROR_DO_NOT_LOCKED_FILE.
   */
  @SuppressWarnings("StatementWithEmptyBody")
  private int read(Varchar2 outString, File file, int maxSize, long time, boolean clean) {
    RandomAccessFile raf = null;
    FileChannel fileChannel;
    FileLock fileLock = null;
    String content = null;
    boolean del = clean;
    try {
      fileLock = null;
      int cnt = 0;
      long startTime = System.currentTimeMillis();
      while ((fileLock == null) &&
        ((time != 0 && ((System.currentTimeMillis() - startTime) <= time)) ||
          (time == 0 && (cnt++ <= SLEEP_CPUNT)))) {
        try {
          raf = new RandomAccessFile(file, FILE_MODE);
          fileChannel = raf.getChannel();
          fileLock = fileChannel.tryLock();
        } catch (OverlappingFileLockException exc) {
          if (raf != null) {
            raf.close();
          }
        }
        if (fileLock == null) {
          if (raf != null) {
            raf.close();
          }
          // Файл занят, ставим на паузу
          Thread.sleep(SLEEP_PERIOD);
        }
      }
      if (fileLock == null) {
        log.debug(String.format(Messages.FilesPipeImpl_DoNotLockFile, file.getName()));
        return ERROR_DO_NOT_LOCKED_FILE;
      }
      try {
        byte[] buffer;
        int read_count;
        int length_ = (int) raf.length();
        // If more than maxSize bytes are waiting, at most maxSize are taken, ending on a whole
        // character. The file is kept for the
        // rest even when clean is set.
        if (length_ > maxSize) {
          //если длина больше чем в запросе, значит файл не удалим
          del = false;
          // One extra byte is read so that the first byte past the limit can be checked for a
          // split character.
          buffer = new byte[maxSize + 1];
          read_count = maxSize + 1;
        } else {
          buffer = new byte[length_];
          read_count = length_;
        }
        read_count = raf.read(buffer, 0, read_count);
        if (length_ > maxSize) {
          int cut = maxSize;
          // Example: maxSize 8000 with a two-byte character starting at byte 7999 gives cut 7999,
          // so only 7999 bytes are returned and the whole character stays in the file; if cut
          // reaches 0, the full maxSize is kept.
          while (cut > 0 && (buffer[cut] & 0xC0) == 0x80) {
            cut--;
          }
          if (cut > 0) {
            maxSize = cut;
          }
          read_count = maxSize;
          buffer = Arrays.copyOf(buffer, maxSize);
        }
        // When exactly maxSize bytes were waiting, the else branch runs with an empty remainder,
        // which also leaves the file empty.
        if (length_ < maxSize) {
          //все прочитано, обнуляем файл
          raf.write(new byte[0]);
          raf.setLength(0);
        } else {
          //Сохраняем остаток после maxSize
          raf.seek(read_count);
          // maxSize here may be the shortened cut, so the remainder starts at the first byte not
          // returned; it is read whole into memory, then the file is truncated and rewritten with
          // it.
          read_count = length_ - maxSize;
          byte[] bufferErase = new byte[read_count];
          raf.read(bufferErase, 0, read_count);
          raf.setLength(0);
          raf.write(bufferErase);
        }
        content = new String(buffer, StandardCharsets.UTF_8);
        // Deleted while still locked, so text appended after the lock is released is kept.
        if (del && file.delete()) {
          del = false;
        }
      } finally {
        if (fileLock != null) {
          fileLock.release();
        }
      }
    } catch (Exception e) {
      log.error("write: " + e.getMessage());
      return ERROR_UNKNOWN;
    } finally {
      if (raf != null) {
        try {
          raf.close();
          // Where the open file could not be deleted above, the delete happens after close, and only
          // when clean was requested and everything was read.
          if (del) {
            boolean r = file.delete();
          }
        } catch (IOException e) {
          log.error(e);
          return ERROR_DELETING_FILE;
        }
      }
    }
    // outString changes only on success; every error return above leaves it as it was.
    if (outString.isNull_booleanValue() || outString.isEmptyString()) {
      outString.assign(content);
    } else {
      outString.concat(content);
    }
    return 0;
  }


  //
  //****************************************************************************
  //****************************************************************************
  //****************************************************************************
  //****************************************************************************
  //Инициализация региона пайпов
  //****************************************************************************
  //****************************************************************************
  //****************************************************************************
  //****************************************************************************
  //
  //****************************************************************************
  //Процедура изменения настроект пайпов
  //****************************************************************************
  @Override
  public void setup_pipes(Varchar2 p_read, Varchar2 p_write, Number p_time, Number p_size) {
    // Locks on the class object, so setups from all instances in this JVM run one at a time;
    // put_pipe and get_pipe read these fields without this lock.
    synchronized (this.getClass()) {
      rtl.rtl0();
      // A null argument keeps the current value. A read name that is null or equals "stdio$"
      // becomes "stdio$" plus rtl.session_id, and the write name gets the same treatment after its
      // default is applied.
      Varchar2 v_read = new Varchar2((p_read == null || p_read.isNull_booleanValue() ? this.read_pipe_name : p_read));
      Varchar2 v_write = new Varchar2((p_write == null || p_write.isNull_booleanValue() ? this.write_pipe_name : p_write));
      Number v_time = new Number((p_time == null || p_time.isNull_booleanValue() ? this.stdio_time_out : p_time));
      Number v_size = new Number((p_size == null || p_size.isNull_booleanValue() ? this.stdio_pipe_size : p_size));

      //параметры по умолчанию
      if (p_read == null || p_read.isNull_booleanValue() || STDIOPIPENAME.eq(p_read).booleanValue()) {
        //Если читающий пайп не задан, берем пайп сессии
        v_read.assign(STDIOPIPENAME.concat(rtl.session_id));
      }
      if (v_write == null || v_write.isNull_booleanValue() || STDIOPIPENAME.eq(v_write).booleanValue()) {
        v_write.assign(STDIOPIPENAME.concat(rtl.session_id));
      }
      this.read_pipe_name.assign(v_read);
      this.write_pipe_name.assign(v_write);
      // Negative waits fall back to STDIOTIMEOUT; sizes above MAXPIPESIZE are capped, e.g. 5000000
      // becomes 1048576.
      if (v_time == null || v_time.isNull_booleanValue() || v_time.lt(0).booleanValue()) {
        stdio_time_out.assign(STDIOTIMEOUT);
      } else {
        stdio_time_out.assign(v_time);
      }
      //
      this.stdio_pipe_size.assign((v_size == null || v_size.isNull_booleanValue() ? STDIOPIPESIZE : v_size));
      if (stdio_pipe_size.gt(MAXPIPESIZE).booleanValue()) {
        stdio_pipe_size.assign(MAXPIPESIZE);
      }
      //
      pipes.put(v_read.getValue(), new Number(stdio_pipe_size));
      // Together with the read-name entry, records the size so that put_pipe can later raise a
      // smaller per-call size to it.
      pipes.put(v_write.getValue(), new Number(stdio_pipe_size));
      //
      init_pipes = false;
    }
  }

  // function put_pipe
  @Override
  public Number put_pipe(Varchar2 p_text, Varchar2 p_pipe, Number p_time, Number p_size, ru.fentetec.platform.core.runtime.type.Boolean p_nl, ru.fentetec.platform.core.runtime.type.Boolean p_expand) {
    // Null or empty text, or an uninitialised instance, returns null rather than an error code.
    if (p_text == null || p_text.isNull_booleanValue() || p_text.isEmptyString() || !init) {
      return null;
    }
    // Defaults are applied on the first call only, since setup_pipes clears init_pipes.
    if (init_pipes) {
      setup_pipes(null, null, null, null);
    }
    Varchar2 v_pipe = new Varchar2((p_pipe == null || p_pipe.isNull_booleanValue() || p_pipe.isEmptyString() ? this.write_pipe_name : p_pipe));
    // Without a wait, the default wait plus one second is used, so the default 0 becomes 1000 ms
    // in write.
    Number v_time = new Number((p_time == null || p_time.isNull_booleanValue() ? this.stdio_time_out.add(1) : p_time));
    if (v_time.lt(0).booleanValue()) {
      v_time.assign(0);
    }
    long v_size = ((p_size != null && !p_size.isNull_booleanValue()) ? p_size.getLongValue() : this.stdio_pipe_size.getLongValue());
    File f = getFile(v_pipe.toString());
    if (f == null) {
      return new Number(ERROR_DO_NOT_LOCKED_FILE);
    }

    long size0 = 0;
    //проверим размер, если прошло переопределение 
    if (pipes.containsKey(v_pipe.getValue())) {
      size0 = pipes.get(v_pipe.getValue()).getLongValue();
    }
    // The limit is the larger of the call's size and the size registered by setup_pipes; e.g.
    // p_size 100 on a pipe set up with 1048576 still allows 1048576, which write doubles.
    if (size0 > v_size) {
      v_size = size0;
    }

    // A newline is appended to each message, so reads return line-terminated text.
    int err = write(f, p_text.concat("\n").toString(), v_time.getLongValue() * MLS, v_size);
    return new Number(err);
  }

  // function get_pipe
  @Override
  public Number get_pipe(Varchar2 p_text, Varchar2 p_pipe, Number p_time) {
    // Returns 0, the success code, when not initialised.
    if (!init) {
      return new Number(0);
    }
    if (init_pipes) {
      setup_pipes(null, null, null, null);
    }
    Varchar2 v_pipe = new Varchar2((p_pipe == null || p_pipe.isNull_booleanValue() || p_pipe.isEmptyString() ?
      this.read_pipe_name : p_pipe));
    Number v_time = new Number((p_time == null || p_time.isNull_booleanValue() ? this.stdio_time_out : p_time));
    if (v_time.lt(0).booleanValue()) {
      v_time.assign(STDIOTIMEOUT);
    }
    File file = getFile(v_pipe.toString());
    // A missing file means nothing has been written yet; read is not attempted, so the file is not
    // created here.
    if (file == null || !file.exists()) {
      return new Number(FILE_NOT_EXISTS);
    }
    // Takes at most 8000 bytes per call and deletes the file when all waiting text was taken.
    int ret = read(p_text, file, ONE_READ_BYTE_SIZE, v_time.getLongValue() * MLS, true);
    return new Number(ret);
  }

  // function get_pipe_text
  @Override
  public Varchar2 get_pipe_text(Varchar2 p_pipe, Number p_time) {
    // Unlike get_pipe, returns the text itself; any error code from read is dropped, leaving this
    // Varchar2 as created here.
    Varchar2 p_text = new Varchar2();
    if (!init) {
      return p_text;
    }
    if (init_pipes) {
      setup_pipes(null, null, null, null);
    }
    Varchar2 v_pipe = new Varchar2((p_pipe == null || p_pipe.isNull_booleanValue() || p_pipe.isEmptyString() ?
      this.read_pipe_name : p_pipe));
    Number v_time = new Number((p_time == null || p_time.isNull_booleanValue() ? this.stdio_time_out : p_time));
    if (v_time.lt(0).booleanValue()) {
      v_time.assign(0);
    }
    File file = getFile(v_pipe.toString());
    if (file == null || !file.exists()) {
      return p_text;
    }
    // Takes up to 65536 bytes per call, so larger backlogs need repeated calls.
    read(p_text, file, ONE_MAX_READ_BYTE_SIZE, v_time.getLongValue() * MLS, true);
    return p_text;
  }

}
