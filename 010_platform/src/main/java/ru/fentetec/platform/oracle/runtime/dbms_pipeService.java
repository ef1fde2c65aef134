/*
 * Implements the dbms_pipe service by forwarding pipe operations to the static methods of the
 * ora_dbms_pipe proxy, passing arguments and Number results through unchanged. As in Oracle
 * DBMS_PIPE, a sender builds a message with pack_message calls and then calls send_message. A
 * receiver calls receive_message, then reads the items in order, using next_item_type to choose
 * the matching unpack_message overload.
 */
package ru.fentetec.platform.oracle.runtime;

import ru.fentetec.platform.business.runtime.oracle.dbms_pipe;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.RowId;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.oracle.runtime.proxy.ora_dbms_pipe;

public class dbms_pipeService implements dbms_pipe.Service {

    @Override
    public Varchar2 unique_session_name() {
        return null;
        // FIXME не реализовано
    }

    @Override
    public void reset_buffer() {
        // Clears the buffered message items through the proxy.
        ora_dbms_pipe.reset_buffer();
    }

    @Override
    public void purge(Varchar2 pipeName) {
        // Forwarded as is; the pipe name is not checked or normalised here.
        ora_dbms_pipe.purge(pipeName);
    }

    @Override
    public Number remove_pipe(Varchar2 pipeName) {
        // The returned Number is the proxy's status, passed back unchanged.
        return ora_dbms_pipe.remove_pipe(pipeName);
    }

    @Override
    public Number receive_message(Varchar2 pipename, Number timeout) {
        // Returns the proxy's status code unchanged. A null timeout reaches the proxy as null,
        // because no default is filled in here.
        return ora_dbms_pipe.receive_message(pipename, timeout);
    }

    @Override
    public Number next_item_type() {
        // Reports the type of the next buffered item, so the caller can pick the matching
        // unpack_message overload.
        return ora_dbms_pipe.next_item_type();
    }

    /**
     * Java picks the pack_message overload at compile time from the argument type (Varchar2, Date
     * or Number). Each one appends one item through the proxy.
     */
    @Override
    public void pack_message(Varchar2 item) {
        ora_dbms_pipe.pack_message(item);
    }

    @Override
    public void pack_message(Date item) {
        ora_dbms_pipe.pack_message(item);
    }

    @Override
    public void pack_message(Number item) {
        ora_dbms_pipe.pack_message(item);
    }

    @Override
    public void pack_message_raw(Raw item) {
        // FIXME не реализовано
    }

    @Override
    public void pack_message_rowid(RowId item) {
        // FIXME не реализовано
    }

    /**
     * Unpack overloads mirror pack_message. Reading an item into a variable of another type than
     * the one packed depends on the proxy's handling.
     */
    @Override
    public void unpack_message(Varchar2 item) {
        ora_dbms_pipe.unpack_message(item);
    }

    @Override
    public void unpack_message(Number item) {
        ora_dbms_pipe.unpack_message(item);
    }

    @Override
    public void unpack_message(Date item) {
        ora_dbms_pipe.unpack_message(item);
    }

    @Override
    public void unpack_message_raw(Raw item) {
        // FIXME не реализовано
    }

    @Override
    public void unpack_message_rowid(RowId item) {
        // FIXME не реализовано
    }

    /**
     * Sends the items packed so far. timeout and maxpipesize go to the proxy as given, including
     * nulls.
     */
    @Override
    public Number send_message(Varchar2 pipename, Number timeout, Number maxpipesize) {
        return ora_dbms_pipe.send_message(pipename, timeout, maxpipesize);
    }

    /**
     * p_private is passed as the platform Boolean, unchanged.
     */
    @Override
    public Number create_pipe(Varchar2 p_pipename, Number p_maxpipesize, Boolean p_private) {
        return ora_dbms_pipe.create_pipe(p_pipename, p_maxpipesize, p_private);
    }

}
