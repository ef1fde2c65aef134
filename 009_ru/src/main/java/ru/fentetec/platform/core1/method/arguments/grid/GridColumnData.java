/*
 * Holds one grid column's cell values keyed by row index and converts them to and from a single
 * delimited string. Encoding walks the cells in ascending index order and writes grid_delimeter,
 * an index marker and the value for each; decoding splits that string back into the same map. In
 * the extended form the string starts with char 3 and each marker takes two chars, so indexes
 * above 127 fit. In the plain form each marker is one char, and indexes over 127 are mapped
 * through extendedCharSet.
 */
package ru.fentetec.platform.core1.method.arguments.grid;

import java.util.Map;
import java.util.TreeMap;

import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameters;

public class GridColumnData {



	/**
	 * The TreeMap sorts rows by index, so encoding emits them in ascending order; adding an index
	 * that is already present overwrites its value.
	 */
	private Map<Long, String> cells = new TreeMap<>();


	public GridColumnData() {
		super();
	}

	public void addCellData(int index, String value){
		cells.put((long)index, value);
	}

	public Map<Long, String> getCells(){
		return cells;
	}

	/**
	 * Extended markers hold the index in base 127, low digit first, each digit plus 1: index 200
	 * gives chars 74 (200 % 127 + 1) and 2 (200 / 127 + 1).
	 */
	private String indexToStr(int iInd, boolean p_ext_format){
		String ret = "";
		if(p_ext_format){
			ret += (char)((iInd % 127) + 1);
		    ret += (char)((iInd / 127) + 1);
	    }else{
	    	ret += (char)(iInd);
	    }
	    return ret;
	}

	/**
	 * Rewrites a string built in the plain form into the extended form: the char after each
	 * delimiter is read as an index and replaced by its two-char marker, then the scan skips both
	 * chars. An empty string still gets the char 3 prefix.
	 */
	private String strToExtFormat(String p_col_data, String p_delim){
	  String result = p_col_data;

      if (!result.isEmpty()){
        int del = p_delim.length();
        int pos = 0;
        int iInd;
        while((pos = result.indexOf(p_delim, pos)) >= 0){
          pos +=del;
          iInd = result.charAt(pos);
          result = result.substring(0, pos) + indexToStr(iInd, true) + result.substring(pos+1);
          pos += 2;
        }
      }
      result = (char) (3) + result;
      return result;
	}

	public String convertGridColumnDataToDataInOracleInterfacePackageFormat(boolean extendedMethodInterfaceFormat, String extendedCharSet){
		String data = "";
	    for (Map.Entry<Long, String> item : this.getCells().entrySet()) {
	    	int index = item.getKey().intValue();
	    	boolean extFormat = false;
	    	String tmp = "";
	    	// The first index above 127 switches the whole string to the extended form, and every
	    	// later marker then has two chars.
	    	if (extendedMethodInterfaceFormat){
	    		// a leading char 3 marks data already in the extended format
	    		extFormat = !data.isEmpty() && data.charAt(0) == 3;

            	if (!extFormat && index > 127){
    	           data = strToExtFormat(data, InterfaceParameters.grid_delimeter);
    	           extFormat = true;
            	}
            	tmp = InterfaceParameters.grid_delimeter + indexToStr(index, extFormat);
	    	} else {
	          char ch = 0;
	          // The plain form maps an index above 127 to extendedCharSet.charAt(index - 80), so
	          // index 130 uses the char at position 50.
	          if (index > 127){
	             ch = extendedCharSet.charAt(index - 80);
	          }else{
	             ch = (char)index;
	          }
	          tmp = InterfaceParameters.grid_delimeter + ch;
	    	}

            int pos1 = 0;
	    	int pos2 = 0;
	        // When the marker is absent, the value is appended at the end. Otherwise it replaces
	        // the old value, which runs from after the marker (1 or 2 chars) to the next delimiter
	        // or the end of the string.
	        if ((pos1 = data.indexOf(tmp)) < 0){
	           data = data + tmp;
	           pos1 = data.length();
	           pos2 = pos1;
	        }else{
	           pos1 += InterfaceParameters.grid_delimeter.length() + ((extFormat) ? 2 : 1);
	           pos2 = data.indexOf(InterfaceParameters.grid_delimeter, pos1);
	           if (pos2 < 0){
	        	   pos2 = data.length();
	           }
	        }
	    	String value = item.getValue();
        	if (value == null){
        	   value = "";
        	}
           	data = data.substring(0, pos1) + value + data.substring(pos2);
	    }

       // replaceAll treats InterfaceParameters.delimeter as a regular expression.
       if (!data.isEmpty()){
          data = data.replaceAll(InterfaceParameters.delimeter, InterfaceParameters.grid_delimeter);
       }
       return data;
	}



