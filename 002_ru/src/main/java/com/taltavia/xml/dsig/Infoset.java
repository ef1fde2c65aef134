package com.taltavia.xml.dsig;

import com.taltavia.xml.sax.SAXEventProducer;

import org.w3c.dom.Node;

/**
 * Infoset implements DOM or SAX.
 */
public class Infoset {

  // types
  static final int T_DOM = 0;
  static final int T_SAX = 1;


  // fields

  int type;

  Node node;

  SAXEventProducer eventProducer;


  /**
   * Creates a DOM Infoset.
   */
  public Infoset(Node node) {
    this.type = T_DOM;
    this.node = node;
  }


  /**
   * Creates a SAX Infoset.
   */
  public Infoset(SAXEventProducer ep) {
    this.type = T_SAX;
    this.eventProducer = ep;
  }


  /**
   * Returns true if DOM, false if SAX.
   */
  public boolean isDOM() { return type == T_DOM; }
  

  /**
   * Gets the DOM.
   */
  public Node getNode() { return node; }


  /**
   * Gets the SAX.
   */
  public SAXEventProducer getSAX() { return eventProducer; }


}
