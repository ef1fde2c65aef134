/*
 * Builds and verifies XML-signature Manifest elements. For signing, a Manifest created with an Id
 * collects ObjectReference entries through addObjectReference. getManifestElement turns those
 * entries into Reference children and caches the result. createObjectReferenceElement digests the
 * manifest for an outer Reference, which needs setDigestMethod first. writeObject emits the
 * internal objects and then the manifest, which needs setNodeFactory first. For verification, the
 * Element constructor finds the Manifest and Object elements, inflates zlib-transformed objects
 * and recomputes each local Reference's digest over the object's canonical form, throwing
 * SignatureException on any mismatch; matched objects go to objectHash and external references to
 * extInf.
 */
package com.taltavia.xml.dsig;

import com.taltavia.dom.util.DOMUtil;
import com.taltavia.tools.Cfg;
import com.taltavia.xml.dsig.transform.W3CCanonicalizer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
* Implements &lt;Manifest&gt; element
*/

public class Manifest extends ObjectReference {

    private String digAlg = "MD5";
    /**
     * Cached Manifest element; once it is set, later calls reuse it, so references added
     * afterwards are not reflected in it.
     */
    Element objectElement;
    /**
     * Document used by writeObject to build the element when none is cached; set through
     * setNodeFactory.
     */
    Document factory;

    public Element getManifestElement(Document doc) throws TransformException {

        if(objectElement != null) {
            // A deep import copies the cached element into doc, so it can be attached there while
            // the cached original keeps its own owner document.
            Node node = doc.importNode(objectElement, true);
            return ((Element)node);
        }


        Element tmp = doc.createElement("Manifest");
        tmp.setAttribute("Id", id);

        for (int i=0; objects != null && i < objects.size(); i++) {
            ObjectReference ref = (ObjectReference)objects.elementAt(i);

            Element refElement = ref.createObjectReferenceElement(doc);
            tmp.appendChild(refElement);

            // Whitespace only: every Reference but the last is followed by a four-space indent for
            // the next sibling, and the last by a two-space indent before the closing tag. With
            // two references that gives "\n    " and then "\n  ".
            tmp.appendChild( i==objects.size()-1?
            doc.createTextNode("\n  "):doc.createTextNode("\n    ") );
        }
        objectElement = tmp;
        return( objectElement );

    } // -getManifestElement( .. )


    /* <PRE>
     *<!ELEMENT Manifest (Reference)+ >
     *<!ATTLIST Manifest
     *          Id ID #IMPLIED >
     * </PRE>
     */


