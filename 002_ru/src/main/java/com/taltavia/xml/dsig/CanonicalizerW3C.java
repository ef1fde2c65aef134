/*
 * Writes an Infoset as canonical XML in UTF-8, choosing the path by its kind: a DOM tree is walked
 * by a TreeTraversal that drives a CanonicalizerVisitor, and a SAX producer pushes events into a
 * SAXCanonicalizer. Each of these is created on first use and kept in a field, so later calls only
 * hand it a new Writer, and concurrent calls on one instance share it.
 */
package com.taltavia.xml.dsig;

import com.taltavia.dom.util.CanonicalizerVisitor;
import com.taltavia.dom.util.TreeTraversal;
import com.taltavia.xml.sax.SAXCanonicalizer;
import com.taltavia.xml.sax.SAXEventProducer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * W3C Canonicalizer.  Infoset may be either a DOM tree or a SAX event stream.
 */
class CanonicalizerW3C extends Canonicalizer {

  /** W3C */
  static final String URI = "http://www.w3.org/TR/1999/WD-xml-c14n-19991115";

  /** DOM infoset */
  CanonicalizerVisitor c11rv = null;

  /** SAX infoset */
  SAXCanonicalizer saxc11r = null;


  /**
   * Creates a CanonicalizerW3C.
   */
  public CanonicalizerW3C() { }


  /**
   * Gets the URI of the Canonicalizer.
   */
  public String getURI() { return URI; }


  /**
   * Canonicalize Infoset to OutputStream.
   */
  public void canonicalize(Infoset info, OutputStream out)
      throws IOException 
  {
    if (info.isDOM()) {
      canonicalize(info.getNode(), out);
    } else {
      canonicalize(info.getSAX(), out);
    }
  }
   

  /**
   * Canonicalize DOM infoset to OutputStream.
   */
  private void canonicalize(Node node, OutputStream out) throws IOException {
    // The writer is flushed but never closed, so the caller's stream stays open, and without the
    // flush buffered bytes would never reach it.
    Writer wr = new OutputStreamWriter(out, "UTF8");
    if (c11rv == null) {
      c11rv = new CanonicalizerVisitor(wr);
    } else {
      c11rv.setWriter(wr);
    }
    try {
      TreeTraversal tt = new TreeTraversal(c11rv);
      tt.traverse(node);

      wr.flush();

    } catch (IOException ioe) {
      // I/O failures pass through unchanged, and any other failure is turned into an unchecked
      // error.
      throw ioe;  
      
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException("Internal Error: " + e);
    }
  }
  

  /**
   * Canonicalize SAX infoset to OutputStream.
   */
  private void canonicalize(SAXEventProducer sax, OutputStream out)
      throws IOException 
  {
    Writer wr = new OutputStreamWriter(out, "UTF8");
    if (saxc11r == null) {
      saxc11r = new SAXCanonicalizer(wr);
    } else {
      saxc11r.setWriter(wr);
    }
    // The handler must be attached before start, which drives the events.
    sax.setDocumentHandler(saxc11r);
    try {
      sax.start();

      wr.flush();

    } catch (SAXException saxe) {
      // An I/O failure from the writer arrives wrapped in a SAXException, and unwrapping it gives
      // callers the same IOException as the DOM path.
      Exception ex = saxe.getException();
      if (ex != null && ex instanceof IOException) {
        throw (IOException) ex;  
      } else {
        saxe.printStackTrace();
        throw new RuntimeException("Internal Error: " + saxe);
      }
    }
  }
   

}
