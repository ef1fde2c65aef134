package com.taltavia.xml.dsig;

import com.taltavia.dom.util.DOMUtil;
import com.taltavia.xml.dsig.transform.W3CCanonicalizer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Abstraction of an &lt;Object&gt; element.
 */
public abstract class ObjectReference {

    /** Field transforms           */
    Vector transforms;

    /** Field uri                  */
    String uri;

    /** Field id                   */
    String id;

    /** Field type                 */
    String type;

    /** Field digester             */
    protected DigestMethod digester;

    /**
     * Constructor
     */
    protected ObjectReference() {

        uri = null;
        id = null;
    }

    /**
     * Constructor
     *
     * @param uri
     */
    protected ObjectReference(String uri) {

        this.uri = uri;
        this.id = null;
    }

    /**
     * Set the Id attribute.
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Set the Type attribute.
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Return if element data is loaded from a file or another external storage.
     *
     * @return true if data is loaded from an external source
     */
    public boolean isExternal() {
        return (uri != null);
    }

    /**
     * Add a transformer.
     *
     * @param transformer transformer
     */
    public void addTransform(Transform transformer) {

        if (transforms == null) {
            transforms = new Vector();
        }

        transforms.addElement(transformer);
    }

    /**
     * Set a digest method.
     */
    public void setDigestMethod(DigestMethod digester) {
        this.digester = digester;
    }

    /**
     * Get a digest method.
     */
    protected DigestMethod getDigestMethod() {
        return digester;
    }

    /**
     * Create an &lt;Reference&gt; element using the given Factory.
     */
    protected Element createObjectReferenceElement(Document factory)
    throws TransformException {

        Element or = factory.createElement("Reference");
        or.appendChild(factory.createTextNode("\n      "));

        if (transforms != null) {

            Element transformsElement = factory.createElement("Transforms");

            for (int i = 0; i < transforms.size(); i++) {
                Transform transform = (Transform) transforms.elementAt(i);
                Element transformElement = transform.createTransformElement(factory);
                transformsElement.appendChild(factory.createTextNode("\n        "));
                transformsElement.appendChild(transformElement);
            }

            transformsElement.appendChild(factory.createTextNode("\n      "));
            or.appendChild(transformsElement);
            or.appendChild(factory.createTextNode("\n      "));
        }

        Element digestMethod = factory.createElement("DigestMethod");
        digestMethod.setAttribute("Algorithm", digester.getURI());
        or.appendChild(digestMethod);
        or.appendChild(factory.createTextNode("\n      "));
        return or;
    }

    /**
     * Write the object data (if internal) to the given writer.
     */
    protected abstract void writeObject(Writer writer) throws IOException;

    /**
     * Get the Id attribute.
     */
    public String getId() {
        return id;
    }

    /**
     * Subclass for handling an Object with raw/internal data.
     */
    static class General extends ObjectReference {

        /** Field data */
        byte[] data;

        /**
         * Constructor
         *
         * @param data object data
         */
        public General(byte[] data) {

            this.data = data;
        }

        /**
         * Constructor
         *
         * @param data object data
         * @param uri name or URI of resource
         */
        public General(byte[] data, String uri) {

            super(uri);
            this.data = data;
        }

        /**
         * Create an &lt;Reference&gt; element using the given Factory.
         */
        public Element createObjectReferenceElement(Document factory)
        throws TransformException {

            Element or = super.createObjectReferenceElement(factory);

            if (isExternal()) {
                or.setAttribute("URI", uri);
            } else {
                or.setAttribute("IDREF", id);
            }

            Element digestValue = factory.createElement("DigestValue");
            digestValue.setAttribute("Encoding", "http://www.w3.org/2000/01/xmldsig/base64");
            digester.reset();

            byte[] digest;

            if (isExternal()) {
                digester.write(data);
                digest = digester.getDigest();
            } else {
                try {
                    Writer wr = new OutputStreamWriter(digester, "UTF8");
                    writeObject0(wr);
                    wr.close();
                } catch (UnsupportedEncodingException uee) {
                    throw new RuntimeException("`UTF8' is not supported.");
                } catch (IOException ioe) {
                }

                digest = digester.getDigest();
            }

            digestValue.appendChild(factory.createTextNode("\n        " + Base64
                            .encode(digest) + "\n      "));

            or.appendChild(digestValue);
            or.appendChild(factory.createTextNode("\n    "));
            return or;
        }

        /**
         * Write the object data (if internal) to the given writer.
         */
        private void writeObject0(Writer writer) throws IOException {

            writer.write("<Object Encoding='");
            writer.write("http://www.w3.org/2000/01/xmldsig/base64");
            writer.write("' Id='");
            writer.write(id);
            writer.write("'");

            if (type != null) {
                writer.write(" Type='");
                writer.write(type);
                writer.write("'");
            }

            writer.write(">\n    ");
            Base64.encode(data, 0, data.length, writer);
            writer.write("\n  </Object>");
        }

        /**
         * Write the object data with indentation and new lines.
         */
        protected void writeObject(Writer writer) throws IOException {

            if (isExternal()) {
                throw new RuntimeException("Internal Error");
            }

            writer.write("  ");
            writeObject0(writer);
            writer.write("\n");
        }

    }    // -class General

    /**
     * Subclass for handling an Object with a DOM XML resource
     */
    static class EmbededDOMXML extends ObjectReference {

        /** Field resource */
        Node resource;

        Element objectElement;

        /**
         * Constructor
         *
         * @param node resource
         * @param id id
         */
        public EmbededDOMXML(Node node, String id) {

            resource = node;
            setId(id);
            objectElement = null;
        }

