/*
 * Calls the PL/SQL package aq_lib_int over JDBC, one anonymous block per gateway method, to start,
 * stop and configure the messaging gateway agent, manage its links, registered queues,
 * subscribers, propagation schedules and transforms, and read their states. Every gateway method
 * takes the same path: get the connection of the current OperationContext, prepare the block, bind
 * arguments in order, executeUpdate, read any out value at index 1, and close the statement in
 * finally. Each SQLException is rethrown as CoreRuntimeException naming the procedure. The class
 * keeps no state between calls.
 */
package ru.fentetec.platform.business.runtime.oracle.aq;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.oracle.aq_lib_int;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * The interface methods are all final, so a subclass of the package cannot change how any of these
 * calls reach the database.
 */
public class MGWImpl extends Package implements aq_lib_int.ServiceMgw{

	/**
	 * Keeps the stream identifier stable if instances are serialized.
	 */
	private static final long serialVersionUID = -5764692975760287312L;

	/**
	 * Has nothing to set up: every method fetches its connection per call and no fields hold
	 * state.
	 */
	public void initialize() {
	}

	@Override
	public final Boolean mgwEnabled() {
		// Allocated before the call so Statement.get can fill it in place from index 1; if the
		// call fails it is dropped along with the thrown exception.
		Varchar2 result = new Varchar2();
		CallableStatement cs = null;
		try {
			// The block passes the function result through valmgr.bool2char, so the out parameter
			// can be registered as Varchar2; rtl.char_bool turns it back once the call is done.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := valmgr.bool2char(aq_lib_int.mgw_enabled); end;");
			Statement.register(cs, 1, Varchar2.class);
			cs.executeUpdate();

			Statement.get(cs, 1, result);
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_enabled call", e);
		} finally {
			// The finally block also runs when prepareCall itself threw, and cs is still null
			// then; only the statement is closed, and the connection is left to the
			// OperationContext.
			Statement.close(cs);
		}
		// The conversion sits outside try, so a failure inside rtl.char_bool is not wrapped as an
		// aq_lib_int.mgw_enabled call error.
		return rtl.char_bool(result);
	}

	@Override
	public final void mgwDBConnectInfo(Varchar2 user, Varchar2 password, Varchar2 sid) {
		CallableStatement cs = null;
		try {
			// Binds 1 to 3 must follow the procedure's parameter order: user, password, sid.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.mgw_db_connect_info(?, ?, ?); end;");
			Statement.set(cs, 1 , user);
			Statement.set(cs, 2 , password);
			Statement.set(cs, 3 , sid);
			cs.executeUpdate();
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_db_connect_info call", e);
		} finally {
			Statement.close(cs);
		}
	}

	@Override
	public final void mgwStartup(Boolean force) {
		CallableStatement cs = null;
		try {
			// The force flag is bound as rtl.bool_char(force) and turned back by valmgr.char2bool
			// inside the block, the reverse of the pair used in mgwEnabled.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.mgw_startup(valmgr.char2bool(?)); end;");
			Statement.set(cs, 1 , rtl.bool_char(force));
			cs.executeUpdate();
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_startup call", e);
		} finally {
			Statement.close(cs);
		}
	}

	@Override
	public final void mgwCleanup() {
		CallableStatement cs = null;
		try {
			// The block takes no parameters, so executeUpdate follows prepareCall with no binds.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.mgw_cleanup; end;");
			cs.executeUpdate();
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_cleanup call", e);
		} finally {
			Statement.close(cs);
		}
	}

	@Override
	public final void mgwSetLogLevel(Number level) {
		CallableStatement cs = null;
		try {
			// The level is bound as a Number at the single placeholder.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.mgw_set_log_level(?); end;");
			Statement.set(cs, 1 , level);
			cs.executeUpdate();
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_set_log_level call", e);
		} finally {
			Statement.close(cs);
		}
	}

	@Override
	public final void mgwShutdown(Boolean force) {
		CallableStatement cs = null;
		try {
			// Same Boolean handling as mgwStartup: rtl.bool_char on the Java side,
			// valmgr.char2bool in the block.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.mgw_shutdown(valmgr.char2bool(?)); end;");
			Statement.set(cs, 1 , rtl.bool_char(force));
			cs.executeUpdate();
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_shutdown call", e);
		} finally {
			Statement.close(cs);
		}
	}

