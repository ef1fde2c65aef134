/*
 * Implements the XMLType part of the dbms_sql service over JDBC. bindxmltype writes an xmltype
 * into every position a parameter occupies and, on a CallableStatement, registers those positions
 * for output. getxmltype later reads them back from that CallableStatement. Both accept only
 * values that are runtime xmltype instances, and they use OracleStatementTools for the driver
 * calls. last_error_position is forwarded to the ora_dbms_sql proxy.
 */
package ru.fentetec.platform.oracle.runtime;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;

import ru.fentetec.platform.business.runtime.SqlPackage;
import ru.fentetec.platform.business.runtime.core.xmltype;
import ru.fentetec.platform.business.runtime.oracle.dbms_sql;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.XmlType;
import ru.fentetec.platform.oracle.runtime.proxy.ora_dbms_sql;
import ru.fentetec.platform.oracle.runtime.util.OracleStatementTools;

public class dbms_sqlService implements dbms_sql.Service {

    @Override
    public Number last_error_position() {
        return ora_dbms_sql.last_error_position();
    }

    @Override
    public void getxmltype(SqlPackage.SQLStatement statement, SqlPackage.SQLParameter parameter, XmlType value) {
        // The declared XmlType must really be an xmltype instance. Otherwise an
        // IllegalArgumentException carrying the value's class name is thrown; a Java-null value
        // fails earlier with NullPointerException.
        if (!((Object) value instanceof xmltype)) {
            throw new IllegalArgumentException(value.getClass()
                                                    .getCanonicalName());
        }
        xmltype xmlValue = (xmltype) (Object) value;
        // Assumes the statement is a CallableStatement; any other kind fails with
        // ClassCastException.
        CallableStatement callStatement = (CallableStatement) statement.getStatement();
        if (parameter.getPositions()
                     .size() == 1) {
            OracleStatementTools.getXmltype(callStatement, parameter.getPositions()
                                                                    .get(0), xmlValue);
        } else {
            // With several positions, each one is read into a scratch value, and each non-null
            // result is assigned to the caller's value, so the last non-null one wins. For
            // positions [2, 5] where 5 is null, the value from 2 remains. If every position is
            // null, the caller's value is left unchanged.
            xmltype tmpXml = new xmltype();
            for (Integer index : parameter.getPositions()) {
                OracleStatementTools.getXmltype(callStatement, index, tmpXml);
                if (!tmpXml.isNull_booleanValue()) {
                    xmlValue.assign(tmpXml);
                }
            }
        }
    }

    @Override
    public void bindxmltype(SqlPackage.SQLStatement statement, SqlPackage.SQLParameter parameter, XmlType value) {
        if (!((Object) value instanceof xmltype)) {
            throw new IllegalArgumentException(value.getClass()
                                                    .getCanonicalName());
        }
        xmltype xmlValue = (xmltype) (Object) value;
        // Binds the same value at every position the parameter occupies. For a CallableStatement,
        // each position is also registered as an XMLType output first, which is what lets
        // getxmltype read it back.
        for (Integer index : parameter.getPositions()) {
            if (statement.getStatement() instanceof CallableStatement) {
                OracleStatementTools.registerXMLType((CallableStatement) statement.getStatement(), index);
            }
            OracleStatementTools.setXmltype((PreparedStatement) statement.getStatement(), index, xmlValue);
        }
    }

}
