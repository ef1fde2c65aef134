/*
 * Splits parsed pck entries by kind, returning METH entries whole and only the class ids of TYPE
 * entries.
 */
package ru.fentetec.platform.ddl2hbm.runner.pck;

import java.util.List;
import java.util.stream.Collectors;

public class PckManager {
  
  private final PckFile pckFile;

  public PckManager(String pckPath) {
    this.pckFile = new PckFile(pckPath);
  }
  
  /**
   * Each call re-reads and re-parses the file; file order and duplicates are kept.
   */
  public List<PckEntry> getMethods() {
    List<PckEntry> entries = pckFile.parse();
    return entries.stream()
             .filter(e -> e.getType() == PckType.METH)
             .collect(Collectors.toList());
  }
  
  public List<String> getClasses() {
    List<PckEntry> entries = pckFile.parse();
    return entries.stream()
             .filter(e -> e.getType() == PckType.TYPE)
             .map(PckEntry::getClassId)
             .collect(Collectors.toList());
  }

}
