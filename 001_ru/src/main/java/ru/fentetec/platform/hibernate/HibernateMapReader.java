/*
 * Feeds Hibernate mapping XML documents into a Configuration. readMappings finds every copy of an
 * index resource (META-INF/mappings.lst by default) on the context class loader, collects the
 * listed resource names without duplicates and sorts them. It then loads each name as a DOM
 * document through getDocumentMapping and adds it to the configuration. Mappings can also be added
 * from an XML string through a separately configured DocumentBuilder. A duplicate mapping is
 * logged and skipped, while other failures abort the load.
 */
package ru.fentetec.platform.hibernate;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.dom4j.io.DOMWriter;
import org.dom4j.io.SAXReader;
import org.hibernate.DuplicateMappingException;
import org.hibernate.cfg.Configuration;
import org.osgi.framework.FrameworkUtil;
import org.w3c.dom.Document;
import org.xml.sax.XMLReader;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class HibernateMapReader {

    public static final String MAPPING_RESOURCE = "META-INF/mappings.lst";
    private static final ILogger LOG = Logger
            .getLogger(HibernateMapReader.class);

    /**
     * Every document loaded by this reader is added to this configuration.
     */
    private final Configuration configuration;
    /**
     * The builder is used only by processMappingAsString. Resource mappings go through dom4j in
     * getDocumentMapping instead.
     */
    private final DocumentBuilder xmlDocumentBuilder;

    /**
     * If the parser does not support any of the features set here, the
     * ParserConfigurationException is rethrown unchecked, so construction fails.
     */
    public HibernateMapReader(Configuration configuration) {
        this.configuration = configuration;
        DocumentBuilderFactory factory;
        try {
            factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(false);
            factory.setNamespaceAware(false);
            factory.setIgnoringComments(true);
            // external entities and DTDs are not resolved
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            xmlDocumentBuilder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new RuntimeException("Unable to initialize XML parser", e);
        }
    }

    public void readMappings() {
        readMappings(MAPPING_RESOURCE);
    }

    /**
     * The string is encoded with the platform default charset before parsing. Any parse or
     * configuration error is wrapped in a RuntimeException.
     */
    public void processMappingAsString(String xml) {
        try {
            Document mappingDocument = xmlDocumentBuilder
                    .parse(new ByteArrayInputStream(xml.getBytes()));
            configuration.addDocument(mappingDocument);
        } catch (Exception e) {
            throw new RuntimeException("Unable parse xml string", e);
        }
    }

    /**
     * Several jars can each hold a copy of the index, so all matching URLs are collected and
     * logged. Finding none only logs a warning and returns without error.
     */
    public void readMappings(String resourceName) {
        try {
            ClassLoader classLoader = Thread.currentThread()
                    .getContextClassLoader();
            Enumeration<URL> resources = classLoader.getResources(resourceName);
            if (!resources.hasMoreElements()) {
                LOG.warn(String.format("No one resource %s is found",
                        resourceName));
            } else {
                LOG.info("Processing mapping resources:");
                List<URL> urls = new ArrayList<URL>();
                while (resources.hasMoreElements()) {
                    URL url = resources.nextElement();
                    urls.add(url);
                    LOG.info(url.toExternalForm());
                }
                processMappingResources(readMappingResources(urls
                        .toArray(new URL[0])));
            }
        } catch (Exception e) {
            throw new RuntimeException("Unable to read Hibernate mappings", e);
        }
    }

    /**
     * Each index is read as UTF-8, one resource name per line. A name listed in several indexes is
     * kept once, and the result is sorted so that load order does not depend on classpath order.
     * For example, indexes listing "b.xml, a.xml" and "a.xml" give ["a.xml", "b.xml"].
     */
    private String[] readMappingResources(URL[] resourceUrls) throws Exception {
        List<String> list = new ArrayList<String>();
        for (URL url : resourceUrls) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(
                        url.openStream(), "UTF-8"));
                String resourceName;
                while ((resourceName = reader.readLine()) != null) {
                    if (!list.contains(resourceName)) {
                        list.add(resourceName);
                    }
                }
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
        }
        String[] array = list.toArray(new String[0]);
        Arrays.sort(array);
        return array;
    }

    /**
     * Resources are loaded in the sorted order. The first exception other than a duplicate mapping
     * stops the loop, and readMappings rethrows it wrapped.
     */
    private void processMappingResources(String[] resourceNames)
            throws Exception {
        for (String resourceName : resourceNames) {
            loadMappingResource(resourceName);
        }
    }

    /**
     * Builds a dom4j SAXReader over a non-validating SAX parser, with schema validation and DTD
     * loading switched off, then converts the parsed dom4j document into a W3C DOM document, which
     * Configuration.addDocument accepts.
     */
    public org.w3c.dom.Document getDocumentMapping(String resourceName)
            throws Exception {

        ClassLoader classLoader = Thread.currentThread()
                .getContextClassLoader();

        SAXParserFactory factoryParser = SAXParserFactory.newInstance();
        factoryParser.setValidating(false);
        SAXParser saxParser = factoryParser.newSAXParser();
        XMLReader xmlReader = saxParser.getXMLReader();

        SAXReader reader = new SAXReader(false);
        reader.setXMLReader(xmlReader);
        reader.setFeature("http://xml.org/sax/features/validation", false);
        reader.setFeature(
                "http://apache.org/xml/features/validation/schema",
                false);
        reader.setFeature(
                "http://apache.org/xml/features/nonvalidating/load-dtd-grammar",
                false);
        reader.setFeature(
                "http://apache.org/xml/features/nonvalidating/load-external-dtd",
                false);

        org.dom4j.Document dom4jDoc = null;

        // load via the context class loader, falling back to the OSGi bundle
        try {
            // If reading through the context class loader throws, the resource is looked up as an
            // entry of the OSGi bundle that contains this class.
            dom4jDoc = reader.read(classLoader.getResourceAsStream(resourceName));
        } catch (Exception e) {
            try {
                dom4jDoc = reader.read(FrameworkUtil.getBundle(getClass())
                        .getEntry(resourceName));
            } catch (Exception ex) {
                // If both lookups fail, a RuntimeException naming the resource is thrown.
                throw new RuntimeException("Error read " + resourceName);
            }
        }

        return new DOMWriter()
                .write(dom4jDoc);
    }

    /**
     * A DuplicateMappingException is logged and swallowed, so loading continues. Any other
     * exception from parsing or adding propagates to the caller.
     */
    public void loadMappingResource(String resourceName) throws Exception {
        LOG.info("Loading mapping resource " + resourceName);
        Document mappingDocument = getDocumentMapping(resourceName);

        try {
            configuration.addDocument(mappingDocument);
        } catch (DuplicateMappingException e) {
            LOG.warn("Duplicate mapping resources found " + resourceName);
        }
    }
}
