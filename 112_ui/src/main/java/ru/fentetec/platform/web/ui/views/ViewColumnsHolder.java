/*
 * Loads a view's columns and gives each one the name under which its values appear in the view
 * data. initialize fetches the view by short name, then its columns, and wraps each in a Column
 * that decides visibility and reference status. It numbers visible and invisible columns in two
 * separate sequences and stores the columns by alias. getColumnByAlias looks them up and needs
 * initialize to have run first, since the map does not exist before that.
 */
package ru.fentetec.platform.web.ui.views;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.view.View;
import ru.fentetec.platform.web.ui.api.protocol.view.ViewRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public class ViewColumnsHolder {
    public static class Column {
        private static final String VISIBLE_NAME = "C_%d";
        private static final String REFERENCE_NAME = "REF%d";

        private static final String INVISIBLE_NAME = "U_%d";
        private static final String INVISIBLE_FLAG = "2";

        private static final String REFERENCE_TYPE = "REFERENCE";
        private static final String COLLECTION_TYPE = "COLLECTION";
        private static final String STATE_TYPE = "STATE";

        private static final String CHILD_REFERENCE_ID = "$$$CHILD";

        /**
         * A column counts as visible only when its flag is set and is not "2"; null, "" and "2"
         * all make it invisible.
         */
        private static boolean isVisible(ru.fentetec.platform.web.api.protocol.view.Column column) {
            String isInvisible = Utilities.copyStringNULLSafety(column.getIsInvisible());
            return !isInvisible.isEmpty() && !INVISIBLE_FLAG.equalsIgnoreCase(isInvisible);
        }

        /**
         * A column is a reference when its base is REFERENCE, COLLECTION or STATE (in any case),
         * or when it has a reference ID that does not contain $$$CHILD.
         */
        private static boolean isReference(ru.fentetec.platform.web.api.protocol.view.Column column) {
            String base = Utilities.copyStringNULLSafety(column.getBase());
            String referenceID = Utilities.copyStringNULLSafety(column.getReferenceID());
            return REFERENCE_TYPE.equalsIgnoreCase(base) || COLLECTION_TYPE.equalsIgnoreCase(base) ||
                    STATE_TYPE.equalsIgnoreCase(base) || (!STATE_TYPE.equalsIgnoreCase(base)
                    && !referenceID.isEmpty() && referenceID.indexOf(CHILD_REFERENCE_ID) < 0);
        }

        private String alias;
        private String name;
        private boolean visible;
        private boolean reference;

        private String nameInView;
        private String nameReferenceInView;

        /**
         * The names stay empty until setIndex is called.
         */
        private void initializeNames() {
            nameInView = "";
            nameReferenceInView = "";
        }

        public Column() {
            super();
            alias = "";
            name = "";
            visible = false;
            reference = false;
            initializeNames();
        }

        public Column(ru.fentetec.platform.web.api.protocol.view.Column column) {
            super();
            alias = Utilities.copyStringNULLSafety(column.getAlias());
            name = Utilities.copyStringNULLSafety(column.getName());
            visible = isVisible(column);
            reference = isReference(column);
            initializeNames();
        }

        public String getAlias() {
            return alias;
        }

        public String getName() {
            return name;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isReference() {
            return reference;
        }

        /**
         * With index 3, a visible column gets C_3, plus REF3 if it is a reference. An invisible
         * column gets U_3, and if it is a reference its reference name is U_3 as well.
         */
        public void setIndex(int index) {
            if (visible) {
                //для видимых колонок
                nameInView = String.format(VISIBLE_NAME, index);
                if (reference) {
                    //для видимых колонок, которые являются ссылками
                    nameReferenceInView = String.format(REFERENCE_NAME, index);
                }
            } else {
                //для невидимых колонок
                nameInView = String.format(INVISIBLE_NAME, index);
                if (reference) {
                    //для невидимых колонок, которые являются ссылками
                    nameReferenceInView = String.format(INVISIBLE_NAME, index);
                }
            }
        }

        public String getNameInView() {
            return nameInView;
        }

        public String getNameReferenceInView() {
            return nameReferenceInView;
        }
    }

    private static final String VIEW_COLUMNS_COMPOSE_ERROR_TEXT = "Ошибка формирования списка колонок представления";
    private static final String NO_COLUMN_WITH_ALIAS_ERROR_TEXT = "Нет колонки с алиасом %s";

    private static final Logger LOG = Logger.getLogger(ViewColumnsHolder.class);

    public ViewColumnsHolder() {
        super();
    }

    private Map<String, Column> columns;

    /**
     * Each call builds a fresh map, so a repeated call discards the columns from the previous one.
     */
    public void initialize(WebAPI webAPI, String classID, String viewShortName) throws UIException {
        columns = new HashMap<String, Column>();

        try {
            View view = ViewRequestExecutor.getViewByShortName(webAPI, classID, viewShortName);
            List<ru.fentetec.platform.web.api.protocol.view.Column> viewColumns = ViewRequestExecutor.getViewColumns(webAPI, view.getId());

            int columnsVisible = 0;
            int columnsInvisible = 0;
            Iterator<ru.fentetec.platform.web.api.protocol.view.Column> itColumns = viewColumns.iterator();
            while (itColumns.hasNext()) {
                // The counters start at 0 and are incremented before use, so numbering begins at
                // 1. For columns that are visible, invisible, visible, the names are C_1, U_1 and
                // C_2.
                Column column = new Column(itColumns.next());

                if (column.isVisible()) {
                    ++columnsVisible;
                    column.setIndex(columnsVisible);
                } else {
                    ++columnsInvisible;
                    column.setIndex(columnsInvisible);
                }

                // Columns that share an alias overwrite one another, and the last one in the list
                // wins.
                columns.put(column.getAlias(), column);
            }
        } catch (Exception e) {
            // Any failure, from the web API calls or from building a column, is logged and
            // rethrown as UIException with the same message. The map keeps the columns added
            // before the failure.
            LOG.error(VIEW_COLUMNS_COMPOSE_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    public Column getColumnByAlias(String alias) throws UIException {
        // An unknown alias throws, with the alias in the message, instead of returning null.
        if (columns.containsKey(alias)) {
            return columns.get(alias);
        } else {
            throw new UIException(String.format(NO_COLUMN_WITH_ALIAS_ERROR_TEXT, alias));
        }
    }
}
