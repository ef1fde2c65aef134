/*
 * Declares the contract of a crypto driver in terms of the platform's Varchar2, Number, Raw and
 * Boolean types. It covers character-set, logging and host/port settings, a begin/end session,
 * signing and verifying data and files, hashing a file and reading an error message. Apart from
 * the setters, end and release, every operation returns a value, and most of them return a Number.
 */
package ru.fentetec.platform.crypto.api;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public interface CryptoDriver {

    public void set_characterset(Varchar2 enc);

    public Varchar2 get_characterset();

    public void set_db_characterset(Varchar2 enc);

    public Varchar2 get_db_characterset();

    public void set_logname(Varchar2 name);

    public Varchar2 get_logname();

    public void set_loglevel(Number level);

    public Number get_loglevel();

    public void set_host(Varchar2 name);

    public Varchar2 get_host();

    public void set_port(Varchar2 port);

    public Varchar2 get_port();

    /**
     * begin takes the port as a Number, while set_port and get_port use Varchar2.
     */
    public Number begin(Varchar2 host, Number port, Varchar2 session_id, Varchar2 cookie);

    public Number sign_data(Varchar2 key_id, Raw data, Raw sign);

    /**
     * The data to verify is typed Object, unlike sign_data, which takes Raw.
     */
    public Number verify_data_sign(Varchar2 user_cert_id, Object data, Raw sign, Varchar2 key_id, Raw chain);

    public Number sign_file(Varchar2 key_id, Varchar2 file);

    public Number verify_file_sign(Varchar2 user_cert_id, Varchar2 file, Number count, Raw chain);

    public Number hash_file(Varchar2 file, Raw dgst);

    public Number check_file_signs(Varchar2 user_cert_id, Varchar2 file, Number count, Varchar2 key_id, Raw chain);

    public Number err_msg(Raw msg);

    public void end();

    public void release();

    public Boolean connected();

}
