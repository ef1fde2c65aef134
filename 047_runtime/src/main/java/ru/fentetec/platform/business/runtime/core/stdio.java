package ru.fentetec.platform.business.runtime.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.NotDirectoryException;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.OutputPackage;
import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.business.runtime.exception.AccessDeniedException;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.dao.ProfileDataAccess;
import ru.fentetec.platform.core.container.orm.Resource;
import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.hibernate.SQLDialect;

/**
 * Standard input/output of the business code: settings and profile resources, the session output
 * buffer, text pipes (through the Service) and the files of the file server, which the stdio
 * package of the database opens and reads by handle on Oracle and the application server itself
 * elsewhere (below FIO_ROOT_DIR, see get_env). The other core packages reach this package
 * through core.util.stdioImpl.
 */
public class stdio extends CorePackage {

    private static final long serialVersionUID = 1L;

    public interface Service {
        void setup_pipes(Varchar2 p_read, Varchar2 p_write, Number p_time, Number p_size);
        Number put_pipe(Varchar2 p_text, Varchar2 p_pipe, Number p_time, Number p_size, Boolean p_nl, Boolean p_expand);

        /**
         * Waits for a message of pipe p_pipe into p_text; returns the receive status.
         */
        Number get_pipe(Varchar2 p_text, Varchar2 p_pipe, Number p_time);
        Varchar2 get_pipe_text(Varchar2 p_pipe, Number p_time);
        Number run(Varchar2 ev_i, Varchar2 a0_i, Varchar2 a1_i, Varchar2 a2_i, Varchar2 a3_i, Varchar2 a4_i, Varchar2 a5_i, Varchar2 a6_i,
                Varchar2 a7_i, Varchar2 a8_i, Varchar2 a9_i, Boolean p_env);
        Number zip(Varchar2 p_arcname, Varchar2 p_dirname);
        Number get_fio_pid();
        void fio_open();

        /**
         * A variable of the file server's environment.
         */
        Varchar2 get_env(Varchar2 env);
    }

    /**
     * Looked up on first use.
     */
    private static class ServiceHolder {
        static final Service INSTANCE = ServiceUtils.lookup(Service.class);
    }

    /**
     * Text codings of files: DOS (cp866), Unix (ISO-8859-5), Windows (cp1251), KOI8-R.
     */
    public static final Number DOSTEXT = new Number(1);
    public static final Number UNXTEXT = new Number(2);
    public static final Number WINTEXT = new Number(3);
    public static final Number KOITEXT = new Number(4);

    private static final String FIO_ROOT_DIR = "FIO_ROOT_DIR";

    /**
     * Settings read in this session (see setting), and the pipe settings of setup_pipes.
     */
    private final Map<String, Varchar2> settings = new HashMap<>();
    private final Varchar2 readPipe = new Varchar2();
    private final Varchar2 writePipe = new Varchar2();
    private final Number pipeTime = new Number();
    private final Number pipeSize = new Number();

    public stdio() {
        super(new CorePackageProviderImpl());
    }

    private static stdio session() {
        return Context.getPackage(stdio.class);
    }

    /*--------------------------------------------------
     * Settings and resources
     *--------------------------------------------------*/

    /**
     * The setting read once per session; init_setting forgets it.
     */
    public Varchar2 setting(Varchar2 p_name) {
        String name = p_name == null ? null : p_name.getValue();
        Varchar2 value = settings.get(name);
        if (value == null) {
            value = get_setting(p_name);
            settings.put(name, value);
        }
        return new Varchar2(value);
    }

    public Varchar2 setting(String p_name) {
        return setting(new Varchar2(p_name));
    }

    public Number num_set(Varchar2 p_name) {
        return setting(p_name).toNumber();
    }

    /**
     * The current value of the setting, without the session cache.
     */
    public static Varchar2 get_setting(Varchar2 p_name) {
        return Context.getPackage(rtl.class).get_setting(p_name);
    }

    public static Varchar2 get_setting(String p_name) {
        return get_setting(new Varchar2(p_name));
    }

    /**
     * Forgets the settings read in this session, so they are read again.
     */
    public void init_setting() {
        settings.clear();
    }

    public void init_setting(String p_name) {
        settings.remove(p_name);
    }

