/*
 * Wraps one row's parsed gadget values, held in a GadgetRowItemsSerializer.Data, in a read-only
 * object that the gadget response composer builds and writes to JSON. The constructor is private,
 * so instances come only from createGadgetData. That factory returns null unless the six required
 * values are non-empty. Every getter forwards to the wrapped Data, and ordering is by the string
 * ID.
 */
package ru.fentetec.platform.web.ui.dvs.responses;

public class GadgetData implements Comparable<GadgetData>{
    /**
     * This is the same object the serializer holds, not a copy. A later serialize call on that
     * serializer changes what these getters return.
     */
    private GadgetRowItemsSerializer.Data data;
    private GadgetData(GadgetRowItemsSerializer.Data data){
         this.data = data;
    }

    public int compareTo(GadgetData d) {
         // IDs are compared as strings, so "10" sorts before "9". A null ID on either side would
         // throw NullPointerException.
         return data.getID().compareTo(d.data.getID());
    }

    public String getID(){
        return data.getID();
    }

    public String getRealID(){
        return data.getRealID();
    }

    public String getTitle(){
        return data.getTitle();
    }

    public String getWidgetShortName(){ return data.getWidgetShortName();    }

    public String getClassID(){
         return data.getClassID();
    }

    public String getViewShortName(){
        return data.getViewShortName();
    }

    public String getDateColumnAlias() {
          return data.getDateColumnAlias();
    }

    public String getMeasurersCollectionID() {
        return data.getMeasurersCollectionID();
    }

    public String getIndicatorsCollectionID() {
        return data.getIndicatorsCollectionID();
    }

    public String getScaleClassID() {
        return data.getScaleClassID();
    }

    public String getScaleViewShortName() {
        return data.getScaleViewShortName();
    }

    public String getScaleGradeLowerBoundColumnAlias() {
        return data.getScaleGradeLowerBoundColumnAlias();
    }

    public String getScaleGradeUpperBoundColumnAlias() {
        return data.getScaleGradeUpperBoundColumnAlias();
    }

    public String getScaleGradeNameColumnAlias() {
        return data.getScaleGradeNameColumnAlias();
    }

    public String getScaleGradeColorColumnAlias() {
        return data.getScaleGradeColorColumnAlias();
    }

    public String getScaleIsNULLColumnsCollectionID() {
        return data.getScaleIsNULLColumnsCollectionID();
    }

    public String getScaleIndicatorCodeColumnAlias() {
        return data.getScaleIndicatorCodeColumnAlias();
    }

    public String getScaleShortNameColumnAlias() {
        return data.getScaleShortNameColumnAlias();
    }

    public String getScaleGradeStartDateColumnAlias() {
        return data.getScaleGradeStartDateColumnAlias();
    }

    public String getScaleGradeEndDateColumnAlias() {
        return data.getScaleGradeEndDateColumnAlias();
    }

    static public GadgetData createGadgetData(GadgetRowItemsSerializer serializer){
        GadgetRowItemsSerializer.Data data = serializer.getData();
        // Only these six values must be set. Title, date alias, measurers collection and all scale
        // values may stay empty. Data starts every field as an empty string, so a row lacking any
        // of these six columns yields null rather than an object.
        if (    !data.getID().isEmpty() &&
                !data.getRealID().isEmpty() &&
                !data.getWidgetShortName().isEmpty() &&
                !data.getClassID().isEmpty() &&
                !data.getViewShortName().isEmpty() &&
                !data.getIndicatorsCollectionID().isEmpty())
            return new GadgetData(serializer.getData());
        return null;
    }
}
