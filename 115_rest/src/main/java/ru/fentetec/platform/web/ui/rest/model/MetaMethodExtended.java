/*
 * Detailed REST/XML form of a metamodel method, built from the core ORM MetaMethod. The
 * constructor copies identity and type, derives controlsTransaction from the method's properties
 * string, and wraps the source method it replaces as insteadOf. When a ModelLink is given, it also
 * attaches a self link. Each nesting level takes its own builder from modelLink.newInstance().
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.google.common.base.Strings;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.core.container.util.Properties;
import ru.fentetec.platform.web.ui.rest.model.link.ModelLink;

@XmlRootElement(name = "method")
public class MetaMethodExtended extends ModelObject {
    /**
     * Properties key whose value Y, in any case, marks the method as controlling its transaction.
     */
    public static final String METHOD_PROPERTY_COMMIT = "COMMIT";
    private MethodType type;
    private MetaMethodExtended insteadOf;
    private boolean controlsTransaction;
    private Date modified;

    public MetaMethodExtended(ru.fentetec.platform.core.container.orm.metamodel.MetaMethod method, ModelLink modelLink) {
        super(method.getOwnerClass().getId(), method.getShortName(), method.getName());
        setType(method.getMethodType());
        controlsTransaction = MetaMethodExtended.stringToControlsTransaction(method.getPropertiesString());
        // Recursion follows the chain of source methods, one nested object per level, each given
        // its own link builder or null.
        if (method.getSourceMethod() != null) {
            setInsteadOf(new MetaMethodExtended(method.getSourceMethod(),
                    modelLink != null ? modelLink.newInstance() : null));
        }
        if (modelLink != null) {
            // Self link built from this object's class id and short name, which super has just
            // set.
            addLink(
                    modelLink.newInstance().classId(getClassId()).shortName(getShortName()).self().methods().build());
        }
        // Only a non-null modification time is copied; otherwise modified stays null.
        if (method.getModified() != null) {
            this.modified = method.getModified();
        }
    }

    /**
     * Marshalled through DateTimeFormatterAdapter as ISO-8601 instant text.
     */
    @XmlJavaTypeAdapter(value = DateTimeFormatterAdapter.class)
    public Date getModified() {
        return this.modified;
    }

    /**
     * A COMMIT value of y or Y gives true; a null value becomes empty text through nullToEmpty and
     * gives false, as does any other value.
     */
    private static boolean stringToControlsTransaction(String propertiesStr) {
        Properties properties = new Properties(propertiesStr);
        return Strings.nullToEmpty(properties.getString(METHOD_PROPERTY_COMMIT)).equalsIgnoreCase("Y");
    }

    public MetaMethodExtended() {
    }

    public MethodType getType() {
        return type;
    }

    public MetaMethodExtended getInsteadOf() {
        return insteadOf;
    }

    public boolean isControlsTransaction() {
        return controlsTransaction;
    }

    public void setType(MethodType type) {
        this.type = type;
    }

    public void setInsteadOf(MetaMethodExtended insteadOf) {
        this.insteadOf = insteadOf;
    }

    public void setControlsTransaction(boolean controlsTransaction) {
        this.controlsTransaction = controlsTransaction;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }
}
