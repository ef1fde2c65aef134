package ru.fentetec.platform.sla.api.stat.info;

import java.io.Serializable;

/**
 * What a statistics record is about: a user, a KPI (a method of a class) or an action (a command).
 * The key names it in the reader's maps; for a method it is made from the class and the method
 * short name ("CLASS.METHOD"), which extractKey splits again.
 */
public class StatItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String KEY_DELIMITER = ".";

	private String id = null;
	private String key = null;
	private String name = null;
	private String parentName = null;
	private String type = null;
	private String info = null;
	private Object extended = null;

	public StatItem() {
	}

	public StatItem(String name, String key, String parentName) {
		this.name = name;
		this.key = key;
		this.parentName = parentName;
	}

	public StatItem(String name, String key, String parentName, Object extended) {
		this(name, key, parentName);
		this.extended = extended;
	}

	public StatItem(StatItem item) {
		if (item != null) {
			this.id = item.id;
			this.key = item.key;
			this.name = item.name;
			this.parentName = item.parentName;
			this.type = item.type;
			this.info = item.info;
			this.extended = item.extended;
		}
	}

	//	Ключ из имени класса и имени метода, null - если имени нет
	public String getPureKey() {
		if (name == null) {
			return null;
		}
		return parentName == null ? name : parentName + KEY_DELIMITER + name;
	}

	public void makeKey() {
		key = getPureKey();
	}

	//	Разобрать ключ на имя класса и имя метода
	public void extractKey() {
		if (key == null) {
			return;
		}
		int pos = key.lastIndexOf(KEY_DELIMITER);
		if (pos < 0) {
			parentName = null;
			name = key;
		} else {
			parentName = key.substring(0, pos);
			name = key.substring(pos + 1);
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Object getExtended() {
		return extended;
	}

	public void setExtended(Object extended) {
		this.extended = extended;
	}

	@Override
	public String toString() {
		return key;
	}
}