    protected Element elData = null;
    public Manifest(Element el) throws SignatureException {

        if(syslog.isDebugEnabled())
            syslog.debug("::Manifest <- el=" + DOMUtil.toString(el));

        if(el == null) throw new IllegalArgumentException("::Manifest:No data");

        // getElementsByTagName searches descendants only, so el must contain the Manifest rather
        // than be it; only the first match is used.
        NodeList mList = el.getElementsByTagName("Manifest");

        if(mList.getLength() == 0)
            throw new IllegalArgumentException("::Manifest:No Manifest element");

        Node manifest = mList.item(0);
        elData = el;

        NodeList objects = el.getElementsByTagName("Object");

        // Plain "Object" is tried first, and the prefixed qualified name only when no plain one
        // exists.
        if(objects.getLength() == 0)
            objects = el.getElementsByTagName("dsig:Object");

        // The returned collection is index-aligned with objects, with zlib-transformed entries
        // replaced by freshly parsed elements.
        Collection col = transform(objects, manifest);
        Iterator it = col.iterator();


        NodeList referenses = ((Element)manifest).getElementsByTagName("Reference");


        extInf = new ExtInf();

        for(int i=0; i<referenses.getLength(); i++) {
            Node ref = (Node) referenses.item(i);

            String attrREF = ((Element)ref).getAttribute("IDREF");
            String attrURI = ((Element)ref).getAttribute("URI");

            String attr = null;
            // A non-empty IDREF wins over URI. For example, IDREF="a" with URI="#b" gives attr
            // "a", and since the URI starts with '#', the reference is matched locally against
            // "a".
            if(attrREF != null && attrREF.length() != 0) attr = attrREF;
                else if(attrURI != null && attrURI.length() != 0) attr = attrURI;

            if(attr == null) throw new SignatureException("Manifest's Reference contains no valid IDREF or URI");

            // A non-empty URI without a leading '#' counts as external: it is only recorded in
            // extInf, with no digest check and no objectHash entry.
            if(attrURI != null && attrURI.length() != 0 && !attrURI.startsWith("#")) {
                extInf.addReference((Element)ref);
                continue;
            } // else


            // Now URI is empty or starts with #

            boolean checked = false;
            // The iterator is recreated for each Reference because the previous search consumed
            // it.
            it = col.iterator();
            Element o = null;
            while(it.hasNext()) {
                o = (Element) it.next();
                // Both forms match, so IDREF="obj1" and URI="#obj1" each find the Object with
                // Id="obj1".
                if(attr.equals(o.getAttribute("Id")) ||
                    attr.equals("#"+o.getAttribute("Id"))) {

                    // Now we have appropriate Object
                    byte[] digValue = Base64.decode(DOMUtil.getValue( (Element) ref, "DigestValue"));

                    // Now verify this

                    NodeList listDigMethod = ((Element)ref).getElementsByTagName("DigestMethod");
                    if(listDigMethod.getLength() == 0)
                        throw new SignatureException("No 'DigestMethod' in manifest's reference.");

                    Element xmlDigMethod = (Element) listDigMethod.item(0);
                    String digMethod = xmlDigMethod.getAttribute("Algorithm");
                    DigestMethod dig = DigestMethod.getInstance(digMethod);
                    if(dig == null)
                        throw new SignatureException("Unknown digest algorithm in manifest's reference.");

                    // The digest covers the canonical bytes of the matched Object, which is the
                    // inflated element when a zlib transform applied.
                    dig.write( getCanonic(o));
                    byte[] newDigestValue = dig.getDigest();

                    if( MessageDigest.isEqual(digValue, newDigestValue))
                        checked = true;
                    // Only the first Object with a matching Id is checked; a mismatch leaves
                    // checked false.
                    break;
                } // if attribute equals;

            } // while;


            // Also reached when no Object has a matching Id.
            if(!checked)
                throw new SignatureException("Reference's verification with Id='"+attr+"' failed.");

             // The key is attr as written, so "obj1" and "#obj1" are distinct keys.
             objectHash.put(attr, o);

        } // for

        syslog.debug("::Manifest ->.");
    }

    public void init(Document doc, Element[] objs, String digAlg) {
    }

    public void verify(Element[] objs) {
    }


    /**
     * ObjectReference entries in insertion order; null until the first addObjectReference call.
     */
    protected Vector objects;

    public Manifest(String id) {
        this.id = id;
        // A non-null uri makes isExternal() return true for a Manifest.
        this.uri = "";
    }

    /**
    * Add an <code>ObjectReference</code>.
    */
    public void addObjectReference(ObjectReference obj)
    {
        if (obj == null)
            throw new NullPointerException();

        if (objects == null) {
            objects = new Vector();
        }

        objects.addElement(obj);
    }

    protected void writeObject(Writer writer) throws IOException {

        // Without a cached element this builds one from factory, so setNodeFactory must have been
        // called, or getManifestElement receives a null document.
        if(objectElement == null)
            try { objectElement = getManifestElement(factory);
            }  catch(TransformException ex) { ex.printStackTrace(); throw new RuntimeException("Manifest::writeObject:Can't create element:" + ex); }



        // The emptiness check runs after the element is built, so an empty manifest still gets an
        // element before the RuntimeException.
        if (objects == null || objects.size() == 0) {
            throw new RuntimeException("No Reference instances");
        } // if

        for (int i=0; i<objects.size(); i++) {
            ObjectReference ref = (ObjectReference)objects.elementAt(i);

            // Internal references write their Object content ahead of the Manifest; external ones
            // appear only as Reference entries.
            if (!ref.isExternal()) {
                ref.writeObject(writer);
            }
        }

        writer.write("  ");
        try {
            DOMUtil.write(writer, objectElement);
        } catch(Exception ex) {
            syslog.error(ex);
            // An IOException passes through unchanged, and any other failure is wrapped in one.
            if (ex instanceof IOException) throw (IOException) ex;
            throw new IOException("Manifest::writeObject:Can't write element:" + ex);
        }

        writer.write("\n");

    } // writeObject

