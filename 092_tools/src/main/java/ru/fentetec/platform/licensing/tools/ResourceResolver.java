package ru.fentetec.platform.licensing.tools;

import java.io.InputStream;

import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;

/**
 * Supplies the schemas that a licence schema imports or includes from the class path: the path as
 * given, else its file name in the schema folders of Global.loadResData (XSD2_0, then XSD).
 */
public class ResourceResolver implements LSResourceResolver {

    private static final String[] FOLDERS = { "XSD2_0/", "XSD/" };

    @Override
    public LSInput resolveResource(String type, String namespaceURI, String publicId, String systemId, String baseURI) {
        if (systemId == null) {
            return null;
        }
        String name = systemId.substring(systemId.lastIndexOf('/') + 1);
        ClassLoader loader = ResourceResolver.class.getClassLoader();
        InputStream stream = loader.getResourceAsStream(systemId);
        for (int i = 0; stream == null && i < FOLDERS.length; i++) {
            stream = loader.getResourceAsStream(FOLDERS[i] + name);
        }
        if (stream == null) {
            return null;
        }
        try {
            DOMImplementationLS ls = (DOMImplementationLS) DOMImplementationRegistry.newInstance().getDOMImplementation("LS");
            LSInput input = ls.createLSInput();
            input.setByteStream(stream);
            input.setPublicId(publicId);
            input.setSystemId(systemId);
            input.setBaseURI(baseURI);
            return input;
        } catch (Exception e) {
            return null;
        }
    }
}
