/*
 * JAXB view of one form control built from a MetaFormControl: its id, position, type short name,
 * parameters and parent id. The static createParameters helper turns metamodel parameters into
 * FormControlParameter entries, and Form reuses it for the main panel. A control refers to its
 * parent only by id, so a tree of controls travels as a flat list linked through ParentID.
 */
package ru.fentetec.platform.web.api.protocol.form;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.metamodel.MetaFormControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFormControlParameter;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

/**
 * XML представление элемента формы.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "FormControl")
public class FormControl {

    @XmlAttribute(name = "ID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String id;

    /**
     * Primitive int, so it is always written, and a missing attribute reads as 0.
     */
    @XmlAttribute(name = "Position", required = true)
    private int position;

    @XmlAttribute(name = "Type", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String type;

    @XmlElementWrapper(name = "Parameters")
    @XmlElement(name = "FormControlParameter")
    private List<FormControlParameter> parameters;

    /**
     * Optional; it is null for a top-level control, and then JAXB writes no ParentID attribute.
     */
    @XmlAttribute(name = "ParentID")
    private String parentId;

    public FormControl() {
    }

    public FormControl(final MetaFormControl control) {
        this.id = control.getId();
        this.position = control.getPosition();
        // Stores only the type's short name, so the control's type must not be null here.
        this.type = control.getType().getShortName();
        this.parameters = createParameters(control.getParameters());
        MetaFormControl parentControl = control.getParent();
        this.parentId = parentControl == null ? null : parentControl.getId();
    }

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    public List<FormControlParameter> getParameters() {
        return parameters;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * Wraps each metadata parameter in a new FormControlParameter and keeps their order; an empty
     * list gives an empty result, and a null list throws NullPointerException.
     */
    public static List<FormControlParameter> createParameters(final List<MetaFormControlParameter> metaParameters) {
        List<FormControlParameter> parameters = new ArrayList<>();
        for (MetaFormControlParameter parameter : metaParameters) {
            parameters.add(new FormControlParameter(parameter));
        }
        return parameters;
    }
}
