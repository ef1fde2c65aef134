/*
 * Collects one row's ID and title from column/value pairs into a Data holder, which
 * SimpleGadgetData then wraps. Each serialize call matches the column name case-insensitively
 * against ID and C_2. Other columns are ignored, and a later value for the same column overwrites
 * the earlier one.
 */
package ru.fentetec.platform.web.ui.dvs.responses;

import ru.fentetec.platform.web.ui.utilities.Utilities;
import ru.fentetec.platform.web.ui.views.IRowItemsSerializer;

public class SimpleGadgetRowItemSerializer implements IRowItemsSerializer {

	public static class Data {
	
		/**
		 * Both fields start as empty strings, so a column that never arrives leaves an empty value
		 * rather than null.
		 */
		private String id = new String();
		
		private String title = new String();
		
		public String getID() {
			return id;
		}
		
		public void setID(String id) {
			this.id = id;
		}
		
		public String getTitle() {
			return title;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
		
	}
	
	private static final String ID_COLUMN_NAME = "ID";
	
	private static final String TITLE_COLUMN_NAME = "C_2";
	
	private Data data = new Data();
	
	@Override
	public void serialize(String columnName, String value) {
	
		if (ID_COLUMN_NAME.equalsIgnoreCase(columnName))
			data.setID(Utilities.copyStringNULLSafety(value));
		else if (TITLE_COLUMN_NAME.equalsIgnoreCase(columnName))
			data.setTitle(Utilities.copyStringNULLSafety(value));
		
	}
	
	/**
	 * Returns the live holder rather than a copy, so later serialize calls change what callers
	 * already hold.
	 */
	public Data getData() {
		return data;
	}
	
}
