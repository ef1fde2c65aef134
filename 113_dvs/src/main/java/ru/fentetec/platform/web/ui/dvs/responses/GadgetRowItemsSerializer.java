/*
 * Collects the column values of one view row into a Data object by column name, so that GadgetData
 * can be built from it. A caller feeds each column through serialize, which matches the name
 * case-insensitively against the fixed column names below and stores the value in the matching
 * Data field. Names it does not recognise are skipped. After the row is fed, getData hands out the
 * same Data instance, which any later serialize call keeps changing.
 */
package ru.fentetec.platform.web.ui.dvs.responses;

import ru.fentetec.platform.web.ui.utilities.Utilities;
import ru.fentetec.platform.web.ui.views.IRowItemsSerializer;

public class GadgetRowItemsSerializer implements IRowItemsSerializer {
    /**
     * Incoming column names are compared with equalsIgnoreCase, so "id" or "u_4" match as well as
     * "ID" and "U_4". The U_n numbers do not follow the order of the Data fields. A new column
     * therefore needs a constant here, a Data field and a branch in serialize, added together.
     */
    private static final String ID_COLUMN_NAME                                 = "ID";
    /**
     * ID, REF1, U_4, U_5, U_2 and U_7 feed the six values that GadgetData.createGadgetData
     * requires to be non-empty.
     */
    private static final String REAL_ID_COLUMN_NAME                            = "REF1";
    private static final String TITLE_COLUMN_NAME                              = "C_1";
    private static final String WIDGET_SHORT_NAME_COLUMN_NAME                  = "U_4";
    private static final String CLASS_ID_COLUMN_NAME                           = "U_5";
    private static final String VIEW_SHORT_NAME_COLUMN_NAME                    = "U_2";
    private static final String DATE_COLUMN_ALIAS_COLUMN_NAME                  = "U_6";
    private static final String MEASURERS_COLLECTION_ID_COLUMN_NAME            = "U_8";
    private static final String INDICATORS_COLLECTION_ID_COLUMN_NAME           = "U_7";
    private static final String SCALE_CLASS_ID_COLUMN_NAME                     = "U_10";
    private static final String SCALE_VIEW_SHORT_NAME_COLUMN_NAME              = "U_9";
    /**
     * Scale columns U_9 to U_19 are optional as far as GadgetData is concerned. They are stored
     * when present, but createGadgetData checks none of them.
     */
    private static final String SCALE_GRADE_LOWER_BOUND_COLUMN_ALIAS_COLUMN_NAME   = "U_12";
    private static final String SCALE_GRADE_UPPER_BOUND_COLUMN_ALIAS_COLUMN_NAME   = "U_13";
    private static final String SCALE_GRADE_NAME_COLUMN_ALIAS_COLUMN_NAME          = "U_11";
    private static final String SCALE_GRADE_COLOR_COLUMN_ALIAS_COLUMN_NAME         = "U_14";
    private static final String SCALE_IS_NULL_COLUMNS_COLLECTION_ID_COLUMN_NAME    = "U_15";
    private static final String SCALE_INDICATOR_CODE_COLUMN_ALIAS_COLUMN_NAME      = "U_16";
    private static final String SCALE_SHORT_NAME_COLUMN_ALIAS_COLUMN_NAME      = "U_17";
    private static final String SCALE_GRADE_START_DATE_COLUMN_ALIAS_COLUMN_NAME    = "U_18";
    private static final String SCALE_GRADE_END_DATE_COLUMN_ALIAS_COLUMN_NAME      = "U_19";


    /**
     * Mutable holder with one string per recognised column. The setters store whatever they
     * receive without any check, so the non-empty test in GadgetData.createGadgetData is the only
     * validation shown.
     */
    public static class Data
    {
        /**
         * Each field starts as a fresh empty string, so a column that never arrives reads back as
         * empty rather than null. This lets GadgetData call isEmpty on unset values without a null
         * check.
         */
        private String id                           = new String();
        private String realID                       = new String();
        private String title                        = new String();
        private String widgetShortName              = new String();
        private String classID                      = new String();
        private String viewShortName                = new String();
        private String dateColumnAlias              = new String();
        private String measurersCollectionID        = new String();
        private String indicatorsCollectionID       = new String();
        private String scaleClassID                 = new String();
        private String scaleViewShortName           = new String();
        private String scaleGradeLowerBoundColumnAlias = new String();
        private String scaleGradeUpperBoundColumnAlias = new String();
        private String scaleGradeNameColumnAlias    = new String();
        private String scaleGradeColorColumnAlias   = new String();
        private String scaleIsNULLColumnsCollectionID = new String();
        private String scaleIndicatorCodeColumnAlias = new String();
        private String scaleShortNameColumnAlias = new String();
        private String scaleGradeStartDateColumnAlias = new String();
        private String scaleGradeEndDateColumnAlias = new String();

