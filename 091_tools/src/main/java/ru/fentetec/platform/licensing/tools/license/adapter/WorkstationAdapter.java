/*
 * Carries a Workstation inside the license XML as a single Base64 string. marshal writes the
 * object as an XML fragment and Base64-encodes its UTF-8 bytes, and unmarshal reverses both steps.
 * Both directions use the context from XmlUtils, so the classes that context knows decide what can
 * be written or read.
 */
package ru.fentetec.platform.licensing.tools.license.adapter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.stream.XMLInputFactory;

import ru.fentetec.platform.licensing.tools.license.Workstation;
import ru.fentetec.platform.licensing.tools.license.XmlUtils;

public class WorkstationAdapter extends XmlAdapter<String, Workstation> {

    @Override
    public Workstation unmarshal(String v) throws Exception {
        v = new String(DatatypeConverter.parseBase64Binary(v), StandardCharsets.UTF_8);

        JAXBContext jaxbContext = XmlUtils.getJaxbContext();
        Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

        InputStream is = new ByteArrayInputStream(v.getBytes(StandardCharsets.UTF_8));
        // DTD and external entities are disabled
        XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        // Passing the declared type binds the root element to Workstation regardless of its tag
        // name, and the JAXBElement wrapper is then unwrapped.
        JAXBElement<Workstation> workstation = jaxbUnmarshaller.unmarshal(xmlInputFactory.createXMLStreamReader(is), Workstation.class);
        return workstation.getValue();
    }

	@Override
	public String marshal(Workstation v) throws Exception {

        try (StringWriter stringWriter = new StringWriter()) {
            JAXBContext jaxbContext = XmlUtils.getJaxbContext();
            Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.setProperty("jaxb.fragment", true); // omit xml header
            marshaller.marshal(v, stringWriter);
            // Base64 output contains no XML markup characters, so the nested XML can be stored as
            // plain text in the outer element.
            return DatatypeConverter.printBase64Binary(stringWriter.toString().getBytes(StandardCharsets.UTF_8));
        }
	}

}
