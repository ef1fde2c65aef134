/*
 * Pairs the proxy open and close steps with the shared BlobLoaderProxy to read the object's bytes.
 */
package ru.fentetec.platform.web.sde;

public class OLEBlobStreamDownloaderProxy extends OLELobStreamDownloaderProxy {

	public OLEBlobStreamDownloaderProxy(String classId, String requisiteName, String objectId) {
		super(classId, requisiteName, objectId);
	}

	@Override
	protected ILobLoader getLoader() {
		return BlobLoaderProxy.getInstance();
	}
}
