/*
 * After the database units are initialized, registers a METAMODEL database unit built from an
 * in-memory XML description. This happens only when MetaModelDAO reports no unit alias and no unit
 * named METAMODEL exists yet. The data-source alias used in that description sits in a static
 * field that DSLookupListener fills while pool properties are collected. That setter must
 * therefore have run before a default unit has to be built, or building it fails.
 */
package ru.fentetec.platform.postgre.runtime.service;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.core.dao.ICDAContainerListener;
import ru.fentetec.platform.core.dao.datasource.ConnectionFactory;
import ru.fentetec.platform.core.dao.datasource.DataSourceLookup;
import ru.fentetec.platform.core1.dao.MetaModelDAO;

public class CDAContainerListener implements ICDAContainerListener {

    /**
     * Shared by every instance of this listener. It stays null until the setter is called.
     */
    private static String metamodelDsAlias;

    public static void setMetamodelDataSourceAlias(String value) {
        metamodelDsAlias = value;
    }

    @Override
    public void afterDatabasesInitialization(
            DataSourceLookup dsl,
            ConnectionFactory cf
    ) {
        String dbuAlias = MetaModelDAO.getDatabaseUnitAlias();
        // The unit is added only when both checks come up empty, so an existing METAMODEL unit is
        // never added a second time.
        if (dbuAlias == null &&
                CDAContainer.get().getDatabaseUnits()
                        .stream()
                        .map(DatabaseUnit::getAlias)
                        .filter(alias -> "METAMODEL".equals(alias))
                        .findAny()
                        .isEmpty()) {
            CDAContainer.get().addDatabaseUnit(
                    "METAMODEL",
                    dsl,
                    cf,
                    createDefaultMetamodelElement());
        }
    }

    /**
     * Builds a database-unit element with alias METAMODEL. It holds a database element of type
     * main, which holds a read-only data-source element whose text is the stored alias. Throws
     * IllegalStateException if no alias was ever set.
     */
    private Element createDefaultMetamodelElement() {
        if (metamodelDsAlias == null) {
            throw new IllegalStateException("Metamodel datasource not found");
        }
        Element dbuElement = DocumentHelper.createElement(
                QName.get(
                        "database-unit",
                        Namespace.NO_NAMESPACE,
                        "database-unit"
                ));
        dbuElement.addAttribute("alias", "METAMODEL");

        Element dbElement = DocumentHelper.createElement("database");
        dbElement.addAttribute(
                QName.get(
                        "type",
                        Namespace.NO_NAMESPACE,
                        "type"
                ),
                "main"
        );

        Element dsElement = DocumentHelper.createElement("data-source");
        dsElement.addText(metamodelDsAlias);
        dsElement.addAttribute("read-only", "true");

        dbElement.add(dsElement);
        dbuElement.add(dbElement);
        return dbuElement;
    }
}