	@Override
	public final void mgwAlterAgent(Number maxConnections, Number maxMemory, Number maxThreads) {
		CallableStatement cs = null;
		try {
			// All three limits are Numbers bound in the order maxConnections, maxMemory,
			// maxThreads. Swapped arguments would pass one limit as another with no type error.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.mgw_alter_agent(?, ?, ?); end;");
			Statement.set(cs, 1 , maxConnections);
			Statement.set(cs, 2 , maxMemory);
			Statement.set(cs, 3 , maxThreads);
			cs.executeUpdate();
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_alter_agent call", e);
		} finally {
			Statement.close(cs);
		}
	}

	@Override
	public final void mgwCreateMsgSystemLink(
			Varchar2 linkName,
			Varchar2 mqQm,
			Varchar2 mqHost,
			Number mqPort,
			Varchar2 mqChannel,
			Varchar2 inboundLogQueue,
			Varchar2 outboundLogQueue,
			Number mqCcsid,
			Number maxConnections,
			Varchar2 mqInterface,
			Varchar2 mqUser,
			Varchar2 mqPassword) {
		CallableStatement cs = null;
		try {
			// Twelve placeholders, filled 1 to 12 in the order the Java parameters are declared.
			// Adding or reordering a parameter means changing both this SQL text and every
			// following index.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.mgw_create_msgsystem_link(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;");
			Statement.set(cs, 1 , linkName);
			Statement.set(cs, 2 , mqQm);
			Statement.set(cs, 3 , mqHost);
			Statement.set(cs, 4 , mqPort);
			Statement.set(cs, 5 , mqChannel);
			Statement.set(cs, 6 , inboundLogQueue);
			Statement.set(cs, 7 , outboundLogQueue);
			Statement.set(cs, 8 , mqCcsid);
			Statement.set(cs, 9 , maxConnections);
			Statement.set(cs, 10 , mqInterface);
			Statement.set(cs, 11 , mqUser);
			Statement.set(cs, 12 , mqPassword);
			cs.executeUpdate();
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_create_msgsystem_link call", e);
		} finally {
			Statement.close(cs);
		}
	}

	@Override
	public final void mgwRemoveMsgSystemLink(Varchar2 linkName, Boolean cascade) {
		CallableStatement cs = null;
		try {
			// The link name goes in at 1, and cascade goes in at 2 through the same rtl.bool_char
			// and valmgr.char2bool pair.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.mgw_remove_msgsystem_link(?, valmgr.char2bool(?)); end;");
			Statement.set(cs, 1 , linkName);
			Statement.set(cs, 2 , rtl.bool_char(cascade));
			cs.executeUpdate();
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_remove_msgsystem_link call", e);
		} finally {
			Statement.close(cs);
		}
	}

	@Override
	public final void mgwRegisterMqQueue(Varchar2 linkName, Varchar2 name, Varchar2 mqName) {
		CallableStatement cs = null;
		try {
			// Binds run linkName, name, mqName.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.mgw_register_mq_queue(?, ?, ?); end;");
			Statement.set(cs, 1 , linkName);
			Statement.set(cs, 2 , name);
			Statement.set(cs, 3 , mqName);
			cs.executeUpdate();
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_register_mq_queue call", e);
		} finally {
			Statement.close(cs);
		}
	}

	@Override
	public final void mgwDropMqQueue(Varchar2 mqName, Varchar2 linkName, Boolean cascade) {
		CallableStatement cs = null;
		try {
			// The order differs from mgwRegisterMqQueue: mqName comes before linkName here, and
			// cascade is third.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.mgw_drop_mq_queue(?, ?, valmgr.char2bool(?)); end;");
			Statement.set(cs, 1 , mqName);
			Statement.set(cs, 2 , linkName);
			Statement.set(cs, 3 , rtl.bool_char(cascade));
			cs.executeUpdate();
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_drop_mq_queue call", e);
		} finally {
			Statement.close(cs);
		}
	}

	@Override
	public final void mgwCreateSubscriber(Varchar2 subscriberId, Varchar2 propType, Varchar2 mqQueue, Varchar2 aqName,
			Varchar2 mqLinkName, Varchar2 transformName) {
		CallableStatement cs = null;
		try {
			// Six binds, from subscriberId at 1 to transformName at 6.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.mgw_create_subscriber(?, ?, ?, ?, ?, ?); end;");
			Statement.set(cs, 1 , subscriberId);
			Statement.set(cs, 2 , propType);
			Statement.set(cs, 3 , mqQueue);
			Statement.set(cs, 4 , aqName);
			Statement.set(cs, 5 , mqLinkName);
			Statement.set(cs, 6 , transformName);
			cs.executeUpdate();
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_create_subscriber call", e);
		} finally {
			Statement.close(cs);
		}
	}

