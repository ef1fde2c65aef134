package ru.fentetec.platform.sat.recorder.orm;

import java.io.Serializable;

/**
 * One parameter of a recorded action (ScRecs.addParam): its 1-based number, name, length, and
 * the value in value (up to 4000 characters) or longValue.
 */
public class ScRecsParams implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long num;
	private String parName;
	private Long length;
	private String value;
	private String longValue;

	public Long getNum() {
		return num;
	}

	public void setNum(Long num) {
		this.num = num;
	}

	public String getParName() {
		return parName;
	}

	public void setParName(String parName) {
		this.parName = parName;
	}

	public Long getLength() {
		return length;
	}

	public void setLength(Long length) {
		this.length = length;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLongValue() {
		return longValue;
	}

	public void setLongValue(String longValue) {
		this.longValue = longValue;
	}
}
