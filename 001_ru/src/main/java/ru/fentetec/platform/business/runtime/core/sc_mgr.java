/*
 * Records which files are touched while a session runs in scripts-testing mode, writing one row
 * per file into the `repl_files` table; this only happens when the `SCRIPTS_LOGGING` setting
 * enables it. `initialize` reads the temporary and root directories, the path separator and the
 * setting. `log_open_file` and `log_close_file` track file handles in `ffio` and `ffio2`, and on
 * close they copy write-mode files to a temporary name before inserting a row. `log_file_name`
 * maps client-side names through `ffio3`, which `set_name` fills, and inserts a row with open mode
 * "-1". All of this map state belongs to the package instance.
 */
package ru.fentetec.platform.business.runtime.core;

import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.SettingsDataAccess;
import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StackUtils;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

@SuppressWarnings({"unused"})
public final class sc_mgr extends Package {

    private static final long serialVersionUID = -3992128036570722944L;

    private static final ILogger log = Logger.getLogger(sc_mgr.class);

    private static final int READ_MODE  = 0;
    private static final int WRITE_MODE = 1;

    // One record per tracked handle: the path, made relative to `root_dir` when it lies under it,
    // and `READ_MODE` or `WRITE_MODE`.
    class FileInfoT {
        public String name;
        public int open_mode;
    }

    // Stays false unless `initialize` finds the setting enabled; while false, every logging method
    // returns at once.
    private boolean sc_logging = false;

    private String tmp_dir;
    private String root_dir;
    private String slash;
    private String slash2;
    private String selfdir;

    // `ffio` maps handle to file info and `ffio2` maps path back to handle; `log_close_file`
    // removes a handle from both.
    private Map<Integer, FileInfoT> ffio = new HashMap<>();
    private Map<String, Integer> ffio2 = new HashMap<>();

    // Maps a client name to the file name registered for it by `set_name`, stored without its
    // directory.
    private Map<String, String> ffio3 = new HashMap<>();

    @Override
    public void initialize() {

        try {
            // `nvl` falls back to "/tmp" when no temporary-directory resource is defined;
            // `root_dir` has no fallback.
            tmp_dir = standard.nvl(Context.getPackage(stdio.class).get_resource(new Varchar2("DEFAULT"), new Varchar2("FIO_TEMP_DIR")), "/tmp").getValue();
            root_dir = Packages.stdio().get_env(new Varchar2("FIO_ROOT_DIR")).getValue();
            // The separator defaults to "/", which gives `slash2` = "//" and `selfdir` = "/./".
            slash = standard.nvl(Context.getPackage(stdio.class).setting("DEF_SLASH"), new Varchar2("/")).getValue();
            slash2 = slash + slash;
            selfdir = slash + "." + slash;
            Setting s = SettingsDataAccess.getInstance().getSetting("SCRIPTS_LOGGING");
            if (s != null) {
                // Only values starting with "1" or "Y" (case-sensitive) enable logging, so "y" or
                // "0" leave it off.
                if ( s.getValue() != null && (s.getValue().startsWith("1") || s.getValue().startsWith("Y")) ) {
                    sc_logging = true;
                }
            }
        }
        finally {
            // Runs in `finally`, so the logging state is reported even if one of the lookups above
            // throws.
            log.debug("SCRIPTS_LOGGING " + (sc_logging ? "En" : "Dis") + "abled" );
        }
    }

    public boolean is_testing() {
        return SessionContext.get().inScriptsMode();
    }

    public Varchar2 log_file_name(Varchar2 p_name, Varchar2 p_on_client) {
        if (!sc_logging) {
            return Null.toVarchar2();
        }

        String name = p_name == null ? "" : p_name.getValue();
        String on_client = p_on_client == null ? "" : p_on_client.getValue();

        // Keeps the part after the last separator, so "/a/b/c.txt" gives "c.txt"; a name with no
        // separator is kept whole, because `lastIndexOf` returns -1.
        String new_name = name.substring(name.lastIndexOf(slash) + 1);


        // A row is written only in testing mode and with both names non-empty. If `set_name`
        // registered a different name (ignoring case) for this client, that name replaces the file
        // part and the directory is kept. For example, "/d/x.txt" with "y.txt" registered writes
        // "/d/y.txt" and returns "y.txt".
        if ( is_testing() && !name.isEmpty() && !on_client.isEmpty() ) {
            String v_name = name;
            if ( ffio3.containsKey(on_client) ) {
                if ( !ffio3.get(on_client).equalsIgnoreCase( new_name ) ) {
                    new_name = ffio3.get(on_client);
                    v_name = v_name.substring(0, v_name.lastIndexOf(slash)+1) + new_name;
                }
            }
            write_repl_files(v_name, on_client);
            return new Varchar2( new_name );
        }
        return new Varchar2( new_name );
    }

    public void set_name(Varchar2 p_on_client, Varchar2 p_name) {
        if ( !sc_logging ) {
            return;
        }

        String name = p_name == null ? "" : p_name.getValue();
        String on_client = p_on_client == null ? "" : p_on_client.getValue();

        // A later call for the same client replaces the earlier name.
        ffio3.put( on_client, name.substring(name.lastIndexOf(slash) + 1) );
    }

