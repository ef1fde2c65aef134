/*
 * Jackson-mapped content entry made of a class name, a value and a list of links.
 */
package ru.fentetec.platform.useradmin.orm.repository.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class Content {
	/**
	 * Java reserves class, so the JSON key "class" maps to clazz here and on the setter.
	 */
	@JsonProperty("class")
	String clazz;
	String value;
	List<Link> links = new ArrayList<>();
	public String getClazz() {
		return clazz;
	}
	public String getValue() {
		return value;
	}
	public List<Link> getLinks() {
		return links;
	}
	@JsonProperty("class")
	public void setClazz(String clazz) {
		this.clazz = clazz;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setLinks(List<Link> links) {
		this.links = links;
	}
}
