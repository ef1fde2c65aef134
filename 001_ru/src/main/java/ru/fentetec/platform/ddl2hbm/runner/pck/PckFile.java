/*
 * Reads a Windows-1251 text file line by line and turns each line of the form "KIND CLASS
 * [ELEMENT]" into a PckEntry, skipping unknown kinds and malformed lines. parse drives the work:
 * getLines supplies the raw lines, trim drops empty tokens and findObjectType maps the first token
 * to a PckType.
 */
package ru.fentetec.platform.ddl2hbm.runner.pck;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class PckFile {
  
  private final String pckPath;
  
  public PckFile(String pckPath) {
    this.pckPath = pckPath;
  }
 
  public List<PckEntry> parse() {
    List<PckEntry> dataList = new ArrayList<>();
    List<String> lines = getLines();
    for (String line : lines) {

      // Everything after the first apostrophe is a comment; e.g. "METH A B 'note" gives comment
      // "note" and, after the cut below, line "METH A B ".
      String comment = line.indexOf('\'') < 0 ? null : line.substring(line.indexOf('\'') + 1);
      if (comment != null) {
        line = line.substring(0, line.length() - comment.length() - 1);
      }
      
      // Upper-casing means stored class and element ids are always upper case.
      line = line.toUpperCase();
      String[] line_ar = trim(line.replaceAll("\t", " ").split(" "));
      
      if (line_ar.length < 2) continue;

      String type = line_ar[0];
      PckType objType = findObjectType(type);
      if (objType == null) continue; // not supported type

      String classId = line_ar[1];
      String elementId = "";
      if (line_ar.length > 2 && objType != PckType.TYPE) {
        elementId = line_ar[2];
      }

      // A METH line with only two tokens has no element id, so it is reported and skipped; TYPE
      // lines need only a class id.
      if (classId.isEmpty() || (elementId.isEmpty() && objType != PckType.TYPE)) {
        System.out.println(String.format("Pck file cannot parse line %s", line));
        continue;
      }

      dataList.add(new PckEntry(objType, classId, elementId));
    }

    return dataList;
  }

  
  private List<String> getLines() {
    try {
      // A read failure only prints the stack trace, so parse then yields an empty list.
      return Files.readAllLines(new File(pckPath).toPath(), Charset.forName("Windows-1251"));
    } catch (IOException e) {
      e.printStackTrace();
    }
    return new ArrayList<>();
  }

  private static String[] trim(String[] split) {
    for (String string : split) {
        if (string.isEmpty()) {
            split = (String[]) ArrayUtils.removeElement(split, string);
        }
    }
    return split;
  }
  
  private static PckType findObjectType(String type) {
    for (PckType pckType : PckType.values()) {
      if (pckType.name().equalsIgnoreCase(type)) {
        return pckType;
      }
    }
    return null;
  }
  
}
