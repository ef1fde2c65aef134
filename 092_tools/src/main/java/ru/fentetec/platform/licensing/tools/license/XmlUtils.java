/*
 * Builds the JAXB context for the license package. If the first attempt throws anything, it
 * retries with the class loader that loaded XmlUtils, and a failure of that retry reaches the
 * caller as a JAXBException.
 */
package ru.fentetec.platform.licensing.tools.license;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class XmlUtils {

    public static JAXBContext getJaxbContext() throws JAXBException {
        JAXBContext jc = null;
        try {
            jc = JAXBContext.newInstance("ru.fentetec.platform.licensing.tools.license");
        } catch (Throwable ignore) {
            jc = JAXBContext.newInstance("ru.fentetec.platform.licensing.tools.license", XmlUtils.class.getClassLoader());
        }
        return jc;
    }
}