	@Override
	public final void mgwDropSubscriber(Varchar2 subscriberId) {
		CallableStatement cs = null;
		try {
			// The subscriber id is the only argument.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.mgw_drop_subscriber(?); end;");
			Statement.set(cs, 1 , subscriberId);
			cs.executeUpdate();
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_drop_subscriber call", e);
		} finally {
			Statement.close(cs);
		}
	}

	@Override
	public final void mgwAddPropagation(Varchar2 scheduleName, Varchar2 propType, Varchar2 mqQueue, Varchar2 aqName,
			Varchar2 mqLinkName) {
		CallableStatement cs = null;
		try {
			// Same first five fields as mgwCreateSubscriber, with scheduleName at 1 and no
			// transform argument.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.mgw_add_propagation(?, ?, ?, ?, ?); end;");
			Statement.set(cs, 1 , scheduleName);
			Statement.set(cs, 2 , propType);
			Statement.set(cs, 3 , mqQueue);
			Statement.set(cs, 4 , aqName);
			Statement.set(cs, 5 , mqLinkName);
			cs.executeUpdate();
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_add_propagation call", e);
		} finally {
			Statement.close(cs);
		}
	}

	@Override
	public final void mgwDropPropagation(Varchar2 scheduleName) {
		CallableStatement cs = null;
		try {
			// The schedule name is the only argument.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.mgw_drop_propagation(?); end;");
			Statement.set(cs, 1 , scheduleName);
			cs.executeUpdate();
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_drop_propagation call", e);
		} finally {
			Statement.close(cs);
		}
	}

	@Override
	public final Number mgwQueueState(Varchar2 queueName, Varchar2 linkName) {
		Number result = new Number();
		CallableStatement cs = null;
		try {
			// Index 1 is the function result, so the two inputs bind at 2 and 3. The out parameter
			// must be registered before executeUpdate.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := aq_lib_int.mgw_queue_state(?, ?); end;");
			Statement.register(cs, 1, Number.class);
			Statement.set(cs, 2 , queueName);
			Statement.set(cs, 3 , linkName);
			cs.executeUpdate();

			Statement.get(cs, 1, result);
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_queue_state call", e);
		} finally {
			Statement.close(cs);
		}
		// The Number comes back as aq_lib_int.mgw_queue_state returned it; no mapping of state
		// codes happens here.
		return result;
	}

	@Override
	public final Number mgwPropagationState(Varchar2 name) {
		Number result = new Number();
		CallableStatement cs = null;
		try {
			// The out value is at 1 and the name at 2, the same pattern as mgwQueueState.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := aq_lib_int.mgw_propagation_state(?); end;");
			Statement.register(cs, 1, Number.class);
			Statement.set(cs, 2 , name);
			cs.executeUpdate();

			Statement.get(cs, 1, result);
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_propagation_state call", e);
		} finally {
			Statement.close(cs);
		}
		return result;
	}

	@Override
	public final Number mgwSubscriberState(Varchar2 name) {
		Number result = new Number();
		CallableStatement cs = null;
		try {
			// Same single-input pattern as mgwPropagationState, reading a subscriber's state.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := aq_lib_int.mgw_subscriber_state(?); end;");
			Statement.register(cs, 1, Number.class);
			Statement.set(cs, 2 , name);
			cs.executeUpdate();

			Statement.get(cs, 1, result);
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_subscriber_state call", e);
		} finally {
			Statement.close(cs);
		}
		return result;
	}

	@Override
	public final Number mgwLinkState(Varchar2 name) {
		Number result = new Number();
		CallableStatement cs = null;
		try {
			// Same single-input pattern, reading a link's state.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := aq_lib_int.mgw_link_state(?); end;");
			Statement.register(cs, 1, Number.class);
			Statement.set(cs, 2 , name);
			cs.executeUpdate();

			Statement.get(cs, 1, result);
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_link_state call", e);
		} finally {
			Statement.close(cs);
		}
		return result;
	}

	@Override
	public final Varchar2 mgwCreateTransform(Varchar2 fromType, Varchar2 toType) {
		Varchar2 result = new Varchar2();
		CallableStatement cs = null;
		try {
			// The Varchar2 result is at 1, fromType at 2 and toType at 3, and the filled result is
			// returned unchanged.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := aq_lib_int.mgw_create_transform(?, ?); end;");
			Statement.register(cs, 1, Varchar2.class);
			Statement.set(cs, 2 , fromType);
			Statement.set(cs, 3 , toType);
			cs.executeUpdate();

			Statement.get(cs, 1, result);
		} catch(SQLException e) {
			throw new CoreRuntimeException("aq_lib_int.mgw_create_transform call", e);
		} finally {
			Statement.close(cs);
		}
		return result;
	}

}
