/*
 * ORM entity for one recorded action, keyed by a timestamp id and carrying an ordered list of
 * ScRecsParams name/value rows built by addParam.
 */
package ru.fentetec.platform.sat.recorder.orm;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.core.container.orm.StandardCoreObject;

public class ScRecs extends StandardCoreObject {
	private static final long serialVersionUID = 1L;
	private Timestamp id;
	private String methodId;
	private String action;
	private String ses;
	private Long num;
	private List<ScRecsParams> params;
	/**
	 * Last issued id in milliseconds, shared by all instances and touched only inside the
	 * synchronized nextId.
	 */
	private static long lastId;

	public ScRecs() {
		// Ждем 1 мс для того, чтобы все колонки с типом TIMESTAMP получали разные значения
		try {
			Thread.sleep(1L);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// The id is a millisecond timestamp, kept distinct within this JVM by nextId().
		id = new Timestamp(nextId());
		params = new ArrayList<ScRecsParams>();
	}

	/**
	 * Returns the current time unless it would not exceed the last id: if lastId is 1005 and the
	 * clock reads 1003, the id is 1006.
	 */
	private static synchronized long nextId() {
		long now = System.currentTimeMillis();
		if (now <= lastId) {
			now = lastId + 1;
		}
		lastId = now;
		return now;
	}

	@Override
	public Timestamp getId() {
		return id;
	}

	public void setId(Timestamp id) {
		this.id = id;
	}

	public List<ScRecsParams> getParams() {
		return params;
	}

	public void setParams(List<ScRecsParams> params) {
		this.params = params;
	}

	public String getMethodId() {
		return methodId;
	}

	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getSes() {
		return ses;
	}

	public void setSes(String ses) {
		this.ses = ses;
	}

	public Long getNum() {
		return num;
	}

	public void setNum(Long num) {
		this.num = num;
	}

	/**
	 * Rows are numbered from 1 by position. A null value leaves length and value unset, values up
	 * to 4000 characters go to value, and longer ones go to longValue.
	 */
	public void addParam(String parName, String value) {
		ScRecsParams par = new ScRecsParams();
		int num = params.size() + 1;
		par.setNum((long) num);
		par.setParName(parName);
		if (value != null) {
			par.setLength(value == null ? 0 : (long) value.length());
			if (par.getLength() <= 4000L) {
				par.setValue(value);
			} else {
				par.setLongValue(value);
			}
		}

		params.add(par);
	}

}
