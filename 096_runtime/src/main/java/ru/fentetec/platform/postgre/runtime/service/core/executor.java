/*
 * Backs the executor service with license queries only. get_status, and get_limit for two named
 * options, forward to lic_mgr using the owner reported by inst_info. Every other method throws
 * NotImplemented carrying the service name.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class executor implements ru.fentetec.platform.business.runtime.core.executor.Service {
	/**
	 * This is the tag given to each NotImplemented thrown here, so the failing service can be
	 * identified.
	 */
	private static final String EXECUTOR = "executor";

	private static final String OPT_2MCA_WEBPROXY_METHODS = "2MCA.WEBPROXY.METHODS";

	private static final String OPT_SYS_NAME = "SYS_NAME";

	@Override
	public Number lock_open(Varchar2 p_info) {
		throw new NotImplemented(EXECUTOR);
	}

	@Override
	public Boolean check_notify_event(Varchar2 p_event) {
		throw new NotImplemented(EXECUTOR);
	}

	@Override
	public void send_notify(Varchar2 p_event, Varchar2 p_subj1, Varchar2 p_subj2, Varchar2 p_subj3, Varchar2 p_mes1, Varchar2 p_mes2, Varchar2 p_mes3, Varchar2 p_mes4, Varchar2 p_mes5, Varchar2 p_mes6, Varchar2 p_mes7, Varchar2 p_mes8, Varchar2 p_mes9) {
		throw new NotImplemented(EXECUTOR);
	}

	@Override
	public void set_ids(Varchar2 p_user, Varchar2 p_inst, Varchar2 p_exec_clsid, Varchar2 p_exec_name) {
		throw new NotImplemented(EXECUTOR);
	}

	@Override
	public Boolean check_ids(Varchar2 p_user, Varchar2 p_inst, Varchar2 p_exec_clsid, Varchar2 p_exec_name) {
		throw new NotImplemented(EXECUTOR);
	}

	@Override
	public void clear_pipes(Boolean p_init_locks, Boolean _p_check_only) {
		throw new NotImplemented(EXECUTOR);
	}

	@Override
	public Boolean check_status(Varchar2 p_prod) {
		throw new NotImplemented(EXECUTOR);
	}

	@Override
	public Varchar2 get_status(Varchar2 p_prod) {
		// The owner always comes from inst_info and p_check is always FALSE, so callers cannot
		// pass their own.
		return Packages.lic_mgr().get_status(Packages.inst_info().owner(), p_prod, Boolean.FALSE);
	}

	@Override
	public Varchar2 get_limit(Varchar2 p_limit_id) {
		String optionId = p_limit_id.getValue();
		// Names match case-insensitively, so "sys_name" passes too, but p_limit_id is forwarded
		// unchanged. Any case-sensitive matching therefore happens in lic_mgr. A null value
		// matches neither name and falls through to NotImplemented.
		if (OPT_2MCA_WEBPROXY_METHODS.equalsIgnoreCase(optionId) ||
				OPT_SYS_NAME.equalsIgnoreCase(optionId)) {
			return Packages.lic_mgr().get_limit(Packages.inst_info().owner(), p_limit_id);
		} else {
			throw new NotImplemented(EXECUTOR);
		}
	}
}
