/*
 * Translates short platform type codes into the constant names of the crypto enums, in the form
 * the crypto wrappers accept as algorithm, mode or padding arguments. An unknown code yields a
 * Varchar2 holding null.
 */
package ru.fentetec.platform.business.app.crypto;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public  class CONST_LIB extends ru.fentetec.platform.business.runtime.method.BusinessPackage {

	public void initialize() {
	}

	public java.lang.String getClassId() {
		return   "CRYPTO";
	}

	public java.lang.String getShortName() {
		return   "CONST_LIB";
	}

	/**
	 * Returns the enum constant name, not its code: "BCP_1" gives "PKCS5PADDING", and
	 * EnumUtils.getValidCode later turns that into "PKCS5Padding" for the Cipher lookup.
	 */
	@Redirect(proc = "GET_CODE")
	public Varchar2 GET_CODE( Varchar2 P_TYPE) {
		// BC_4 and BC_8 both give AES; the AES key size then follows from the key bytes handed to
		// the cipher, not from this name.
		String type = P_TYPE.getValue();
		final String result;
		// @formatter:off
		if(type.equals("BC_1")) result = EnumAlgorithmCipher.DES.name();
		else if(type.equals("BC_4")) result = EnumAlgorithmCipher.AES.name();
		else if(type.equals("BC_8")) result = EnumAlgorithmCipher.AES.name();
		else if(type.equals("BCC_1")) result = EnumModeCipher.CBC.name();
		else if(type.equals("BCP_1")) result = EnumPaddingCipher.PKCS5PADDING.name();
		else if(type.equals("M_2")) result = EnumHmacAlgorithm.HMACSHA1.name();
		else if(type.equals("M_3")) {
			result = EnumHmacAlgorithm.HMACSHA256.name();
		} else if(type.equals("M_4")) {
			result = EnumHmacAlgorithm.HMACSHA384.name();
		} else if(type.equals("M_5")) {
			result = EnumHmacAlgorithm.HMACSHA512.name();
		} else if(type.equals("H_2")) {
			result = EnumHashAlgorithm.MD5.name();
		} else if(type.equals("H_3")) {
			result = EnumHashAlgorithm.SHA1.name();
		} else if(type.equals("H_4")) {
			result = EnumHashAlgorithm.SHA256.name();
		} else {
			// Any code not matched above ends here, and the returned Varchar2 carries null as its
			// value.
			result = null;
		}
		// @formatter:on
		return new Varchar2(result);
	}
}