    public void clear_names() {
        ffio3.clear();
    }

    public void log_open_file(int handle, Varchar2 path, Varchar2 open_mode) {
        log_open_file(handle, path.getValue(), open_mode.getValue());
    }
    public void log_open_file(int handle, String path, String open_mode) {
        if ( !sc_logging || !is_testing() ) {
            return;
        }

        String call_stack = StackUtils.format_call_stack();
        // Only opens whose call stack contains the `MethodAdapter` class name are tracked; all
        // other opens are ignored.
        if ( new Varchar2(call_stack).instr(MethodAdapter.class.getName()).gt(0).booleanValue() ) {
            FileInfoT fi = new FileInfoT();
            if (path.startsWith(root_dir)){
                // Strips `root_dir` plus one more character, the separator, so root "/r" and path
                // "/r/a/b" give "a/b".
                path = path.substring( root_dir.length() + 1 );
            }
            fi.name = path;
            // "R" or "0" in any case means read; anything else, including "W", "1" or null, counts
            // as write.
            fi.open_mode = (!"R".equalsIgnoreCase(open_mode) && !"0".equalsIgnoreCase(open_mode)) ? WRITE_MODE : READ_MODE;
            // Reopening a handle number that is already tracked overwrites its entry.
            ffio.put(handle, fi);
            ffio2.put(path, handle);
        }
    }

    public void log_close_file(int handle) {
        if ( !sc_logging || !is_testing() ) {
            return;
        }
        // Untracked handles are ignored, and only write-mode handles produce a row before the
        // handle is forgotten.
        if (ffio.containsKey(handle)) {
            if ( ffio.get(handle).open_mode == WRITE_MODE) {
                write_repl_files(handle);
            }
            if (ffio2.containsKey(ffio.get(handle).name)) {
                ffio2.remove( ffio.get(handle).name);
            }
            ffio.remove(handle);
        }
    }

    private void write_repl_files(int handle) {
        // The temporary name is `tmp_dir` + separator + owner + the `FILE_SEQUENCE` value
        // zero-padded to 10 digits + ".tmp"; for example, value 42 ends in "0000000042.tmp".
        String name_tmp = tmp_dir + slash + Packages.inst_info().owner() + standard.lpad(new Varchar2(rtl.next_value(new Varchar2("FILE_SEQUENCE"))), new Number(10), new Varchar2("0")) + ".tmp";
        // `translate` maps "/" and "\" to the matching characters of `slash2`, so both become the
        // configured separator; the next line then collapses "/./" to the separator.
        name_tmp = standard.translate(new Varchar2(name_tmp), new Varchar2("/\\"), new Varchar2(slash2)).getValue();
        name_tmp = name_tmp.replace(selfdir, slash);
        // Copies the tracked file to the temporary name; the row is inserted only when the copy
        // returns a non-negative result, otherwise the temporary name is logged as an error.
        if (Context.getPackage(stdio.class).f_copy(new Varchar2(ffio.get(handle).name), new Varchar2(name_tmp),Boolean.TRUE,Boolean.FALSE).getIntValue() >= 0) {
            repl_file(OperationContext.get().getSessionId().toString(), ffio.get(handle).name, name_tmp, String.valueOf(ffio.get(handle).open_mode));
        }
        else {
            log.error("       " + name_tmp);
        }
    }

    private void write_repl_files(String p_name, String p_on_client) {
        // The client name goes into the `tmp` column, and "-1" marks a row that comes from
        // `log_file_name` rather than from a closed handle.
        repl_file(OperationContext.get().getSessionId().toString(), p_name, p_on_client, "-1");
    }

    private void repl_file(String ses, String name, String tmp, String open_mode) {
        SQLDialect dialect = OperationContext.get().getCurrentSession().getSQLDialect();

        // Only the Oracle dialect is supported; any other database raises `NotImplemented` before
        // anything is written.
        if ( dialect.getDatabase() != SQLDialect.Database.ORACLE )
            throw new NotImplemented("sc_mgr.repl_file");

        if (log.isDebugEnabled()) {
            log.debug(String.format("insert into repl_files %s %s %s %s", ses, name, tmp, open_mode));
        }

        PreparedStatement ps = null;
        try {
            // The insert runs in an autonomous transaction with its own commit, so the row stays
            // even if the caller's transaction later rolls back.
            String sql = "begin declare procedure a_t is pragma autonomous_transaction;begin insert into $$$.repl_files (id, ses, name, tmp, open_mode) values(rep_id.nextval,?,?,?,?);commit; end; begin a_t; end; end;";
            ps = BusinessDAO.get().getCurrentConnection().prepareStatement(JDBCUtil.replaceOwner(sql));
            Statement.set(ps, 1, new Varchar2(ses));
            Statement.set(ps, 2, new Varchar2(name));
            Statement.set(ps, 3, new Varchar2(tmp));
            Statement.set(ps, 4, new Varchar2(open_mode));
            // The statement is closed in every case.
            ps.executeUpdate();
        } catch (Throwable ignore) {ignore.printStackTrace();
            // Any failure while preparing or executing the statement is rethrown wrapped in a
            // `RuntimeException`.
            throw new RuntimeException(ignore);
        } finally {
            Statement.close(ps);
        }
    }
}
