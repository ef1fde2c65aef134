/*
 * Adapts the CryptoDriver interface to PL/SQL functions in the database package crypto_bcr,
 * calling them through JDBC callable statements on the connection of the current OperationContext.
 * The setters and begin() only store the log name, log level, host, port and character sets in
 * fields. No database call happens until an operation runs. Each operation passes those stored
 * settings to crypto_bcr.bcr_begin inline and hands its result to the matching bcr_* function in
 * the same anonymous block. It returns that function's number and writes any out value into a
 * holder the caller supplies, wraps SQLException in CoreRuntimeException, and closes the statement
 * in its finally block.
 */
package ru.fentetec.platform.crypto.bcr.proxy;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.core.runtime.util.UtlRaw;
import ru.fentetec.platform.crypto.api.CryptoDriver;

public class ProxyCryptoDriver implements CryptoDriver {

    /**
     * The connection is looked up on every call rather than kept, so each statement runs on
     * whichever connection the current operation context holds at that moment.
     */
    private Connection connection() {
        return OperationContext.get().getCurrentConnection();
    }

    /**
     * Fallback used by set_characterset when it is given a null value.
     */
    private static final Varchar2 CL8MSWIN1251 = new Varchar2("CL8MSWIN1251");

    private final Varchar2 bcr_characterset = new Varchar2("CL8MSWIN1251");
    /**
     * Starts as a null value and stays null until set_db_characterset is called, so every convert
     * step sees null as the database character set until then.
     */
    private final Varchar2 db_characterset = Null.toVarchar2();
    private final Varchar2 bcr_logname = new Varchar2();
    private final Number bcr_loglevel = new Number();
    private final Varchar2 bcr_host = new Varchar2();
    private final Varchar2 bcr_port = new Varchar2();

    /**
     * A Varchar2 holding null resets the setting to CL8MSWIN1251 instead of storing null, so
     * get_characterset then returns "CL8MSWIN1251".
     */
    public void set_characterset(Varchar2 p_characterset) {
        if (p_characterset.isNull_booleanValue()) {
            bcr_characterset.assign(CL8MSWIN1251);
            return;
        }
        bcr_characterset.assign(p_characterset);
    }

    /**
     * Returns the field object itself, not a copy, so a caller who calls assign on the result
     * changes what later calls send.
     */
    public Varchar2 get_characterset() {
        return this.bcr_characterset;
    }

    /**
     * Unlike set_characterset, this has no fallback and stores null as given.
     */
    public void set_db_characterset(Varchar2 p_db_characterset) {
        this.db_characterset.assign(p_db_characterset);
    }

    public Varchar2 get_db_characterset() {
        return this.db_characterset;
    }

    public void set_logname(Varchar2 p_bcr_logname) {
        this.bcr_logname.assign(p_bcr_logname);
    }

    public Varchar2 get_logname() {
        return this.bcr_logname;
    }

    public void set_loglevel(Number p_bcr_loglevel) {
        this.bcr_loglevel.assign(p_bcr_loglevel);
    }

    public Number get_loglevel() {
        return this.bcr_loglevel;
    }

    public void set_host(Varchar2 p_bcr_host) {
        this.bcr_host.assign(p_bcr_host);
    }

    public Varchar2 get_host() {
        return this.bcr_host;
    }

    public void set_port(Varchar2 p_bcr_port) {
        this.bcr_port.assign(p_bcr_port);
    }

    public Varchar2 get_port() {
        return this.bcr_port;
    }

    /**
     * Only records the four session settings that every later call passes to bcr_begin. It makes
     * no database call and always returns zero.
     */
    public ru.fentetec.platform.core.runtime.type.Number begin(Varchar2 logname, Number loglevel, Varchar2 host, Varchar2 port ) {
        set_logname(logname);
        set_loglevel(loglevel);
        set_host(host);
        set_port(port);

        return Number.ZERO();
    }

