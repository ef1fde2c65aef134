package ru.fentetec.platform.web.util.xml;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class XmlMarshaller {

    private static final ILogger LOG = Logger.getLogger(XmlMarshaller.class);

    private XmlMarshaller() {

    }

    public static final XmlMarshaller INSTANCE = new XmlMarshaller();

    /**
     * Each call creates a marshaller of the given context, since marshallers are not thread-safe.
     * On failure the error is logged and null is returned.
     */
    public Marshaller getMarshaller(JAXBContext jaxbContext) {
        Marshaller marshaller = null;
        try {
            marshaller = jaxbContext.createMarshaller();
            // This property name is specific to the JAXB reference implementation.
            marshaller.setProperty("com.sun.xml.bind.marshaller.CharacterEscapeHandler",
                    PlatformEscapeHandler.INSTANCE);
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, false);
        } catch (JAXBException e) {
            LOG.error(e.getMessage(), e);
        }
        return marshaller;
    }
}
