package ru.fentetec.platform.web.ui.rest.model.value;

import javax.xml.bind.annotation.XmlSeeAlso;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import ru.fentetec.platform.web.ui.rest.model.ModelLinks;

/**
 * A typed value of a parameter, column or attribute. Serialized JSON carries the value kind in a
 * "class" property, so a client can send it back in the same form.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "class")
@XmlSeeAlso({StringValue.class, LongValue.class, BooleanValue.class, DateValue.class, DateTimeValue.class, MemoValue.class,
        RefValue.class, OLEValue.class, StructureValue.class, TableValue.class, GridValue.class, GridRowChangeValue.class,
        ReportQueueValue.class, PlpCallValue.class, PlpCallParameterValue.class, PlpCallVariableValue.class,
        PlpCallResultValue.class})
public abstract class BaseValue extends ModelLinks {
}