	/**
	 * Returns null for null or empty input. The char 3 prefix is stripped and turns on extended
	 * decoding, and grid_delimeter is swapped for delimeter, which the loop splits on.
	 */
	public static GridColumnData convertDataInOracleInterfacePackageFormatToGridColumnData(String dataInOracleInterfacePackageFormat, String extendedCharSet){
		String tempString = dataInOracleInterfacePackageFormat;
		if (tempString == null || tempString.length()==0) return null;

		GridColumnData gcdValue = new GridColumnData();

        boolean extFormat = tempString.charAt(0) == 3;
        if (extFormat){
            tempString = tempString.substring(1);
        }

        tempString = tempString.replace(InterfaceParameters.grid_delimeter, InterfaceParameters.delimeter);
        Varchar2 cellData = new Varchar2();

        Varchar2 tmpString = new Varchar2(tempString);
        while(getNextColItem(tmpString, cellData, InterfaceParameters.delimeter, extFormat)){
           // The helper assigns the decoded index into this fresh holder and strips the marker
           // from cellData.
           Number rowIndex = Null.toNumber();
		   extractCellDataAndRowIndexFormStringData(cellData, rowIndex, extFormat, extendedCharSet);
           gcdValue.addCellData(rowIndex.getIntValue(),
           						cellData.getValue());
        }

        return gcdValue;
	}


	/**
	 * Returns false once the remainder is shorter than a delimiter plus a marker. The search for
	 * the next delimiter starts past the marker, so marker chars are never read as a delimiter.
	 * The cell (marker plus value) goes to cellDataValue, and colDataValue keeps the rest.
	 */
	private static boolean getNextColItem(Varchar2 colDataValue, Varchar2 cellDataValue, String delilm, boolean extFormat){
		boolean ret = false;
	    String colData = colDataValue.getValue();
	    int len = (delilm.length() + (extFormat ? 2 : 1));
	    if (colData != null && colData.length() >= len){
           int pos = colData.indexOf(delilm, len);
           if (pos < 0){
              pos = colData.length();
           }
           cellDataValue.assign(colData.substring(delilm.length(), pos));
           colDataValue.assign(colData.substring(pos));
           ret = true;
	    }
	    return ret;
	}



	/**
	 * Extended decoding reverses indexToStr: chars 74 and 2 give 73 + 1 * 127 = 200. In plain
	 * decoding, only codes above 175 are looked up in extendedCharSet and mapped back to position
	 * + 80; a code that is not found there stays unchanged.
	 */
	private static void extractCellDataAndRowIndexFormStringData(Varchar2 cellDataValue, Number rowIndex, boolean extendedMethodInterfaceFormat, String extendedCharSet){
		String cellData = cellDataValue.getValue();
		if (extendedMethodInterfaceFormat){
			rowIndex.assign(cellData.charAt(0) -1 + (cellData.charAt(1) - 1) * 127);
			cellDataValue.assign(cellData.substring(2));
	    }else{
	    	rowIndex.assign(cellData.charAt(0));
	    	if (rowIndex.gt(175).booleanValue()){
	    		int pos = extendedCharSet.indexOf(rowIndex.getIntValue());
	    		if (pos >= 0){
	    			rowIndex.assign(pos + 80);
	    		}
	    	}
	    	cellDataValue.assign(cellData.substring(1));
        }

	}


}
