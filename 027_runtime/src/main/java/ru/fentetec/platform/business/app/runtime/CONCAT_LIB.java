/*
 * Builds CLOB, BLOB and VARCHAR2 values by appending pieces to builders kept inside each
 * CONCAT_BUFFER_TYPE and turning them into a value on demand. The package methods reach the
 * buffer's private builder fields directly, so all accumulated state lives in the buffer object
 * the caller passes in, not in the package. For CLOB and BLOB the required order is INIT, any
 * number of ADD calls, GET, then CLEAR; an ADD before INIT or after CLEAR fails with error -6502.
 * The VARCHAR2 builder is created lazily by ADD2VARCHAR2 and capped at 32767 characters.
 */
package ru.fentetec.platform.business.app.runtime;

import java.io.IOException;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.oracle.dbms_lob;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class CONCAT_LIB extends BusinessPackage{

	/**
	 * assign and copy transfer only the public CLOB_BUF, BLOB_BUF and VARCHAR2_BUF values; the
	 * three builder fields are left at null in a copy, so a copied buffer needs its own INIT calls
	 * before CLOB or BLOB appends.
	 */
	public static class CONCAT_BUFFER_TYPE implements Clonable<CONCAT_BUFFER_TYPE>{
		public final Clob CLOB_BUF = new Clob();
		public final Blob BLOB_BUF = new Blob();
		public final Varchar2 VARCHAR2_BUF = new Varchar2(CAPAСITY_VARCHAR2);

		/**
		 * Null until INIT_CLOB runs and set back to null by CLEAR_CLOB; the add methods test this
		 * null to detect an uninitialised buffer.
		 */
		private StrBuilder clobBuilder;
		private StrBuilder varcharBuilder;
		private ByteBuilder blobBuilder;


		public void assign(CONCAT_BUFFER_TYPE other){
			// A null source is treated as a brand-new buffer, so assigning null resets the three
			// public values instead of failing.
			final CONCAT_BUFFER_TYPE dummy = other == null ? new CONCAT_BUFFER_TYPE() : other;

			CLOB_BUF.assign(dummy.CLOB_BUF);
			BLOB_BUF.assign(dummy.BLOB_BUF);
			VARCHAR2_BUF.assign(dummy.VARCHAR2_BUF);

		}

		public CONCAT_BUFFER_TYPE(){}
		public CONCAT_BUFFER_TYPE(CONCAT_BUFFER_TYPE other) {assign(other);}
		public CONCAT_BUFFER_TYPE copy() {return new CONCAT_BUFFER_TYPE(this);}

	}

	@Redirect(proc = "INIT_CLOB")
	public void INIT_CLOB(CONCAT_BUFFER_TYPE P_BUF){
		// Replaces any existing builder, so calling INIT_CLOB again discards text appended so far.
		P_BUF.clobBuilder = new StrBuilder();
	}

	@Redirect(proc = "INIT_BLOB")
	public void INIT_BLOB(CONCAT_BUFFER_TYPE P_BUF){
		P_BUF.blobBuilder = new ByteBuilder();
	}

	@Redirect(proc = "INIT_VARCHAR2")
	public void INIT_VARCHAR2(CONCAT_BUFFER_TYPE P_BUF){
		P_BUF.varcharBuilder = new StrBuilder();
	}

	/**
	 * The one- to nine-string overloads all forward to the ten-string version, filling unused
	 * slots with emptyVarchar2 so they append nothing.
	 */
	public void ADD2CLOB(CONCAT_BUFFER_TYPE P_BUF, Varchar2 P_STR){
		ADD2CLOB(P_BUF,
				P_STR,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2);
	}

	public void ADD2CLOB(CONCAT_BUFFER_TYPE P_BUF, Varchar2 P_STR, Varchar2 P_STR2){
		ADD2CLOB(P_BUF,
				P_STR,
				P_STR2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2);
	}

	public void ADD2CLOB(CONCAT_BUFFER_TYPE P_BUF, Varchar2 P_STR, Varchar2 P_STR2, Varchar2 P_STR3){
		ADD2CLOB(P_BUF,
				P_STR,
				P_STR2,
				P_STR3,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2);
	}

	public void ADD2CLOB(CONCAT_BUFFER_TYPE P_BUF, Varchar2 P_STR, Varchar2 P_STR2, Varchar2 P_STR3, Varchar2 P_STR4){
		ADD2CLOB(P_BUF,
				P_STR,
				P_STR2,
				P_STR3,
				P_STR4,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2);
	}

	public void ADD2CLOB(CONCAT_BUFFER_TYPE P_BUF,
									  Varchar2 P_STR,
									  Varchar2 P_STR2,
									  Varchar2 P_STR3,
									  Varchar2 P_STR4,
									  Varchar2 P_STR5){
		ADD2CLOB(P_BUF,
				P_STR,
				P_STR2,
				P_STR3,
				P_STR4,
				P_STR5,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2);
	}

	public void ADD2CLOB(CONCAT_BUFFER_TYPE P_BUF,
									  Varchar2 P_STR,
									  Varchar2 P_STR2,
									  Varchar2 P_STR3,
									  Varchar2 P_STR4,
									  Varchar2 P_STR5,
									  Varchar2 P_STR6){
		ADD2CLOB(P_BUF,
				P_STR,
				P_STR2,
				P_STR3,
				P_STR4,
				P_STR5,
				P_STR6,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2);
	}

	public void ADD2CLOB(CONCAT_BUFFER_TYPE P_BUF,
									  Varchar2 P_STR,
									  Varchar2 P_STR2,
									  Varchar2 P_STR3,
									  Varchar2 P_STR4,
									  Varchar2 P_STR5,
									  Varchar2 P_STR6,
									  Varchar2 P_STR7){
		ADD2CLOB(P_BUF,
				P_STR,
				P_STR2,
				P_STR3,
				P_STR4,
				P_STR5,
				P_STR6,
				P_STR7,
				emptyVarchar2,
				emptyVarchar2,
				emptyVarchar2);
	}

	public void ADD2CLOB(CONCAT_BUFFER_TYPE P_BUF,
									  Varchar2 P_STR,
									  Varchar2 P_STR2,
									  Varchar2 P_STR3,
									  Varchar2 P_STR4,
									  Varchar2 P_STR5,
									  Varchar2 P_STR6,
									  Varchar2 P_STR7,
									  Varchar2 P_STR8){
		ADD2CLOB(P_BUF,
				P_STR,
				P_STR2,
				P_STR3,
				P_STR4,
				P_STR5,
				P_STR6,
				P_STR7,
				P_STR8,
				emptyVarchar2,
				emptyVarchar2);
	}

	public void ADD2CLOB(CONCAT_BUFFER_TYPE P_BUF,
									  Varchar2 P_STR,
									  Varchar2 P_STR2,
									  Varchar2 P_STR3,
									  Varchar2 P_STR4,
									  Varchar2 P_STR5,
									  Varchar2 P_STR6,
									  Varchar2 P_STR7,
									  Varchar2 P_STR8,
									  Varchar2 P_STR9){
		ADD2CLOB(P_BUF,
				P_STR,
				P_STR2,
				P_STR3,
				P_STR4,
				P_STR5,
				P_STR6,
				P_STR7,
				P_STR8,
				P_STR9,
				emptyVarchar2);
	}

	/**
	 * Position 2 of defaultFlags governs P_STR2 through position 10 for P_STR10; a '0' there swaps
	 * the argument for emptyVarchar2, and P_STR is always passed. The string therefore needs at
	 * least 11 characters. For example, with "11011111111" charAt(2) is '0', so P_STR2 is dropped
	 * and the other nine strings are appended.
	 */
	public void ADD2CLOB$def$(CONCAT_BUFFER_TYPE P_BUF,
			Varchar2 P_STR,
			Varchar2 P_STR2,
			Varchar2 P_STR3,
			Varchar2 P_STR4,
			Varchar2 P_STR5,
			Varchar2 P_STR6,
			Varchar2 P_STR7,
			Varchar2 P_STR8,
			Varchar2 P_STR9,
			Varchar2 P_STR10, String defaultFlags) {
		ADD2CLOB(P_BUF,
		P_STR,
		defaultFlags.charAt(2) == '0' ? emptyVarchar2 : P_STR2,
		defaultFlags.charAt(3) == '0' ? emptyVarchar2 : P_STR3,
		defaultFlags.charAt(4) == '0' ? emptyVarchar2 : P_STR4,
		defaultFlags.charAt(5) == '0' ? emptyVarchar2 : P_STR5,
		defaultFlags.charAt(6) == '0' ? emptyVarchar2 : P_STR6,
		defaultFlags.charAt(7) == '0' ? emptyVarchar2 : P_STR7,
		defaultFlags.charAt(8) == '0' ? emptyVarchar2 : P_STR8,
		defaultFlags.charAt(9) == '0' ? emptyVarchar2 : P_STR9,
		defaultFlags.charAt(10) == '0' ? emptyVarchar2 : P_STR10);

	}

	/**
	 * Skips arguments whose SQL value is null rather than appending them; the Varchar2 object
	 * itself must be non-null, and the caller must already have checked that clobBuilder exists.
	 */
	private void addStrToBuf(CONCAT_BUFFER_TYPE buf, Varchar2 str){
		if (!str.isNull_booleanValue()){
			buf.clobBuilder.addStr(str.getValue()); ;
		}
	}

	@Redirect(proc = "ADD2CLOB")
	public void ADD2CLOB(CONCAT_BUFFER_TYPE P_BUF,
			 				  Varchar2 P_STR,
			 				  Varchar2 P_STR2,
			 				  Varchar2 P_STR3,
			 				  Varchar2 P_STR4,
			 				  Varchar2 P_STR5,
			 				  Varchar2 P_STR6,
			 				  Varchar2 P_STR7,
			 				  Varchar2 P_STR8,
			 				  Varchar2 P_STR9,
			 				  Varchar2 P_STR10){
		// Error -6502 is raised when INIT_CLOB has not run or CLEAR_CLOB has since dropped the
		// builder.
		if (P_BUF.clobBuilder == null){
			throw new CoreRuntimeException(fullName(), -6502, "PL/SQL:  ошибка числа или значения , не инициализирован LOB");
		}

		// Appended strictly in argument order; null arguments leave no gap.
		addStrToBuf(P_BUF, P_STR);
		addStrToBuf(P_BUF, P_STR2);
		addStrToBuf(P_BUF, P_STR3);
		addStrToBuf(P_BUF, P_STR4);
		addStrToBuf(P_BUF, P_STR5);
		addStrToBuf(P_BUF, P_STR6);
		addStrToBuf(P_BUF, P_STR7);
		addStrToBuf(P_BUF, P_STR8);
		addStrToBuf(P_BUF, P_STR9);
		addStrToBuf(P_BUF, P_STR10);

	}

	@Redirect(proc = "ADD_CLOB2CLOB")
	public void ADD_CLOB2CLOB(CONCAT_BUFFER_TYPE P_BUF, Clob P_CLOB){
		if (P_BUF.clobBuilder == null){
			throw new CoreRuntimeException(fullName(), -6502, "PL/SQL:  ошибка числа или значения , не инициализирован LOB");
		}
		// Appends only when the reference is non-null, its value is not null and dbms_lob reports
		// a length above zero, so empty CLOBs add nothing.
		if (P_CLOB != null && !P_CLOB.isNull_booleanValue() &&
				Context.<dbms_lob>getPackage(dbms_lob.class).getlength(P_CLOB).gt(NUMBER_0).booleanValue()){
			P_BUF.clobBuilder.addStr(P_CLOB.getValue()); ;
		}

	}

	@Redirect(proc = "ADD2BLOB")
	public void ADD2BLOB(CONCAT_BUFFER_TYPE P_BUF, Raw P_RAW){
		if (P_BUF.blobBuilder == null){
			throw new CoreRuntimeException(fullName(), -6502, "PL/SQL:  ошибка числа или значения , не инициализирован LOB");
		}
		// P_RAW must be a non-null object; a null value is skipped, and an IOException from the
		// byte stream is rethrown as -6502 with its message appended.
		if (!P_RAW.isNull_booleanValue()){
			 try {
				 P_BUF.blobBuilder.addByteArr(P_RAW.getValue());
			 }catch (IOException e){
				 throw new CoreRuntimeException(fullName(), -6502, "PL/SQL:  ошибка числа или значения при добавлении RAW" + e.getMessage());
			 }
		}
	}

	@Redirect(proc = "ADD_BLOB2BLOB")
	public void ADD_BLOB2BLOB(CONCAT_BUFFER_TYPE P_BUF, Blob P_BLOB){
		if (P_BUF.blobBuilder == null){
			throw new CoreRuntimeException(fullName(), -6502, "PL/SQL:  ошибка числа или значения , не инициализирован LOB");
		}
		// P_BLOB must be a non-null object; a BLOB whose value is null or whose dbms_lob length is
		// zero adds nothing.
		if (!P_BLOB.isValueNull() &&
			Context.<dbms_lob>getPackage(dbms_lob.class).getlength(P_BLOB).gt(NUMBER_0).booleanValue()){
			 try {
				 P_BUF.blobBuilder.addByteArr(P_BLOB.getValue());
			 }catch (IOException e){
				 throw new CoreRuntimeException(fullName(), -6502, "PL/SQL:  ошибка числа или значения при добавлении BLOB" + e.getMessage());
			 }
		}
	}

	@Redirect(proc = "ADD2VARCHAR2")
	public void ADD2VARCHAR2(CONCAT_BUFFER_TYPE P_BUF, Varchar2 P_VARCHAR2){
		// Created on demand here, unlike the CLOB and BLOB paths, so the first ADD2VARCHAR2 works
		// without INIT_VARCHAR2.
		if (P_BUF.varcharBuilder == null){
			P_BUF.varcharBuilder = new StrBuilder();
		}
		if (ru.fentetec.platform.core.runtime.type.Boolean.not(P_VARCHAR2.isNull()).booleanValue()){
			// The check runs before the append, so text that would overflow is not added. For
			// example, 32760 characters plus 10 gives 32770, which is more than 32767 and throws.
			if (P_BUF.varcharBuilder.getLength() + P_VARCHAR2.getValue().length() > CAPAСITY_VARCHAR2){
				throw new CoreRuntimeException(fullName(), -6502, "PL/SQL: : буфер символьных строк слишком маленький ошибка числа или значения");
			}
			P_BUF.varcharBuilder.addStr(P_VARCHAR2.getValue());
		}

	}


	@Redirect(proc = "GET_CLOB")
	public Clob GET_CLOB(CONCAT_BUFFER_TYPE P_BUF){
		// Each call returns a new temporary CLOB from dbms_lob.createtemporary; the builder is not
		// reset, so a later call returns all text appended so far, not only the newer part.
		Clob clob = new Clob();
		Context.<dbms_lob>getPackage(dbms_lob.class).createtemporary(clob, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		// Needs INIT_CLOB to have run, since the builder is read without a null check; with
		// nothing appended, the temporary CLOB is returned without an assigned value.
		String str = P_BUF.clobBuilder.getString();
		if (str != null && !str.isEmpty()){
			clob.assign(str);
		}
		return clob;
	}

	@Redirect(proc = "GET_BLOB")
	public Blob GET_BLOB(CONCAT_BUFFER_TYPE P_BUF){
		Blob blob = new Blob();
		Context.<dbms_lob>getPackage(dbms_lob.class).createtemporary(blob, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		// Needs INIT_BLOB to have run; with no bytes appended getBytes yields an empty array and
		// the temporary BLOB is returned unassigned.
		byte[] arr = P_BUF.blobBuilder.getBytes();
		if (arr != null && arr.length > 0){
			blob.assign(arr);
		}
		return blob;
	}

	@Redirect(proc = "GET_VARCHAR2")
	public Varchar2 GET_VARCHAR2(CONCAT_BUFFER_TYPE P_BUF){
		Varchar2 varchar2 = new Varchar2();
		// A missing builder is accepted here: with no builder or an empty string the result is a
		// new Varchar2 with no value assigned.
		String str = P_BUF.varcharBuilder == null ? null : P_BUF.varcharBuilder.getString();
		if (str != null && !str.isEmpty()){
			varchar2.assign(str);
		}
		return varchar2;
	}

	@Redirect(proc = "CLEAR_CLOB")
	public void CLEAR_CLOB(CONCAT_BUFFER_TYPE P_BUF){
		// Dropping the builder discards the accumulated text; ADD2CLOB and ADD_CLOB2CLOB then fail
		// with -6502 until INIT_CLOB runs again.
		P_BUF.clobBuilder = null;
	}

	@Redirect(proc = "CLEAR_BLOB")
	public void CLEAR_BLOB(CONCAT_BUFFER_TYPE P_BUF){
		P_BUF.blobBuilder = null;
	}

	@Redirect(proc = "CLEAR_VARCHAR2")
	public void CLEAR_VARCHAR2(CONCAT_BUFFER_TYPE P_BUF){
		// The next ADD2VARCHAR2 starts a fresh empty builder, so the 32767 limit counts from zero
		// again.
		P_BUF.varcharBuilder = null;
	}

	@Override
	public void initialize() {

	}

	@Override
	public String getClassId() {
		return "RUNTIME";
	}

	@Override
	public String getShortName() {
		return "CONCAT_LIB";
	}

	/**
	 * Source name given to every CoreRuntimeException this package throws, joining the class id
	 * and short name.
	 */
	private String fullName() {return "RUNTIME.CONCAT_LIB";}

	/**
	 * Upper bound in characters for the VARCHAR2 builder, also the size passed when creating
	 * VARCHAR2_BUF.
	 */
	private final static int CAPAСITY_VARCHAR2 = 32767;
	/**
	 * Compared with dbms_lob lengths so that empty LOBs are skipped.
	 */
	private final static ru.fentetec.platform.core.runtime.type.Number NUMBER_0 = new ru.fentetec.platform.core.runtime.type.Number(0L);

	/**
	 * One instance is shared as filler by all ADD2CLOB overloads; if it ever held a value, that
	 * value would be appended for every padded slot.
	 */
	final static Varchar2 emptyVarchar2 = new Varchar2();

}
