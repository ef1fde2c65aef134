/*
 * Immutable record of one parsed pck line: its kind, a class identifier and an element identifier,
 * which the parser leaves empty for TYPE entries.
 */
package ru.fentetec.platform.ddl2hbm.runner.pck;

public class PckEntry {
  
  private final PckType type;
  private final String classId;
  private final String elementId;
  
  public PckEntry(PckType type, String classId, String elementId) {
    this.type = type;
    this.classId = classId;
    this.elementId = elementId;
  }

  public PckType getType() {
    return type;
  }

  public String getClassId() {
    return classId;
  }

  public String getElementId() {
    return elementId;
  }
  

}
