/*
 * Request for the controls of a form, read from a FormControlsGet element that names the class and
 * the form's short name.
 */
package ru.fentetec.platform.web.api.protocol.form;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

/**
 * XML представление команды получения элементов формы
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "FormControlsGet")
public class FormControlsCommand extends CommandBase {

    @XmlAttribute(name = "ClassID")
    private String classId;

    @XmlAttribute(name = "FormShortName")
    private String formShortName;

    public void setClassId(String pClassId) {
        this.classId = pClassId;
    }

    public String getClassId() {
        return classId;
    }

    public void setFormShortName(String pFormShortName) {
        this.formShortName = pFormShortName;
    }

    public String getFormShortName() {
        return formShortName;
    }

    @Override
    public CommandObject getCommandObject() {
        // Produces the same kind of form-type CommandObject as FormCommand, from short name, class
        // id and null, so both commands describe their target form in the same way.
        return new CommandObject(getFormShortName(), getClassId(), null, CommandObject.CommandObjectType.FORM_TYPE);
    }
}
