/*
 * Builds a class_id restriction for a view's base class.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;

public class ComboFilterClause {

    private final MetaView metaView;

    public ComboFilterClause(MetaView metaView) {
        this.metaView = metaView;
    }

    public String compose() {
        if (metaView == null)
            return "";

        MetaClass baseClass = MetamodelDataAccess.getInstance().getClassById(metaView.getBaseClass());
        // The base class falls back to the view's owner class. With no view, or with neither class
        // found, there is no restriction.
        if (baseClass == null)
            baseClass = metaView.getOwnerClass();

        if (baseClass == null)
            return "";

        int distance = baseClass.getDistanceToParent(metaView.getOwnerClass());

        String clause = "";
        // Example: base "A" with children "B" and "C" gives "class_id in ('A', 'B', 'C')" when the
        // view shows children, and "class_id='A'" otherwise. A childless base at distance 0 from
        // the owner gives an empty string.
        if (metaView.showChild() && baseClass.hasChildClasses()) {
            String strClasses = "'" + baseClass.getId() + "'";
            for (MetaClass chClass : baseClass.getChildrenClasses()) {
                strClasses += ", '" + chClass.getId() + "'";
            }
            clause = "class_id in (" + strClasses + ")";

        } else if (baseClass.hasChildClasses() || distance > 0) {
            clause = "class_id='" + baseClass.getId() + "'";

        }

        return clause;
    }
}