        public Data(){}

        public String getID(){
            return id;
        }
        public void setID(String id){
            this.id = id;
        }

        public String getRealID(){
            return realID;
        }
        public void setRealID(String realId){
            this.realID = realId;
        }

        public String getTitle(){
            return title;
        }
        public void setTitle(String title){
            this.title = title;
        }

        public String getWidgetShortName(){
             return this.widgetShortName;
        }
        public void setWidgetShortName(String widgetShortName){ this.widgetShortName = widgetShortName;}

        public String getClassID(){
            return classID;
        }
        public void setClassID(String classID){
            this.classID = classID;
        }

        public String getViewShortName(){
            return viewShortName;
        }
        public void setViewShortName(String viewShortName){
            this.viewShortName = viewShortName;
        }

        public String getDateColumnAlias(){
               return dateColumnAlias;
        }
        public void setDateColumnAlias(String dateColumnAlias){
            this.dateColumnAlias = dateColumnAlias;
        }

        public String getMeasurersCollectionID(){
            return measurersCollectionID;
        }
        public void setMeasurersCollectionID(String measurersCollectionID){
            this.measurersCollectionID = measurersCollectionID;
        }


        public String getIndicatorsCollectionID(){
            return indicatorsCollectionID;
        }
        public void setIndicatorsCollectionID(String indicatorsCollectionID){
            this.indicatorsCollectionID = indicatorsCollectionID;
        }

        public String getScaleClassID(){
            return scaleClassID;
        }
        public void setScaleClassID(String scaleClassID) { this.scaleClassID = scaleClassID; }

        public String getScaleViewShortName(){
            return scaleViewShortName;
        }
        public void setScaleViewShortName(String scaleViewShortName){
            this.scaleViewShortName = scaleViewShortName;
        }

        public String getScaleGradeLowerBoundColumnAlias(){
             return scaleGradeLowerBoundColumnAlias;
        }
        public void setScaleGradeLowerBoundColumnAlias(String scaleGradeLowerBoundColumnAlias){
              this.scaleGradeLowerBoundColumnAlias = scaleGradeLowerBoundColumnAlias;
        }

        public String getScaleGradeUpperBoundColumnAlias(){
            return scaleGradeUpperBoundColumnAlias;
        }
        public void setScaleGradeUpperBoundColumnAlias(String scaleGradeUpperBoundColumnAlias){
            this.scaleGradeUpperBoundColumnAlias = scaleGradeUpperBoundColumnAlias;
        }

        public String getScaleGradeNameColumnAlias(){
            return scaleGradeNameColumnAlias;
        }
        public void setScaleGradeNameColumnAlias(String scaleGradeNameColumnAlias){
            this.scaleGradeNameColumnAlias = scaleGradeNameColumnAlias;
        }

        public String getScaleGradeColorColumnAlias(){
            return scaleGradeColorColumnAlias;
        }
        public void setScaleGradeColorColumnAlias(String scaleGradeColorColumnAlias){
            this.scaleGradeColorColumnAlias = scaleGradeColorColumnAlias;
        }

        public String getScaleIsNULLColumnsCollectionID(){
             return scaleIsNULLColumnsCollectionID;
        }
        public void setScaleIsNULLColumnsCollectionID(String scaleIsNULLColumnsCollectionID){
                this.scaleIsNULLColumnsCollectionID = scaleIsNULLColumnsCollectionID;

         }

        public String getScaleIndicatorCodeColumnAlias(){
            return scaleIndicatorCodeColumnAlias;
        }
        public void setScaleIndicatorCodeColumnAlias(String scaleIndicatorCodeColumnAlias){
            this.scaleIndicatorCodeColumnAlias = scaleIndicatorCodeColumnAlias;
        }

        public String getScaleShortNameColumnAlias(){
            return scaleShortNameColumnAlias;
        }
        public void setScaleShortNameColumnAlias(String scaleShortNameColumnAlias){
            this.scaleShortNameColumnAlias = scaleShortNameColumnAlias;
        }


