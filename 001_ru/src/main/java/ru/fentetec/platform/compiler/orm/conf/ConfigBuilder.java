/*
 * Reads the generator's XML settings when loadConfig is called. It takes the first connector
 * element under the root and builds a Connector from its url, user and psw texts, then stores it
 * in a new Configurator. getConfigurator returns null until a load succeeds.
 */
package ru.fentetec.platform.compiler.orm.conf;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Читает конфигурационный xml файл генератора:
 *
 * <pre>
 * &lt;configuration&gt;
 *     &lt;connector&gt;
 *         &lt;url&gt;jdbc:postgresql://host:5432/db&lt;/url&gt;
 *         &lt;user&gt;user&lt;/user&gt;
 *         &lt;psw&gt;password&lt;/psw&gt;
 *     &lt;/connector&gt;
 * &lt;/configuration&gt;
 * </pre>
 */
public class ConfigBuilder {

    private final String configPath;
    private Configurator configurator;

    public ConfigBuilder(String configPath) {
        this.configPath = configPath;
    }

    public void loadConfig() {
        File file = new File(configPath);
        // A missing path or a directory fails here, before any parsing.
        if (!file.isFile()) {
            throw new IllegalArgumentException("Configuration file not found: " + file.getAbsolutePath());
        }
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            // getElementsByTagName searches all descendants, so a nested connector also counts;
            // only the first one in document order is used.
            NodeList connectors = doc.getDocumentElement().getElementsByTagName("connector");
            if (connectors.getLength() == 0) {
                throw new IllegalArgumentException("No connector in configuration file " + configPath);
            }
            Element connector = (Element) connectors.item(0);
            Configurator result = new Configurator();
            result.setConnector(new Connector(getText(connector, "url"), getText(connector, "user"),
                    getText(connector, "psw")));
            // Assigned only after every value has been read, so a failed load keeps the earlier
            // configurator.
            configurator = result;
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("Error in reading configuration file " + configPath, e);
        }
    }

    public Configurator getConfigurator() {
        return configurator;
    }

    private static String getText(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        // A missing element gives null rather than an error, for example no psw gives a null
        // password.
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
