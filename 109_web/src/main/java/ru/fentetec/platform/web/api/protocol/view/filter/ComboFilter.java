/*
 * Filter that either reuses a ready clause or derives a class_id restriction from a metamodel
 * view.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.view.ViewSqlBindings;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ComboFilter")
public class ComboFilter extends FilterBind {

    public boolean isClause() {
        return getClause() != null && !getClause().isEmpty();
    }

    /**
     * This overload takes a view rather than column data, and a ready clause goes to the
     * superclass with null column information.
     */
    public String getSQLClause(ViewSqlBindings bindings, MetaView metaView) {
        if (isClause())
            return super.getSQLClause(bindings, null, null);

        try {
            ComboFilterClause filterClause = new ComboFilterClause(metaView);
            return filterClause.compose();
        } catch (Throwable e) {
            logViewCommandException(String.format("%s:%n%s",
                    "Некорректный запрос",
                    e.getMessage()),
                    "NAV.VW.DYNAMIC_FILTER");
            return "";
        }
    }
}
