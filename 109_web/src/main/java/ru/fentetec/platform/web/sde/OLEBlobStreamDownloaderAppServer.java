/*
 * Pairs the app-server open and close steps with the shared BlobLoaderAppServer to read the
 * object's bytes.
 */
package ru.fentetec.platform.web.sde;

public class OLEBlobStreamDownloaderAppServer extends OLELobStreamDownloaderAppServer {

	public OLEBlobStreamDownloaderAppServer(String classId, String requisiteName, String objectId) {
		super(classId, requisiteName, objectId);
	}

	@Override
	protected ILobLoader getLoader() {
		return BlobLoaderAppServer.getInstance();
	}
}
