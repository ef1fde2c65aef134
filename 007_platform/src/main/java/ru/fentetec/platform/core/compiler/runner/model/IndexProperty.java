/*
 * Holds one database-specific index setting, parsed from or printed as a "DB.setting:=value"
 * entry. getProperiesFromBd splits a "|"-separated string into such entries, and toString prints
 * the same format back.
 */
package ru.fentetec.platform.core.compiler.runner.model;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class IndexProperty {

	@XmlElement(name="db")
	private String db;

	@XmlElement(name="setting")
	private String setting;

	@XmlElement(name="value")
	private String value;

	public IndexProperty() {
		super();
	}

	public IndexProperty(String bd, String setting, String value) {
		super();
		this.db = bd;
		this.setting = setting;
		this.value = value;
	}

	/**
	 * Accessors named "Bd" read and write the db field, which is the "db" XML element.
	 */
	public String getBd() {
		return db;
	}

	public void setBd(String bd) {
		this.db = bd;
	}

	public String getSetting() {
		return setting;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return db+"."+setting+":="+value;
	}
	
	/**
	 * The db part may only hold uppercase A-Z letters; setting is greedy, so "DB.a:=b:=c" gives
	 * setting "a:=b" and value "c".
	 */
	public static final Pattern PATTERN_ANNOTATION = Pattern.compile("^(?<bd>[A-Z]*)\\.(?<setting>.*):=(?<value>.*)$");

	public static List<IndexProperty> getProperiesFromBd(String str) {
		List<IndexProperty> list = new LinkedList<>();
		// Null or empty input gives null, not an empty list.
		if (null == str || "".equals(str))
			return null;
		String[] annotations = str.split("\\|");
		for (String annotation : annotations) {
			Matcher m = PATTERN_ANNOTATION.matcher(annotation);
			// Parts that don't match, such as "junk" in "DB.x:=1|junk", are skipped silently.
			if (m.matches()) {
				list.add(new IndexProperty(m.group("bd"), m.group("setting"), m.group("value")));
			}
		}
		return list;
	}
}
