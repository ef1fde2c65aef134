/*
 * Opens the object named by objectId, classId and requisiteName through the business API and
 * closes it by handle; subclasses pick the loader.
 */
package ru.fentetec.platform.web.sde;

import java.math.BigDecimal;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.web.util.BusinessAPI;

public abstract class OLELobStreamDownloaderAppServer extends OLELobStreamDownloader {

	protected OLELobStreamDownloaderAppServer(String classId, String requisiteName, String objectId) {
		super(classId, requisiteName, objectId);
	}

	@Override
	protected BigDecimal getHandle(IBusinessAPI.Container<String> objType) {
		// The object's type comes back in objType; the returned handle is what closeOle later
		// releases.
		return BusinessAPI.get().nav_open_ole(objectId, classId, requisiteName, objType, 0);
	}

	@Override
	protected void closeOle(BigDecimal handle) {
		BusinessAPI.get().nav_close_ole(handle);
	}
}
