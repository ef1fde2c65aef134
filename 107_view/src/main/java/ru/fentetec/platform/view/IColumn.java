/*
 * Adapts a MetaViewColumn to a string-only column through create, which returns an anonymous
 * implementation that reads the wrapped column on every call. Most getters pass their value
 * through getNullIfEmpty and render the target class and data precision as strings. getBase and
 * getAlias return the raw values unchanged, so they may be empty.
 */
package ru.fentetec.platform.view;

import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;

/**
 * Интерфейс представления от MetaViewColumn
 *
 * @see ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn
 */
public interface IColumn {
    String getReferenceID();

    String getBase();

    String getIsInvisible();

    String getDataPrecision();

    String getTargetClassID();

    String getQual();

    String getAlias();

    /**
     * Создание экземпляра из MetaViewColumn
     */
    static IColumn create(final MetaViewColumn metaViewColumn) {
        return new IColumn() {

            public String getTargetClassID() {

                // A missing target class and an empty id both yield null.
                return getNullIfEmpty(metaViewColumn.getTargetClass() == null ? null : metaViewColumn.getTargetClass().getId());
            }

            public String getDataPrecision() {

                return getNullIfEmpty(metaViewColumn.getDataPrecision() == null ? null : metaViewColumn.getDataPrecision().toString());
            }

            public String getReferenceID() {

                return getNullIfEmpty(metaViewColumn.getReferenceId());
            }

            public String getQual() {

                return getNullIfEmpty(metaViewColumn.getQual());
            }

            public String getIsInvisible() {

                return getNullIfEmpty(metaViewColumn.getUnvisible());
            }

            public String getBase() {

                return metaViewColumn.getBaseClassId();
            }

            public String getAlias() {
                return metaViewColumn.getAlias();
            }
        };
    }

    /**
     * Returns orig only when it is non-null and non-empty; for example "" gives null and "A" gives
     * "A".
     */
    default String getNullIfEmpty(String orig) {
        return (orig != null && orig.length() > 0) ? orig : null;
    }
}
