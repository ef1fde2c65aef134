package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Files of the file server by handle, through the utl_file package of the database on Oracle;
 * elsewhere the application server works on them itself, with the handles of the session's stdio
 * package. The functions return a negative error code on failure (see error_message); the
 * procedures raise it with its message.
 */
public class utl_file extends Package {

    private static final long serialVersionUID = 1L;

    /**
     * Opens file p_name in mode p_mode ("r", "w", "a"); returns the handle.
     */
    public static Number f_open(Varchar2 p_name, Varchar2 p_mode) {
        if (stdio.oracle()) {
            return DbPackageCall.call("begin ? := utl_file.f_open(?, ?); end;", new Number(), p_name, p_mode);
        }
        return new Number(files().open(p_name, p_mode.getValue()));
    }

    public static Number f_close(Number p_handle) {
        if (stdio.oracle()) {
            return DbPackageCall.call("begin ? := utl_file.f_close(?); end;", new Number(), p_handle);
        }
        return new Number(files().closeFile(p_handle));
    }

    /**
     * Reads up to p_size bytes (the rest of the file when null) into p_buf; returns the number
     * read.
     */
    public static Number f_read(Number p_handle, Raw p_buf, Number p_size) {
        if (stdio.oracle()) {
            return DbPackageCall.call("begin ? := utl_file.f_read(?, ?, ?); end;", new Number(), p_handle, DbPackageCall.inOut(p_buf),
                    p_size);
        }
        return new Number(files().read(p_handle, p_buf, p_size));
    }

    /**
     * Writes p_size bytes of p_buf (all of it when null); returns the number written.
     */
    public static Number f_write(Number p_handle, Raw p_buf, Number p_size) {
        if (stdio.oracle()) {
            return DbPackageCall.call("begin ? := utl_file.f_write(?, ?, ?); end;", new Number(), p_handle, p_buf, p_size);
        }
        return new Number(files().write(p_handle, p_buf, p_size));
    }

    /**
     * Copies p_src to p_dest, replacing it.
     */
    public static void f_copy(Varchar2 p_src, Varchar2 p_dest) {
        if (stdio.oracle()) {
            DbPackageCall.exec("begin utl_file.f_copy(?, ?); end;", p_src, p_dest);
            return;
        }
        raise(files().copy(p_src, p_dest, true));
    }

    public static void move_file(Varchar2 p_src, Varchar2 p_dest) {
        if (stdio.oracle()) {
            DbPackageCall.exec("begin utl_file.move_file(?, ?); end;", p_src, p_dest);
            return;
        }
        raise(files().move(p_src, p_dest));
    }

    public static void delete_file(Varchar2 p_name) {
        if (stdio.oracle()) {
            DbPackageCall.exec("begin utl_file.delete_file(?); end;", p_name);
            return;
        }
        raise(files().delete(p_name));
    }

    /**
     * The attributes ("d..." for a directory), owner, modification and creation date and size of
     * a file into the out parameters; a null out parameter is not returned.
     */
    public static void finfo(Varchar2 p_name, Varchar2 p_attrs, Varchar2 p_owner, Varchar2 p_modified, Varchar2 p_created, Number p_size) {
        if (stdio.oracle()) {
            DbPackageCall.exec("begin utl_file.finfo(?, ?, ?, ?, ?, ?); end;", p_name, DbPackageCall.inOut(out(p_attrs)),
                    DbPackageCall.inOut(out(p_owner)), DbPackageCall.inOut(out(p_modified)), DbPackageCall.inOut(out(p_created)),
                    DbPackageCall.inOut(p_size != null ? p_size : new Number()));
            return;
        }
        raise(files().info(p_name, p_attrs, p_owner, p_modified, p_created, p_size));
    }

    /**
     * The names in directory p_dir, one a line (see stdio.list for p_flags and a mask); raises
     * when the directory cannot be listed.
     */
    public static Varchar2 file_list(Varchar2 p_dir, Number p_flags) {
        if (stdio.oracle()) {
            return DbPackageCall.call("begin ? := utl_file.file_list(?, ?); end;", new Varchar2(), p_dir, p_flags);
        }
        int[] error = {0};
        String list = files().list(p_dir, p_flags, error);
        raise(error[0]);
        return new Varchar2(list);
    }

    /**
     * Creates directory p_path with access mode p_mode (e.g. 511, rwxrwxrwx).
     */
    public static Number mkdir(Varchar2 p_path, Number p_mode) {
        if (stdio.oracle()) {
            return DbPackageCall.call("begin ? := utl_file.mkdir(?, ?); end;", new Number(), p_path, p_mode);
        }
        return new Number(files().mkdir(p_path, p_mode));
    }

    public static Varchar2 error_message(Number p_code) {
        if (stdio.oracle()) {
            return DbPackageCall.call("begin ? := utl_file.error_message(?); end;", new Varchar2(), p_code);
        }
        return new Varchar2(p_code == null || p_code.isNull_booleanValue() ? null : stdio.message(p_code.getIntValue()));
    }

    private static Varchar2 out(Varchar2 value) {
        return value != null ? value : new Varchar2();
    }

    private static stdio files() {
        return Context.getPackage(stdio.class);
    }

    private static void raise(int code) {
        if (code < 0) {
            throw new CoreRuntimeException("utl_file", code, stdio.message(code));
        }
    }

    @Override
    public void initialize() {
    }
}
