/*
 * Request for a single form, read from a FormGet element that names the owning class, the form's
 * short name and a WithMethod flag.
 */
package ru.fentetec.platform.web.api.protocol.form;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

/**
 * Описание команды выборки формы в XML - формате
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "FormGet")
public class FormCommand extends CommandBase {

    @XmlAttribute(name = "ClassID")
    private String classId;

    @XmlAttribute(name = "FormShortName")
    private String formShortName;

    /**
     * Boxed Boolean initialised to false, so without the attribute isWithMethod returns false
     * instead of failing when unboxing null.
     */
    @XmlAttribute(name = "WithMethod")
    private Boolean withMethod = false;

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }

    public void setFormShortName(String formShortName) {
        this.formShortName = formShortName;
    }

    public String getFormShortName() {
        return formShortName;
    }

    public void setWithMethod(boolean withMethod) {
        this.withMethod = withMethod;
    }

    public boolean isWithMethod() {
        return withMethod;
    }

    @Override
    public CommandObject getCommandObject() {
        // Builds a form-type CommandObject from the short name and class id, with null as the
        // third argument; the WithMethod flag is not passed into it.
        return new CommandObject(getFormShortName(), getClassId(), null, CommandObject.CommandObjectType.FORM_TYPE);
    }
}