        /**
         * Create an &lt;Reference&gt; element using the given Factory.
         */
        public Element createObjectReferenceElement(Document factory)
        throws TransformException {

            if (objectElement == null) {
                Document factory4obj =
                        ((resource.getNodeType() == Node.DOCUMENT_NODE)
                        ? (Document) resource
                        : resource.getOwnerDocument());

                objectElement = factory4obj.createElement("dsig:Object");
                objectElement.setAttribute("xmlns:dsig",
                        "http://www.w3.org/2000/01/xmldsig/");
                objectElement.setAttribute("xmlns", "");
                objectElement.setAttribute("Id", id);

                if (type != null) {
                    objectElement.setAttribute("Type", type);
                }

                objectElement.appendChild((resource.getNodeType() == Node.DOCUMENT_NODE)
                        ? ((Document) resource).getDocumentElement()
                        : resource);
            }

            TransformObject to = new TransformObject(objectElement);

            if (transforms != null) {
                for (int i = 0; i < transforms.size(); i++) {
                    Transform trans = (Transform) transforms.elementAt(i);

                    trans.transform(to);
                }
            }

            byte[] data = to.getOctets();

            if (data == null) {
                Transform trans = new W3CCanonicalizer();

                addTransform(trans);
                trans.transform(to);
                data = to.getOctets();
            }

            Element or = super.createObjectReferenceElement(factory);

            or.setAttribute("IDREF", id);

            Element digestValue = factory.createElement("DigestValue");

            digestValue.setAttribute("Encoding", "http://www.w3.org/2000/01/xmldsig/base64");

            digester.reset();
            digester.write(data);

            byte[] digest = digester.getDigest();

            digestValue.appendChild(factory.createTextNode("\n        " + Base64
                            .encode(digest) + "\n      "));

            or.appendChild(digestValue);
            or.appendChild(factory.createTextNode("\n    "));
            return or;
        }

        /**
         * Write the object data with indentation and new lines.
         */
        protected void writeObject(Writer writer) throws IOException {

            writer.write("  ");

            try {
                DOMUtil.write(writer, objectElement);
            } catch (Exception ex) {
                throw new IOException("Can't write object: " + ex);
            }

            writer.write("\n");
        }

    }    // -class EmbededDOMXML

    /**
     * Subclass for handling an Object with an external DOM XML resource.
     */
    static class ExternalDOMXML extends ObjectReference {

        /** Field resource */
        Document resource;

        Element objectElement;

        /**
         * Constructor
         *
         * @param doc doc resource
         * @param uri name or URI of resource
         */
        public ExternalDOMXML(Document doc, String uri) {

            super(uri);
            resource = doc;
        }

        /**
         * Create an &lt;Reference&gt; element using the given Factory.
         */
        public Element createObjectReferenceElement(Document factory)
        throws TransformException {

            TransformObject to =
                new TransformObject(resource.getDocumentElement());

            if (transforms != null) {
                for (int i = 0; i < transforms.size(); i++) {
                    Transform trans = (Transform) transforms.elementAt(i);

                    trans.transform(to);
                }
            }

            byte[] data = to.getOctets();

            if (data == null) {
                Transform trans = new W3CCanonicalizer();

                addTransform(trans);
                trans.transform(to);
                data = to.getOctets();
            }

            Element or = super.createObjectReferenceElement(factory);

            or.setAttribute("URI", uri);

            Element digestValue = factory.createElement("DigestValue");

            digestValue.setAttribute("Encoding", "http://www.w3.org/2000/01/xmldsig/base64");

            digester.reset();
            digester.write(data);

            byte[] digest = digester.getDigest();

            digestValue.appendChild(factory.createTextNode("\n        " + Base64
                            .encode(digest) + "\n      "));

            or.appendChild(digestValue);
            or.appendChild(factory.createTextNode("\n    "));
            return or;
        }

        /**
         * Write the data
         */
        protected void writeObject(Writer writer) throws IOException {
            throw new RuntimeException("Internal Error");
        }

    }    // -class ExternalDOMXML

    /**
     * Subclass for handling an Object with data from a file
     */
    public static class File extends ObjectReference {

        /** Field fis */
        InputStream fis;

        /**
         * Constructor
         *
         * @param is data stream
         * @param uri name or URI of resource
         */
        public File(InputStream is, String uri) {

            super(uri);
            fis = is;
        }

        /**
         * Create an &lt;Reference&gt; element using the given Factory.
         */
        public Element createObjectReferenceElement(Document factory)
        throws TransformException {

            Element or = super.createObjectReferenceElement(factory);

            or.setAttribute("URI", uri);

            Element digestValue = factory.createElement("DigestValue");

            digestValue.setAttribute("Encoding", "http://www.w3.org/2000/01/xmldsig/base64");

            digester.reset();

            int i = 0;

            byte[] data = new byte[16384];

            try {
                while ((i = fis.read(data)) != -1) {
                    digester.write(data, 0, i);
                }
            } catch (IOException ex) {
                throw new TransformException("Can't read data from file:"
                        + ex);
            }

            byte[] digest = digester.getDigest();

            digestValue.appendChild(factory.createTextNode("\n        " + Base64
                            .encode(digest) + "\n      "));

            or.appendChild(digestValue);
            or.appendChild(factory.createTextNode("\n    "));
            return or;
        }

        /**
         * Write the data
         */
        protected void writeObject(Writer writer) throws IOException {
            throw new RuntimeException("Impossible write object:"
                    + "Internal Error");
        }

    }    // -class File
}
