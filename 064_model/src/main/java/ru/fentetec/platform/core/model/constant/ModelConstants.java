/*
 * Names the attribute type codes used by the model and lists the system columns, with a
 * case-insensitive lookup from a column name to its SystemColumn.
 */
package ru.fentetec.platform.core.model.constant;

public class ModelConstants
{
	public static final String TYPE_STRUCTURE 			= "STRUCTURE";
	public static final String TYPE_COLLECTION 			= "COLLECTION";
	/**
	 * The nested collection type is stored as TABLE, not as its constant's name.
	 */
	public static final String TYPE_NESTED_COLLECTION 	= "TABLE";
	public static final String TYPE_REFERENCE 			= "REFERENCE";
	public static final String TYPE_STATE 				= "STATE";
	public static final String TYPE_STRING 				= "STRING";
	public static final String TYPE_NSTRING				= "NSTRING";
	public static final String TYPE_NUMBER 				= "NUMBER";
	public static final String TYPE_BOOLEAN 			= "BOOLEAN";
	public static final String TYPE_DATE 				= "DATE";
	public static final String TYPE_OLE 				= "OLE";
	public static final String TYPE_MEMO 				= "MEMO";
	public static final String TYPE_NMEMO 				= "NMEMO";
	public static final String TYPE_VARIANT 			= "VARIANT";
	
	public enum SystemColumn {
		ID             ("ID"), 
		CLASS_ID       ("CLASS_ID"), 
		COLLECTION_ID  ("COLLECTION_ID"), 
		STATE_ID       ("STATE_ID");
		
		private String id;
		
		SystemColumn(String id) {
			this.id = id;
		}
		
		/**
		 * Compares while ignoring case, so class_id finds CLASS_ID; an unknown name or null
		 * returns null.
		 */
		public static SystemColumn getByValue(String val){
			for(SystemColumn column : values()){
				if(column.id.equalsIgnoreCase(val)){
					return column;
				}
			}
			return null;
		}
	}
}
