package com.taltavia.xml.dsig;

import java.io.IOException;
import java.io.Writer;

/**
 * KeyInfoGenerator.
 */
public interface KeyInfoGenerator {

  /**
   * Generate KeyInfo for signature.
   */
  public void write(Writer writer) throws IOException;

  
}
