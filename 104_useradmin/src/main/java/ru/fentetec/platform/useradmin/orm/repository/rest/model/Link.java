/*
 * One link entry with rel and href strings, plus a class name read from the JSON key "class" and
 * stored in clazz because class is reserved in Java.
 */
package ru.fentetec.platform.useradmin.orm.repository.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Link {
	@JsonProperty("class")
	String clazz;
	String rel;
	String href;
	public String getClazz() {
		return clazz;
	}
	public String getRel() {
		return rel;
	}
	public String getHref() {
		return href;
	}
	@JsonProperty("class")
	public void setClazz(String clazz) {
		this.clazz = clazz;
	}
	public void setRel(String rel) {
		this.rel = rel;
	}
	public void setHref(String href) {
		this.href = href;
	}
}
