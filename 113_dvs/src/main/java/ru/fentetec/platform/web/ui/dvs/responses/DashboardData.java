/*
 * Wraps the fields of one dashboard row collected by DashboardRowItemsSerializer, exposes them
 * read-only, and orders dashboards by name.
 */
package ru.fentetec.platform.web.ui.dvs.responses;

public class DashboardData implements Comparable<DashboardData>{
    private DashboardRowItemsSerializer.Data data;

    private DashboardData(DashboardRowItemsSerializer.Data data) {
        this.data = data;
    }

    @Override
    public int compareTo(DashboardData d) {
        // Ordering uses the name alone, so two dashboards with equal names compare as 0 even when
        // their IDs differ.
        return data.getName().compareTo(d.data.getName());
    }

    public String getID() {
        return data.getID();
    }
    
    public String getName() {
        return data.getName();
    }
    
    public String getGadgetsCollectionID() {
        return data.getGadgetsCollectionID();
    }

    public String getUsername() {
        return data.getUsername();
    }

    /**
     * Returns null when the ID, name or gadgets collection ID is empty, so callers must handle
     * null. Username is not checked and stays null if its column never arrived. The wrapper keeps
     * the serializer's own Data object.
     */
    public static DashboardData createDashboardData(DashboardRowItemsSerializer serializer) {
        DashboardRowItemsSerializer.Data data = serializer.getData();
        if(data.getID().isEmpty() || data.getName().isEmpty() || data.getGadgetsCollectionID().isEmpty())
            return null;
        else
            return new DashboardData(data);
    }
}
