package ru.fentetec.platform.oracle.runtime.util;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;
import oracle.xdb.XMLType;

import ru.fentetec.platform.business.runtime.core.xml.XMLTypeValue;
import ru.fentetec.platform.business.runtime.core.xmltype;
import ru.fentetec.platform.business.runtime.oracle.xml.XMLTypeValueOracle;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

/**
 * Oracle-only binds of the runtime types: xmltype as SYS.XMLTYPE and string arrays as PL/SQL
 * index-by tables.
 */
public class OracleStatementTools {

	private static final String XMLTYPE = "SYS.XMLTYPE";

	/**
	 * Binds value as an XMLType; a NULL xmltype binds a typed NULL. A value not held as an Oracle
	 * XMLType is passed through its text.
	 */
	public static void setXmltype(PreparedStatement ps, int index, xmltype value) {
		XMLTypeValue xml = value == null ? null : value.getValue();
		if (xml == null || xml.isNull_booleanValue()) {
			OracleStatement.set(ps, index, (XMLType) null);
		} else if (xml instanceof XMLTypeValueOracle) {
			OracleStatement.set(ps, index, ((XMLTypeValueOracle) xml).getValue());
		} else {
			try {
				OracleStatement.set(ps, index, XMLType.createXML(ps.getConnection().unwrap(OracleConnection.class), xml.getStringValue()));
			} catch (SQLException e) {
				throw new CoreRuntimeException(e);
			}
		}
	}

	/**
	 * Registers OUT parameter index as an XMLType.
	 */
	public static void registerXMLType(CallableStatement cs, int index) {
		OracleStatement.register(cs, index, XMLType.class, XMLTYPE);
	}

	/**
	 * Reads OUT parameter index into value, whose content must be held as an Oracle XMLType (as
	 * the Oracle factory makes it); SQL NULL makes it NULL.
	 */
	public static void getXmltype(CallableStatement cs, int index, xmltype value) {
		XMLTypeValue xml = value.getValue();
		if (!(xml instanceof XMLTypeValueOracle)) {
			throw new IllegalArgumentException(xml == null ? "null" : xml.getClass().getName());
		}
		((XMLTypeValueOracle) xml).setValue(OracleStatement.get(cs, index, (XMLType) null));
	}

	public static void setStringTable(PreparedStatement ps, int index, String[] values) {
		ru.fentetec.platform.core.oracle.runtime.util.OracleStatementTools.setStringTable(ps, index, values);
	}
}