        public String getScaleGradeStartDateColumnAlias(){
            return scaleGradeStartDateColumnAlias;
        }
        public void setScaleGradeStartDateColumnAlias(String scaleGradeStartDateColumnAlias){
                this.scaleGradeStartDateColumnAlias = scaleGradeStartDateColumnAlias;
        }

        public String getScaleGradeEndDateColumnAlias(){
            return  this.scaleGradeEndDateColumnAlias;
        }

        public void setScaleGradeEndDateColumnAlias(String scaleGradeEndDateColumnAlias){
            this.scaleGradeEndDateColumnAlias = scaleGradeEndDateColumnAlias;
        }
    }

    /**
     * One Data is created with the serializer and is never replaced. One serializer instance
     * therefore describes one row. Feeding a second row into it would overwrite fields one by one
     * and keep the values of any columns the second row lacks.
     */
    private Data data = new Data();

    @Override
    public void serialize(String columnName, String value) {
        // The tests run as one else-if chain and the first match wins; every constant is distinct,
        // so at most one field is set per call. A null columnName makes every equalsIgnoreCase
        // return false, so the call does nothing. A repeated column name replaces the earlier
        // value. Example: serialize("u_7", "42") fails the first eight tests, matches
        // INDICATORS_COLLECTION_ID_COLUMN_NAME and sets indicatorsCollectionID.
        if(ID_COLUMN_NAME.equalsIgnoreCase(columnName)){
            // Every branch passes the raw value through Utilities.copyStringNULLSafety before
            // storing it. Whatever that helper returns for a null value is what the Data getters,
            // and GadgetData's isEmpty checks, will then see.
            data.setID(Utilities.copyStringNULLSafety(value));
        } else if(REAL_ID_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setRealID(Utilities.copyStringNULLSafety(value));
        } else if(TITLE_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setTitle(Utilities.copyStringNULLSafety(value));
        } else if(WIDGET_SHORT_NAME_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setWidgetShortName(Utilities.copyStringNULLSafety(value));
        } else if(CLASS_ID_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setClassID(Utilities.copyStringNULLSafety(value));
        } else if(VIEW_SHORT_NAME_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setViewShortName(Utilities.copyStringNULLSafety(value));
        } else if(DATE_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setDateColumnAlias(Utilities.copyStringNULLSafety(value));
        } else if(MEASURERS_COLLECTION_ID_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setMeasurersCollectionID(Utilities.copyStringNULLSafety(value));
        } else if(INDICATORS_COLLECTION_ID_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setIndicatorsCollectionID(Utilities.copyStringNULLSafety(value));
        } else if(SCALE_CLASS_ID_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setScaleClassID(Utilities.copyStringNULLSafety(value));
        } else if(SCALE_VIEW_SHORT_NAME_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setScaleViewShortName(Utilities.copyStringNULLSafety(value));
        } else if(SCALE_GRADE_LOWER_BOUND_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setScaleGradeLowerBoundColumnAlias(Utilities.copyStringNULLSafety(value));
        }  else if(SCALE_GRADE_UPPER_BOUND_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setScaleGradeUpperBoundColumnAlias(Utilities.copyStringNULLSafety(value));
        } else if(SCALE_GRADE_NAME_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setScaleGradeNameColumnAlias(Utilities.copyStringNULLSafety(value));
        } else if(SCALE_GRADE_COLOR_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setScaleGradeColorColumnAlias(Utilities.copyStringNULLSafety(value));
        } else if(SCALE_IS_NULL_COLUMNS_COLLECTION_ID_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setScaleIsNULLColumnsCollectionID(Utilities.copyStringNULLSafety(value));
        }  else if(SCALE_INDICATOR_CODE_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setScaleIndicatorCodeColumnAlias(Utilities.copyStringNULLSafety(value));
        }   else if(SCALE_SHORT_NAME_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setScaleShortNameColumnAlias(Utilities.copyStringNULLSafety(value));
         } else if(SCALE_GRADE_START_DATE_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setScaleGradeStartDateColumnAlias(Utilities.copyStringNULLSafety(value));
        }   else if(SCALE_GRADE_END_DATE_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName)){
            data.setScaleGradeEndDateColumnAlias(Utilities.copyStringNULLSafety(value));
        }
    }

    /**
     * Returns the live Data, not a snapshot. GadgetData.createGadgetData calls this twice, and
     * both calls yield the same object.
     */
    public Data getData(){
        return data;
    }
}
