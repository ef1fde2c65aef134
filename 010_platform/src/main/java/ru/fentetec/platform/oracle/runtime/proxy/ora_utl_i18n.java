/*
 * Forwards string-to-raw and raw-to-string conversions to the database's utl_i18n package, using
 * an anonymous PL/SQL block on the connection held by the current OperationContext. Each call
 * follows the same steps. It prepares the block, binds the inputs, and registers the function
 * result as parameter 1. It then executes, copies the outputs into the platform wrapper types, and
 * closes the statement in finally. Any SQLException is rethrown as CoreRuntimeException.
 */
package ru.fentetec.platform.oracle.runtime.proxy;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Shims the {@code utl_i18n} package.
 */
public class ora_utl_i18n extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 1L;

	public void initialize() {
		// do nothing
	}

	public static Raw string_to_raw(Varchar2 data) {
		// Delegates to the two-argument form with a null charset, which is bound as parameter 3.
		return string_to_raw(data, null);
	}

	public static Raw string_to_raw(Varchar2 data, Varchar2 dst_charset) {
		CallableStatement cs = null;
		String sql = "begin ? := utl_i18n.string_to_raw(?, ?); end;";
		Connection cn = OperationContext.get().getCurrentConnection();

		// The returned Raw is the same object handed to getRaw, so it starts as a null Raw until
		// the call fills it.
		Raw result = Null.toRaw();
		try {
			cs = cn.prepareCall(sql);
			StatementTools.setVarchar2(cs, 2, data);
			StatementTools.setVarchar2(cs, 3, dst_charset);
			// Parameter 1 is the slot for the function's return value in the PL/SQL block.
			StatementTools.registerRaw(cs, 1);
			cs.execute();
			StatementTools.getRaw(cs, 1, result);
			return result;

		} catch (SQLException e) {
			throw new CoreRuntimeException("utl_i18n.string_to_raw call", e);
		} finally {
			// This runs on both success and failure; cs is still null here if prepareCall threw.
			StatementTools.closeStatement(cs);
		}
	}

	public static Varchar2 raw_to_char(Raw data) {
		return raw_to_char(data, null);
	}

	/**
	 * Same call shape as string_to_raw, but the Raw is bound as input and the Varchar2 result is
	 * read back.
	 */
	public static Varchar2 raw_to_char(Raw data, Varchar2 src_charset) {
		CallableStatement cs = null;
		String sql = "begin ? := utl_i18n.raw_to_char(?, ?); end;";
		Connection cn = OperationContext.get().getCurrentConnection();
		Varchar2 result = new Varchar2();

		try {
			cs = cn.prepareCall(sql);
			StatementTools.setRaw(cs, 2, data);
			StatementTools.setVarchar2(cs, 3, src_charset);
			StatementTools.registerVarchar2(cs, 1);
			cs.execute();
			StatementTools.getVarchar2(cs, 1, result);
			return new Varchar2(result);
		} catch (SQLException e) {
			throw new CoreRuntimeException("utl_i18n.raw_to_char call", e);
		} finally {
			StatementTools.closeStatement(cs);
		}
	}

	/**
	 * scanned_length is output only, while shift_status is both input and output; both are written
	 * into the Number objects the caller passed.
	 */
	public static Varchar2 raw_to_char(Raw data, Varchar2 src_charset, ru.fentetec.platform.core.runtime.type.Number scanned_length, ru.fentetec.platform.core.runtime.type.Number shift_status) {
		CallableStatement cs = null;
		String sql = "begin ? := utl_i18n.raw_to_char(?, ?, ?, ?); end;";
		Connection cn = OperationContext.get().getCurrentConnection();
		Varchar2 result = new Varchar2();

		try {
			cs = cn.prepareCall(sql);
			StatementTools.setRaw(cs, 2, data);
			StatementTools.setVarchar2(cs, 3, src_charset);
			// Parameter 5 is bound here and also registered as an out parameter below, which makes
			// it an IN OUT argument.
			StatementTools.setNumber(cs, 5, shift_status);

			StatementTools.registerVarchar2(cs, 1);
			StatementTools.registerNumber(cs, 4);
			StatementTools.registerNumber(cs, 5);

			cs.execute();

			StatementTools.getVarchar2(cs, 1, result);
			StatementTools.getNumber(cs, 4, scanned_length);
			StatementTools.getNumber(cs, 5, shift_status);
			return result;
		} catch (SQLException e) {
			throw new CoreRuntimeException("utl_i18n.raw_to_char call", e);
		} finally {
			StatementTools.closeStatement(cs);
		}

	}

}
