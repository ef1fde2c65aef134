/*
 * Pairs the proxy open and close steps with the shared ClobLoaderProxy to read the object's text.
 */
package ru.fentetec.platform.web.sde;

public class OLEClobStreamDownloaderProxy extends OLELobStreamDownloaderProxy {

	public OLEClobStreamDownloaderProxy(String classId, String requisiteName, String objectId) {
		super(classId, requisiteName, objectId);
	}

	@Override
	protected ILobLoader getLoader() {
		return ClobLoaderProxy.getInstance();
	}
}
