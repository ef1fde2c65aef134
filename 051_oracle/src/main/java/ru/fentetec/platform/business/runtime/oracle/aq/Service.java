/*
 * Declares queue operations of the runtime: enqueue and dequeue calls that return a Raw, option
 * setup calls that take delivery parameters, and queue creation, start, stop and drop. It also
 * covers message counts and status, subscribers, propagation and privilege grants. Arguments and
 * results use the runtime types Varchar2, Number, Boolean and Raw, with aq_lib_int.t_msg for
 * message arguments and aq_lib_int.t_properties_arr for property lists.
 */
package ru.fentetec.platform.business.runtime.oracle.aq;

import ru.fentetec.platform.business.runtime.oracle.aq_lib_int;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public interface Service {

	public void initPut(
			Varchar2 queueName,
			Boolean transactional,
			Varchar2 queueTable,
			Number retries,
			Number delay,
			Number expiration,
			Varchar2 correlation,
			Varchar2 recipient,
			Varchar2 msgId
			);

	/**
	 * put and putRaw differ in payload: put takes a typed aq_lib_int.t_msg plus a correlation, and
	 * putRaw takes a bare Raw. Both return a Raw.
	 */
	public Raw put(
			Varchar2 queueName,
			Varchar2 queueOwner,
			aq_lib_int.t_msg message,
			Varchar2 correlation
			);

	public Raw putRaw(
			Varchar2 queueName,
			Varchar2 queueOwner,
			Raw payload
			);

	public void initGet(
			Varchar2 queueName,
			Varchar2 queueOwner,
			Varchar2 consumer,
			Varchar2 correlation,
			Boolean wait,
			Number timeout,
			Varchar2 msgId,
			Varchar2 recipient,
			Raw msgHandle,
			Varchar2 navigation
			);

	public aq_lib_int.t_properties_arr getOptions(
			Varchar2 queueName,
			Varchar2 queueOwner
			);

	public Raw getRaw(
			Varchar2 queueName,
			Varchar2 queueOwner,
			Raw msgHandle
			);

	/**
	 * Unlike getRaw, get takes a t_msg argument, a consumer and a wait flag, and no message
	 * handle.
	 */
	public Raw get(
			Varchar2 queueName,
			Varchar2 queueOwner,
			aq_lib_int.t_msg message,
			Varchar2 consumer,
			Boolean wait
			);

	public void purgeQueueTable(
			Varchar2 queueTable,
			Varchar2 consumerName,
			Boolean reportErrors
			);

	public Varchar2 checkCreateQueue(
			Varchar2 name,
			Varchar2 msgType,
			Boolean attachMsgType
			);

	public Number getQueueMsgCount(
			Varchar2 queueName
			);

	/**
	 * Returns nothing, while checkCreateQueue, which takes fewer options, returns a Varchar2.
	 */
	public void createQueue(
			Varchar2 queueTable,
			Varchar2 qname,
			Varchar2 msgType,
			Boolean multiConsumer,
			Boolean attachMsgType,
			Varchar2 comment,
			Boolean retention,
			aq_lib_int.t_properties_arr properties
			);

	/**
	 * startQueue, stopQueue and dropQueue each return a Varchar2, unlike createQueue.
	 */
	public Varchar2 startQueue(
			Varchar2 qname
			);

	public Varchar2 stopQueue(
			Varchar2 qname
			);

	public Varchar2 dropQueue(
			Varchar2 qname,
			Boolean force
			);

	public Number getQueueStatus(
			Varchar2 qname
			);

	public void addSubscriber(
			Varchar2 qname,
			Varchar2 subscriberName,
			Varchar2 subscriberHandle
			);

	public Boolean subscriberExist(
			Varchar2 qname,
			Varchar2 subscriberName,
			Varchar2 subscriberHandle
			);

	public void removeSubscriber(
			Varchar2 qname,
			Varchar2 subscriberName,
			Varchar2 subscriberHandle
			);

	public void startPropagation(
			Varchar2 qname,
			Varchar2 dblink
			);

	public Varchar2 stopPropagation(
			Varchar2 qname
			);

	public Number getPropagationStatus(
			Varchar2 qSender
			);

	/**
	 * grantAdminPrivs and revokeAdminPrivs return a Varchar2, while grantOperPrivs returns
	 * nothing. All three take a Boolean named grantSelect, the revoke included.
	 */
	public Varchar2 grantAdminPrivs(
			Varchar2 username,
			Boolean grantSelect
			);

	public Varchar2 revokeAdminPrivs(
			Varchar2 username,
			Boolean grantSelect
			);

	public void grantOperPrivs(
			Varchar2 username,
			Boolean grantSelect
			);

	public void grantQueuePrivs(
			Varchar2 privilege,
			Varchar2 qname,
			Varchar2 username
			);

}
