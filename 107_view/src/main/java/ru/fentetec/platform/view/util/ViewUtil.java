package ru.fentetec.platform.view.util;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.ViewDataColumnDescription;
import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTabColumn;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.core.container.orm.metamodel.ViewType;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;
import ru.fentetec.platform.view.IColumn;

/**
 * Помощник для представлений: описание столбцов, свойства представления, типизация параметров.
 */
public class ViewUtil {

    private static final String DATE_MILLISECONDS_PRECISION = "3";
    private static final String ELEMENT_NOT_EXIST = "Элемент не существует";

    private ViewUtil() {
    }

    /**
     * Описание столбцов представления, как их возвращает SQL представления.
     * The result is cached per session by viewID, so viewProperties and viewType only count on the
     * first call for a view.
     *
     * @throws ElementNotExistException представление не найдено в метамодели
     */
    public static ViewDataColumnsDescription getColumnsDescription(String viewID, String viewProperties, ViewType viewType)
            throws ElementNotExistException {
        ViewDataColumnsDescription viewDataColumnsDescription =
                SessionContext.get().getViewDataColumnsDescription(viewID);

        if (viewDataColumnsDescription == null) {
            viewDataColumnsDescription = composeColumnsDescription(viewID, viewProperties, viewType);
            SessionContext.get().setViewDataColumnsDescription(viewID, viewDataColumnsDescription);
        }
        return viewDataColumnsDescription;
    }

    /**
     * Order is ID, then CLASS_ID, STATE_ID and COLLECTION_ID as the properties flag them, then one
     * or two columns per view column. Application views name visible columns C_n with a REFn column
     * after each reference; other views (reports) keep the view column's alias and have no REF
     * columns, as the view compiler generates them. Hidden columns are U_n in both.
     */
    private static ViewDataColumnsDescription composeColumnsDescription(String viewID, String viewProperties, ViewType viewType)
            throws ElementNotExistException {

        ViewDataColumnsDescription viewDataColumnsDescription = new ViewDataColumnsDescription();

        viewDataColumnsDescription.addColumn("ID");

        // viewProperties must not be null; getSafeMetaViewPropertiesString turns a null into "".
        if (viewProperties.contains("|HasClass")) {
            viewDataColumnsDescription.addColumn("CLASS_ID");
        }

        if (viewProperties.contains("|HasState")) {
            viewDataColumnsDescription.addColumn("STATE_ID");
        }

        if (viewProperties.contains("|HasCollection")) {
            viewDataColumnsDescription.addColumn("COLLECTION_ID");
        }

        boolean forApplication = viewType == ViewType.APPLICATION;
        int iVisibleColumns = 0;
        int iInvisibleColumns = 0;
        String nameColumn;
        String nameColumnRef;

        for (IColumn col : getColumnsByViewID(viewID)) {

            String referenceId = col.getReferenceID();
            String type = col.getBase();
            String unvisible = col.getIsInvisible();
            // Any flag other than null or "0" hides the column.
            boolean isVisible = unvisible == null || "0".equals(unvisible);
            nameColumnRef = "";

            // A column counts as a reference when it is COLLECTION or REFERENCE, or when it is not
            // STATE and its reference id lacks "$$$CHILD".
            boolean isReference = (!"STATE".equals(type) && (referenceId != null && referenceId.indexOf("$$$CHILD") < 0))
                    || "COLLECTION".equals(type) || "REFERENCE".equals(type);

            if (isVisible) {
                // Visible and hidden columns are numbered separately: visible, hidden, visible gives
                // C_1, U_1, C_2, and a REF name shares the visible number (REF2).
                ++iVisibleColumns;
                nameColumn = forApplication ? "C_" + iVisibleColumns : col.getAlias();
                if (forApplication && (isReference || "STATE".equals(type))) {
                    nameColumnRef = "REF" + iVisibleColumns;
                }
            } else {
                nameColumn = "U_" + ++iInvisibleColumns;
            }

            ViewDataColumnDescription columnDescription = viewDataColumnsDescription.addColumn(nameColumn);
            columnDescription.setBaseClassId(type);

            if ("STRING".equals(type) || "MEMO".equals(type)) {
                columnDescription.setVarcharColumn(true);
            } else if ("DATE".equals(type)) {
                // Only a precision of "3" (milliseconds) marks the date as high precision.
                if (DATE_MILLISECONDS_PRECISION.equals(col.getDataPrecision())) {
                    columnDescription.setHighPrecisionDate(true);
                }
            } else if ("NSTRING".equals(type) || "NMEMO".equals(type)) {
                columnDescription.setNVarcharColumn(true);
            }

            String targetClassID = col.getTargetClassID();

            // Timestamp values are cut to whole seconds by a TO_CHAR/TO_DATE round trip, and
            // intervals are read as text; both keep the column name.
            if (isVisible && !"DATE".equals(type) && ("TIMESTAMP".equals(targetClassID)
                    || "TIMESTAMP_TZ".equals(targetClassID) || "TIMESTAMP_LTZ".equals(targetClassID))) {
                columnDescription.setColumnText(
                        "TO_DATE(TO_CHAR(" + nameColumn + ", 'DD/MM/YYYY HH24:MI:SS'), 'DD/MM/YYYY HH24:MI:SS') " + nameColumn);
            } else if (isVisible && ("INTERVAL".equals(targetClassID) || "INTERVAL_YM".equals(targetClassID))) {
                columnDescription.setColumnText("TO_CHAR(" + nameColumn + ") " + nameColumn);
            }

            if (isVisible && isReference && forApplication) {
                String viewClassId = MetamodelDataAccess.getInstance().getViewById(viewID).getOwnerClass().getId();
                List<MetaClassTabColumn> listMetaClassTabColumn =
                        MetamodelDataAccess.getInstance().getAllClassColumns(viewClassId, col.getQual());

                // The REF column is added directly after its C_ column.
                ViewDataColumnDescription column = viewDataColumnsDescription.addColumn(nameColumnRef);

                MetaClass metaClass = targetClassID != null && !targetClassID.isEmpty()
                        ? MetamodelDataAccess.getInstance().getClassById(targetClassID)
                        : null;
                // A target class with a key attribute makes the REF column STRING. Otherwise the
                // interface of the first class column is used if it is non-empty; failing both,
                // the base class stays unset.
                if (metaClass != null && metaClass.getKeyAttr() != null) {
                    column.setBaseClassId("STRING");
                } else if (listMetaClassTabColumn != null && !listMetaClassTabColumn.isEmpty()
                        && listMetaClassTabColumn.get(0) != null && listMetaClassTabColumn.get(0).getSelfClass() != null) {
                    String classInterface = listMetaClassTabColumn.get(0).getSelfClass().getClassInterface();
                    if (classInterface != null && !classInterface.isEmpty()) {
                        column.setBaseClassId(classInterface);
                    }
                }
            }
        }
        return viewDataColumnsDescription;
    }

