/*
 * Pairs the app-server open and close steps with the shared ClobLoaderAppServer to read the
 * object's text.
 */
package ru.fentetec.platform.web.sde;

public class OLEClobStreamDownloaderAppServer extends OLELobStreamDownloaderAppServer {

	public OLEClobStreamDownloaderAppServer(String classId, String requisiteName, String objectId) {
		super(classId, requisiteName, objectId);
	}

	@Override
	protected ILobLoader getLoader() {
		return ClobLoaderAppServer.getInstance();
	}
}
