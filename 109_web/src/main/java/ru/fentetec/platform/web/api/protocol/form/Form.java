/*
 * JAXB view of a form's metadata, built from a MetaForm and an optional MetaMethod and written as
 * a Form element with identifying attributes and a wrapped list of main panel parameters. Only the
 * second constructor fills the fields; the no-argument one leaves them null and lets JAXB create
 * instances when reading XML. There are no setters, so values change only through construction or
 * JAXB field access.
 */
package ru.fentetec.platform.web.api.protocol.form;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.metamodel.MetaForm;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

/**
 * XML представление формы.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Form")
public class Form extends Result {

    @XmlAttribute(name = "ID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String id;

    @XmlAttribute(name = "ShortName", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String shortName;

    @XmlAttribute(name = "formatVersion", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String formatVersion;

    @XmlAttribute(name = "formType", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String formType;

    /**
     * Optional attribute: null when no method was given, and JAXB leaves out null attributes on
     * output.
     */
    @XmlAttribute(name = "MethodID")
    private String methodId;

    /**
     * Written as a MainPanelParameters wrapper holding one FormControlParameter element per entry.
     */
    @XmlElementWrapper(name = "MainPanelParameters")
    @XmlElement(name = "FormControlParameter")
    private List<FormControlParameter> mainPanelParameters;

    public Form() {

    }

    public Form(final MetaForm form, final MetaMethod method) {
        this.id = form.getId();
        this.shortName = form.getShortName();
        this.formatVersion = form.getFormatVersion();
        this.formType = form.getFormType();
        // A null method is allowed and gives a null methodId; form must be non-null, because the
        // first dereference would throw NullPointerException.
        this.methodId = method != null ? method.getId() : null;
        // Copies the parameters through FormControl.createParameters, which keeps their order and
        // throws on a null list.
        this.mainPanelParameters = FormControl.createParameters(form.getMainPanelParameters());
    }

    public String getId() {
        return id;
    }

    public String getShortName() {
        return shortName;
    }

    public String getFormatVersion() {
        return formatVersion;
    }

    public String getFormType() {
        return formType;
    }

    public String getMethodId() {
        return methodId;
    }

    public List<FormControlParameter> getMainPanelParameters() {
        return mainPanelParameters;
    }
}