    /**
     * Resource p_name of profile p_profile (null: the session user's profile); null when there is none.
     */
    public Varchar2 get_resource(Varchar2 p_profile, Varchar2 p_name) {
        String profile = p_profile.getValue() != null ? p_profile.getValue() : Context.getPackage(rtl.class).getUser().getProfile();
        Resource resource = ProfileDataAccess.getInstance().getResource(profile, p_name.getValue());
        return resource == null ? Null.toVarchar2() : new Varchar2(resource.getValue());
    }

    public Varchar2 get_env(Varchar2 p_name) {
        return ServiceHolder.INSTANCE.get_env(p_name);
    }

    /*--------------------------------------------------
     * Output buffer (OutputPackage)
     *--------------------------------------------------*/

    public void enable_buf(Number p_size) {
        Context.getPackage(OutputPackage.class).enable(p_size);
    }

    public void put_line_buf(Varchar2 p_text) {
        put_line_buf(p_text, Boolean.TRUE);
    }

    /**
     * With p_nl FALSE the text continues the current line; otherwise (also for null) the line is
     * ended.
     */
    public void put_line_buf(Varchar2 p_text, Boolean p_nl) {
        OutputPackage output = Context.getPackage(OutputPackage.class);
        output.put(p_text);
        if (p_nl == null || p_nl.isNull_booleanValue() || p_nl.booleanValue()) {
            output.new_line();
        }
    }

    /**
     * Like put_line_buf; with p_expand every line feed of the text starts a new buffer line.
     */
    public void put_buf(Varchar2 p_text, Boolean p_nl, Boolean p_expand) {
        if (p_expand != null && p_expand.booleanValue() && p_text != null && !p_text.isNull_booleanValue()) {
            String[] lines = p_text.getValue().split("\n", -1);
            for (int i = 0; i < lines.length - 1; i++) {
                put_line_buf(new Varchar2(lines[i]), Boolean.TRUE);
            }
            put_line_buf(new Varchar2(lines[lines.length - 1]), p_nl);
        } else {
            put_line_buf(p_text, p_nl);
        }
    }

    /**
     * Puts a text of several lines into the buffer, one buffer line per text line.
     */
    public void write_buf(Varchar2 p_text) {
        put_buf(p_text, Boolean.TRUE, Boolean.TRUE);
    }

