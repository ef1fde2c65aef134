/*
 * Exposes the business API check-type list as one read-write JMX string attribute, passing values
 * through in both directions unchanged.
 */
package ru.fentetec.platform.web.jmx;

import ru.fentetec.platform.web.util.BusinessAPI;

public class ValmgrCheckTypes implements ValmgrCheckTypesMXBean {

	@Override
	public String getCheckTypes() {
		return BusinessAPI.get().valmgr_getCheckTypes();
	}

	@Override
	public void setCheckTypes(String checktypes) {
		BusinessAPI.get().valmgr_setCheckTypes(checktypes);
	}
}
