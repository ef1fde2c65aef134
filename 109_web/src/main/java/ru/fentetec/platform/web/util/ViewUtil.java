/*
 * Builds and caches the column layout of a metamodel view for data queries. getColumnsDescription
 * looks in the session cache first; otherwise it composes the layout from the view's properties
 * string and metamodel columns and stores the result in the session. Fixed key columns come first,
 * then one generated column per view column, with a REF column after each visible reference
 * column. Small helpers supply a null-safe properties string, typed string parameters and an
 * application-view access check.
 */
package ru.fentetec.platform.web.util;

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
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.view.Column;

public class ViewUtil {

    /**
     * A DATE column whose data precision equals this value is flagged as a high-precision date.
     */
    private static final String DATE_MILLISECONDS_PRECISION = "3";

    private ViewUtil() { }


    /**
     * Cached per session and view ID. viewProperties is read only on a cache miss, so a cached
     * layout is returned even if different properties are passed.
     */
    public static ViewDataColumnsDescription getColumnsDescription(String viewID, String viewProperties) throws ApplicationException {
        ViewDataColumnsDescription viewDataColumnsDescription =
                SessionContext.get().getViewDataColumnsDescription(viewID);

        if (viewDataColumnsDescription == null) {
            viewDataColumnsDescription = composeColumnsDescription(viewID, viewProperties);
            SessionContext.get().setViewDataColumnsDescription(viewID, viewDataColumnsDescription);
        }
        return viewDataColumnsDescription;
    }

    private static ViewDataColumnsDescription composeColumnsDescription(String viewID, String viewProperties) throws ApplicationException {

        ViewDataColumnsDescription viewDataColumnsDescription = new ViewDataColumnsDescription();

        viewDataColumnsDescription.addColumn("ID");

        // viewProperties must not be null, because contains is called on it;
        // getSafeMetaViewPropertiesString supplies an empty string instead. For example,
        // '|HasClass|HasState' gives ID, CLASS_ID, STATE_ID.
        if (viewProperties.contains("|HasClass")) {
            viewDataColumnsDescription.addColumn("CLASS_ID");
        }

        if (viewProperties.contains("|HasState")) {
            viewDataColumnsDescription.addColumn("STATE_ID");
        }

        if (viewProperties.contains("|HasCollection")) {
            viewDataColumnsDescription.addColumn("COLLECTION_ID");
        }

        // Visible and invisible columns are counted separately, each starting at 1.
        int iVisibleColumns = 0;
        int iInvisibleColumns = 0;
        String nameColumn;
        String nameColumnRef;

        List<Column> columns = getColumnsByViewID(viewID);
        for( Column col : columns ){

            String val = col.getReferenceID();
            String type = col.getBase();
            String unvisible = col.getIsInvisible();
            boolean isVisible = unvisible == null || "0".equals(unvisible);
            nameColumnRef = "";

            // A column is a reference when it is COLLECTION or REFERENCE, or when it is not STATE
            // and has a reference ID without $$$CHILD. For example, a STRING column with reference
            // ID 'X' qualifies, but one with 'X$$$CHILD' does not.
            boolean isReference = (!"STATE".equals(type)&&(val != null && val.indexOf("$$$CHILD")<0)) || "COLLECTION".equals(type) || "REFERENCE".equals(type);

            if( isVisible ) {
                // The third visible column becomes C_3 with REF name REF3, while invisible columns
                // become U_1, U_2 and so on, independent of the visible count.
                nameColumn = "C_" + ++iVisibleColumns;
                if (isReference || "STATE".equals(type)) {
                    nameColumnRef = "REF" + iVisibleColumns;
                }
            } else {
                nameColumn = "U_" + ++iInvisibleColumns;
            }

            // The data column is added before any REF column, so REFn directly follows its C_n.
            ViewDataColumnDescription columnDescription = viewDataColumnsDescription.addColumn(nameColumn);
            columnDescription.setBaseClassId(type);

            // Only STRING/MEMO, DATE and NSTRING/NMEMO set extra flags; other base types keep the
            // defaults.
            if( "STRING".equals(type) || "MEMO".equals(type) ) {
                columnDescription.setVarcharColumn(true);
            } else if( "DATE".equals(type) ) {
                if( DATE_MILLISECONDS_PRECISION.equals( col.getDataPrecision())) {
                    columnDescription.setHighPrecisionDate(true);
                }
            } else if( "NSTRING".equals(type) || "NMEMO".equals(type) ) {
                columnDescription.setNVarcharColumn(true );
            }

            String targetClassID = col.getTargetClassID();

            // Visible non-DATE columns with a timestamp target class are selected through TO_CHAR
            // and then TO_DATE with a seconds-level format, aliased back to C_n.
            if( isVisible && !"DATE".equals(type) && ("TIMESTAMP".equals(targetClassID) || "TIMESTAMP_TZ".equals(targetClassID) || "TIMESTAMP_LTZ".equals(targetClassID) )){
                columnDescription.setColumnText(
                        "TO_DATE(TO_CHAR(" + nameColumn + ", 'DD/MM/YYYY HH24:MI:SS'), 'DD/MM/YYYY HH24:MI:SS') "+ nameColumn);
            } else if( isVisible && ("INTERVAL".equals(targetClassID) || "INTERVAL_YM".equals(targetClassID)) ){
                columnDescription.setColumnText( "TO_CHAR("+ nameColumn + ") " + nameColumn);
            }

            if (isVisible && isReference){

                // The view's owner class name and the column qualifier select the class table
                // columns consulted below.
                String nameView = MetamodelDataAccess.getInstance().getViewById(viewID).getOwnerClass().getName();
                List<MetaClassTabColumn> listMetaClassTabColumn = MetamodelDataAccess.getInstance().getAllClassColumns(nameView, col.getQual());

                // The REF column is added even when no base class ID is set for it below.
                ViewDataColumnDescription column = viewDataColumnsDescription.addColumn(nameColumnRef);

                // A target class with a key attribute makes the REF column STRING. Otherwise the
                // first table column's self class interface is used if non-empty; if neither
                // applies, the base class ID stays unset.
                MetaClass metaClass = targetClassID != null && !targetClassID.isEmpty()
                        ? MetamodelDataAccess.getInstance().getClassById(targetClassID)
                        : null;
                if (metaClass != null && metaClass.getKeyAttr() != null) {
                    column.setBaseClassId("STRING");
                } else if (listMetaClassTabColumn != null && !listMetaClassTabColumn.isEmpty() && listMetaClassTabColumn.get(0) != null && listMetaClassTabColumn.get(0).getSelfClass() != null) {
                    String classInterface = listMetaClassTabColumn.get(0).getSelfClass().getClassInterface();
                    if (!classInterface.isEmpty()) {
                        column.setBaseClassId(classInterface);
                    }
                }
            }
        }
        return viewDataColumnsDescription;
    }