    protected Element createObjectReferenceElement(Document factory)
    throws TransformException {

        objectElement = getManifestElement(factory);
        // The transforms run over the manifest element itself, and the resulting octets are what
        // the outer Reference digests.
        TransformObject to = new TransformObject(objectElement);

        if (transforms != null) {
            for (int i=0; i<transforms.size(); i++) {
                Transform trans = (Transform)transforms.elementAt(i);
                trans.transform(to);
            }
        }

        byte[] data = to.getOctets();

        if (data == null) {
            Transform trans = new W3CCanonicalizer();
            // The default canonicalizer is added to transforms before
            // super.createObjectReferenceElement runs, so it is listed in the emitted Transforms
            // element.
            addTransform(trans);
            trans.transform(to);
            data = to.getOctets();
        }

        Element or = super.createObjectReferenceElement(factory);
        // The outer Reference points at this manifest by its Id.
        or.setAttribute("IDREF", id);

        Element digestValue = factory.createElement("DigestValue");
        digestValue.setAttribute("Encoding", "http://www.w3.org/2000/01/xmldsig/base64");

        // The shared digester is reset so earlier data does not leak into this digest; it must
        // have been set through setDigestMethod.
        digester.reset();

        digester.write(data);
        byte[] digest = digester.getDigest();

        digestValue.appendChild(
        factory.createTextNode("\n        "+
        Base64.encode(digest)+"\n      "));

        or.appendChild(digestValue);
        or.appendChild(factory.createTextNode("\n    "));
        return or;
    }

    private ExtInf extInf;

    public void setNodeFactory(Document factory) {
        this.factory = factory;
    }

