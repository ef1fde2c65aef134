/*
 * Collects one view row cell by cell. Each serialize call matches the column name, ignoring case,
 * against four known columns and stores the value in a Data object. getData then exposes that
 * object to DashboardData.createDashboardData. Columns with any other name are ignored.
 */
package ru.fentetec.platform.web.ui.dvs.responses;

import ru.fentetec.platform.web.ui.utilities.Utilities;
import ru.fentetec.platform.web.ui.views.IRowItemsSerializer;

public class DashboardRowItemsSerializer implements IRowItemsSerializer {
    private static final String ID_COLUMN_NAME = "ID";
    private static final String NAME_COLUMN_NAME = "C_1";
    private static final String GADGETS_COLLECTION_ID_COLUMN_NAME = "REF2";
    private static final String USERNAME_COLUMN_NAME = "C_3";

    /**
     * Holds one row. id, name and gadgetsCollectionID start as empty strings, so the emptiness
     * checks in DashboardData work even when their columns never arrive. username starts null.
     */
    static public class Data {
        private String id = new String();
        private String name = new String();
        private String gadgetsCollectionID = new String();
        private String username;
    
        public String getID() {
            return id;
        }
    
        public void setID(String id) {
            this.id = id;
        }
    
        public String getName() {
            return name;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    
        public String getGadgetsCollectionID() {
            return gadgetsCollectionID;
        }
    
        public void setGadgetsCollectionID(String gadgetsCollectionID) {
            this.gadgetsCollectionID = gadgetsCollectionID;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    private Data data;
    
    /**
     * Each serializer owns exactly one Data instance, and getData returns that same instance.
     * Later serialize calls therefore change an object that has already been handed out.
     */
    public DashboardRowItemsSerializer() {
        data = new DashboardRowItemsSerializer.Data();
    }
    
    @Override
    public void serialize(String columnName, String value) {
        // A column seen twice overwrites the earlier value. For example, ID "7" then ID "9" leaves
        // the ID as "9".
        if(ID_COLUMN_NAME.equalsIgnoreCase(columnName))
            data.setID(Utilities.copyStringNULLSafety(value));
        else if(NAME_COLUMN_NAME.equalsIgnoreCase(columnName))
            data.setName(Utilities.copyStringNULLSafety(value));
        else if(GADGETS_COLLECTION_ID_COLUMN_NAME.equalsIgnoreCase(columnName))
            data.setGadgetsCollectionID(Utilities.copyStringNULLSafety(value));
        else if(USERNAME_COLUMN_NAME.equalsIgnoreCase(columnName))
            data.setUsername(Utilities.copyStringNULLSafety(value));
    }

    public Data getData() {
        return data;
    }
}
