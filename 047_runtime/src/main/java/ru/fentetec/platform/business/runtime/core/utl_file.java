package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Files of the file server by handle, through the utl_file package of the database. The
 * functions return a negative error code on failure (see error_message).
 */
public class utl_file extends Package {

    private static final long serialVersionUID = 1L;

    /**
     * Opens file p_name in mode p_mode ("r", "w", "a"); returns the handle.
     */
    public static Number f_open(Varchar2 p_name, Varchar2 p_mode) {
        return DbPackageCall.call("begin ? := utl_file.f_open(?, ?); end;", new Number(), p_name, p_mode);
    }

    public static Number f_close(Number p_handle) {
        return DbPackageCall.call("begin ? := utl_file.f_close(?); end;", new Number(), p_handle);
    }

    /**
     * Reads up to p_size bytes into p_buf; returns the number read.
     */
    public static Number f_read(Number p_handle, Raw p_buf, Number p_size) {
        return DbPackageCall.call("begin ? := utl_file.f_read(?, ?, ?); end;", new Number(), p_handle, DbPackageCall.inOut(p_buf), p_size);
    }

    /**
     * Writes p_size bytes of p_buf (all of it when null); returns the number written.
     */
    public static Number f_write(Number p_handle, Raw p_buf, Number p_size) {
        return DbPackageCall.call("begin ? := utl_file.f_write(?, ?, ?); end;", new Number(), p_handle, p_buf, p_size);
    }

    public static void f_copy(Varchar2 p_src, Varchar2 p_dest) {
        DbPackageCall.exec("begin utl_file.f_copy(?, ?); end;", p_src, p_dest);
    }

    public static void move_file(Varchar2 p_src, Varchar2 p_dest) {
        DbPackageCall.exec("begin utl_file.move_file(?, ?); end;", p_src, p_dest);
    }

    public static void delete_file(Varchar2 p_name) {
        DbPackageCall.exec("begin utl_file.delete_file(?); end;", p_name);
    }

    /**
     * The attributes ("d..." for a directory), owner, modification and creation date and size of
     * a file into the out parameters; a null out parameter is not returned.
     */
    public static void finfo(Varchar2 p_name, Varchar2 p_attrs, Varchar2 p_owner, Varchar2 p_modified, Varchar2 p_created, Number p_size) {
        DbPackageCall.exec("begin utl_file.finfo(?, ?, ?, ?, ?, ?); end;", p_name, DbPackageCall.inOut(out(p_attrs)),
                DbPackageCall.inOut(out(p_owner)), DbPackageCall.inOut(out(p_modified)), DbPackageCall.inOut(out(p_created)),
                DbPackageCall.inOut(p_size != null ? p_size : new Number()));
    }

    /**
     * The names in directory p_dir; p_flags selects recursion and directories only.
     */
    public static Varchar2 file_list(Varchar2 p_dir, Number p_flags) {
        return DbPackageCall.call("begin ? := utl_file.file_list(?, ?); end;", new Varchar2(), p_dir, p_flags);
    }

    /**
     * Creates directory p_path with access mode p_mode (e.g. 511, rwxrwxrwx).
     */
    public static Number mkdir(Varchar2 p_path, Number p_mode) {
        return DbPackageCall.call("begin ? := utl_file.mkdir(?, ?); end;", new Number(), p_path, p_mode);
    }

    public static Varchar2 error_message(Number p_code) {
        return DbPackageCall.call("begin ? := utl_file.error_message(?); end;", new Varchar2(), p_code);
    }

    private static Varchar2 out(Varchar2 value) {
        return value != null ? value : new Varchar2();
    }

    @Override
    public void initialize() {
    }
}
