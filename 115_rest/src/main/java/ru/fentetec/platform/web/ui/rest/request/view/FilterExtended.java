/*
 * Carries an extended filter: a condition string plus a map of named BaseValue bindings, marked
 * for XML binding as "filterExtended" and for Jackson serialisation.
 */
package ru.fentetec.platform.web.ui.rest.request.view;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.MapSerializer;

import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.ui.rest.model.value.BaseValue;

@XmlRootElement(name = "filterExtended")
public class FilterExtended {

	private String condition;

	@JsonSerialize(keyUsing = MapSerializer.class)
	private Map<String, BaseValue> bindings;

	/**
	 * JAXB and Jackson need this no-argument constructor to create the object before filling its
	 * fields.
	 */
	public FilterExtended() {
	}

	public FilterExtended(String condition, Map<String, BaseValue> bindings) {
		this.condition = condition;
		this.bindings = bindings;
	}

	public String getCondition() {
		return condition;
	}

	public Map<String, BaseValue> getBindings() {
		return bindings;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setBindings(Map<String, BaseValue> bindings) {
		this.bindings = bindings;
	}
}
