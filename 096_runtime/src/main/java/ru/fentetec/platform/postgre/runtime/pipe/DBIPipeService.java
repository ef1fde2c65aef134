/*
 * Implements the dbms_pipe service by forwarding each call to the DBIPipe package object from
 * Context.getPackage. The object is fetched again on every call and never cached here, so which
 * object serves a call, and any packed-message state it holds, is decided by Context. The only
 * exception is unique_session_name, which answers without DBIPipe.
 */
package ru.fentetec.platform.postgre.runtime.pipe;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.oracle.dbms_pipe;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.RowId;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class DBIPipeService implements dbms_pipe.Service {

    /**
     * Hands the name, size limit and private flag to DBIPipe unchanged and returns its numeric
     * result as is; no argument is checked or defaulted here.
     */
    @Override
    public Number create_pipe(Varchar2 pipename, Number maxpipesize, Boolean p_private) {
        return Context.getPackage(DBIPipe.class).create_pipe(pipename, maxpipesize, p_private);
    }

    @Override
    public Number next_item_type() {
        return Context.getPackage(DBIPipe.class).next_item_type();
    }

    /**
     * The Varchar2, Date and Number overloads of pack_message and unpack_message are chosen at
     * compile time by the argument's static type, and each calls the DBIPipe overload of the same
     * type.
     */
    @Override
    public void pack_message(Varchar2 item) {
        Context.getPackage(DBIPipe.class).pack_message(item);
    }

    @Override
    public void pack_message(Date item) {
        Context.getPackage(DBIPipe.class).pack_message(item);
    }

    @Override
    public void pack_message(Number item) {
        Context.getPackage(DBIPipe.class).pack_message(item);
    }

    @Override
    public void pack_message_raw(Raw item) {
        Context.getPackage(DBIPipe.class).pack_message_raw(item);
    }

    @Override
    public void pack_message_rowid(RowId item) {
        Context.getPackage(DBIPipe.class).pack_message_rowid(item);
    }

    @Override
    public void unpack_message(Varchar2 item) {
        Context.getPackage(DBIPipe.class).unpack_message(item);
    }

    @Override
    public void unpack_message(Date item) {
        Context.getPackage(DBIPipe.class).unpack_message(item);
    }

    @Override
    public void unpack_message(Number item) {
        Context.getPackage(DBIPipe.class).unpack_message(item);
    }

    @Override
    public void unpack_message_raw(Raw item) {
        Context.getPackage(DBIPipe.class).unpack_message_raw(item);
    }

    @Override
    public void unpack_message_rowid(RowId item) {
        Context.getPackage(DBIPipe.class).unpack_message_rowid(item);
    }

    @Override
    public void purge(Varchar2 pipename) {
        Context.getPackage(DBIPipe.class).purge(pipename);
    }

    /**
     * Passes the timeout straight through, so how long a receive may block is up to DBIPipe.
     */
    @Override
    public Number receive_message(Varchar2 pipename, Number timeout) {
        return Context.getPackage(DBIPipe.class).receive_message(pipename, timeout);
    }

    @Override
    public void reset_buffer() {
        Context.getPackage(DBIPipe.class).reset_buffer();
    }

    @Override
    public Number remove_pipe(Varchar2 pipename) {
        return Context.getPackage(DBIPipe.class).remove_pipe(pipename);
    }

    @Override
    public Number send_message(Varchar2 pipename, Number timeout, Number maxpipesize) {
        return Context.getPackage(DBIPipe.class).send_message(pipename, timeout, maxpipesize);
    }

    /**
     * Returns the current rtl.session_id value instead of delegating, so the name reflects that
     * field at the time of the call.
     */
    @Override
    public Varchar2 unique_session_name() {
        return rtl.session_id;
    }
}
