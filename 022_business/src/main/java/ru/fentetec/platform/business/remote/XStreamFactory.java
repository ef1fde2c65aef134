/*
 * Builds a new XStream on each call, with default security plus a wildcard allowing types from
 * this package, and registers aliases from the request and response annotations.
 */
package ru.fentetec.platform.business.remote;

import com.thoughtworks.xstream.XStream;

public class XStreamFactory {

    public static synchronized XStream newXStream() {
        XStream xstream = new XStream();
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[] {
                XStreamFactory.class.getPackage().getName() + ".*"
        });
        xstream.processAnnotations(RemoteProcedureCallRequest.class);
        xstream.processAnnotations(RemoteProcedureCallResponse.class);
        // Annotations on classes not registered above are read when XStream first meets them.
        xstream.autodetectAnnotations(true);
        return xstream;
    }
    private XStreamFactory() {}
}
