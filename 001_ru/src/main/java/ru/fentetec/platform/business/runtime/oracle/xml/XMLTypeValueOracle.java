/*
 * Holds an Oracle XMLType behind the XMLTypeValue interface. It builds values from strings or DOM
 * documents through an OracleConnection unwrapped from the current operation's connection. XSL
 * transforms run either in Java or in a PL/SQL block, depending on a global setting. The held
 * value is the only state, and a null value means the XML is null.
 */
package ru.fentetec.platform.business.runtime.oracle.xml;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;
import oracle.xdb.XMLType;

import org.w3c.dom.Document;

import ru.fentetec.platform.business.runtime.core.xlt_transform;
import ru.fentetec.platform.business.runtime.core.xml.XMLTypeValue;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.XMLParsingFailedException;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class XMLTypeValueOracle implements XMLTypeValue {

	/**
	 * This may be null. getDocument and getStringValue call it directly, so they need a value to
	 * have been set first.
	 */
	private XMLType value;

	XMLTypeValueOracle() {
		this.value = null;
	}

	/**
	 * A SQLException here becomes a CoreRuntimeException that keeps the cause, whereas the
	 * createXML methods throw XMLParsingFailedException instead.
	 */
	XMLTypeValueOracle(String stringval) {
		try {
			value = new XMLType(getOracleConnection(), stringval);
		} catch (SQLException e) {
			throw new CoreRuntimeException("xmltype.createxml call", e);
		}
	}

	XMLTypeValueOracle(XMLType value) {
		this.value = value;
	}

	XMLTypeValueOracle(Document domdoc) {
		try {
			value = new XMLType(getOracleConnection(), domdoc);
		} catch (SQLException e) {
			throw new CoreRuntimeException("xmltype.createxml call", e);
		}
	}

	public XMLType getValue() {
		return value;
	}

	public void setValue(XMLType value) {
		this.value = value;
	}

	/**
	 * XMLType construction needs an Oracle connection, so the DAO's current connection is
	 * unwrapped to OracleConnection, and the unwrap result is read with get().
	 */
	private static Connection getOracleConnection() {
		return ConnectionService.unwrap(OperationContext.get().getDAO().getCurrentConnection(), OracleConnection.class)
				.get();
	}

	/**
	 * Binds in_xml as parameter 1 and the stylesheet as parameter 2. The block then transforms the
	 * input, strips every ' xmlns=""' from the result, and returns it through out parameter 3,
	 * which is copied back into in_xml. As a result, in_xml is both input and output. The
	 * statement is closed in finally even when execution fails.
	 */
	private static void ora_transform(Clob in_xml, Clob clob) {
		String sql = "DECLARE IN_XML Clob; BEGIN IN_XML := ?; IN_XML := replace(XMLType.transform(XMLType(IN_XML),XMLType(?)).getClobVal(),' xmlns=\"\"','');	? := IN_XML; END;";
		CallableStatement cs = null;
		try {
			// This uses the context's current connection directly rather than the unwrapped
			// OracleConnection.
			cs = OperationContext.get().getCurrentConnection().prepareCall(sql);
			StatementTools.setClob(cs, 1, in_xml);
			StatementTools.setClob(cs, 2, clob);
			StatementTools.registerClob(cs, 3);
			cs.executeUpdate();
			StatementTools.getClob(cs, 3, in_xml);
		} catch (SQLException e) {
			throw new CoreRuntimeException("XLT_TRANSFORM.XLT call", e);
		} finally {
			StatementTools.closeStatement(cs);
		}
	}

	/**
	 * This is the same as the two-argument form, except that parmap is bound as the third argument
	 * of XMLType.transform. This moves the result out parameter to index 4.
	 */
	private static void ora_transform(Clob in_xml, Clob clob, Varchar2 parmap) {
		String sql = "DECLARE IN_XML Clob; BEGIN IN_XML := ?; IN_XML := replace(XMLType.transform(XMLType(IN_XML),XMLType(?),?).getClobVal(),' xmlns=\"\"','');	? := IN_XML; END;";
		CallableStatement cs = null;
		try {
			cs = OperationContext.get().getCurrentConnection().prepareCall(sql);
			StatementTools.setClob(cs, 1, in_xml);
			StatementTools.setClob(cs, 2, clob);
			StatementTools.setVarchar2(cs, 3, parmap);
			StatementTools.registerClob(cs, 4);
			cs.executeUpdate();
			StatementTools.getClob(cs, 4, in_xml);
		} catch (SQLException e) {
			throw new CoreRuntimeException("XLT_TRANSFORM.XLT call", e);
		} finally {
			StatementTools.closeStatement(cs);
		}
	}

	@Override
	public XMLTypeValue newXMLType(String xmlval) {
		return new XMLTypeValueOracle(xmlval);
	}

	@Override
	public XMLTypeValue newXMLType(Document domdoc) {
		return new XMLTypeValueOracle(domdoc);
	}

	/**
	 * Resets the value to null, so isNull_booleanValue then returns true.
	 */
	@Override
	public void createXML() {
		value = null;
	}

	@Override
	public void createXML(Document domdoc) {
		try {
			value = XMLType.createXML(getOracleConnection(), domdoc);
		} catch (SQLException e) {
			throw new XMLParsingFailedException("xmltype.createxml call");
		}
	}

	@Override
	public void createXML(String xmlval, String schemaURL, boolean wellformed, boolean valid) {
		try {
			// schemaURL, wellformed and valid are passed unchanged to XMLType.createXML.
			value = XMLType.createXML(getOracleConnection(), xmlval, schemaURL, wellformed, valid);
		} catch (SQLException e) {
			throw new XMLParsingFailedException("xmltype.createxml call");
		}
	}

	@Override
	public void createXML(String xmlval) {
		try {
			value = XMLType.createXML(getOracleConnection(), xmlval);
		} catch (SQLException e) {
			throw new XMLParsingFailedException("xmltype.createxml call");
		}
	}

	@Override
	public boolean isNull_booleanValue() {
		return getValue() == null;
	}

	@Override
	public Document getDocument() {
		try {
			return value.getDocument();
		} catch (SQLException e) {
			throw new XMLParsingFailedException("xmltype.getDocument call");
		}
	}


	@Override
	public String getStringValue() {
		try {
			return value.getStringVal();
		} catch (SQLException e) {
			throw new XMLParsingFailedException("xmltype.createxml call");
		}
	}

	/**
	 * When the global flag is on, the Java xlt_transform path runs. Otherwise the database runs
	 * the transform and writes the result back into in_xml. Neither branch reads or changes this
	 * object's value.
	 */
	@Override
	public void transform(Clob in_xml, Clob xlt) {
		if (GlobalSettings.get().getEnableJavaXmltypeTrasform()) {
			new xlt_transform().xlt_app_srv(in_xml, xlt);
		} else
			ora_transform(in_xml, xlt);
	}

}
