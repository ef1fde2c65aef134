/*
 * Adds a value to a column description, printed as name=value, with string and date values quoted
 * and null shown as SQL:NULL.
 */
package ru.fentetec.platform.web.util;

public class Field extends DeclField {
  public Object obj_;

  public Field(String name, int type, Object obj) {
    super(name, type);
    obj_ = obj;
  }

  public Field(int type, Object obj) {
    this(null, type, obj);
  }

  public Field(DeclField field, Object obj) {
    super(field);
    obj_ = obj;
  }

  public String dump() {
    return super.dump() + '=' + objToString();
  }

  public String objToString() {
    if (obj_ == null) return "SQL:NULL";
    String ret = obj_.toString();
    if (type_ == STRING_T || type_ == DATE_T) {
      ret = "'" + ret + "'";
    }
    return ret;
  }

  /**
   * Requires a String value, since it is cast; "12.5" cut at '.' becomes "12", and if the char is
   * absent nothing changes.
   */
  public void truncateAfter(char c) {
    if (obj_ == null) return;
    String s = (String) obj_;
    int pos = s.indexOf(c);
    if (pos != -1) {
      obj_ = s.substring(0, pos);
    }
  }
}
