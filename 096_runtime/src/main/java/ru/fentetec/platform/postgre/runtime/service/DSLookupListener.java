/*
 * Makes sure the collected pool configuration contains a metamodel pool, which is recognised by
 * the Ignite thin JDBC driver named as its factory class. If some pool already uses that driver,
 * its alias is passed to CDAContainerListener. Otherwise a default pool entry is added under the
 * next free numbered key. It points at a local Ignite schema named after the project in the
 * working directory's .project file, and its alias is passed on instead. If no project name is
 * found, no pool is added and no alias is set.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import ru.fentetec.platform.core.dao.datasource.DataSourceLookupListener;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class DSLookupListener implements DataSourceLookupListener {
    private static final ILogger LOGGER = Logger.getLogger(DSLookupListener.class);
    /**
     * Alias given to the pool this listener generates. It is also the value handed to
     * CDAContainerListener in that case.
     */
    public static final String DEFAULT_METAMODEL_POOL_ALIAS = "matamodel";

    @Override
    public void afterCollectPoolProperties(String poolPropertiesPrefix, Map<String, Properties> poolPropertiesMap) {
        // If several pools use the Ignite driver, findAny may return the alias of any one of them.
        poolPropertiesMap.values().stream()
                .filter(this::checkMetamodelPool)
                .map(this::getPoolAlias)
                .findAny()
                .ifPresentOrElse(CDAContainerListener::setMetamodelDataSourceAlias, () -> addDefaultMetamodelPoolProperties(poolPropertiesPrefix, poolPropertiesMap));
    }

    private boolean checkMetamodelPool(Properties properties) {
        return "org.apache.ignite.IgniteJdbcThinDriver".equals(properties.getProperty("factory-class"));
    }

    private String getPoolAlias(Properties properties) {
        return properties.getProperty("alias");
    }

    private void addDefaultMetamodelPoolProperties(String poolPropertiesPrefix, Map<String, Properties> poolPropertiesMap) {
        String projectName = getProjectName();
        // getProjectName returns the empty string when .project is missing or cannot be read, so
        // that case also ends here without adding a pool.
        if (projectName == null || projectName.isEmpty()) {
            return;
        }

        // Keys are the prefix, a dash and an index. For example, with prefix pool and entries
        // pool-0 and pool-1 present, the loop stops at i = 2 and the new entry is stored as
        // pool-2.
        int i= 0;
        var poolProperties = poolPropertiesMap.get(poolPropertiesPrefix + '-' + i);

        // find the first free pool index
        while(poolProperties != null) {
            i++;
            poolProperties = poolPropertiesMap.get(poolPropertiesPrefix + '-' + i);
        }

        if(poolProperties == null){
            poolProperties = new Properties();
            poolPropertiesMap.put(poolPropertiesPrefix + '-' + i, poolProperties);
        }

        poolProperties.put("alias", DEFAULT_METAMODEL_POOL_ALIAS);
        // The schema is the project name in upper case, so a project called demo gives schema=DEMO
        // on the fixed local port.
        poolProperties.put("driver-url", "jdbc:ignite:thin://127.0.0.1:65482;" + "schema=" + projectName.toUpperCase());
        poolProperties.put("factory-class", "org.apache.ignite.IgniteJdbcThinDriver");
        poolProperties.put("inactive-connection-timeout", "60");
        poolProperties.put("initial-connection-count", "1");
        poolProperties.put("maximum-connection-count", "3");
        poolProperties.put("minimum-connection-count", "1");
        poolProperties.put("timeout-check-interval", "1");
        poolProperties.put("password", "");
        poolProperties.put("user", "");
        CDAContainerListener.setMetamodelDataSourceAlias(DEFAULT_METAMODEL_POOL_ALIAS);

        // Each property of the new pool is written to the log only when trace logging is on.
        if(LOGGER.isTraceEnabled()){
            for(Map.Entry<Object, Object> entry : poolProperties.entrySet()){
                LOGGER.trace(entry.getKey() + " = " + entry.getValue());
            }
        }
    }

    /**
     * Parses .project in user.dir with DOCTYPE declarations disallowed and with entity expansion
     * and XInclude turned off. It then returns the text of the first element child called name,
     * matched case-insensitively, under the first projectDescription element. Any parse or lookup
     * error, including a missing projectDescription element, is logged and leaves the empty
     * string, as does a missing file.
     */
    private String getProjectName(){
        String textValue = "";
        File f = new File(System.getProperty("user.dir") + "/.project");
        if(f.exists()) {
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                dbf.setXIncludeAware(false);
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(f);
                Node projectDescription = doc.getElementsByTagName("projectDescription").item(0);
                int length = projectDescription.getChildNodes().getLength();
                int i = 0;
                while(i < length){
                    Node node = projectDescription.getChildNodes().item(i);
                    if(node.getNodeType() == Node.ELEMENT_NODE && "name".equalsIgnoreCase(node.getNodeName())){
                        Node textNode = node.getChildNodes().item(0);
                        textValue = textNode.getNodeValue();
                        break;
                    }
                    i++;
                }
            } catch(Exception e) {
                LOGGER.error(e);
            }
        }
        return textValue;
    }

}
