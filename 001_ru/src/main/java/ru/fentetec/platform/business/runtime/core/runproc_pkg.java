/*
 * A facade over a query queue and message channels, forwarding every call to a Service looked up
 * once at class load. Overloads with fewer arguments fill the gaps with null values, or FALSE for
 * p_Check, and chain to an overload that calls the service. Where a pMaxFailures parameter exists,
 * it is forwarded through a separate service method that the shorter chains never reach. All
 * results come from the service unchanged.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class runproc_pkg extends ru.fentetec.platform.core.runtime.type.Package{
	
	private static final long serialVersionUID = -3165834957887899213L;
	/**
	 * Static and shared by every instance, so all methods depend on this lookup having succeeded.
	 */
	static final Service INSTANCE = ServiceUtils.lookup(Service.class);
	
	/**
	 * The chain fills a null Date, then a null code, then a null type, and ends in the
	 * four-argument overload.
	 */
	public Number addquery(Varchar2 pText) {
		return addquery(pText, Null.toDate());
	}

	public Number addquery(Varchar2 pText, Date pTime) {
		return addquery(pText, pTime, Null.toVarchar2());
	}

	public Number addquery(Varchar2 pText, Date pTime, Varchar2 pCode) {
		return addquery(pText, pTime, pCode, Null.toVarchar2());
	}

	/**
	 * Calls the service's four-argument addquery, so no pMaxFailures value is supplied on this
	 * path.
	 */
	public Number addquery(Varchar2 pText, Date pTime, Varchar2 pCode, Varchar2 pType) {
		return INSTANCE.addquery(pText, pTime, pCode, pType);
	}

	/**
	 * This is the only addquery that passes pMaxFailures, and no shorter overload chains into it.
	 */
	public Number addquery(Varchar2 pText, Date pTime, Varchar2 pCode, Varchar2 pType, Number pMaxFailures) {
		return INSTANCE.addquery(pText, pTime, pCode, pType, pMaxFailures);
	}

	public void checkquery(Varchar2 pType, Varchar2 pId) {
		INSTANCE.checkquery(pType, pId);
	}

	public void dropquery(Varchar2 pType, Varchar2 pId) {
		INSTANCE.dropquery(pType, pId);
	}

	public void execquery(Varchar2 pId) {
		INSTANCE.execquery(pId);
	}

	/**
	 * buf and buftype are passed through as objects. A missing id is sent as a null Varchar2.
	 */
	public Number get_msg(Varchar2 pipename, Varchar2 buf, Varchar2 buftype) {
		return get_msg(pipename, buf, buftype, Null.toVarchar2());
	}

	public Number get_msg(Varchar2 pipename, Varchar2 buf, Varchar2 buftype, Varchar2 id) {
		return INSTANCE.get_msg(pipename, buf, buftype, id);
	}

	public void put_command(Varchar2 p_cmd) {
		INSTANCE.put_command(p_cmd);
	}

	public Number put_end(Varchar2 msg, Varchar2 code, Varchar2 pId) {
		return INSTANCE.put_end(msg, code, pId);
	}

	public Number put_mess(Varchar2 msg, Varchar2 pId) {
		return INSTANCE.put_mess(msg, pId);
	}

	public Number put_msg(Varchar2 pipename, Varchar2 msg) {
		return INSTANCE.put_msg(pipename, msg);
	}

	/**
	 * A missing pCode is sent as a null Varchar2 to the three-argument service method.
	 */
	public Number put_query(Varchar2 pText, Varchar2 pId) {
		return put_query(pText, pId, Null.toVarchar2());
	}

	public Number put_query(Varchar2 pText, Varchar2 pId, Varchar2 pCode) {
		return INSTANCE.put_query(pText, pId, pCode);
	}

	/**
	 * This put_query is the only one that passes pMaxFailures, through a separate service
	 * overload.
	 */
	public Number put_query(Varchar2 pText, Varchar2 pId, Varchar2 pCode, Number pMaxFailures) {
		return INSTANCE.put_query(pText, pId, pCode, pMaxFailures);
	}

	public Boolean test_server() {
		return INSTANCE.test_server();
	}

	/**
	 * Defaults p_Check to FALSE, then the next overload defaults p_Fail to a null Number, and the
	 * five-argument version calls the service.
	 */
	public void updquery(Varchar2 pId, Date p_Date, Varchar2 p_Broken) {
		updquery(pId, p_Date, p_Broken, Boolean.FALSE);
	}

	public void updquery(Varchar2 pId, Date p_Date, Varchar2 p_Broken, Boolean p_Check) {
		updquery(pId, p_Date, p_Broken, p_Check, Null.toNumber());
	}

	public void updquery(Varchar2 pId, Date p_Date, Varchar2 p_Broken, Boolean p_Check, Number p_Fail) {
		INSTANCE.updquery(pId, p_Date, p_Broken, p_Check, p_Fail);
	}

	/**
	 * This updquery is the only one that forwards pMaxFailures, and the shorter updquery chains
	 * never reach it.
	 */
	public void updquery(Varchar2 pId, Date p_Date, Varchar2 p_Broken, Boolean p_Check, Number p_Fail, Number pMaxFailures) {
		INSTANCE.updquery(pId, p_Date, p_Broken, p_Check, p_Fail, pMaxFailures);
	}

	/**
	 * Each method here corresponds to the facade method that calls it; the facade only fills
	 * defaults.
	 */
	public interface Service {

		public Number addquery(Varchar2 pText, Date pTime, Varchar2 pCode, Varchar2 pType);

		public Number addquery(Varchar2 pText, Date pTime, Varchar2 pCode, Varchar2 pType, Number pMaxFailures);

		void checkquery(Varchar2 pType, Varchar2 pId);

		void dropquery(Varchar2 pType, Varchar2 pId);

		void execquery(Varchar2 pId);

		Number get_msg(Varchar2 pipename, Varchar2 buf, Varchar2 buftype, Varchar2 id);

		void put_command(Varchar2 p_cmd);

		public Number put_end(Varchar2 msg, Varchar2 code, Varchar2 pId);

		public Number put_mess(Varchar2 msg, Varchar2 pId);

		Number put_msg(Varchar2 pipename, Varchar2 msg);

		public Number put_query(Varchar2 pText, Varchar2 pId, Varchar2 pCode);

		public Number put_query(Varchar2 pText, Varchar2 pId, Varchar2 pCode, Number pMaxFailures);

		Boolean test_server();

		void updquery(Varchar2 pId, Date p_Date, Varchar2 p_Broken, Boolean p_Check, Number p_Fail);

		void updquery(Varchar2 pId, Date p_Date, Varchar2 p_Broken, Boolean p_Check, Number p_Fail, Number pMaxFailures);

	}

	@Override
	public void initialize() {

	}

}
