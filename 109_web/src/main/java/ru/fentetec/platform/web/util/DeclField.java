/*
 * Describes one SQL column by its select-list text and a type code, and can reduce that text to
 * the column's alias.
 */
package ru.fentetec.platform.web.util;

/**
 * Тип данных SQL.
 */
public class DeclField {
  public static final int UNDEF_T = 0;
  public static final int STRING_T = 1;
  public static final int INTEGER_T = 2;
  public static final int DATE_T = 3;
  public static final int BYTEARRAY_T = 4;

  public String name_;
  public int type_;

  public DeclField(String name, int type) {
    name_ = name;
    type_ = type;
  }

  public DeclField(DeclField df) {
    this(df.name_, df.type_);
  }

  public String dump() {
    return name_;
  }

  /**
   * Returns a new field, or this one unchanged when the name has no space. "t.col c" gives "c";
   * "nvl(a, b)" has ')' after the last space, so the first argument "a" is taken instead.
   */
  public DeclField setNameToAlias() {
    int lastSpace = name_.lastIndexOf(' ');
    if (lastSpace != -1) {
      if ((name_.indexOf(')', lastSpace) == -1) 
          && (name_.indexOf(',', lastSpace) == -1) 
          && (name_.indexOf('(', lastSpace) == -1)) {
        return new DeclField(name_.substring(lastSpace+1), type_);
      } else {
        String n = checkForFunctionCall();
        if (n != null) {
          return new DeclField(n, type_);
        }
      }
    }
    return this;
  }

  private String checkForFunctionCall() {
    int firstParenthesis = name_.indexOf('(');
    if (firstParenthesis == -1) return null;
    int end = name_.indexOf(',', firstParenthesis);
    if (end == -1) {
      end = name_.indexOf(')', firstParenthesis);
    }
    // Ends at the first comma after '(' or, if there is none, at the next ')'.
    return name_.substring(firstParenthesis+1, end);
  }
}