    public ru.fentetec.platform.core.runtime.type.Number sign_data(Varchar2 key_id, Raw data, Raw sign) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        // Each bind uses i++ so the index follows the order of the ? marks. The final out
        // parameter is registered at i without incrementing, so the same i reads it back after
        // execution.
        int i = 1;
        try {
            // Positions: 1 is the function result, 2 to 5 are the bcr_begin settings, 6 is key_id,
            // 7 is data, and 8 is the signature out parameter.
            cs = connection().prepareCall("begin ? := crypto_bcr.bcr_sign_data(crypto_bcr.bcr_begin(?, ?, ?, ?), ?, ?, ?); end;");
            Statement.register(cs, i++, Number.class);
            Statement.set(cs, i++, bcr_logname);
            Statement.set(cs, i++, bcr_loglevel);
            Statement.set(cs, i++, bcr_host);
            Statement.set(cs, i++, bcr_port);
            Statement.set(cs, i++, key_id);
            Statement.set(cs, i++, data);
            Statement.register(cs, i, Raw.class);

            cs.executeUpdate();

            // The function result is always at position 1. The signature is written into the
            // caller's sign holder rather than returned.
            Statement.get(cs, 1, result);
            Statement.get(cs, i, sign);

            return result;
        } catch(SQLException e) {
            throw new CoreRuntimeException("crypto_bcr.bcr_sign_data call", e);
        } finally {
            Statement.close(cs);
        }
    }

    /**
     * The signature text is converted in Java, and data may be text or raw. Positions run 1
     * result, 2 to 5 settings, 6 sign_dat, 7 data, 8 sign and 9 the key id out parameter.
     */
    public ru.fentetec.platform.core.runtime.type.Number verify_data_sign(Varchar2 sign_dat, Object data, Raw sign, Varchar2 p_characterset, Raw key_id) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        int i = 1;
        try {
            cs = connection().prepareCall("begin ? := crypto_bcr.bcr_verify_data_sign(crypto_bcr.bcr_begin(?, ?, ?, ?), ?, ?, ?, ?); end;");
            Statement.register(cs, i++, Number.class);
            Statement.set(cs, i++, bcr_logname);
            Statement.set(cs, i++, bcr_loglevel);
            Statement.set(cs, i++, bcr_host);
            Statement.set(cs, i++, bcr_port);

            // Converts in Java rather than in the SQL block. The character sets go in the same
            // order as the SQL convert calls in the file methods, bcr_characterset first and
            // db_characterset second.
            Varchar2 p_sign_dat = standard.convert(sign_dat, bcr_characterset, db_characterset);
            Statement.set(cs, i++, p_sign_dat);

            // Text data is first brought into the right character set and then bound as raw bytes,
            // so the database function always receives raw data at position 7.
            if (data instanceof Varchar2) {
                Varchar2 p_data = new Varchar2();
                // When p_characterset holds null, the text is copied unchanged and no conversion
                // takes place.
                if (!p_characterset.isNull_booleanValue()) {
                    p_data = standard.convert((Varchar2) data, p_characterset, db_characterset);
                } else {
                    p_data.assign(data);
                }
                Statement.set(cs, i++, UtlRaw.cast_to_raw(p_data));
            } else {
                // Any object that is not a Varchar2 is cast to Raw and bound directly.
                Statement.set(cs, i++, (Raw) data);
            }

            Statement.set(cs, i++, sign);
            Statement.register(cs, i, Raw.class);

            cs.executeUpdate();

            Statement.get(cs, 1, result);
            // The key id found by verification is written into the caller's key_id holder from
            // position 9.
            Statement.get(cs, i, key_id);

            return result;
        } catch(SQLException e) {
            throw new CoreRuntimeException("crypto_bcr.bcr_verify_data_sign call", e);
        } finally {
            Statement.close(cs);
        }
    }

    /**
     * The file name is bound as given, with no character set conversion. Only the result number
     * comes back, with positions 1 result, 2 to 5 settings, 6 key_id and 7 file.
     */
    public ru.fentetec.platform.core.runtime.type.Number sign_file(Varchar2 key_id, Varchar2 file) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        int i = 1;
        try {
            cs = connection().prepareCall("begin ? := crypto_bcr.bcr_sign_file(crypto_bcr.bcr_begin(?, ?, ?, ?), ?, ?); end;");
            Statement.register(cs, i++, Number.class);
            Statement.set(cs, i++, bcr_logname);
            Statement.set(cs, i++, bcr_loglevel);
            Statement.set(cs, i++, bcr_host);
            Statement.set(cs, i++, bcr_port);
            Statement.set(cs, i++, key_id);
            Statement.set(cs, i++, file);

            cs.executeUpdate();

            Statement.get(cs, 1, result);

            return result;
        } catch(SQLException e) {
            throw new CoreRuntimeException("crypto_bcr.bcr_sign_file call", e);
        } finally {
            Statement.close(cs);
        }
    }

    public ru.fentetec.platform.core.runtime.type.Number verify_file_sign(Varchar2 sign_dat, Varchar2 file, Number rm_sign, Raw key_id) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        int i = 1;
        try {
            // Oracle CONVERT(value, dest, source) runs on the server, so sign_dat and file are
            // turned from db_characterset into bcr_characterset. Positions: 6 to 8 and 9 to 11 are
            // the two convert triples, 12 is rm_sign and 13 is the key id out parameter.
            cs = connection().prepareCall("begin ? := crypto_bcr.bcr_verify_file_sign(crypto_bcr.bcr_begin(?, ?, ?, ?), convert(?, ?, ?), convert(?, ?, ?), ?, ?); end;");
            Statement.register(cs, i++, Number.class);
            Statement.set(cs, i++, bcr_logname);
            Statement.set(cs, i++, bcr_loglevel);
            Statement.set(cs, i++, bcr_host);
            Statement.set(cs, i++, bcr_port);
            Statement.set(cs, i++, sign_dat);
            Statement.set(cs, i++, bcr_characterset);
            Statement.set(cs, i++, db_characterset);
            Statement.set(cs, i++, file);
            Statement.set(cs, i++, bcr_characterset);
            Statement.set(cs, i++, db_characterset);
            Statement.set(cs, i++, rm_sign);
            Statement.register(cs, i, Raw.class);

            cs.executeUpdate();

            Statement.get(cs, 1, result);
            Statement.get(cs, i, key_id);

            return result;
        } catch(SQLException e) {
            throw new CoreRuntimeException("crypto_bcr.bcr_verify_file_sign call", e);
        } finally {
            Statement.close(cs);
        }
    }

    public ru.fentetec.platform.core.runtime.type.Number hash_file(Varchar2 p_file_path, Raw p_file_hash) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        int i = 1;
        try {
            // The path is converted at the server in positions 6 to 8, and the hash is written
            // into p_file_hash from position 9.
            cs = connection().prepareCall("begin ? := crypto_bcr.bcr_hash_file(crypto_bcr.bcr_begin(?, ?, ?, ?), convert(?, ?, ?), ?); end;");
            Statement.register(cs, i++, Number.class);
            Statement.set(cs, i++, bcr_logname);
            Statement.set(cs, i++, bcr_loglevel);
            Statement.set(cs, i++, bcr_host);
            Statement.set(cs, i++, bcr_port);
            Statement.set(cs, i++, p_file_path);
            Statement.set(cs, i++, bcr_characterset);
            Statement.set(cs, i++, db_characterset);
            Statement.register(cs, i, Raw.class);

            cs.executeUpdate();

            Statement.get(cs, 1, result);
            Statement.get(cs, i, p_file_hash);

            return result;
        } catch(SQLException e) {
            throw new CoreRuntimeException("crypto_bcr.bcr_hash_file call", e);
        } finally {
            Statement.close(cs);
        }
    }

    public ru.fentetec.platform.core.runtime.type.Number check_file_signs(Varchar2 sign_dat, Varchar2 file, Number rm_sign, Varchar2 signs, Raw stats) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        int i = 1;
        try {
            // sign_dat, file and signs each use a convert triple (6 to 8, 9 to 11, 13 to 15), with
            // rm_sign at 12. The sixteen positions end with the stats out parameter.
            cs = connection().prepareCall("begin ? := crypto_bcr.bcr_check_file_signs(crypto_bcr.bcr_begin(?, ?, ?, ?), convert(?, ?, ?), convert(?, ?, ?), ?, convert(?, ?, ?), ?); end;");
            Statement.register(cs, i++, Number.class);
            Statement.set(cs, i++, bcr_logname);
            Statement.set(cs, i++, bcr_loglevel);
            Statement.set(cs, i++, bcr_host);
            Statement.set(cs, i++, bcr_port);
            Statement.set(cs, i++, sign_dat);
            Statement.set(cs, i++, bcr_characterset);
            Statement.set(cs, i++, db_characterset);
            Statement.set(cs, i++, file);
            Statement.set(cs, i++, bcr_characterset);
            Statement.set(cs, i++, db_characterset);
            Statement.set(cs, i++, rm_sign);
            Statement.set(cs, i++, signs);
            Statement.set(cs, i++, bcr_characterset);
            Statement.set(cs, i++, db_characterset);
            Statement.register(cs, i, Raw.class);

            cs.executeUpdate();

            Statement.get(cs, 1, result);
            Statement.get(cs, i, stats);

            return result;
        } catch(SQLException e) {
            throw new CoreRuntimeException("crypto_bcr.bcr_check_file_signs call", e);
        } finally {
            Statement.close(cs);
        }
    }

    /**
     * Sends only the session settings. The message is read into the caller's msg holder from
     * position 6.
     */
    public ru.fentetec.platform.core.runtime.type.Number err_msg(Raw msg) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        int i = 1;
        try {
            cs = connection().prepareCall("begin ? := crypto_bcr.bcr_err_msg(crypto_bcr.bcr_begin(?, ?, ?, ?), ?); end;");
            Statement.register(cs, i++, Number.class);
            Statement.set(cs, i++, bcr_logname);
            Statement.set(cs, i++, bcr_loglevel);
            Statement.set(cs, i++, bcr_host);
            Statement.set(cs, i++, bcr_port);
            Statement.register(cs, i, Raw.class);

            cs.executeUpdate();

            Statement.get(cs, 1, result);
            Statement.get(cs, i, msg);

            return result;
        } catch(SQLException e) {
            throw new CoreRuntimeException("crypto_bcr.bcr_err_msg call", e);
        } finally {
            Statement.close(cs);
        }
    }

    /**
     * Does nothing, so calling it leaves the stored settings and the database untouched.
     */
    public void release() {
    }

    /**
     * Builds a session with bcr_begin from the same stored settings and passes it straight to
     * bcr_end. It has no result or out parameter.
     */
    public void end() {
        CallableStatement cs = null;
        int i = 1;
        try {
            cs = connection().prepareCall("begin crypto_bcr.bcr_end(crypto_bcr.bcr_begin(?, ?, ?, ?)); end;");
            Statement.set(cs, i++, bcr_logname);
            Statement.set(cs, i++, bcr_loglevel);
            Statement.set(cs, i++, bcr_host);
            Statement.set(cs, i++, bcr_port);

            cs.executeUpdate();
        } catch(SQLException e) {
            throw new CoreRuntimeException("crypto_bcr.bcr_end call", e);
        } finally {
            Statement.close(cs);
        }
    }

    /**
     * Always reports false, whatever begin or end has done.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean connected() {
        return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
    }
}
