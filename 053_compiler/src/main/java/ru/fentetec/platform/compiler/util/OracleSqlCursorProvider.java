/*
 * Marker subtype of SqlCursor.Provider that adds no members of its own.
 */
package ru.fentetec.platform.compiler.util;

import ru.fentetec.platform.core.runtime.sql.SqlCursor;

public interface OracleSqlCursorProvider extends SqlCursor.Provider {
}