    /**
     * Uses the session's column list when present; otherwise it builds Column objects from the
     * metamodel without storing them back. A null metamodel list raises ApplicationException,
     * while an empty list leaves only the key columns.
     */
    private static List<Column> getColumnsByViewID(String viewID) throws ApplicationException {
        List<Column> cols = SessionContext.get().getColumnsList(viewID);
        if ( cols == null ) {            
            List<MetaViewColumn> metaCols = MetamodelDataAccess.getInstance().getViewColumns(viewID);
            if ( metaCols != null ) {
                cols = new ArrayList<Column>();
                for( MetaViewColumn metaCol : metaCols ) {
                    cols.add(new Column(metaCol));
                }
            } else {
                throw new ApplicationException("Элемент не существует");
            }
        }
        return cols;
    }  

    /**
     * Returns an empty string instead of null, which composeColumnsDescription relies on when it
     * calls contains.
     */
    public static String getSafeMetaViewPropertiesString(MetaView v) {
        return v.getPropertiesString() != null ? v.getPropertiesString() : "";
    }

    /**
     * NVARCHAR values are wrapped in NString; other values are encoded by the converter from
     * GlobalSettings.getNlsDoubleConversion.
     */
    public static Object createProperlyTypedStringParameter(boolean isNvarchar, String value) {
        return isNvarchar 
           ? new NString(value)
           : GlobalSettings.get().getNlsDoubleConversion().encode(value);
    }

  public static boolean checkApplicationViewAccessible(MetaView metaView, MetaClass metaClass) {
    // Non-application views return false before any security check; otherwise MetamodelSecurity
    // decides.
    if ( metaView.getViewType()!= ViewType.APPLICATION) return false;
    return MetamodelSecurity.getInstance().checkViewAccessible(metaView, metaClass);
  }

}
