/*
 * Answer listing a form's controls, written as a FormControls element with one FormControl child
 * per control and no wrapper element.
 */
package ru.fentetec.platform.web.api.protocol.form;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.orm.metamodel.MetaFormControl;
import ru.fentetec.platform.web.api.protocol.Result;

/**
 * XML представление ответа на запрос получения списка элементов формы.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "FormControls")
public class FormControlsResult extends Result {

    @XmlElement(name = "FormControl")
    private List<FormControl> controls;

    public FormControlsResult() {
    }

    /**
     * Converts each MetaFormControl in input order; nesting is not rebuilt here because each
     * control carries its parent only as ParentID. The no-argument constructor leaves controls
     * null for JAXB.
     */
    public FormControlsResult(final List<MetaFormControl> metaControls) {
        this.controls = new ArrayList<>();
        for (MetaFormControl control : metaControls) {
            this.controls.add(new FormControl(control));
        }
    }

    public List<FormControl> getControls() {
        return controls;
    }
}
