/*
 * Exposes the crypto wrappers as platform functions over Raw, Blob and Clob values. Each method
 * unwraps its arguments, calls RandomBytesWrapper, CryptoWrapper, MacWrapper or HashWrapper, and
 * wraps the resulting bytes in a new Raw. An exception from a wrapper, including an unknown
 * algorithm name, is rethrown as a CoreRuntimeException with code -45552 and the original message.
 * A Raw source that is null or marked null gives an empty Raw, while Blob and Clob sources in that
 * state raise the same error code.
 */
package ru.fentetec.platform.business.app.crypto;

import java.nio.charset.StandardCharsets;

import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class FUNC_LIB extends ru.fentetec.platform.business.runtime.method.BusinessPackage {

	// В процедуре CRYPTO.FUNC_LIB, если будут ошибки, группа кодов -45552
	final Varchar2 plpMethodName = new Varchar2("CRYPTO.FUNC_LIB");

	public void initialize() {
	}

	public java.lang.String getClassId() {
		return   "CRYPTO";
	}

	public java.lang.String getShortName() {
		return   "FUNC_LIB";
	}

	@Redirect(proc = "RANDOMBYTES")
	public Raw RANDOMBYTES( ru.fentetec.platform.core.runtime.type.Number P_TYPE) {
		// The count comes straight from the number argument; a negative value makes the array
		// allocation fail with NegativeArraySizeException, which is not wrapped here.
		byte ib[] = RandomBytesWrapper.randombytes(P_TYPE.getIntValue());
		return new Raw(ib);
	}

	@Redirect(proc = "ENCRYPT")
	public Raw ENCRYPT( Raw P_SRC, Varchar2 P_ALG, Varchar2 P_MODE_, Varchar2 P_PAD,
			Raw P_KEY, Raw P_IV_KEY) {
		// A null source returns before the other arguments are read, so algorithm, key and IV are
		// not touched in that case.
		if(P_SRC == null || P_SRC.isNull_booleanValue()) return new Raw();
		else {
			byte ib[];
			try {
				ib = CryptoWrapper.encrypt(P_SRC.getValue(), P_ALG.getValue(), P_MODE_.getValue(), P_PAD.getValue(),
						P_KEY.getValue(), P_IV_KEY.getValue());
			} catch( Exception e ) {
					// Only the message is kept; the original exception's type and stack trace are
					// dropped.
					throw new CoreRuntimeException(plpMethodName.getValue(), -45552, e.getMessage());
			}
			return new Raw(ib);
		}
	}

	@Redirect(proc = "DECRYPT")
	public Raw DECRYPT( Raw P_SRC, Varchar2 P_ALG, Varchar2 P_MODE_, Varchar2 P_PAD,
			Raw P_KEY, Raw P_IV_KEY) {
		if(P_SRC == null || P_SRC.isNull_booleanValue()) return new Raw();
		else {
			byte ib[];
			try {
				ib = CryptoWrapper.decrypt(P_SRC.getValue(), P_ALG.getValue(), P_MODE_.getValue(), P_PAD.getValue(),
						P_KEY.getValue(), P_IV_KEY.getValue());
			} catch( final Exception e ) {
				throw new CoreRuntimeException(plpMethodName.getValue(), -45552, e.getMessage());
			}
			return new Raw(ib);
		}
	}

	@Redirect(proc = "MAC")
	public Raw MAC( Raw P_SRC, Varchar2 P_ALG, Raw P_KEY) {
		if(P_SRC == null || P_SRC.isNull_booleanValue()) return new Raw();
		else {
			byte ib[];
			try {
				ib = MacWrapper.mac(P_SRC.getValue(), P_ALG.getValue(), P_KEY.getValue());
			} catch( final Exception e ) {
				throw new CoreRuntimeException(plpMethodName.getValue(), -45552, e.getMessage());
			}
			return new Raw(ib);
		}
	}

	/**
	 * In this Blob overload, unlike the Raw version, an uninitialised source is an error rather
	 * than an empty result.
	 */
	@Redirect(proc = "MAC")
	public Raw MAC( Blob P_SRC, Varchar2 P_ALG, Raw P_KEY) {
		if(P_SRC == null || P_SRC.isNull().booleanValue()) {
			throw new CoreRuntimeException(plpMethodName.getValue(), -45552,
					"Передаваемый BLOB не иницализирован");
		} else {
			byte ib[];
			try {
				ib = MacWrapper.mac(P_SRC.getValue(), P_ALG.getValue(), P_KEY.getValue());
			} catch( final Exception e ) {
				throw new CoreRuntimeException(plpMethodName.getValue(), -45552, e.getMessage());
			}
			return new Raw(ib);
		}
	}

	@Redirect(proc = "HASH")
	public Raw HASH( Raw P_SRC, Varchar2 P_ALG) {
		if(P_SRC == null || P_SRC.isNull_booleanValue()) return new Raw();
		else {
			byte ib[];
			try {
				// The Raw and Blob overloads share HashWrapper, so equal bytes give equal digests
				// whichever type carries them.
				ib = HashWrapper.hash(P_SRC.getValue(), P_ALG.getValue());
			} catch( final Exception e ) {
				throw new CoreRuntimeException(plpMethodName.getValue(), -45552, e.getMessage());
			}
			return new Raw(ib);
		}
	}

	@Redirect(proc = "HASH")
	public Raw HASH( Blob P_SRC, Varchar2 P_ALG) {
		if(P_SRC == null || P_SRC.isNull().booleanValue()) {
			throw new CoreRuntimeException(plpMethodName.getValue(), -45552,
					"Передаваемый BLOB не иницализирован");
		} else {
			byte ib[];
			try {
				ib = HashWrapper.hash(P_SRC.getValue(), P_ALG.getValue());
			} catch( final Exception e ) {
				throw new CoreRuntimeException(plpMethodName.getValue(), -45552, e.getMessage());
			}
			return new Raw(ib);
		}
	}

	@Redirect(proc = "HASH")
	public Raw HASH( Clob P_SRC, Varchar2 P_ALG) {
		if(P_SRC == null || P_SRC.isNull().booleanValue()) {
			throw new CoreRuntimeException(plpMethodName.getValue(), -45552,
					"Передаваемый CLOB не иницализирован");
		} else {
			byte ib[];
			try {
				// The text is hashed as its UTF-8 bytes, so the digest matches that of the same
				// string passed as a Raw of UTF-8 bytes.
				ib = HashWrapper.hash(P_SRC.getValue().getBytes(StandardCharsets.UTF_8), P_ALG.getValue());
			} catch( final Exception e ) {
				throw new CoreRuntimeException(plpMethodName.getValue(), -45552, e.getMessage());
			}
			return new Raw(ib);
		}
	}
}
