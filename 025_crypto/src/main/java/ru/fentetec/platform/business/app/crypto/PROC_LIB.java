/*
 * Provides procedure-style Blob counterparts of the FUNC_LIB ENCRYPT and DECRYPT functions. Both
 * Blobs are checked first, the destination before the source. The source bytes then go through
 * CryptoWrapper, and the result is assigned into the caller's destination Blob, which is also
 * returned. Failures, including an uninitialised Blob, surface as CoreRuntimeException with code
 * -45552.
 */
package ru.fentetec.platform.business.app.crypto;

import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class PROC_LIB extends ru.fentetec.platform.business.runtime.method.BusinessPackage {

	// В процедуре CRYPTO.PROC_LIB, если будут ошибки, группа кодов -45552
	final Varchar2 plpMethodName = new Varchar2("CRYPTO.PROC_LIB");

	public void initialize() {}

	public java.lang.String getClassId() {
		return "CRYPTO";
	}

	public java.lang.String getShortName() {
		return "PROC_LIB";
	}

	@Redirect(proc = "ENCRYPT")
	public Blob ENCRYPT( Blob P_DST, Blob P_SRC, Varchar2 P_ALG, Varchar2 P_MODE_, Varchar2 P_PAD,
			Raw P_KEY, Raw P_IV_KEY) {
		// The destination is checked first, so its message is the one reported when both Blobs are
		// missing.
		checkBlob(P_DST, "BLOB получатель не инициализирован!");
		checkBlob(P_SRC, "BLOB источник не инициализирован!");

		byte ib[];
		try {
			ib = CryptoWrapper.encrypt(P_SRC.getValue(), P_ALG.getValue(), P_MODE_.getValue(), P_PAD.getValue(),
					P_KEY.getValue(), P_IV_KEY.getValue());
		} catch( final Exception e ) {
			throw new CoreRuntimeException(plpMethodName.getValue(), -45552, e.getMessage());
		}
		// The assign runs only after the cipher succeeds, so a failed call leaves the destination
		// Blob unchanged.
		P_DST.assign(ib);
		return P_DST;
	}

	@Redirect(proc = "DECRYPT")
	public Blob DECRYPT( Blob P_DST, Blob P_SRC, Varchar2 P_ALG, Varchar2 P_MODE_, Varchar2 P_PAD,
			Raw P_KEY, Raw P_IV_KEY) {
		checkBlob(P_DST, "BLOB получатель не инициализирован!");
		checkBlob(P_SRC, "BLOB источник не инициализирован!");

		byte ib[];
		try {
			ib = CryptoWrapper.decrypt(P_SRC.getValue(), P_ALG.getValue(), P_MODE_.getValue(), P_PAD.getValue(),
					P_KEY.getValue(), P_IV_KEY.getValue());
		} catch( final Exception e ) {
			throw new CoreRuntimeException(plpMethodName.getValue(), -45552, e.getMessage());
		}
		P_DST.assign(ib);
		return P_DST;
	}

	/**
	 * Null and null-valued Blobs are both rejected with the given message under the package error
	 * code.
	 */
	private void checkBlob(Blob bl, String msg) {
		if(bl == null || bl.isNull().booleanValue())
			throw new CoreRuntimeException(plpMethodName.getValue(), -45552, msg);
	}
}
