/*
 * Parses a string of '|'-separated entries into a name-to-value map and reads values back as
 * strings or integers. In each entry the name runs up to the first space and the value is the
 * rest, which may itself contain spaces. An entry with no space is stored with a null value. Both
 * constructors are protected, so instances come from subclasses or this package.
 */
package ru.fentetec.platform.web.util;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

// формат строки свойств
// 'property1' 'value1|property2| 'value3'...',
// где property - имя свойства
//     value - значение свойства
public class Properties {
	private HashMap<String, String> props_;

	protected Properties(HashMap<String, String> props) {
		props_ = props;
	}

	protected Properties(String data) {
		props_ = tokenize(data);
	}
	
	public String getString(String nm) {
		return props_.get(nm);
	}
	
	/**
	 * An absent name or a null value reads as 0. A value that is not numeric throws
	 * NumberFormatException from getInteger.
	 */
	public int getInt(String nm) {
		Integer val = getInteger(nm);
		if (val == null) {
			return 0;
		}
		return val;
	}
	
	public Integer getInteger(String nm) {
		String val = getString(nm);
		if (val == null) {
			return null;
		}
		return new Integer(val.trim());
	}
	
	public boolean hasProperty(String nm) {
		return props_.containsKey(nm);
	}

	@Override
	public String toString() {
		// The result starts and ends with '|' and uses the name-space-value layout that the String
		// constructor parses.
		String s = "|";	
		for (Map.Entry<String, String> me : props_.entrySet()) {
			s += me.getKey() + ' ' + me.getValue() + '|';
		}
		return s;
	}
	
	public String dump(String caption) {
		String s = "";
		for (Map.Entry<String, String> me : props_.entrySet()) {
			if (s.length() > 0) {
				s += ',';
			}
			s += me.getKey() + '=' + me.getValue();
		}
		return caption + ": " + s;
	}
	
	/**
	 * StringTokenizer skips empty entries, and a repeated name keeps its last value. Example: "|x
	 * 10|flag|" gives x→"10" and flag→null.
	 */
	private static HashMap<String, String> tokenize(String data) {
		if (data == null) {
			return new HashMap<String,String>();
		}
		StringTokenizer st = new StringTokenizer(data, "|");
		HashMap<String,String> props = new HashMap<String,String>(st.countTokens());
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			int space = tok.indexOf(' ');
			if (space == -1) {
				props.put(tok, null);
			} else {
				props.put(tok.substring(0, space), tok.substring(space + 1));
			}
		}
		return props;
	}	
}
