/*
 * Builds a DbiDatabase from a database XML element. Returns null when neither service data-source
 * element names a data source that the lookup can find.
 */
package ru.fentetec.platform.postgre.runtime.service;

import org.dom4j.Element;

import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.DatabaseFactory;
import ru.fentetec.platform.core.dao.datasource.ConnectionFactory;
import ru.fentetec.platform.core.dao.datasource.DataSourceLookup;

public class DbiDatabaseFactory implements DatabaseFactory {
    @Override
    public Database create(Element domElement, DataSourceLookup dataSourceLookup, ConnectionFactory connectionFactory) {
        DbiDatabase db = new DbiDatabase();
        // data-source-dbi is preferred. data-source-postgres is tried only when the first element
        // is absent or names a source the lookup cannot find.
        Element el = domElement.element("data-source-dbi");
        if (el != null) {
            db.srvDS = dataSourceLookup.getDataSource(el.getTextTrim());
        }
        if (db.srvDS == null) {
            el = domElement.element("data-source-postgres");
            if (el != null) {
                db.srvDS = dataSourceLookup.getDataSource(el.getTextTrim());
            }
            if (db.srvDS == null) {
                return null;
            }
        }
        // el here is whichever element supplied the service data source, so read-only is taken
        // from that element.
        db.readOnly = Boolean.parseBoolean(el.attributeValue("read-only"));
        db.core1UsageOff = Boolean.parseBoolean(domElement.attributeValue("core1-usage-off"));
        // el now points to data-source-adm, and both wait settings are read from its attributes. A
        // missing or non-numeric value makes parseInt throw NumberFormatException, which leaves
        // the default of 1 for the count and 0 for the time.
        if ((el = domElement.element("data-source-adm")) != null) {
            db.admDS = dataSourceLookup.getDataSource(domElement.element("data-source-adm").getTextTrim());

            try {
                db.waitInitCount = Integer.parseInt(el.attributeValue("wait-init-count"));
            } catch (NumberFormatException e) {
            }

            try {
                db.waitInitTime = Integer.parseInt(el.attributeValue("wait-init-time"));
            } catch (NumberFormatException e) {
            }
        }
        db.cf = connectionFactory;
        return db;
    }
}
