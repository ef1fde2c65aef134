package ru.fentetec.platform.business.runtime.oracle;

import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunctionParam;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.RowId;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Для того, чтобы обеспечить возможность обмена сообщениями между различными сессиями в рамках одной инстанции
 * Oracle, пакет DBMS_PIPE предоставляет механизм "каналов" (пайпов). Для использования канала одна сессия
 * создает именованный канал, который становится доступным для других сессий и используется для отсылки и приема сообщений.
 * A pipe is a mechanism by which a session (or process) can send a message to one or more sessions (or processes). There are two types of pipes: private and public. Sending messages through pipes is similar to passing messages between applications using DBMS_ALERT, except that with DBMS_PIPE you do not have the benefit of built-in transaction or synchronization support. This means that if you roll back your transaction after sending a message, the message is not taken back or undone. And with pipes, there is the possibility of the session blocking. To lessen this possibility, you should use the timeout parameter of the pipe APIs.
 */
@PackageImplementation()
public class dbms_pipe extends ru.fentetec.platform.core.runtime.type.Package {
	private static final long serialVersionUID = 1L;

	/**
	 * Resolved once when the class loads and shared by every instance. Each method below only
	 * hands its arguments to this service, so all pipe state lives there and not in this package
	 * object.
	 */
	private static final Service INSTANCE = ServiceUtils.lookup(Service.class, null, false);

	/**
	 * Nothing to set up here, because the package keeps no state of its own beyond the shared
	 * service.
	 */
	@Override
	public void initialize() {
	}

	/**
	 * Contract the runtime implementation fulfils. The wrapper methods add no logic of their own
	 * beyond filling defaults for omitted arguments.
	 */
	public interface Service {

		/**
		 * This function allows explicit creation of a pipe.
		 * When PRIVATE is specified as the value of the PRIVATE parameter, the pipe is private and access rights
		 * must be the same for receivers of a message. If overridden to FALSE, the pipe is public and no access restrictions apply.
		 */
		Number create_pipe(Varchar2 pipename, Number maxpipesize, Boolean p_private);

		/**
		 * Returns the current data element type.
		 * Before the receiving process accepts data from a process, it must first determine the type of the next data
		 * element in the buffer. You establish the type of the incoming data as follows:
		 * <p/>
		 * 1 - SQL DATE datatype
		 * 6 - NUMBER datatype
		 * 9 - VARCHAR2 datatype
		 * 11 - ROWID datatype
		 * 23 - RAW datatype
		 * 24 - LONG RAW datatype
		 */
		Number next_item_type();


		/**
		 * create a message in the local message buffer
		 */
		void pack_message(Varchar2 item);

		/**
		 * create a message in the local message buffer
		 */
		void pack_message(Date item);

		/**
		 * create a message in the local message buffer
		 */
		void pack_message(Number item);


		/**
		 * create a message in the local message buffer
		 */
		void pack_message_raw(Raw item);

		/**
		 * create a message in the local message buffer
		 */
		void pack_message_rowid(RowId item);

		/**
		 * retrieve a message from the local message buffer
		 */
		void unpack_message(Varchar2 item);

		/**
		 * retrieve a message from the local message buffer
		 */
		void unpack_message(Date item);

		/**
		 * retrieve a message from the local message buffer
		 */
		void unpack_message(Number item);

		/**
		 * retrieve a message from the local message buffer
		 */
		void unpack_message_raw(Raw item);

		/**
		 * retrieve a message from the local message buffer
		 */
		void unpack_message_rowid(RowId item);

		/**
		 * This routine allows a session to clear out the contents of its pipe.
		 */
		void purge(Varchar2 pipename);

		/**
		 * This function allows a process to selectively receive messages and control the process by which these
		 * messages are pulled from a database pipe.
		 * <p/>
		 * Default timeout for RECEIVE_MESSAGE is MAXWAIT.
		 */
		Number receive_message(Varchar2 pipename, Number timeout);

		void reset_buffer();

		Number remove_pipe(Varchar2 pipename);

		/**
		 * All three arguments are required here; defaults are supplied only by the outer
		 * overloads.
		 */
		Number send_message(Varchar2 pipename, Number timeout, Number maxpipesize);

