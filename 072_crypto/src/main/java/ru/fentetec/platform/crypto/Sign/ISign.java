/*
 * Data to be signed, as text or a stream, with its signature, hash and signing-date flag.
 */
package ru.fentetec.platform.crypto.Sign;

import ru.fentetec.platform.crypto.Tools.BlobStream;

public interface ISign {

	public abstract BlobStream getSignDataStream();

	public abstract String getSignData();

	public abstract String getCharacterset();

	public abstract String getParams();

	public abstract byte[] getSignatureBytes();

	public abstract String getSignature();

	public abstract String getHashData();

	public abstract boolean getUseSignDate();

	/**
	 * Sign decodes the hex string here only when no signature bytes are set yet.
	 */
	public abstract void setSignatureBytes(String signatureString);

	public abstract void setHashData(String hashData);

}
