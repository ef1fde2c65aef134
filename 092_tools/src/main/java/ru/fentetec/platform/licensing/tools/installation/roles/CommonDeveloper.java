package ru.fentetec.platform.licensing.tools.installation.roles;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.licensing.tools.installation.Signer;
import ru.fentetec.platform.licensing.tools.installation.right.SysOption;

/**
 * Общее для ролей лицензиата: подписант (имя, компания, сертификат), срок действия прав и опции.
 */
public class CommonDeveloper extends Signer {

	private Map<String, SysOption> options = new HashMap<String, SysOption>();

	private Date validFrom = null;

	private Date validTo = null;

	public Map<String, SysOption> getOptions() {
		return options;
	}

	public void setOptions(Map<String, SysOption> options) {
		this.options = options;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}
}