		Varchar2 unique_session_name();
	}

/* Interface contents
FUNCTION 	CREATE_PIPE RETURNS NUMBER
 Argument Name	           Type			In/Out Default?
 ------------------------- -----------	------ --------
	PIPENAME				 VARCHAR2		IN
	MAXPIPESIZE  			NUMBER 			IN     DEFAULT
	PRIVATE      			BOOLEAN			IN 	   DEFAULT

FUNCTION	NEXT_ITEM_TYPE RETURNS NUMBER


PROCEDURE	PACK_MESSAGE -- 5 variants
 Argument Name	      			Type				In/Out Default?
 ---------------------------	----------------	------ --------
	ITEM		     			VARCHAR2				IN
	ITEM		     			DATE					IN
	ITEM		     			NUMBER					IN
	ITEM		     			RAW						IN
	ITEM		     			ROWID					IN


PROCEDURE	UNPACK_MESSAGE -- 5 variants
 Argument Name	      			Type					In/Out Default?
 ---------------------------	----------------		------ --------
	ITEM		     			VARCHAR2			OUT
	ITEM		     			DATE				OUT
	ITEM		     			NUMBER				OUT
	ITEM		     			RAW					OUT
	ITEM		     			ROWID				OUT

PROCEDURE	PURGE
 Argument Name			  Type			   	In/Out Default?
 ------------------------ -----------		------ --------
	PIPENAME			  VARCHAR2			IN

FUNCTION	RECEIVE_MESSAGE	RETURNS NUMBER
 Argument Name			  Type				In/Out Default?
 ------------------------ -----------		------ --------
	PIPENAME			  VARCHAR2			IN
	TIMEOUT              NUMBER			IN	   DEFAULT

PROCEDURE	RESET_BUFFER

FUNCTION	REMOVE_PIPE RETURNS NUMBER
 Argument Name			  Type				In/Out Default?
 ------------------------ -----------		------ --------
	PIPENAME			  VARCHAR2			IN

FUNCTION	SEND_MESSAGE  RETURNS NUMBER
 Argument Name			  Type				In/Out Default?
 ------------------------ -----------		------ --------
	PIPENAME			  VARCHAR2			IN
	TIMEOUT              NUMBER  			IN	   DEFAULT
	MAXPIPESIZE          NUMBER   			IN	   DEFAULT
FUNCTION 	UNIQUE_SESSION_NAME RETURNS VARCHAR2


*/

	public static final Number MAXWAIT = new Number(86400000);
	/**
	 * Must stay equal to def = "8192" in the create_pipe and send_message annotations. Likewise
	 * MAXWAIT must match def = "86400000" in receive_message and send_message. Otherwise Java
	 * callers using the short overloads and platform calls relying on annotation defaults get
	 * different values.
	 */
	private static final Number MAXPIPESIZE = new Number(8192);

	/**
	 * Chains to 8192 and then to TRUE, so a pipe created by name alone is private with the default
	 * size.
	 */
	public Number create_pipe(Varchar2 pipename) {
		return create_pipe(pipename, MAXPIPESIZE);
	}

	public Number create_pipe(Varchar2 pipename, Number maxpipesize) {
		return create_pipe(pipename, maxpipesize, Boolean.TRUE);
	}

	/**
	 * Only this three-argument form is exposed to the platform. The shorter overloads exist for
	 * Java callers and must pass the same defaults as the def values here.
	 */
	@PackageImplFunction(name = "create_pipe", resbase = "integer")
	public Number create_pipe(
		@PackageImplFunctionParam(name = "pipename", base = "string") Varchar2 pipename,
		@PackageImplFunctionParam(name = "maxpipesize", base = "integer", def = "8192") Number maxpipesize,
		@PackageImplFunctionParam(name = "p_private", base = "boolean", def = "true") Boolean p_private) {
		return INSTANCE.create_pipe(pipename, maxpipesize, p_private);
	}

	@PackageImplFunction(name = "next_item_type", resbase = "integer")
	public Number next_item_type() {
		return INSTANCE.next_item_type();
	}

	@PackageImplFunction(name = "pack_message")
	public void pack_message(@PackageImplFunctionParam(name = "item", base = "string") Varchar2 item) {
		INSTANCE.pack_message(item);
	}

	@PackageImplFunction(name = "pack_message")
	public void pack_message(@PackageImplFunctionParam(name = "item", base = "date") Date item) {
		INSTANCE.pack_message(item);
	}

