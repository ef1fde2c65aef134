/*
 * Does the same Base64-wrapped XML round trip as WorkstationAdapter, but binds to
 * Workstation33Impl, so the mid and bid values, whose setters carry XmlElement, are read and
 * written too.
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

import ru.fentetec.platform.licensing.tools.license.Workstation33Impl;
import ru.fentetec.platform.licensing.tools.license.XmlUtils;

public class WorkstationAdapter33Impl extends XmlAdapter<String, Workstation33Impl> {

    @Override
    public Workstation33Impl unmarshal(String v) throws Exception {
        // The expected input is marshal's output, Base64 of UTF-8 XML, so it is decoded back to
        // text first.
        v = new String(DatatypeConverter.parseBase64Binary(v), StandardCharsets.UTF_8);

        JAXBContext jaxbContext = XmlUtils.getJaxbContext();
        Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

        InputStream is = new ByteArrayInputStream(v.getBytes(StandardCharsets.UTF_8));
        // DTD and external entities are disabled
        XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        // Binding to the declared type Workstation33Impl, rather than resolving the root tag,
        // fixes the result class whatever the element is named.
        JAXBElement<Workstation33Impl> workstation = jaxbUnmarshaller.unmarshal(xmlInputFactory.createXMLStreamReader(is), Workstation33Impl.class);
        return workstation.getValue();
    }

	@Override
	public String marshal(Workstation33Impl v) throws Exception {

        try (StringWriter stringWriter = new StringWriter()) {
            JAXBContext jaxbContext = XmlUtils.getJaxbContext();
            Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.setProperty("jaxb.fragment", true); // omit xml header
            marshaller.marshal(v, stringWriter);
            // The fragment is turned into UTF-8 bytes and then Base64, giving the same string form
            // that unmarshal expects.
            return DatatypeConverter.printBase64Binary(stringWriter.toString().getBytes(StandardCharsets.UTF_8));
        }
	}

}