    /** Inflates a zlib-compressed, base64-encoded Object and parses it into an element. */
    private Node trans(Node nod) throws SignatureException {

        try {
        // Decodes the Base64 text of the Object, inflates it with zlib, wraps the result in a
        // dsig:Object element carrying the original Id, and parses that into a new Document.
        String data = DOMUtil.getStringValue( (Element) nod );
        data = data.trim();

        byte[] d = Base64.decode(data);

        syslog.debug("::trans:Data length = " + d.length);
        if(syslog.isDebugEnabled())
            syslog.debug("::trans:Data (base64)=[" + Base64.encode(d)+"]");


        ByteArrayInputStream bais = new ByteArrayInputStream(d);
        InflaterInputStream iis = new InflaterInputStream(bais);

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] www = new byte[16000];
        int n;
        // Reads in 16000-byte chunks until the inflater reports end of stream (-1).
        while((n = iis.read(www, 0, www.length)) != -1)
            bout.write(www, 0, n);

        iis.close();
        // Bytes are decoded with the platform default charset.
        String line = new String(bout.toByteArray());
        line = line.trim();


        // Keeping the original Id lets the constructor's Id match still find the inflated element,
        // and the wrapper gives the fragment a single root.
        line = "<dsig:Object Id=\"" + ((Element)nod).getAttribute("Id") + "\""+
                          " xmlns=\"\" xmlns:dsig=\"http://www.w3.org/2000/01/xmldsig\">" +
                                             line + "</dsig:Object>\n";
        if(syslog.isDebugEnabled())
            syslog.debug("Manifest::trans:DataToParse [" + line + "]");

        Document document = null;
        try {
               DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

               DocumentBuilder builder = factory.newDocumentBuilder();

               InputSource src = new InputSource(new StringReader(line));
               // The system id points at the directory named by the dtd_dir setting (default
               // "dtd") under the working directory, so relative DTD references in the data
               // resolve there.
               String systemId = "file:." + java.io.File.separator + Cfg.getProperty("dtd_dir", "dtd") + java.io.File.separator;

               src.setSystemId(systemId);
          document = builder.parse(src);
          } catch (ParserConfigurationException e) {
          e.printStackTrace();
          // Configuration errors become SAXException so they share the catch below; every failure
          // ends as a SignatureException without a message.
          throw new SAXException(e.getMessage());
          }
        Element tmp = document.getDocumentElement();
        // The element belongs to a new Document, not to the one holding el.
        return tmp;

        } catch(SAXException e) {e.printStackTrace();throw new SignatureException();
        } catch(IOException e) {e.printStackTrace();throw new SignatureException();}

    }

    private Collection transform(NodeList obj, Node man) throws SignatureException {
        // Starts as a copy of obj in the same order. Each Reference's Transform algorithms are
        // then checked: zlib inflates the referenced Object in place, c14n needs no work here, and
        // any other algorithm rejects the manifest. For example, URI="#o2" with zlib and obj[1]
        // having Id="o2" replaces answer[1].
        Vector answer = new Vector();

        for(int i=0; i<obj.getLength(); i++)
            answer.add(i, obj.item(i));

        NodeList refList = ((Element)man).getElementsByTagName("Reference");
        // With no references the plain copy is returned.
        if(refList.getLength() == 0)
            return answer;

        for(int i=0; i<refList.getLength(); i++) {

            Element ref = (Element) refList.item(i);

            NodeList transList = ref.getElementsByTagName("Transforms");
            if(transList.getLength() == 0) continue;

            Element trans = (Element)transList.item(0);

            transList = trans.getElementsByTagName("Transform");
            if(transList.getLength() == 0) continue;

            for(int j=0; j<transList.getLength(); j++) {
                String attr = ((Element)transList.item(j)).getAttribute("Algorithm");

                if(attr.equals("http://www.ftc.ru/xmldsig#zlib")) {

                    String refAttr = ((Element)refList.item(i)).getAttribute("URI");
                    // Inflation applies only to '#' URIs, so a reference using IDREF alone is
                    // never inflated here.
                    if(refAttr.startsWith("#")) {
                        for(int k=0; k<obj.getLength(); k++) {
                            if(refAttr.substring(1).equals(((Element)obj.item(k)).getAttribute("Id"))) {
                                Node node = trans(obj.item(k));
                                answer.set(k, node);
                                break;
                            }
                        }
                    }
                } else if(attr.equals("http://www.w3.org/TR/1999/WD-xml-c14n-19991115")) {
                    // Canonicalization for this algorithm happens later in getCanonic, not here.
                    ;
                } else throw new SignatureException("Invalid transform:" + attr);
            } // for
        }

        return answer;
    }

    private byte[] getCanonic(Element el) {
        try {
            Element tmp = el;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
              CanonicalizerW3C c11r = new CanonicalizerW3C();
              // Canonicalizes through an Infoset view into memory; an IOException falls through to
              // the RuntimeException below.
              c11r.canonicalize( new Infoset(tmp), baos);
              baos.close();
            return baos.toByteArray();
        } catch(IOException ignored) {}

        throw new RuntimeException("Unable to canonicalize data while XMLSignature creating.");
    }

    private String getPrivateCanonic(Element el) {
            String line = DOMUtil.toString(el);
            Element tmp = el;

                try {
                    Document document = null;

                try {
                       DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

                       DocumentBuilder builder = factory.newDocumentBuilder();

                       InputSource src = new InputSource(new StringReader(line));
                       String systemId = "file:./Document.dtd";

                       src.setSystemId(systemId);

                        document = builder.parse(src);

                  } catch (ParserConfigurationException e) {
                  syslog.error("getPrivateCanonic:" + e);
                  throw new SAXException(e.getMessage());
                  }

                } catch(SAXException e) {e.printStackTrace();
                } catch(IOException e) {e.printStackTrace();}

            // The canonical bytes of el are decoded with the platform default charset and trimmed
            // of surrounding whitespace.
            return (new String(getCanonic(tmp))).trim();
    }


    private String digest(String dat) throws SecurityException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes the default-charset bytes of dat with MD5 and returns the digest
            // Base64-encoded.
            byte[] dd = md.digest(dat.getBytes());
            String s = Base64.encode(dd);
            if(syslog.isDebugEnabled()) syslog.debug("::digest:[" +dat+"] hash = " + s);
            return s;
        } catch(NoSuchAlgorithmException e) {
            throw new SecurityException("SHA algorithm not available."+e);
        }
    }


    public void write(Writer writer) throws IOException {
        writeObject(writer);
    } // write


    /**
     * Filled only by the verifying constructor, mapping each local IDREF or URI value to its
     * matched Object element.
     */
    private Hashtable objectHash =  new Hashtable();

    /**
     * Null for manifests built with the Id constructor.
     */
    public ExtInf getExtInf() { return extInf; }
    public Hashtable getObjectHash() { return objectHash; }
    public Vector getObjects() { return objects; }

    private static Category syslog = Category.getInstance(Manifest.class.getName());
}
