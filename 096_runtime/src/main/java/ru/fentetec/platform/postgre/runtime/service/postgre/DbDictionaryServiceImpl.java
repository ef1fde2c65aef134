/*
 * Answers compiler dictionary queries against PostgreSQL through the JDBC database metadata of the
 * connection bound to the current operation context. Each lookup lower-cases the requested object
 * name and passes it as a table-name pattern to getTables or getColumns in the connection's
 * catalog. It then copies values from the matching rows into the mutable Varchar2, Number or
 * record arguments the caller supplied, and returns a found flag. SQL errors are rethrown as
 * CoreRuntimeException. isAvailable only reports whether the current session's dialect is
 * PostgreSQL.
 */
package ru.fentetec.platform.postgre.runtime.service.postgre;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.compiler.plib;
import ru.fentetec.platform.compiler.plpParser;
import ru.fentetec.platform.compiler.util.DbDictionaryService;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.SQLDialect;

public class DbDictionaryServiceImpl implements DbDictionaryService {

  public boolean isAvailable() {
    return OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.POSTGRESQL;
  }

  /**
   * Sets calcType to plpParser.id_ and calcRtlId to 0, then returns true, at the first matching
   * table row whose TABLE_TYPE is non-null while isUudt is true and name differs from "%object".
   * Otherwise it returns false and leaves both outputs untouched. Because isUudt and name stay
   * fixed inside the loop, when they fail the test every row is read and the result is false.
   */
  public boolean calcRtlInfo(final Varchar2 objectName, final Varchar2 name,
      final ru.fentetec.platform.core.runtime.type.Boolean isUudt,
      final ru.fentetec.platform.core.runtime.type.Number calcRtlId,
      final ru.fentetec.platform.core.runtime.type.Number calcType) {
    final Connection conn = OperationContext.get().getCurrentConnection();
    try (final ResultSet rs = conn.getMetaData().getTables(conn.getCatalog(), null,
        normalizeObjectName(objectName.getValue()), null)) {
      Varchar2 objectType;
      // ищем первую подходящую строку, остальные пропускаем
      while (rs.next()) {
        objectType = new Varchar2(rs.getString("TABLE_TYPE"));
        if (isUudt.booleanValue() && !objectType.isNull_booleanValue() && name.ne("%object").booleanValue()) {
          calcType.assign(plpParser.id_);
          calcRtlId.assign(0);
          return true;
        }
      }
      return false;
    } catch (final SQLException e) {
      throw new CoreRuntimeException(e);
    }
  }

  /**
   * Copies only the first matching row, and the owner is set to the fixed string "IBS" whatever
   * schema that row came from. When nothing matches it returns false and leaves all three outputs
   * unchanged.
   */
  public boolean getDbObjectInfo(final Varchar2 objectName, final Varchar2 calcObjectOwner,
      final Varchar2 calcObjectName, final Varchar2 calcOobjectType) {
    final Connection conn = OperationContext.get().getCurrentConnection();
    try (final ResultSet rs = conn.getMetaData().getTables(conn.getCatalog(), null,
        normalizeObjectName(objectName.getValue()), null)) {
      if (!rs.next())
        return false;
      calcObjectOwner.assign("IBS");
      calcObjectName.assign(new Varchar2(rs.getString("TABLE_NAME")));
      calcOobjectType.assign(new Varchar2(rs.getString("TABLE_TYPE")));
      return true;
    } catch (final SQLException e) {
      throw new CoreRuntimeException(e);
    }
  }

  /**
   * Adds one entry to recs per column row of every matching table. Entries are keyed 1, 2, 3… by a
   * running counter in result-set order, not by ORDINAL_POSITION, so when the pattern matches two
   * tables their columns follow each other in one sequence.
   */
  public boolean fillDbTabColumns(final Varchar2 objectName, plib.column_rec_tbl_t recs) {
    final Connection conn = OperationContext.get().getCurrentConnection();
    final ru.fentetec.platform.core.runtime.type.Number cnt = new ru.fentetec.platform.core.runtime.type.Number();
    cnt.assign(0);
    try (ResultSet rs = conn.getMetaData().getColumns(conn.getCatalog(), null,
        normalizeObjectName(objectName.getValue()), "%")) {

      while (rs.next()) {
        final plib.column_rec_t rec = new plib.column_rec_t();
        rec.column_id.assign(new ru.fentetec.platform.core.runtime.type.Number(rs.getInt("ORDINAL_POSITION")));
        rec.column_name.assign(new Varchar2(rs.getString("COLUMN_NAME")));
        rec.data_type_owner.assign(new Varchar2(""));
        rec.data_type_mod.assign(new Varchar2(""));
        rec.data_type.assign(new Varchar2(rs.getString("TYPE_NAME")));

        rec.data_length.assign(new ru.fentetec.platform.core.runtime.type.Number(rs.getInt("COLUMN_SIZE")));
        // COLUMN_SIZE is stored as precision and DECIMAL_DIGITS as scale; getInt yields 0 where the
        // metadata value is SQL NULL.
        rec.data_precision.assign(new ru.fentetec.platform.core.runtime.type.Number(rs.getInt("COLUMN_SIZE")));
        rec.data_scale.assign(new ru.fentetec.platform.core.runtime.type.Number(rs.getInt("DECIMAL_DIGITS")));
        cnt.assign(cnt.add(1));
        ((plib.column_rec_t) recs.get(cnt, true)).assign(rec);
      }
    } catch (SQLException e) {
      throw new CoreRuntimeException(e);
    }

    // Counts the whole collection, so entries present before the call also make the result true;
    // false comes only when nothing matched and recs started empty.
    return recs.count().gt(0).getValue();
  }

  /**
   * Uses default-locale toLowerCase, which mirrors PostgreSQL folding unquoted identifiers to
   * lower case. A null name throws NullPointerException.
   */
  private String normalizeObjectName(String s) {
    return s.toLowerCase();
  }
}
