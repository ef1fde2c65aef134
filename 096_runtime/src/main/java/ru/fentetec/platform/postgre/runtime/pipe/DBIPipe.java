package ru.fentetec.platform.postgre.runtime.pipe;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.RowId;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * DBMS_PIPE over the pipe files of FilesManager. Packed items wait in a local buffer until
 * send_message writes them as records to the pipe file. Received records go to a second local
 * buffer. The file keeps no message boundaries: receive_message takes one record, unpack_message
 * takes further records from the same pipe once the buffer is empty, and next_item_type looks at
 * the buffer only.
 * Timeouts are in milliseconds, as StdioPipe passes them.
 */
public class DBIPipe extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 1L;

	/**
	 * Status returned by send_message when the pipe is full or could not be locked in time.
	 */
	private static final int TIMED_OUT = 1;

	/**
	 * Size used when none is given, as dbms_pipe's default.
	 */
	private static final long MAXPIPESIZE = 8192;

	/** Items packed and not yet sent. */
	private final List<Utils.Message> messages = new ArrayList<Utils.Message>();

	/** Items received and not yet unpacked. */
	private final LinkedList<Utils.Message> received = new LinkedList<Utils.Message>();

	/** The pipe of the last receive_message; unpack_message reads on from it. */
	private transient File receivePipe;

	@Override
	public void initialize() {
	}

	private static FilesManager manager() {
		return FilesManager.getInstance();
	}

	private static File getFile(Varchar2 pipename) {
		return manager().getFile(pipename.getValue());
	}

	private static long getLong(Number value, long def) {
		return (value == null || value.isNull_booleanValue()) ? def : value.getLongValue();
	}

	public Number create_pipe(Varchar2 pipename, Number maxpipesize, Boolean p_private) {
		return new Number(manager().creatFile(pipename, new Number(getLong(maxpipesize, MAXPIPESIZE))));
	}

	// ---------------------------------------------------------------- packing

	public List<Utils.Message> getMessages() {
		return messages;
	}

	public void pack_message(Varchar2 item) {
		String value = item == null ? null : item.getValue();
		messages.add(new Utils.Message(MsgType.VARCHAR2_TYPE, value == null ? null : value.getBytes(Utils.charset)));
	}

	public void pack_message(Date item) {
		Timestamp value = item == null ? null : item.getValue();
		messages.add(new Utils.Message(MsgType.DATE_TYPE, value == null ? null : Utils.longToBytes(value.getTime())));
	}

	public void pack_message(Number item) {
		BigDecimal value = item == null ? null : item.getValue();
		messages.add(new Utils.Message(MsgType.NUMBER_TYPE, value == null ? null : value.toString().getBytes(Utils.charset)));
	}

	public void pack_message_raw(Raw item) {
		messages.add(new Utils.Message(MsgType.RAW_TYPE, item == null ? null : item.getValue()));
	}

	public void pack_message_rowid(RowId item) {
		String value = item == null ? null : item.getValue();
		messages.add(new Utils.Message(MsgType.ROWID_TYPE, value == null ? null : value.getBytes(Utils.charset)));
	}

	public void reset_buffer() {
		messages.clear();
		received.clear();
	}

	// ---------------------------------------------------------------- sending

	/**
	 * Sends the packed items as one write and empties the local buffer.
	 */
	public Number send_message(Varchar2 pipename, Number timeout, Number maxpipesize) {
		byte[] msg = null;
		for (Utils.Message item : messages) {
			msg = ArrayUtils.addAll(msg, Utils.getMsg(item));
		}
		messages.clear();
		return send_message(pipename, timeout, maxpipesize, msg == null ? new byte[0] : msg);
	}

	/**
	 * Writes bytes already laid out as records. 0 when written; 1 when the pipe is full or its
	 * lock was not obtained in time, so callers may purge or grow the pipe; other FilesManager
	 * codes as they are.
	 */
	public Number send_message(Varchar2 pipename, Number timeout, Number maxpipesize, byte[] msg) {
		File file = getFile(pipename);
		if (file == null) {
			return new Number(FilesManager.FILE_NOT_EXISTS);
		}
		int status = manager().write(file, msg, getLong(timeout, 0), getLong(maxpipesize, MAXPIPESIZE));
		if (status == FilesManager.ERROR_OVERSIZING || status == FilesManager.ERROR_TIMEOUT) {
			status = TIMED_OUT;
		}
		return new Number(status);
	}

	// ---------------------------------------------------------------- receiving

	/**
	 * Takes the next record of the pipe into the receive buffer: 0 when one was taken, 1 when the
	 * pipe is empty, a negative FilesManager code on error.
	 */
	public Number receive_message(Varchar2 pipename, Number timeout) {
		File file = getFile(pipename);
		if (file == null) {
			return new Number(FilesManager.FILE_NOT_EXISTS);
		}
		receivePipe = file;
		return new Number(readNext(getLong(timeout, 0)));
	}

	private int readNext(long time) {
		if (receivePipe == null) {
			return FilesManager.FILE_NOT_EXISTS;
		}
		Utils.Message msg = new Utils.Message();
		int status = manager().read(msg, receivePipe, time, false);
		if (status == 0 && msg.getType() != null) {
			received.add(msg);
		}
		return status;
	}

	/**
	 * The type code of the next item in the receive buffer, 0 when it is empty.
	 */
	public Number next_item_type() {
		Utils.Message msg = received.peek();
		return new Number(msg == null ? 0 : msg.getType().getCode());
	}

	/**
	 * Removes the next item, reading the next record of the pipe when the buffer is empty. null
	 * when there is none.
	 */
	private Utils.Message take() {
		if (received.isEmpty()) {
			readNext(0);
		}
		return received.poll();
	}

	private static String getString(Utils.Message msg) {
		return (msg == null || msg.getData().length == 0) ? null : new String(msg.getData(), Utils.charset);
	}

	private static BigDecimal getNumber(Utils.Message msg) {
		String value = getString(msg);
		return value == null ? null : new BigDecimal(value);
	}

	/**
	 * Copies the next item into item without removing it.
	 */
	public void get_message(Number item) {
		Utils.Message msg = received.peek();
		item.assign(msg != null && msg.getType().isNumber() ? getNumber(msg) : null);
	}

	public void unpack_message(Varchar2 item) {
		item.assign(getString(take()));
	}

	public void unpack_message(Date item) {
		Utils.Message msg = take();
		item.assign((msg == null || msg.getData().length < 8) ? null : new Timestamp(Utils.bytesToLong(msg.getData())));
	}

	public void unpack_message(Number item) {
		item.assign(getNumber(take()));
	}

	public void unpack_message_raw(Raw item) {
		Utils.Message msg = take();
		item.assign((msg == null || msg.getData().length == 0) ? null : msg.getData());
	}

	public void unpack_message_rowid(RowId item) {
		item.assign(getString(take()));
	}

	// ---------------------------------------------------------------- pipes

	/**
	 * The size limit stored in the pipe file, negative when there is none.
	 */
	public Number getSize(Varchar2 pipename) {
		return new Number(manager().getSize(getFile(pipename)));
	}

	/**
	 * Empties the pipe: the file read from and the file written to.
	 */
	public void purge(Varchar2 pipename) {
		File file = getFile(pipename);
		if (file == null) {
			return;
		}
		manager().clear(manager().getWritePipeFile(file), false);
		manager().clear(file, false);
	}

	public Number remove_pipe(Varchar2 pipename) {
		File file = getFile(pipename);
		if (file == null) {
			return new Number(FilesManager.FILE_NOT_EXISTS);
		}
		manager().clear(manager().getWritePipeFile(file), true);
		return new Number(manager().clear(file, true));
	}
}