	@PackageImplFunction(name = "pack_message")
	public void pack_message(@PackageImplFunctionParam(name = "item", base = "integer") Number item) {
		INSTANCE.pack_message(item);
	}


	@PackageImplFunction(name = "pack_message_raw")
	public void pack_message_raw(@PackageImplFunctionParam(name = "item", base = "raw") Raw item) {
		INSTANCE.pack_message_raw(item);
	}

	@PackageImplFunction(name = "pack_message_rowid")
	public void pack_message_rowid(@PackageImplFunctionParam(name = "item", base = "rowid") RowId item) {
		INSTANCE.pack_message_rowid(item);
	}

	/**
	 * The item is an out parameter. The service returns nothing, so the unpacked value can only
	 * reach the caller through the object passed in, which must therefore be a fresh holder of the
	 * matching type.
	 */
	@PackageImplFunction(name = "unpack_message")
	public void unpack_message(@PackageImplFunctionParam(name = "item", dir = "out", base = "string") Varchar2 item) {
		INSTANCE.unpack_message(item);
	}

	@PackageImplFunction(name = "unpack_message")
	public void unpack_message(@PackageImplFunctionParam(name = "item", dir = "out", base = "date") Date item) {
		INSTANCE.unpack_message(item);
	}


	@PackageImplFunction(name = "unpack_message")
	public void unpack_message(@PackageImplFunctionParam(name = "item", dir = "out", base = "integer") Number item) {
		INSTANCE.unpack_message(item);
	}


	@PackageImplFunction(name = "unpack_message_raw")
	public void unpack_message_raw(@PackageImplFunctionParam(name = "item", dir = "out", base = "raw") Raw item) {
		INSTANCE.unpack_message_raw(item);
	}

	@PackageImplFunction(name = "unpack_message_rowid")
	public void unpack_message_rowid(@PackageImplFunctionParam(name = "item", dir = "out", base = "rowid") RowId item) {
		INSTANCE.unpack_message_rowid(item);
	}

	@PackageImplFunction(name = "purge")
	public void purge(
		@PackageImplFunctionParam(name = "pipename", base = "string") Varchar2 pipename) {
		INSTANCE.purge(pipename);
	}

	/**
	 * Without a timeout the call waits up to MAXWAIT, which is 86400000.
	 */
	public Number receive_message(Varchar2 pipename) {
		return receive_message(pipename, MAXWAIT);
	}

	@PackageImplFunction(name = "receive_message", resbase = "integer")
	public Number receive_message(
		@PackageImplFunctionParam(name = "pipename", base = "string") Varchar2 pipename,
		@PackageImplFunctionParam(name = "timeout", base = "integer", def = "86400000") Number timeout) {
		return INSTANCE.receive_message(pipename, timeout);
	}

	@PackageImplFunction(name = "reset_buffer")
	public void reset_buffer() {
		INSTANCE.reset_buffer();
	}

	@PackageImplFunction(name = "remove_pipe", resbase = "integer")
	public Number remove_pipe(
		@PackageImplFunctionParam(name = "pipename", base = "string") Varchar2 pipename) {
		return INSTANCE.remove_pipe(pipename);
	}

	/**
	 * Chains to MAXWAIT and then to MAXPIPESIZE, so send_message(name) equals send_message(name,
	 * 86400000, 8192).
	 */
	public Number send_message(Varchar2 pipename) {
		return send_message(pipename, MAXWAIT);
	}

	public Number send_message(Varchar2 pipename, Number timeout) {
		return send_message(pipename, timeout, MAXPIPESIZE);
	}

	@PackageImplFunction(name = "send_message", resbase = "integer")
	public Number send_message(
		@PackageImplFunctionParam(name = "pipename", base = "string") Varchar2 pipename,
		@PackageImplFunctionParam(name = "timeout", base = "integer", def = "86400000") Number timeout,
		@PackageImplFunctionParam(name = "maxpipesize", base = "integer", def = "8192") Number maxpipesize) {
		return INSTANCE.send_message(pipename, timeout, maxpipesize);
	}

	@PackageImplFunction(name = "unique_session_name", resbase = "string")
	public Varchar2 unique_session_name() {
		return INSTANCE.unique_session_name();
	}
}
