/*
 * Wraps the routines of the database package Z$RUNTIME_MGW_LIB (agent startup, shutdown and
 * limits, link, MQ queue, subscriber and propagation management, and state queries) as Java
 * methods. Each call runs one anonymous PL/SQL block. The public instance methods of MGW_LIB do no
 * database work themselves: they fill in defaults for the shorter overloads and forward to the
 * static nested class ORA_MGW_LIB. Every ORA_MGW_LIB method takes the connection of the current
 * OperationContext, binds its arguments by position, executes, reads any function result and
 * closes the statement. No state is kept between calls, and an SQLException reaches the caller as
 * a CoreRuntimeException that names the routine called.
 */
package ru.fentetec.platform.business.app.runtime;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@SuppressWarnings("all")
public class MGW_LIB extends ru.fentetec.platform.core.runtime.type.Package {
	/**
	 * Fixed serialization version for this Package subclass; the class declares no instance fields
	 * besides this static constant.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Forwards the four connection settings unchanged; the password travels as an ordinary
	 * Varchar2 bind in the ORA_MGW_LIB call.
	 */
	public final void SET_DB_CONNECT_INFO(
			final Varchar2 P_USER,
			final Varchar2 P_PASSWORD,
			final Varchar2 P_SID,
			final ru.fentetec.platform.core.runtime.type.Number P_NUM_CONN) {
		ORA_MGW_LIB.SET_DB_CONNECT_INFO(P_USER, P_PASSWORD, P_SID, P_NUM_CONN);
	}
	/**
	 * FORCE is passed through as a platform Boolean; it is turned into a character bind only
	 * inside ORA_MGW_LIB.
	 */
	public final void STARTUP(
			final ru.fentetec.platform.core.runtime.type.Boolean FORCE) {
		ORA_MGW_LIB.STARTUP(FORCE);
	}
	public final void SET_LOG_LEVEL(
			final ru.fentetec.platform.core.runtime.type.Number P_LEVEL) {
		ORA_MGW_LIB.SET_LOG_LEVEL(P_LEVEL);
	}
	public final void SHUTDOWN(
			final ru.fentetec.platform.core.runtime.type.Boolean FORCE) {
		ORA_MGW_LIB.SHUTDOWN(FORCE);
	}
	/**
	 * Takes no arguments, so the PL/SQL block it leads to has no binds.
	 */
	public final void CLEANUP() {
		ORA_MGW_LIB.CLEANUP();
	}
	/**
	 * The ALTER_AGENT overloads form a chain. Each shorter form supplies a fresh Number(38,0) for
	 * every limit it omits and calls the next longer form, ending at the three-argument one. For
	 * example, ALTER_AGENT(m) becomes ALTER_AGENT(m, Number(38,0), Number(38,0)).
	 */
	public final void ALTER_AGENT() {
		// New objects are built on each call, so no default instance is shared between callers.
		ALTER_AGENT(
				new ru.fentetec.platform.core.runtime.type.Number(38,0),
				new ru.fentetec.platform.core.runtime.type.Number(38,0),
				new ru.fentetec.platform.core.runtime.type.Number(38,0));
	}
	public final void ALTER_AGENT(
			final ru.fentetec.platform.core.runtime.type.Number MAX_CONNECTIONS) {
		ALTER_AGENT(MAX_CONNECTIONS,
				new ru.fentetec.platform.core.runtime.type.Number(38,0),
				new ru.fentetec.platform.core.runtime.type.Number(38,0));
	}
	public final void ALTER_AGENT(
			final ru.fentetec.platform.core.runtime.type.Number MAX_CONNECTIONS,
			final ru.fentetec.platform.core.runtime.type.Number MAX_MEMORY) {
		ALTER_AGENT(MAX_CONNECTIONS, MAX_MEMORY,
				new ru.fentetec.platform.core.runtime.type.Number(38,0));
	}
	/**
	 * Only this form reaches the database; its argument order must match the alter_agent bind
	 * order in ORA_MGW_LIB.
	 */
	public final void ALTER_AGENT(
			final ru.fentetec.platform.core.runtime.type.Number MAX_CONNECTIONS,
			final ru.fentetec.platform.core.runtime.type.Number MAX_MEMORY,
			final ru.fentetec.platform.core.runtime.type.Number MAX_THREADS) {
		ORA_MGW_LIB.ALTER_AGENT(MAX_CONNECTIONS, MAX_MEMORY, MAX_THREADS);
	}
	/**
	 * The ten-argument form omits both MQ credentials, so it supplies two empty Varchar2 values
	 * for user and password and calls the eleven-argument form.
	 */
	public final void CREATE_QSERIES_LINK(
			final Varchar2 P_LINK_NAME,
			final Varchar2 P_MQ_QM,
			final Varchar2 P_MQ_HOST,
			final ru.fentetec.platform.core.runtime.type.Number P_MQ_PORT,
			final Varchar2 P_MQ_CHANNEL,
			final Varchar2 P_INBOUND_LOG_QUEUE,
			final Varchar2 P_OUTBOUND_LOG_QUEUE,
			final ru.fentetec.platform.core.runtime.type.Number P_MQ_CCSID,
			final ru.fentetec.platform.core.runtime.type.Number P_MAX_CONNECTIONS,
			final Varchar2 P_MQ_INTERFACE) {
		CREATE_QSERIES_LINK(P_LINK_NAME, P_MQ_QM, P_MQ_HOST, P_MQ_PORT, P_MQ_CHANNEL, P_INBOUND_LOG_QUEUE, P_OUTBOUND_LOG_QUEUE, P_MQ_CCSID, P_MAX_CONNECTIONS, P_MQ_INTERFACE,
				new Varchar2(), new Varchar2());
	}
	/**
	 * The eleven-argument form adds the user and supplies only an empty password before calling
	 * the twelve-argument form.
	 */
	public final void CREATE_QSERIES_LINK(
			final Varchar2 P_LINK_NAME,
			final Varchar2 P_MQ_QM,
			final Varchar2 P_MQ_HOST,
			final ru.fentetec.platform.core.runtime.type.Number P_MQ_PORT,
			final Varchar2 P_MQ_CHANNEL,
			final Varchar2 P_INBOUND_LOG_QUEUE,
			final Varchar2 P_OUTBOUND_LOG_QUEUE,
			final ru.fentetec.platform.core.runtime.type.Number P_MQ_CCSID,
			final ru.fentetec.platform.core.runtime.type.Number P_MAX_CONNECTIONS,
			final Varchar2 P_MQ_INTERFACE,
			final Varchar2 P_MQ_USER) {
		CREATE_QSERIES_LINK(P_LINK_NAME, P_MQ_QM, P_MQ_HOST, P_MQ_PORT, P_MQ_CHANNEL, P_INBOUND_LOG_QUEUE, P_OUTBOUND_LOG_QUEUE, P_MQ_CCSID, P_MAX_CONNECTIONS, P_MQ_INTERFACE, P_MQ_USER,
				new Varchar2());
	}
	/**
	 * The twelve-argument form ends the chain without an SSL flag and maps to the twelve-bind
	 * procedure call; none of the three shorter forms reaches the thirteen-argument variant.
	 */
	public final void CREATE_QSERIES_LINK(
			final Varchar2 P_LINK_NAME,
			final Varchar2 P_MQ_QM,
			final Varchar2 P_MQ_HOST,
			final ru.fentetec.platform.core.runtime.type.Number P_MQ_PORT,
			final Varchar2 P_MQ_CHANNEL,
			final Varchar2 P_INBOUND_LOG_QUEUE,
			final Varchar2 P_OUTBOUND_LOG_QUEUE,
			final ru.fentetec.platform.core.runtime.type.Number P_MQ_CCSID,
			final ru.fentetec.platform.core.runtime.type.Number P_MAX_CONNECTIONS,
			final Varchar2 P_MQ_INTERFACE,
			final Varchar2 P_MQ_USER,
			final Varchar2 P_MQ_PASSWORD) {
		ORA_MGW_LIB.CREATE_QSERIES_LINK(P_LINK_NAME, P_MQ_QM, P_MQ_HOST, P_MQ_PORT, P_MQ_CHANNEL, P_INBOUND_LOG_QUEUE, P_OUTBOUND_LOG_QUEUE, P_MQ_CCSID, P_MAX_CONNECTIONS, P_MQ_INTERFACE, P_MQ_USER, P_MQ_PASSWORD);
	}
	/**
	 * This is the only way to pass P_USE_SSL; it calls the separate ORA_MGW_LIB overload whose
	 * block has a thirteenth, boolean, parameter.
	 */
	public final void CREATE_QSERIES_LINK(
			final Varchar2 P_LINK_NAME,
			final Varchar2 P_MQ_QM,
			final Varchar2 P_MQ_HOST,
			final ru.fentetec.platform.core.runtime.type.Number P_MQ_PORT,
			final Varchar2 P_MQ_CHANNEL,
			final Varchar2 P_INBOUND_LOG_QUEUE,
			final Varchar2 P_OUTBOUND_LOG_QUEUE,
			final ru.fentetec.platform.core.runtime.type.Number P_MQ_CCSID,
			final ru.fentetec.platform.core.runtime.type.Number P_MAX_CONNECTIONS,
			final Varchar2 P_MQ_INTERFACE,
			final Varchar2 P_MQ_USER,
			final Varchar2 P_MQ_PASSWORD,
			final ru.fentetec.platform.core.runtime.type.Boolean P_USE_SSL) {
		ORA_MGW_LIB.CREATE_QSERIES_LINK(P_LINK_NAME, P_MQ_QM, P_MQ_HOST, P_MQ_PORT, P_MQ_CHANNEL, P_INBOUND_LOG_QUEUE, P_OUTBOUND_LOG_QUEUE, P_MQ_CCSID, P_MAX_CONNECTIONS, P_MQ_INTERFACE, P_MQ_USER, P_MQ_PASSWORD, P_USE_SSL);
	}
	/**
	 * P_CASCADE is a platform Boolean and is converted to a character bind before it reaches the
	 * database.
	 */
	public final void DROP_QSERIES_LINK(
			final Varchar2 P_LINK_NAME,
			final ru.fentetec.platform.core.runtime.type.Boolean P_CASCADE) {
		ORA_MGW_LIB.DROP_QSERIES_LINK(P_LINK_NAME, P_CASCADE);
	}
	/**
	 * REGISTER_MQ_QUEUE takes the link name first, while DROP_MQ_QUEUE takes the MQ name first.
	 * Both pass their arguments straight through by position, so callers must keep each order.
	 */
	public final void REGISTER_MQ_QUEUE(
			final Varchar2 P_LINK_NAME,
			final Varchar2 P_NAME,
			final Varchar2 P_MQ_NAME) {
		ORA_MGW_LIB.REGISTER_MQ_QUEUE(P_LINK_NAME, P_NAME, P_MQ_NAME);
	}
	public final void DROP_MQ_QUEUE(
			final Varchar2 P_MQ_NAME,
			final Varchar2 P_LINK_NAME,
			final ru.fentetec.platform.core.runtime.type.Boolean P_CASCADE) {
		ORA_MGW_LIB.DROP_MQ_QUEUE(P_MQ_NAME, P_LINK_NAME, P_CASCADE);
	}
	/**
	 * All six names go straight to create_subscriber; nothing is checked or defaulted on the Java
	 * side.
	 */
	public final void CREATE_SUBSCRIBER(
			final Varchar2 P_SUBSCRIBER_ID,
			final Varchar2 P_PROP_TYPE,
			final Varchar2 P_MQ_QUEUE,
			final Varchar2 P_AQ_NAME,
			final Varchar2 P_MQ_LINK_NAME,
			final Varchar2 P_TRANFORM_NAME) {
		ORA_MGW_LIB.CREATE_SUBSCRIBER(P_SUBSCRIBER_ID, P_PROP_TYPE, P_MQ_QUEUE, P_AQ_NAME, P_MQ_LINK_NAME, P_TRANFORM_NAME);
	}
	public final void DROP_SUBSCRIBER(
			final Varchar2 P_SUBSCRIBER_ID) {
		ORA_MGW_LIB.DROP_SUBSCRIBER(P_SUBSCRIBER_ID);
	}
	/**
	 * Same shape as CREATE_SUBSCRIBER without the transform name; its first argument,
	 * P_SHEDULE_NAME, is the same kind of value DROP_PROPAGATION takes.
	 */
	public final void ADD_PROPAGATION(
			final Varchar2 P_SHEDULE_NAME,
			final Varchar2 P_PROP_TYPE,
			final Varchar2 P_MQ_QUEUE,
			final Varchar2 P_AQ_NAME,
			final Varchar2 P_MQ_LINK_NAME) {
		ORA_MGW_LIB.ADD_PROPAGATION(P_SHEDULE_NAME, P_PROP_TYPE, P_MQ_QUEUE, P_AQ_NAME, P_MQ_LINK_NAME);
	}
	public final void DROP_PROPAGATION(
			final Varchar2 P_SHEDULE_NAME) {
		ORA_MGW_LIB.DROP_PROPAGATION(P_SHEDULE_NAME);
	}
	/**
	 * The only wrapper that returns a Varchar2; the value is the function result that ORA_MGW_LIB
	 * reads out of bind slot 1.
	 */
	public final Varchar2 CREATE_TRANSFORM(
			final Varchar2 P_FROM_TYPE,
			final Varchar2 P_TO_TYPE,
			final Varchar2 P_MGW_USER) {
		return ORA_MGW_LIB.CREATE_TRANSFORM(P_FROM_TYPE, P_TO_TYPE, P_MGW_USER);
	}
	/**
	 * This single-argument form passes a Java null as the link name; how that null is bound is
	 * left to StatementTools.setVarchar2.
	 */
	public final ru.fentetec.platform.core.runtime.type.Number QUEUE_STATE(
			final Varchar2 QNAME) {
		return QUEUE_STATE(QNAME, null);
	}
	public final ru.fentetec.platform.core.runtime.type.Number QUEUE_STATE(
			final Varchar2 QNAME, final Varchar2 P_LINK_NAME) {
		return ORA_MGW_LIB.QUEUE_STATE(QNAME, P_LINK_NAME);
	}
	/**
	 * PROP_STATE, SUBS_STATE and LINK_STATE each pass one name and return the Number produced by
	 * the matching state function.
	 */
	public final ru.fentetec.platform.core.runtime.type.Number PROP_STATE(
			final Varchar2 PNAME) {
		return ORA_MGW_LIB.PROP_STATE(PNAME);
	}
	public final ru.fentetec.platform.core.runtime.type.Number SUBS_STATE(
			final Varchar2 SNAME) {
		return ORA_MGW_LIB.SUBS_STATE(SNAME);
	}
	public final ru.fentetec.platform.core.runtime.type.Number LINK_STATE(
			final Varchar2 LNAME) {
		return ORA_MGW_LIB.LINK_STATE(LNAME);
	}
	/**
	 * Overrides the Package hook with an empty body, since this class keeps no instance state to
	 * set up.
	 */
	@Override
	public void initialize() {
	}
	/**
	 * Static holder for the JDBC calls. Every method follows one pattern: get the current
	 * connection from OperationContext, prepare an anonymous PL/SQL block, bind by position from
	 * 1, call executeUpdate, read any output, and close the statement in finally. A failure
	 * becomes a CoreRuntimeException that carries the routine name and has the SQLException as its
	 * cause.
	 */
	public static final class ORA_MGW_LIB {
		public static final void ADD_PROPAGATION(
				final Varchar2 P_SHEDULE_NAME,
		final Varchar2 P_PROP_TYPE,
		final Varchar2 P_MQ_QUEUE,
		final Varchar2 P_AQ_NAME,
		final Varchar2 P_MQ_LINK_NAME) {
			// Declared outside try so the finally block can reach it; it is still null if
			// prepareCall throws.
			CallableStatement cs = null; 
			try {
				// The block runs on the connection bound to the current operation, so it takes
				// part in that connection's transaction; nothing here commits.
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin Z$RUNTIME_MGW_LIB.add_propagation(?, ?, ?, ?, ?); end;");
				// Bind indexes start at 1 and must follow the parameter order of the PL/SQL
				// procedure, not the Java parameter names.
				StatementTools.setVarchar2(cs, 1, P_SHEDULE_NAME); 
				StatementTools.setVarchar2(cs, 2, P_PROP_TYPE); 
				StatementTools.setVarchar2(cs, 3, P_MQ_QUEUE); 
				StatementTools.setVarchar2(cs, 4, P_AQ_NAME); 
				StatementTools.setVarchar2(cs, 5, P_MQ_LINK_NAME); 
				// executeUpdate runs the block; its update count is not used.
				cs.executeUpdate();
			} catch (SQLException e) {
				// Only SQLException is wrapped; the message names the PL/SQL routine so the
				// failing call can be found from the stack trace.
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.add_propagation call", e);
			} finally {
				// Runs on success and on failure alike, so each statement is released even when
				// execution throws.
				StatementTools.closeStatement(cs);
			}
		}
		public static final void ALTER_AGENT(
				final ru.fentetec.platform.core.runtime.type.Number MAX_CONNECTIONS,
		final ru.fentetec.platform.core.runtime.type.Number MAX_MEMORY,
		final ru.fentetec.platform.core.runtime.type.Number MAX_THREADS) {
			CallableStatement cs = null; 
			try {
				// All three limits are bound with setNumber; the defaults from the public
				// overloads arrive here as Number(38,0) objects.
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin Z$RUNTIME_MGW_LIB.alter_agent(?, ?, ?); end;");
				StatementTools.setNumber(cs, 1, MAX_CONNECTIONS); 
				StatementTools.setNumber(cs, 2, MAX_MEMORY); 
				StatementTools.setNumber(cs, 3, MAX_THREADS); 
				cs.executeUpdate();
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.alter_agent call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
		}
		public static final void CREATE_QSERIES_LINK(
				final Varchar2 P_LINK_NAME,
		final Varchar2 P_MQ_QM,
		final Varchar2 P_MQ_HOST,
		final ru.fentetec.platform.core.runtime.type.Number P_MQ_PORT,
		final Varchar2 P_MQ_CHANNEL,
		final Varchar2 P_INBOUND_LOG_QUEUE,
		final Varchar2 P_OUTBOUND_LOG_QUEUE,
		final ru.fentetec.platform.core.runtime.type.Number P_MQ_CCSID,
		final ru.fentetec.platform.core.runtime.type.Number P_MAX_CONNECTIONS,
		final Varchar2 P_MQ_INTERFACE,
		final Varchar2 P_MQ_USER,
		final Varchar2 P_MQ_PASSWORD) {
			CallableStatement cs = null; 
			try {
				// Twelve placeholders matched by twelve binds: slots 4, 8 and 9 are numbers and
				// the rest are strings.
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin Z$RUNTIME_MGW_LIB.create_qseries_link(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;");
				StatementTools.setVarchar2(cs, 1, P_LINK_NAME); 
				StatementTools.setVarchar2(cs, 2, P_MQ_QM); 
				StatementTools.setVarchar2(cs, 3, P_MQ_HOST); 
				StatementTools.setNumber(cs, 4, P_MQ_PORT); 
				StatementTools.setVarchar2(cs, 5, P_MQ_CHANNEL); 
				StatementTools.setVarchar2(cs, 6, P_INBOUND_LOG_QUEUE); 
				StatementTools.setVarchar2(cs, 7, P_OUTBOUND_LOG_QUEUE); 
				StatementTools.setNumber(cs, 8, P_MQ_CCSID); 
				StatementTools.setNumber(cs, 9, P_MAX_CONNECTIONS); 
				StatementTools.setVarchar2(cs, 10, P_MQ_INTERFACE); 
				StatementTools.setVarchar2(cs, 11, P_MQ_USER); 
				StatementTools.setVarchar2(cs, 12, P_MQ_PASSWORD); 
				cs.executeUpdate();
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.create_qseries_link call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
		}
		/**
		 * A separate overload is needed because the block differs: its thirteenth placeholder is
		 * wrapped in valmgr.char2bool.
		 */
		public static final void CREATE_QSERIES_LINK(
				final Varchar2 P_LINK_NAME,
		final Varchar2 P_MQ_QM,
		final Varchar2 P_MQ_HOST,
		final ru.fentetec.platform.core.runtime.type.Number P_MQ_PORT,
		final Varchar2 P_MQ_CHANNEL,
		final Varchar2 P_INBOUND_LOG_QUEUE,
		final Varchar2 P_OUTBOUND_LOG_QUEUE,
		final ru.fentetec.platform.core.runtime.type.Number P_MQ_CCSID,
		final ru.fentetec.platform.core.runtime.type.Number P_MAX_CONNECTIONS,
		final Varchar2 P_MQ_INTERFACE,
		final Varchar2 P_MQ_USER,
		final Varchar2 P_MQ_PASSWORD,
		final ru.fentetec.platform.core.runtime.type.Boolean P_USE_SSL) {
			CallableStatement cs = null; 
			try {
				// The boolean crosses JDBC as a character value and is converted back to a boolean
				// inside the block, so only string and number binds are used.
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin Z$RUNTIME_MGW_LIB.create_qseries_link(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, valmgr.char2bool(?)); end;");
				StatementTools.setVarchar2(cs, 1, P_LINK_NAME); 
				StatementTools.setVarchar2(cs, 2, P_MQ_QM); 
				StatementTools.setVarchar2(cs, 3, P_MQ_HOST); 
				StatementTools.setNumber(cs, 4, P_MQ_PORT); 
				StatementTools.setVarchar2(cs, 5, P_MQ_CHANNEL); 
				StatementTools.setVarchar2(cs, 6, P_INBOUND_LOG_QUEUE); 
				StatementTools.setVarchar2(cs, 7, P_OUTBOUND_LOG_QUEUE); 
				StatementTools.setNumber(cs, 8, P_MQ_CCSID); 
				StatementTools.setNumber(cs, 9, P_MAX_CONNECTIONS); 
				StatementTools.setVarchar2(cs, 10, P_MQ_INTERFACE); 
				StatementTools.setVarchar2(cs, 11, P_MQ_USER); 
				StatementTools.setVarchar2(cs, 12, P_MQ_PASSWORD); 
				// rtl.bool_char turns the platform Boolean into the character form that
				// valmgr.char2bool receives; both sides must agree on that form.
				StatementTools.setVarchar2(cs, 13, rtl.bool_char(P_USE_SSL)); 
				cs.executeUpdate();
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.create_qseries_link call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
		}
		/**
		 * Six string binds, in the same order as the public CREATE_SUBSCRIBER arguments.
		 */
		public static final void CREATE_SUBSCRIBER(
				final Varchar2 P_SUBSCRIBER_ID,
		final Varchar2 P_PROP_TYPE,
		final Varchar2 P_MQ_QUEUE,
		final Varchar2 P_AQ_NAME,
		final Varchar2 P_MQ_LINK_NAME,
		final Varchar2 P_TRANFORM_NAME) {
			CallableStatement cs = null; 
			try {
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin Z$RUNTIME_MGW_LIB.create_subscriber(?, ?, ?, ?, ?, ?); end;");
				StatementTools.setVarchar2(cs, 1, P_SUBSCRIBER_ID); 
				StatementTools.setVarchar2(cs, 2, P_PROP_TYPE); 
				StatementTools.setVarchar2(cs, 3, P_MQ_QUEUE); 
				StatementTools.setVarchar2(cs, 4, P_AQ_NAME); 
				StatementTools.setVarchar2(cs, 5, P_MQ_LINK_NAME); 
				StatementTools.setVarchar2(cs, 6, P_TRANFORM_NAME); 
				cs.executeUpdate();
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.create_subscriber call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
		}
		/**
		 * This is a function call: the block assigns the return value to the first placeholder, so
		 * the inputs start at index 2.
		 */
		public static final Varchar2 CREATE_TRANSFORM(
				final Varchar2 P_FROM_TYPE,
		final Varchar2 P_TO_TYPE,
		final Varchar2 P_MGW_USER) {
			// Created before the call so there is an object to fill; after a successful run it
			// holds the value read back from slot 1.
			Varchar2 result = new Varchar2();
			CallableStatement cs = null; 
			try {
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := Z$RUNTIME_MGW_LIB.create_transform(?, ?, ?); end;");
				// Slot 1 must be registered as an out parameter before executeUpdate, or the
				// driver has nowhere to put the function result.
				StatementTools.registerVarchar2(cs, 1); 
				StatementTools.setVarchar2(cs, 2, P_FROM_TYPE); 
				StatementTools.setVarchar2(cs, 3, P_TO_TYPE); 
				StatementTools.setVarchar2(cs, 4, P_MGW_USER); 
				cs.executeUpdate();
				// The read happens after executeUpdate and inside try, so a failed read is wrapped
				// just like a failed execution.
				StatementTools.getVarchar2(cs, 1, result); 
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.create_transform call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
			// Returned after finally has closed the statement; result no longer depends on cs.
			return result;
		}
		/**
		 * Two inputs, at slots 2 and 3; the link name is null when called through the
		 * single-argument wrapper.
		 */
		public static final ru.fentetec.platform.core.runtime.type.Number QUEUE_STATE(
				final Varchar2 QNAME, final Varchar2 P_LINK_NAME) {
			ru.fentetec.platform.core.runtime.type.Number result = new ru.fentetec.platform.core.runtime.type.Number();
			CallableStatement cs = null; 
			try {
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := Z$RUNTIME_MGW_LIB.queue_state(?, ?); end;");
				// Slot 1 receives the function result and is read after execution into the Number
				// created above.
				StatementTools.registerVarchar2(cs, 1); 
				StatementTools.setVarchar2(cs, 2, QNAME); 
				StatementTools.setVarchar2(cs, 3, P_LINK_NAME); 
				cs.executeUpdate();
				StatementTools.getNumber(cs, 1, result); 
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.queue_state call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
			return result;
		}
		/**
		 * Same pattern as QUEUE_STATE, with one input at slot 2.
		 */
		public static final ru.fentetec.platform.core.runtime.type.Number PROP_STATE(
				final Varchar2 PNAME) {
			ru.fentetec.platform.core.runtime.type.Number result = new ru.fentetec.platform.core.runtime.type.Number();
			CallableStatement cs = null; 
			try {
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := Z$RUNTIME_MGW_LIB.prop_state(?); end;");
				StatementTools.registerVarchar2(cs, 1); 
				StatementTools.setVarchar2(cs, 2, PNAME); 
				cs.executeUpdate();
				StatementTools.getNumber(cs, 1, result); 
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.prop_state call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
			return result;
		}
		public static final ru.fentetec.platform.core.runtime.type.Number SUBS_STATE(
				final Varchar2 SNAME) {
			ru.fentetec.platform.core.runtime.type.Number result = new ru.fentetec.platform.core.runtime.type.Number();
			CallableStatement cs = null; 
			try {
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := Z$RUNTIME_MGW_LIB.subs_state(?); end;");
				StatementTools.registerVarchar2(cs, 1); 
				StatementTools.setVarchar2(cs, 2, SNAME); 
				cs.executeUpdate();
				StatementTools.getNumber(cs, 1, result); 
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.subs_state call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
			return result;
		}
		public static final ru.fentetec.platform.core.runtime.type.Number LINK_STATE(
				final Varchar2 LNAME) {
			ru.fentetec.platform.core.runtime.type.Number result = new ru.fentetec.platform.core.runtime.type.Number();
			CallableStatement cs = null; 
			try {
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := Z$RUNTIME_MGW_LIB.link_state(?); end;");
				StatementTools.registerVarchar2(cs, 1); 
				StatementTools.setVarchar2(cs, 2, LNAME); 
				cs.executeUpdate();
				StatementTools.getNumber(cs, 1, result); 
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.link_state call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
			return result;
		}
		/**
		 * The cascade flag is the third bind and goes through the same bool_char and char2bool
		 * pair as the other boolean parameters.
		 */
		public static final void DROP_MQ_QUEUE(
				final Varchar2 P_MQ_NAME,
		final Varchar2 P_LINK_NAME,
		final ru.fentetec.platform.core.runtime.type.Boolean P_CASCADE) {
			CallableStatement cs = null; 
			try {
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin Z$RUNTIME_MGW_LIB.drop_mq_queue(?, ?, valmgr.char2bool(?)); end;");
				StatementTools.setVarchar2(cs, 1, P_MQ_NAME); 
				StatementTools.setVarchar2(cs, 2, P_LINK_NAME); 
				StatementTools.setVarchar2(cs, 3, rtl.bool_char(P_CASCADE)); 
				cs.executeUpdate();
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.drop_mq_queue call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
		}
		/**
		 * One string bind at slot 1, with the name passed unchanged.
		 */
		public static final void DROP_PROPAGATION(
				final Varchar2 P_SHEDULE_NAME) {
			CallableStatement cs = null; 
			try {
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin Z$RUNTIME_MGW_LIB.drop_propagation(?); end;");
				StatementTools.setVarchar2(cs, 1, P_SHEDULE_NAME); 
				cs.executeUpdate();
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.drop_propagation call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
		}
		/**
		 * The link name is bound at slot 1 and the cascade flag, converted to characters, at slot
		 * 2.
		 */
		public static final void DROP_QSERIES_LINK(
				final Varchar2 P_LINK_NAME,
		final ru.fentetec.platform.core.runtime.type.Boolean P_CASCADE) {
			CallableStatement cs = null; 
			try {
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin Z$RUNTIME_MGW_LIB.drop_qseries_link(?, valmgr.char2bool(?)); end;");
				StatementTools.setVarchar2(cs, 1, P_LINK_NAME); 
				StatementTools.setVarchar2(cs, 2, rtl.bool_char(P_CASCADE)); 
				cs.executeUpdate();
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.drop_qseries_link call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
		}
		public static final void DROP_SUBSCRIBER(
				final Varchar2 P_SUBSCRIBER_ID) {
			CallableStatement cs = null; 
			try {
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin Z$RUNTIME_MGW_LIB.drop_subscriber(?); end;");
				StatementTools.setVarchar2(cs, 1, P_SUBSCRIBER_ID); 
				cs.executeUpdate();
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.drop_subscriber call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
		}
		/**
		 * The link name, local name and MQ name are bound at slots 1, 2 and 3, matching the public
		 * REGISTER_MQ_QUEUE order.
		 */
		public static final void REGISTER_MQ_QUEUE(
				final Varchar2 P_LINK_NAME,
		final Varchar2 P_NAME,
		final Varchar2 P_MQ_NAME) {
			CallableStatement cs = null; 
			try {
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin Z$RUNTIME_MGW_LIB.register_mq_queue(?, ?, ?); end;");
				StatementTools.setVarchar2(cs, 1, P_LINK_NAME); 
				StatementTools.setVarchar2(cs, 2, P_NAME); 
				StatementTools.setVarchar2(cs, 3, P_MQ_NAME); 
				cs.executeUpdate();
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.register_mq_queue call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
		}
		/**
		 * P_NUM_CONN is the only number bind; slots 1 to 3, including the password, are strings.
		 */
		public static final void SET_DB_CONNECT_INFO(
				final Varchar2 P_USER,
		final Varchar2 P_PASSWORD,
		final Varchar2 P_SID,
		final ru.fentetec.platform.core.runtime.type.Number P_NUM_CONN) {
			CallableStatement cs = null; 
			try {
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin Z$RUNTIME_MGW_LIB.set_db_connect_info(?, ?, ?, ?); end;");
				StatementTools.setVarchar2(cs, 1, P_USER); 
				StatementTools.setVarchar2(cs, 2, P_PASSWORD); 
				StatementTools.setVarchar2(cs, 3, P_SID); 
				StatementTools.setNumber(cs, 4, P_NUM_CONN); 
				cs.executeUpdate();
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.set_db_connect_info call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
		}
		/**
		 * One number bind holding the level, passed unchanged.
		 */
		public static final void SET_LOG_LEVEL(
				final ru.fentetec.platform.core.runtime.type.Number P_LEVEL) {
			CallableStatement cs = null; 
			try {
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin Z$RUNTIME_MGW_LIB.set_log_level(?); end;");
				StatementTools.setNumber(cs, 1, P_LEVEL); 
				cs.executeUpdate();
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.set_log_level call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
		}
		/**
		 * SHUTDOWN and STARTUP differ only in the routine called; both send FORCE through
		 * bool_char and char2bool.
		 */
		public static final void SHUTDOWN(
				final ru.fentetec.platform.core.runtime.type.Boolean FORCE) {
			CallableStatement cs = null; 
			try {
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin Z$RUNTIME_MGW_LIB.shutdown(valmgr.char2bool(?)); end;");
				StatementTools.setVarchar2(cs, 1, rtl.bool_char(FORCE)); 
				cs.executeUpdate();
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.shutdown call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
		}
		public static final void STARTUP(
				final ru.fentetec.platform.core.runtime.type.Boolean FORCE) {
			CallableStatement cs = null; 
			try {
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin Z$RUNTIME_MGW_LIB.startup(valmgr.char2bool(?)); end;");
				StatementTools.setVarchar2(cs, 1, rtl.bool_char(FORCE)); 
				cs.executeUpdate();
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.startup call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
		}
		/**
		 * The block calls cleanup without parentheses or placeholders, so nothing is bound before
		 * executing.
		 */
		public static final void CLEANUP() {
			CallableStatement cs = null; 
			try {
				cs = OperationContext.get().getCurrentConnection().prepareCall("begin Z$RUNTIME_MGW_LIB.cleanup; end;");
				cs.executeUpdate();
			} catch (SQLException e) {
				throw new CoreRuntimeException("Z$RUNTIME_MGW_LIB.cleanup call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
		}
	}
}
