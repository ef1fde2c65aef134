/*
 * Names one child class by ID in XML and defines the sort order for child classes. The distance
 * and name fields are marked XmlTransient, so they serve only compareTo and never reach the XML.
 */
package ru.fentetec.platform.web.api.protocol.classes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ChildClass")
public class ChildClass implements Comparable<ChildClass> {

	@XmlAttribute(name = "ID", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String id;
	
	@XmlTransient
	private Integer distance;
	
	@XmlTransient
	private String name;

	public ChildClass() {
	}
	
	public ChildClass(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}

	/**
	 * Orders by distance ascending, then by name, and a null distance or name sorts before a set
	 * one. For example, distance 1 comes before distance 3, and two entries at distance 2 fall
	 * back to name order.
	 */
	@Override
	public int compareTo(ChildClass o) {
		if (distance == null) {
			return (o.distance == null ? 0 : -1);
		} else if (o.distance == null) {
			return 1;
		} else if (distance.compareTo(o.distance) == 0) {
			if (name == null) {
				return (o.name == null ? 0 : -1);
			} else {
				return (o.name == null ? 1 : name.compareTo(o.name));
			}
		} else {
			return distance.compareTo(o.distance);
		}
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * Precondition: setDistance has been called, because unboxing a null distance throws
	 * NullPointerException.
	 */
	public int getDistance() {
		return this.distance;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