    /**
     * Columns cached in the session for the view if any, otherwise the metamodel's view columns.
     */
    @SuppressWarnings("unchecked")
    private static List<IColumn> getColumnsByViewID(String viewID) throws ElementNotExistException {
        List<IColumn> cols = SessionContext.get().getColumnsList(viewID);
        if (cols == null) {
            List<MetaViewColumn> metaCols = MetamodelDataAccess.getInstance().getViewColumns(viewID);
            if (metaCols == null) {
                // A null from the metamodel means the view does not exist.
                throw new ElementNotExistException(ELEMENT_NOT_EXIST);
            }
            cols = new ArrayList<>();
            for (MetaViewColumn metaCol : metaCols) {
                cols.add(IColumn.create(metaCol));
            }
        }
        return cols;
    }

    public static String getSafeMetaViewPropertiesString(MetaView v) {
        return v.getPropertiesString() != null ? v.getPropertiesString() : "";
    }

    /**
     * NVARCHAR values are wrapped in NString; all others go through the global NLS double
     * conversion.
     */
    public static Object createProperlyTypedStringParameter(boolean isNvarchar, String value) {
        return isNvarchar
                ? new NString(value)
                : GlobalSettings.get().getNlsDoubleConversion().encode(value);
    }

    /**
     * Only application views can be opened from the application; others are rejected before any
     * security check.
     */
    public static boolean checkApplicationViewAccessible(MetaView metaView, MetaClass metaClass) {
        if (metaView.getViewType() != ViewType.APPLICATION) {
            return false;
        }
        return MetamodelSecurity.getInstance().checkViewAccessible(metaView, metaClass);
    }
}