    /**
     * The complete lines of the buffer, separated by line feeds; they are taken out of the buffer.
     * Null when there are none.
     */
    public Varchar2 get_buf_text() {
        OutputPackage output = Context.getPackage(OutputPackage.class);
        StringBuilder text = new StringBuilder();
        Varchar2 line = new Varchar2();
        Number status = new Number();
        output.get_line(line, status);
        while (status.eq(0).booleanValue()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line.isNull_booleanValue() ? "" : line.getValue());
            output.get_line(line, status);
        }
        return new Varchar2(text.length() == 0 ? null : text.toString());
    }

    /*--------------------------------------------------
     * Pipes (Service)
     *--------------------------------------------------*/

    /**
     * Sets the session's read and write pipes, wait time and size.
     */
    public static void setup_pipes(Varchar2 p_read, Varchar2 p_write, Number p_time, Number p_size) {
        ServiceHolder.INSTANCE.setup_pipes(p_read, p_write, p_time, p_size);
        stdio s = session();
        s.readPipe.assign(p_read);
        s.writePipe.assign(p_write);
        s.pipeTime.assign(p_time);
        s.pipeSize.assign(p_size);
    }

    public static void setup_pipes(Varchar2 p_read, Varchar2 p_write, Number p_time) {
        setup_pipes(p_read, p_write, p_time, Null.toNumber());
    }

    /**
     * The pipe settings last given to setup_pipes in this session.
     */
    public static void get_pipe_info(Varchar2 p_read, Varchar2 p_write, Number p_time, Number p_size) {
        stdio s = session();
        p_read.assign(s.readPipe);
        p_write.assign(s.writePipe);
        p_time.assign(s.pipeTime);
        p_size.assign(s.pipeSize);
    }

    /**
     * Sends a line to pipe p_pipe (the session's write pipe when null).
     */
    public static void put_line_pipe(Varchar2 p_text, Varchar2 p_pipe, Number p_time, Number p_size, Boolean p_nl) {
        ServiceHolder.INSTANCE.put_pipe(p_text, p_pipe != null ? p_pipe : Null.toVarchar2(), p_time != null ? p_time : Null.toNumber(),
                p_size != null ? p_size : Null.toNumber(), p_nl != null ? p_nl : Boolean.TRUE, Boolean.FALSE);
    }

    public static void put_line_pipe(Varchar2 p_text, Varchar2 p_pipe) {
        put_line_pipe(p_text, p_pipe, null, null, null);
    }

    public static void put_line_pipe(Varchar2 p_text) {
        put_line_pipe(p_text, null, null, null, null);
    }

    public static Number get_line_pipe(Varchar2 p_text, Varchar2 p_pipe, Number p_time) {
        return ServiceHolder.INSTANCE.get_pipe(p_text, p_pipe, p_time);
    }

    /*--------------------------------------------------
     * Files of the file server (database package stdio)
     *--------------------------------------------------*/

    /**
     * The file of the file server: a relative name is taken from FIO_ROOT_DIR. A name leading out
     * of the root directory is refused.
     */
    public File getFile(Varchar2 p_name) throws AccessDeniedException {
        File root = new File(get_env(new Varchar2(FIO_ROOT_DIR)).getValue());
        File file = new File(getFileFullPath(p_name.getValue()));
        try {
            if (!file.getCanonicalFile().toPath().startsWith(root.getCanonicalFile().toPath())) {
                throw new AccessDeniedException();
            }
        } catch (IOException e) {
            throw new AccessDeniedException();
        }
        return file;
    }

    /**
     * The full path of a name: a name that is neither rooted nor has a drive letter is put under
     * FIO_ROOT_DIR.
     */
    public String getFileFullPath(String p_name) {
        String root = get_env(new Varchar2(FIO_ROOT_DIR)).getValue();
        if (p_name == null || p_name.isEmpty()) {
            return root;
        }
        if (p_name.charAt(0) == '/' || p_name.charAt(0) == '\\' || p_name.length() > 1 && p_name.charAt(1) == ':') {
            return p_name;
        }
        return root + "/" + p_name;
    }

    /**
     * Sets the default text coding of the database and the files and the path separator. Off
     * Oracle the application server keeps the database's coding (a letter W, D, K or U) for
     * transform.
     */
    public void set_def_text(Varchar2 p_db_text, Varchar2 p_slash, Varchar2 p_file_text, Varchar2 p_home) {
        if (oracle()) {
            DbPackageCall.exec("begin stdio.set_def_text(?, ?, ?, ?); end;", p_db_text, p_slash, p_file_text, p_home);
            return;
        }
        dbText = p_db_text == null || p_db_text.isNull_booleanValue() ? null : coding(p_db_text.getValue());
    }

    /**
     * Opens a file in mode p_mode (as fopen: "r", "w", "a", "rb+" ...); returns the handle, or a
     * negative error code.
     */
    public Number f_open(Varchar2 p_name, Varchar2 p_mode) {
        return f_open(p_name, p_mode, Boolean.TRUE);
    }

    public Number f_open(Varchar2 p_name, Varchar2 p_mode, Boolean p_raise) {
        if (oracle()) {
            return DbPackageCall.call("begin ? := stdio.f_open(?, ?, valmgr.char2bool(?)); end;", new Number(), p_name, p_mode, p_raise);
        }
        return checked(open(p_name, p_mode.getValue()), p_raise);
    }

    /**
     * Reads up to p_size bytes into p_buf; returns the number read, 0 at the end, or a negative
     * error code.
     */
    public Number f_read(Number p_handle, Raw p_buf, Number p_size) {
        if (oracle()) {
            return DbPackageCall.call("begin ? := stdio.f_read(?, ?, ?); end;", new Number(), p_handle, DbPackageCall.inOut(p_buf), p_size);
        }
        return new Number(read(p_handle, p_buf, p_size));
    }

    public Number f_write(Number p_handle, Raw p_buf) {
        return f_write(p_handle, p_buf, Null.toNumber());
    }

    /**
     * Writes p_size bytes of p_buf (all of it when null); returns the number written or a
     * negative error code.
     */
    public Number f_write(Number p_handle, Raw p_buf, Number p_size) {
        if (oracle()) {
            return DbPackageCall.call("begin ? := stdio.f_write(?, ?, ?); end;", new Number(), p_handle, p_buf, p_size);
        }
        return new Number(write(p_handle, p_buf, p_size));
    }

    /**
     * Moves the position by p_offset from p_origin (0 start, 1 current, 2 end); returns the new
     * position.
     */
    public Number f_seek(Number p_handle, Number p_offset, Number p_origin) {
        if (oracle()) {
            return DbPackageCall.call("begin ? := stdio.f_seek(?, ?, ?); end;", new Number(), p_handle, p_offset, p_origin);
        }
        RandomAccessFile file = handle(p_handle);
        if (file == null) {
            return new Number(EBADF);
        }
        try {
            long base = p_origin == null || p_origin.isNull_booleanValue() ? 0
                    : p_origin.getIntValue() == 1 ? file.getFilePointer() : p_origin.getIntValue() == 2 ? file.length() : 0;
            long position = base + (p_offset == null || p_offset.isNull_booleanValue() ? 0 : p_offset.getLongValue());
            if (position < 0) {
                return new Number(EINVAL);
            }
            file.seek(position);
            return new Number(position);
        } catch (IOException e) {
            return new Number(code(e));
        }
    }

    public Number f_close(Number p_handle) {
        if (oracle()) {
            return DbPackageCall.call("begin ? := stdio.f_close(?); end;", new Number(), p_handle);
        }
        return new Number(closeFile(p_handle));
    }

    public Number close(Number p_handle) {
        return close(p_handle, Null.toBoolean());
    }

    /**
     * Closes the handle; with p_raise an error is raised instead of returned.
     */
    public Number close(Number p_handle, Boolean p_raise) {
        if (oracle()) {
            return DbPackageCall.call("begin ? := stdio.close(?, valmgr.char2bool(?)); end;", new Number(), p_handle, p_raise);
        }
        return checked(closeFile(p_handle), p_raise);
    }

    public Number f_copy(Varchar2 p_src, Varchar2 p_dest, Boolean p_replace, Boolean p_raise) {
        if (oracle()) {
            return DbPackageCall.call("begin ? := stdio.f_copy(?, ?, valmgr.char2bool(?), valmgr.char2bool(?)); end;", new Number(), p_src,
                    p_dest, p_replace, p_raise);
        }
        return checked(copy(p_src, p_dest, p_replace != null && p_replace.booleanValue()), p_raise);
    }

    /**
     * Opens a file by the older interface: p_mode 0 reads, other modes write.
     */
    public Number fopen(Varchar2 p_name, Number p_mode, Boolean p_raise) {
        if (oracle()) {
            return DbPackageCall.call("begin ? := stdio.fopen(?, ?, valmgr.char2bool(?)); end;", new Number(), p_name, p_mode, p_raise);
        }
        return checked(open(p_name, p_mode.isNull_booleanValue() || p_mode.getIntValue() == 0 ? "r" : "w"), p_raise);
    }

    public Number fread(Number p_handle, Number p_size, Raw p_buf) {
        if (oracle()) {
            return DbPackageCall.call("begin ? := stdio.fread(?, ?, ?); end;", new Number(), p_handle, p_size, DbPackageCall.inOut(p_buf));
        }
        return new Number(read(p_handle, p_buf, p_size));
    }

    /**
     * Closes the handle; returns the handle value to keep (null once closed).
     */
    public Number fclose(Number p_handle) {
        if (oracle()) {
            return DbPackageCall.call("begin ? := stdio.fclose(?); end;", new Number(), p_handle);
        }
        return closeFile(p_handle) == 0 ? Null.toNumber() : new Number(p_handle);
    }

    /**
     * Deletes a file; 0 on success, otherwise an error code.
     */
    public Number fdelete(Varchar2 p_name, Boolean p_raise) {
        if (oracle()) {
            return DbPackageCall.call("begin ? := stdio.fdelete(?, valmgr.char2bool(?)); end;", new Number(), p_name, p_raise);
        }
        return checked(delete(p_name), p_raise);
    }

    public Number delete_file(Varchar2 p_name, Boolean p_raise) {
        if (oracle()) {
            return DbPackageCall.call("begin ? := stdio.delete_file(?, valmgr.char2bool(?)); end;", new Number(), p_name, p_raise);
        }
        return checked(delete(p_name), p_raise);
    }

    /**
     * Information on a file into the out parameters (attributes, owner, dates, size); returns 0
     * for an existing file, otherwise an error code.
     */
    public Number finfo(Varchar2 p_name, Varchar2 p_attrs, Varchar2 p_owner, Varchar2 p_modified, Varchar2 p_created, Number p_size,
            Boolean p_raise) {
        if (oracle()) {
            return DbPackageCall.call("begin ? := stdio.finfo(?, ?, ?, ?, ?, ?, valmgr.char2bool(?)); end;", new Number(), p_name,
                    DbPackageCall.inOut(p_attrs), DbPackageCall.inOut(p_owner), DbPackageCall.inOut(p_modified),
                    DbPackageCall.inOut(p_created), DbPackageCall.inOut(p_size), p_raise);
        }
        return checked(info(p_name, p_attrs, p_owner, p_modified, p_created, p_size), p_raise);
    }

    /**
     * The text of a file error code, a negative system error number (e.g. -2, no such file).
     */
    public Varchar2 error_message(Number p_code) {
        if (oracle()) {
            return DbPackageCall.call("begin ? := stdio.error_message(?); end;", new Varchar2(), p_code);
        }
        return new Varchar2(p_code == null || p_code.isNull_booleanValue() ? null : message(p_code.getIntValue()));
    }

    /**
     * The text converted from coding p_from to coding p_to (the database's when null).
     */
    public Varchar2 transform(Varchar2 p_text, Number p_from, Number p_to) {
        if (oracle()) {
            return DbPackageCall.call("begin ? := stdio.transform(?, ?, ?); end;", new Varchar2(), p_text, p_from, p_to);
        }
        if (p_text == null || p_text.isNull_booleanValue()) {
            return Null.toVarchar2();
        }
        Charset db = charset(dbText);
        Charset from = p_from == null || p_from.isNull_booleanValue() ? db : charset(p_from);
        Charset to = p_to == null || p_to.isNull_booleanValue() ? db : charset(p_to);
        // the text's bytes in the database's coding are read as coding p_from, written in coding p_to
        String text = new String(p_text.getValue().getBytes(db), from);
        return new Varchar2(new String(text.getBytes(to), db));
    }

    /*--------------------------------------------------
     * Files of the file server off Oracle: the application server opens them itself, below
     * FIO_ROOT_DIR; errors are negative system error numbers.
     *--------------------------------------------------*/

    static final int ENOENT = -2;
    static final int EIO = -5;
    static final int EBADF = -9;
    static final int EACCES = -13;
    static final int EEXIST = -17;
    static final int ENOTDIR = -20;
    static final int EISDIR = -21;
    static final int EINVAL = -22;
    static final int ENOTEMPTY = -39;

    private static final Map<Integer, String> MESSAGES = new HashMap<>();
    static {
        MESSAGES.put(ENOENT, "No such file or directory");
        MESSAGES.put(EIO, "Input/output error");
        MESSAGES.put(EBADF, "Bad file descriptor");
        MESSAGES.put(EACCES, "Permission denied");
        MESSAGES.put(EEXIST, "File exists");
        MESSAGES.put(ENOTDIR, "Not a directory");
        MESSAGES.put(EISDIR, "Is a directory");
        MESSAGES.put(EINVAL, "Invalid argument");
        MESSAGES.put(ENOTEMPTY, "Directory not empty");
    }

    private static final String[] CODINGS = {null, "Cp866", "ISO-8859-5", "windows-1251", "KOI8-R"};

    /**
     * The files opened in this session by handle.
     */
    private transient Map<Integer, RandomAccessFile> files;
    private int lastHandle;
    private Number dbText;

    /**
     * Whether the operation works on an Oracle core schema, whose packages keep these routines.
     */
    public static boolean oracle() {
        return OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.ORACLE;
    }

    static String message(int code) {
        return code >= 0 ? null : MESSAGES.getOrDefault(code, "Error " + -code);
    }

    /**
     * The code, or with p_raise TRUE an error carrying its message when it is negative.
     */
    private static Number checked(int code, Boolean p_raise) {
        if (code < 0 && p_raise != null && p_raise.booleanValue()) {
            throw new CoreRuntimeException("stdio", code, message(code));
        }
        return new Number(code);
    }

    private static int code(IOException e) {
        if (e instanceof NoSuchFileException || e instanceof FileNotFoundException) {
            return ENOENT;
        }
        if (e instanceof java.nio.file.AccessDeniedException) {
            return EACCES;
        }
        if (e instanceof FileAlreadyExistsException) {
            return EEXIST;
        }
        if (e instanceof DirectoryNotEmptyException) {
            return ENOTEMPTY;
        }
        return e instanceof NotDirectoryException ? ENOTDIR : EIO;
    }

    private static Number coding(String letter) {
        String l = letter.isEmpty() ? "" : letter.substring(0, 1).toUpperCase();
        return "W".equals(l) ? WINTEXT : "D".equals(l) ? DOSTEXT : "K".equals(l) ? KOITEXT : UNXTEXT;
    }

    private static Charset charset(Number p_coding) {
        int coding = p_coding == null ? UNXTEXT.getIntValue() : p_coding.getIntValue();
        return Charset.forName(CODINGS[coding >= 1 && coding <= 4 ? coding : UNXTEXT.getIntValue()]);
    }

    private Path path(Varchar2 p_name) throws IOException {
        try {
            return getFile(p_name).toPath();
        } catch (AccessDeniedException e) {
            throw new java.nio.file.AccessDeniedException(p_name.getValue());
        }
    }

    private RandomAccessFile handle(Number p_handle) {
        return files == null || p_handle == null || p_handle.isNull_booleanValue() ? null : files.get(p_handle.getIntValue());
    }

    /**
     * Opens the file in mode r (an existing file), w (emptied or created) or a (appended to or
     * created); returns the handle or an error code.
     */
    int open(Varchar2 p_name, String mode) {
        try {
            Path path = path(p_name);
            char kind = mode == null || mode.isEmpty() ? 'r' : Character.toLowerCase(mode.charAt(0));
            if (Files.isDirectory(path)) {
                return EISDIR;
            }
            if (kind == 'r' && !Files.exists(path)) {
                return ENOENT;
            }
            if (kind != 'r' && kind != 'w' && kind != 'a') {
                return EINVAL;
            }
            RandomAccessFile file = new RandomAccessFile(path.toFile(), kind == 'r' && (mode == null || !mode.contains("+")) ? "r" : "rw");
            if (kind == 'w') {
                file.setLength(0);
            } else if (kind == 'a') {
                file.seek(file.length());
            }
            if (files == null) {
                files = new HashMap<>();
            }
            files.put(++lastHandle, file);
            return lastHandle;
        } catch (IOException e) {
            return code(e);
        }
    }

    /**
     * Reads up to p_size bytes (the rest of the file when null) into p_buf.
     */
    int read(Number p_handle, Raw p_buf, Number p_size) {
        RandomAccessFile file = handle(p_handle);
        if (file == null) {
            return EBADF;
        }
        try {
            long size = p_size == null || p_size.isNull_booleanValue() ? file.length() - file.getFilePointer() : p_size.getLongValue();
            byte[] data = new byte[(int) Math.max(0, Math.min(size, Integer.MAX_VALUE - 8))];
            int count = Math.max(0, file.read(data));
            p_buf.assign(count == 0 ? null : Arrays.copyOf(data, count));
            return count;
        } catch (IOException e) {
            return code(e);
        }
    }

    int write(Number p_handle, Raw p_buf, Number p_size) {
        RandomAccessFile file = handle(p_handle);
        if (file == null) {
            return EBADF;
        }
        byte[] data = p_buf == null || p_buf.getValue() == null ? new byte[0] : p_buf.getValue();
        int size = p_size == null || p_size.isNull_booleanValue() ? data.length : Math.min(p_size.getIntValue(), data.length);
        try {
            file.write(data, 0, size);
            return size;
        } catch (IOException e) {
            return code(e);
        }
    }

    int closeFile(Number p_handle) {
        RandomAccessFile file = handle(p_handle);
        if (file == null) {
            return EBADF;
        }
        files.remove(p_handle.getIntValue());
        try {
            file.close();
            return 0;
        } catch (IOException e) {
            return code(e);
        }
    }

    int copy(Varchar2 p_src, Varchar2 p_dest, boolean replace) {
        try {
            Path dest = path(p_dest);
            if (replace) {
                Files.copy(path(p_src), dest, StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.copy(path(p_src), dest);
            }
            return 0;
        } catch (IOException e) {
            return code(e);
        }
    }

    int move(Varchar2 p_src, Varchar2 p_dest) {
        try {
            Files.move(path(p_src), path(p_dest));
            return 0;
        } catch (IOException e) {
            return code(e);
        }
    }

    int delete(Varchar2 p_name) {
        try {
            Files.delete(path(p_name));
            return 0;
        } catch (IOException e) {
            return code(e);
        }
    }

    /**
     * Creates the directory; p_mode gives its permission bits (511 is rwxrwxrwx) where the file
     * system has them.
     */
    int mkdir(Varchar2 p_path, Number p_mode) {
        try {
            Path path = Files.createDirectory(path(p_path));
            if (p_mode != null && !p_mode.isNull_booleanValue() && Files.getFileStore(path).supportsFileAttributeView("posix")) {
                Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
                for (PosixFilePermission permission : PosixFilePermission.values()) {
                    if ((p_mode.getIntValue() & (0400 >> permission.ordinal())) != 0) {
                        permissions.add(permission);
                    }
                }
                Files.setPosixFilePermissions(path, permissions);
            }
            return 0;
        } catch (IOException e) {
            return code(e);
        }
    }

    /**
     * Attributes as ls writes them ("d" or "-", then rwx for owner, group and others), owner,
     * modification and creation time (YYYY-MM-DD HH24:MI:SS) and size; a null out parameter is
     * skipped.
     */
    int info(Varchar2 p_name, Varchar2 p_attrs, Varchar2 p_owner, Varchar2 p_modified, Varchar2 p_created, Number p_size) {
        try {
            Path path = path(p_name);
            BasicFileAttributes attributes = Files.readAttributes(path, BasicFileAttributes.class);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (p_attrs != null) {
                File file = path.toFile();
                String rights = Files.getFileStore(path).supportsFileAttributeView("posix")
                        ? PosixFilePermissions.toString(Files.getPosixFilePermissions(path))
                        : ((file.canRead() ? "r" : "-") + (file.canWrite() ? "w" : "-") + (file.canExecute() ? "x" : "-")).repeat(3);
                p_attrs.assign((attributes.isDirectory() ? "d" : "-") + rights);
            }
            if (p_owner != null) {
                p_owner.assign(Files.getOwner(path).getName());
            }
            if (p_modified != null) {
                p_modified.assign(format.format(new java.util.Date(attributes.lastModifiedTime().toMillis())));
            }
            if (p_created != null) {
                p_created.assign(format.format(new java.util.Date(attributes.creationTime().toMillis())));
            }
            if (p_size != null) {
                p_size.assign(new Number(attributes.size()));
            }
            return 0;
        } catch (IOException e) {
            return code(e);
        }
    }

    /**
     * The names in a directory, one a line, sorted; p_flags 2 gives the directories, 1 and 4 the
     * files, 0 both. A directory written as "dir///mask" (three path separators) gives the names
     * that match the mask (* and ?). An error code when the directory cannot be listed.
     */
    String list(Varchar2 p_dir, Number p_flags, int[] error) {
        String dir = p_dir == null || p_dir.isNull_booleanValue() ? "" : p_dir.getValue();
        String mask = null;
        for (String separator : new String[] {"///", "\\\\\\"}) {
            int at = dir.indexOf(separator);
            if (at >= 0) {
                mask = dir.substring(at + separator.length());
                dir = dir.substring(0, at);
                break;
            }
        }
        int flags = p_flags == null || p_flags.isNull_booleanValue() ? 0 : p_flags.getIntValue();
        PathMatcher matcher = mask == null || mask.isEmpty() ? null : FileSystems.getDefault().getPathMatcher("glob:" + mask);
        List<String> names = new ArrayList<>();
        try (DirectoryStream<Path> entries = Files.newDirectoryStream(path(new Varchar2(dir)))) {
            for (Path entry : entries) {
                boolean directory = Files.isDirectory(entry);
                if (((flags & 2) != 0 && !directory) || ((flags & 5) != 0 && (flags & 2) == 0 && directory)
                        || (matcher != null && !matcher.matches(entry.getFileName()))) {
                    continue;
                }
                names.add(entry.getFileName().toString());
            }
        } catch (IOException e) {
            error[0] = code(e);
            return null;
        }
        Collections.sort(names);
        return names.isEmpty() ? null : String.join("\n", names);
    }

    @Override
    public void initialize() {
        settings.clear();
    }
}
