package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils.ModelColumnType;

/**
 * {@code <key column="ID">} of a joined subclass or a join: the table's own identifier that
 * refers to the parent row; added like the id column.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class KeyElement extends IdElement {

    @Override
    public ModelColumnType getModelColumnType() {
        return ModelColumnType.KEY;
    }
}
