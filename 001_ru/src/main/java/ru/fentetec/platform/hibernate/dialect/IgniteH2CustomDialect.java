/*
 * H2 dialect for Apache Ignite that reads BIGINT and INTEGER columns as BigDecimal and OTHER
 * columns through OtherType.
 */
package ru.fentetec.platform.hibernate.dialect;

import java.sql.Types;

import org.hibernate.dialect.H2Dialect;
import org.hibernate.type.StandardBasicTypes;

import ru.fentetec.platform.hibernate.type.OtherType;

public class IgniteH2CustomDialect extends H2Dialect {

    public IgniteH2CustomDialect() {
        // Both integer kinds map to BigDecimal, not to Long or Integer.
        registerHibernateType(Types.BIGINT, StandardBasicTypes.BIG_DECIMAL.getName());
        registerHibernateType(Types.INTEGER, StandardBasicTypes.BIG_DECIMAL.getName());
        registerHibernateType(Types.OTHER, OtherType.class.getName());
    }
}
