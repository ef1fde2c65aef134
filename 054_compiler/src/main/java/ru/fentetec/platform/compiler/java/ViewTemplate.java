/*
 * Generates Java source text and SQL fragments for query-backed view classes, using Xtend's
 * StringConcatenation. getJavaCode assembles a whole class: SQL clause constants and their
 * getters, a setBindings method built by calculateBindings, an isWhereClauseExists body from
 * getIsWhereClauseExists, and an optional getColumnValue method built from getColumnValueCode and
 * getCalculateCode branches. The other public helpers each return one piece of a select list or
 * query text, and callers concatenate them in order; several come as prefix/suffix pairs that
 * leave a CASE or subquery open for the caller to fill and close. An isJava flag chooses between
 * text meant to sit inside a Java string literal, with quotes escaped and line breaks turned into
 * "\" +" continuations, and plain SQL text. The class keeps no mutable state, so every method
 * depends only on its arguments.
 */
package ru.fentetec.platform.compiler.java;

import org.eclipse.xtend2.lib.StringConcatenation;

public class ViewTemplate {
  /**
   * Base package of generated classes: getJavaCode appends "." and className, so each generated
   * class is declared in its own subpackage named after className.
   */
  public static final String PACKAGE_NAME = "ru.fentetec.platform.business.app";

  /**
   * Every argument is inserted verbatim, with no escaping. select, where, next, others and
   * daoClass land between double quotes, so they must already be valid Java literal content, for
   * example from replaceText(..., true). parentClass follows the class name directly, so it must
   * carry its own keyword, such as an extends clause. Only select, where and next make up SQL;
   * others is exposed only through getOthersClause.
   */
  public static String getJavaCode(String shortName, String select, String bindings, String bindingParams,
                                   String bindingJavaCode, String className,
                                   String where, String others, String next,
                                   String columns, String getColumnValue, String addImports, String parentClass, String daoClass) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("package ");
    _builder.append(PACKAGE_NAME);
    _builder.append(".");
    _builder.append(className);
    _builder.append(";");
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("import static ru.fentetec.platform.business.runtime.Context.*;");
    _builder.newLine();
    _builder.append("import static ru.fentetec.platform.core.runtime.standard.*;");
    _builder.newLine();
    _builder.append("import static ru.fentetec.platform.core.container.util.QueryHelper.*;");
    _builder.newLine();
    _builder.newLine();
    _builder.append("import ru.fentetec.platform.business.runtime.core.*;");
    _builder.newLine();
    _builder.newLine();
    _builder.append("import java.math.BigDecimal;");
    _builder.newLine();
    // Caller-supplied import lines; because newLineIfNotEmpty follows, an empty addImports adds no
    // extra line, only the blank line after it.
    _builder.append(addImports);
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("import ru.fentetec.platform.hibernate.SQLQuery;");
    _builder.newLine();
    _builder.append("import ru.fentetec.platform.hibernate.ScrollableResults;");
    _builder.newLine();
    _builder.newLine();
    _builder.append("import ru.fentetec.platform.core.runtime.type.Varchar2;");
    _builder.newLine();
    _builder.append("import ru.fentetec.platform.core.runtime.type.Number;");
    _builder.newLine();
    _builder.newLine();
    _builder.append("public class ");
    _builder.append(shortName);
    _builder.append(" ");
    _builder.append(parentClass);
    _builder.append(" {");
    _builder.newLineIfNotEmpty();
    // Raw member declarations for the class body, placed before the clause constants.
    _builder.append(columns);
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("    ");
    _builder.append("private static final String selectClause = ");
    _builder.newLine();
    _builder.append("        ");
    _builder.append("\"");
    // Adds a trailing space to select only when where is non-empty, so the concatenated SQL keeps
    // the clauses apart; for example "select a from t" plus "where x=1" gives "select a from t "
    // and then "where x=1".
    String _addSpaceIfNext = addSpaceIfNext(select, where);
    // The second argument indents every following line of a multi-line value by eight spaces, so
    // wrapped select text lines up inside the generated literal.
    _builder.append(_addSpaceIfNext, "        ");
    _builder.append("\";");
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("    ");
    _builder.append("private static final String whereClause = ");
    _builder.newLine();
    _builder.append("        ");
    _builder.append("\"");
    // Same rule for the where constant, keyed on next; when where is empty and next is not,
    // whereClause stays empty and the space is missing, because only selectClause's spacing
    // depends on where.
    String _addSpaceIfNext_1 = addSpaceIfNext(where, next);
    _builder.append(_addSpaceIfNext_1, "        ");
    _builder.append("\";");
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("    ");
    _builder.append("private static final String nextClause = ");
    _builder.newLine();
    _builder.append("        ");
    _builder.append("\"");
    _builder.append(next, "        ");
    _builder.append("\";");
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("    ");
    _builder.append("private static final String othersClause = ");
    _builder.newLine();
    _builder.append("        ");
    _builder.append("\"");
    _builder.append(others, "        ");
    _builder.append("\";");
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("    ");
    // The generated SQL joins select, where and next in that order and relies on the trailing
    // spaces added above; othersClause is deliberately left out.
    _builder.append("private static final String SQL = selectClause + whereClause + nextClause;");
    _builder.newLine();
    _builder.newLine();
    _builder.append("    ");
    _builder.append("@Override");
    _builder.newLine();
    _builder.append("    ");
    _builder.append("public String getSql() {");
    _builder.newLine();
    _builder.append("        ");
    _builder.append("return SQL;");
    _builder.newLine();
    _builder.append("    ");
    _builder.append("}");
    _builder.newLine();
    _builder.newLine();
    _builder.append("    ");
    // Produces either a no-op setBindings, a setBindings that chains the bindings text onto
    // sqlQuery, or one that first calls a generated initialize(); see calculateBindings.
    String _calculateBindings = calculateBindings(bindings, bindingParams, bindingJavaCode);
    _builder.append(_calculateBindings, "    ");
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("    ");
    _builder.append("@Override");
    _builder.newLine();
    _builder.append("    ");
    _builder.append("public boolean isWhereClauseExists() {");
    _builder.newLine();
    _builder.append("        ");
    // Emits a constant return: "return false;" when where is null or empty, otherwise "return
    // true;", decided at generation time.
    CharSequence _isWhereClauseExists = getIsWhereClauseExists(where);
    _builder.append(_isWhereClauseExists, "        ");
    _builder.newLineIfNotEmpty();
    _builder.append("    ");
    _builder.append("}");
    _builder.newLine();
    _builder.newLine();
    _builder.append("    ");
    _builder.append("@Override");
    _builder.newLine();
    _builder.append("    ");
    _builder.append("public String getSelectClause() {");
    _builder.newLine();
    _builder.append("        ");
    _builder.append("return selectClause;");
    _builder.newLine();
    _builder.append("    ");
    _builder.append("}");
    _builder.newLine();
    _builder.newLine();
    _builder.append("    ");
    _builder.append("@Override");
    _builder.newLine();
    _builder.append("    ");
    _builder.append("public String getWhereClause() {");
    _builder.newLine();
    _builder.append("        ");
    _builder.append("return whereClause;");
    _builder.newLine();
    _builder.append("    ");
    _builder.append("}");
    _builder.newLine();
    _builder.newLine();
    _builder.append("    ");
    _builder.append("@Override");
    _builder.newLine();
    _builder.append("    ");
    _builder.append("public String getNextClause() {");
    _builder.newLine();
    _builder.append("        ");
    _builder.append("return nextClause;");
    _builder.newLine();
    _builder.append("    ");
    _builder.append("}");
    _builder.newLine();
    _builder.newLine();
    _builder.append("    ");
    _builder.append("@Override");
    _builder.newLine();
    _builder.append("    ");
    _builder.append("public String getOthersClause() {");
    _builder.newLine();
    _builder.append("        ");
    _builder.append("return othersClause;");
    _builder.newLine();
    _builder.append("    ");
    _builder.append("}");
    _builder.newLine();
    _builder.append("    ");
    _builder.newLine();
    _builder.append("    ");
    _builder.append("@Override");
    _builder.newLine();
    _builder.append("    ");
    _builder.append("public String getClassDaoName() {");
    _builder.newLine();
    _builder.append("        ");
    _builder.append("return \"");
    // daoClass becomes a string literal returned by getClassDaoName, so it must contain no
    // unescaped quote.
    _builder.append(daoClass, "        ");
    _builder.append("\";");
    _builder.newLineIfNotEmpty();
    _builder.append("    ");
    _builder.append("}");
    _builder.newLine();
    _builder.newLine();
    // The getColumnValue method is optional; when the text is null or empty nothing is appended.
    final boolean isNullOrEmpty = isNullOrEmpty(getColumnValue);
    final boolean _notEquals = (!isNullOrEmpty);
    if (_notEquals) {
      _builder.append("    ");
      _builder.append(getColumnValue);
    }
    // With no getColumnValue text the current line is empty, so newLineIfNotEmpty adds no extra
    // blank line before the closing brace.
    _builder.newLineIfNotEmpty();
    _builder.append("}");
    _builder.newLine();
    return _builder.toString();
  }

  /**
   * Генерация метода getColumnValue со switch по псевдониму колонки
   */
  public static String getColumnValueCode(String code) {
    // Wraps case branches, typically built by getCalculateCode, into an override of getColumnValue
    // that switches on the column alias; an alias that matches no branch hits default and the
    // method returns null.
    StringConcatenation _builder = new StringConcatenation();
    // On a fresh builder this adds nothing; the following newLine makes the output start with a
    // line break, which separates it from the member appended before it in getJavaCode.
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("    ");
    _builder.append("@Override");
    _builder.newLine();
    _builder.append("    ");
    _builder.append("protected Object getColumnValue(String aliasColumn, Object[] params) {");
    _builder.newLine();
    _builder.append("       ");
    _builder.append("Object value = null;");
    _builder.newLine();
    _builder.append("       ");
    _builder.append("switch (aliasColumn) {");
    _builder.newLine();
    _builder.append("       ");
    // The case branches are indented by seven spaces on every line, matching the switch body.
    _builder.append(code, "       ");
    _builder.newLineIfNotEmpty();
    _builder.append("       ");
    _builder.append("default:");
    _builder.newLine();
    _builder.append("           ");
    _builder.append("break;");
    _builder.newLine();
    _builder.append("       ");
    _builder.append("}");
    _builder.newLine();
    _builder.append("       ");
    _builder.append("return value;");
    _builder.newLine();
    _builder.append("    ");
    _builder.append("}");
    _builder.newLine();

    return _builder.toString();
  }

  /**
   * Генерация ветки case для вычисления значения колонки с псевдонимом alias
   */
  public static String getCalculateCode(String alias, String code) {
    // Example: alias "C_1" and code "a + b" give case "C_1":, then "value = a + b;" and "break;",
    // each indented four spaces. alias goes into a string literal unescaped, and code must be a
    // single expression because a semicolon is appended.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("case \"");
    _builder.append(alias);
    _builder.append("\":");
    _builder.newLineIfNotEmpty();
    _builder.append("    ");
    _builder.append("value = ");
    _builder.append(code, "    ");
    _builder.append(";");
    _builder.newLineIfNotEmpty();
    _builder.append("    ");
    _builder.append("break;");
    _builder.newLine();

    return _builder.toString();
  }

  /**
   * Генерация кода проверки заполнения условия where в запросе.
   */
  public static CharSequence getIsWhereClauseExists(String where) {
    // Returns the builder itself rather than a String; getJavaCode appends it directly inside the
    // generated isWhereClauseExists method.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("return ");
    final boolean isNullOrEmpty = isNullOrEmpty(where);
    if (isNullOrEmpty) {
      _builder.append("false");
    } else {
      _builder.append("true");
    }

    _builder.append(";");

    return _builder;
  }

  /**
   * Текст запроса для select
   */
  public static String getSelectText(StringBuilder withText, String text, StringBuilder systemColumns, StringBuilder columns, String from) {
    // Builds select text that sits inside a Java string literal opened by the caller. For example,
    // withText "", text "distinct", system columns "ID" and columns ", C_1" with from "from T A1"
    // yield: select distinct " + then "ID, C_1 " + then "from T A1, with the closing quote left to
    // the caller.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(withText);
    _builder.append("select ");
    final boolean isNullOrEmpty = isNullOrEmpty(text);
    final boolean _notEquals = (!isNullOrEmpty);
    // The optional text after "select" (such as a hint or DISTINCT) is escaped for Java and
    // followed by a space; when empty, "select " is followed directly by the literal break.
    if (_notEquals) {
      String _replaceText = replaceText(text, true);
      _builder.append(_replaceText);

      _builder.append(" ");
    }
    // Closes the current literal and concatenates, so the column list starts a new literal on the
    // next line.
    _builder.append("\" +");
    _builder.newLineIfNotEmpty();
    _builder.append("    ");
    _builder.append("\"");
    _builder.append(systemColumns, "    ");
    _builder.append(columns, "    ");
    // The trailing space inside the literal separates the last column from the from text that
    // follows.
    _builder.append(" \" +");
    _builder.newLineIfNotEmpty();
    _builder.append("\"");
    // Only text and from pass through replaceText here; withText, systemColumns and columns are
    // appended as given, so the caller must have escaped them for Java already.
    String _replaceText_1 = replaceText(from, true);
    _builder.append(_replaceText_1);

    return _builder.toString();
  }

  /**
   * Текст курсора
   */
  public static CharSequence getCursorText(String withText, String text, StringBuilder systemColumns, StringBuilder columns, String from, String where, String next) {
    // Plain-SQL counterpart of getSelectText: every piece goes through replaceText with isJava
    // false, so no quotes are escaped and no literal breaks are inserted, and columns sit on their
    // own indented line.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(withText);
    _builder.append("select ");
    final boolean isNullOrEmpty = isNullOrEmpty(text);
    final boolean _notEquals = (!isNullOrEmpty);
    if (_notEquals) {
      String _replaceText = replaceText(text, false);
      _builder.append(_replaceText);

      _builder.append(" ");
    }
    _builder.newLineIfNotEmpty();
    _builder.append("    ");
    _builder.append(systemColumns, "    ");
    _builder.append(columns, "    ");
    _builder.append(" ");
    _builder.newLineIfNotEmpty();
    String _replaceText_1 = replaceText(from, false);
    _builder.append(_replaceText_1);

    // where and next are each optional; a non-empty one is placed on a new line after a space, so
    // an empty clause leaves no stray blank line.
    final boolean isNullOrEmpty_1 = isNullOrEmpty(where);
    final boolean _notEquals_1 = (!isNullOrEmpty_1);
    if (_notEquals_1) {
      _builder.append(" ");
      _builder.newLineIfNotEmpty();
      String _replaceText_2 = replaceText(where, false);
      _builder.append(_replaceText_2);
    }

    final boolean isNullOrEmpty_2 = isNullOrEmpty(next);
    final boolean _notEquals_2 = (!isNullOrEmpty_2);
    if (_notEquals_2) {
      _builder.append(" ");
      _builder.newLineIfNotEmpty();
      String _replaceText_3 = replaceText(next, false);
      _builder.append(_replaceText_3);
    }

    return _builder;
  }

  /**
   * Простая колонка
   */
  public static CharSequence getCommonColumn(boolean forView, String alias, int commonColumnsCount, boolean needReference, String referenceDataSource, boolean isJava) {
    // Outside a view only the caller's alias is emitted. In a view the generated alias C_n
    // replaces it, and when a reference is needed and has a data source, a ", REFn" column
    // follows; for example count 3 gives " C_3" or " C_3, <source> REF3".
    StringConcatenation _builder = new StringConcatenation();
    if (!forView) {
      _builder.append(" ");
      _builder.append(alias);
    } else {

      _builder.append(" ");
      CharSequence _columnAlias = columnAlias(commonColumnsCount);
      _builder.append(_columnAlias);
      {
        // The reference column is added only when both conditions hold; needReference with an
        // empty data source emits nothing extra.
        if ((needReference && (!isNullOrEmpty(referenceDataSource)))) {
          _builder.append(", ");
          // For Java the line break closes and reopens the string literal, so the reference
          // expression starts a new literal line.
          String _newLine = newLine(isJava);
          _builder.append(_newLine);
          String _screenQuotes = screenQuotes(referenceDataSource, isJava);
          _builder.append(_screenQuotes);
          _builder.append(" ");
          CharSequence _refAlias = refAlias(commonColumnsCount);
          _builder.append(_refAlias);
        }
      }
    }

    return _builder;
  }

  /**
   * Псевдоним колонки запроса
   */
  public static CharSequence columnAlias(int columnsCount) {
    // Example: 4 gives "C_4"; getCommonColumn and callers rely on this prefix to name visible
    // columns.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("C_");
    _builder.append(columnsCount);

    return _builder;
  }

  /**
   * Псевдоним невидимой колонки
   */
  public static CharSequence invisibleAlias(int columnsCount) {
    // Example: 4 gives "U_4", used by getUnvisibleColumn for hidden columns.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("U_");
    _builder.append(columnsCount);

    return _builder;
  }

  /**
   * Псевдоним reference колонки запроса
   */
  public static CharSequence refAlias(int columnCount) {
    // Example: 4 gives "REF4" with no underscore, unlike the C_ and U_ aliases.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("REF");
    _builder.append(columnCount);

    return _builder;
  }

  /**
   * Колонка параметра
   */
  public static CharSequence getParamColumn(String prefix, int paramsCount) {
    // Example: prefix "P" and count 2 give " P_2"; the indentation arguments have no effect
    // because both values are single-line.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(" ");
    _builder.append(prefix, " ");
    _builder.append("_");
    _builder.append(paramsCount, " ");

    return _builder;
  }

  /**
   * Колонка ссылки
   */
  public static CharSequence getRefColumn(int commonColumnsCount, String referenceDataSource, boolean isJava) {
    // Emits the same ", <source> REFn" text that getCommonColumn adds for a needed reference, for
    // callers that add the reference column separately.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(", ");
    String _newLine = newLine(isJava);
    _builder.append(_newLine);
    String _screenQuotes = screenQuotes(referenceDataSource, isJava);
    _builder.append(_screenQuotes);
    _builder.append(" ");
    CharSequence _refAlias = refAlias(commonColumnsCount);
    _builder.append(_refAlias);

    return _builder;
  }

  /**
   * Колонка ID
   */
  public static CharSequence getIdColumn(String idDataSource, boolean hasNoIdProperty, boolean pkIsRowid) {
    // Checks run in order: with no id property a constant 0 stands in ('0' when the key is a
    // rowid, so its type is text); otherwise an explicit idDataSource wins; otherwise A1.RowId or
    // A1.Id is used. Every branch aliases the column as ID.
    if (hasNoIdProperty) {

      StringConcatenation _builder = new StringConcatenation();
      if (pkIsRowid) {
        _builder.append("'0'");
      } else {
        _builder.append("0");
      }
      _builder.append(" ID");

      return _builder;
    }

    // Example: idDataSource "T.OBJ_ID" gives "T.OBJ_ID ID" whatever pkIsRowid is.
    final boolean isNullOrEmpty = isNullOrEmpty(idDataSource);
    final boolean _notEquals = (!isNullOrEmpty);
    if (_notEquals) {

      StringConcatenation _builder_1 = new StringConcatenation();
      _builder_1.append(idDataSource);
      _builder_1.append(" ID");

      return _builder_1;
    }

    // The default assumes the main table is aliased A1 in the from clause.
    StringConcatenation _builder_2 = new StringConcatenation();
    {
      if (pkIsRowid) {
        _builder_2.append("A1.RowId");
      } else {
        _builder_2.append("A1.Id");
      }
    }
    _builder_2.append(" ID");

    return _builder_2;
  }

  /**
   * Текст колонки KernelOle
   */
  public static CharSequence getKernelOleColumn(String dataSource, boolean isJava) {
    // Selects only an empty string or the marker '<***>', depending on whether the source is null;
    // no alias is appended, so the caller adds one if needed.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(", ");
    String _newLine = newLine(isJava);
    _builder.append(_newLine);
    _builder.append("CASE WHEN ");
    String _screenQuotes = screenQuotes(dataSource, isJava);
    _builder.append(_screenQuotes);
    _builder.append(" IS NULL THEN \'\' ELSE \'<***>\' END");

    return _builder;
  }

  /**
   * Текст колонки OLE
   */
  public static CharSequence getOleColumn(String dataSource, boolean isJava) {
    // Selects the data source itself after a leading comma and line break, with quotes escaped for
    // Java and no alias.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(", ");
    String _newLine = newLine(isJava);
    _builder.append(_newLine);
    String _screenQuotes = screenQuotes(dataSource, isJava);
    _builder.append(_screenQuotes);

    return _builder;
  }

  /**
   * Текст невидимой колонки
   */
  public static CharSequence getUnvisibleColumn(String dataSource, int columnCount, boolean isJava) {
    // No leading comma: the caller supplies the separator. Example: source "A1.X" and count 2 give
    // "A1.X U_2".
    StringConcatenation _builder = new StringConcatenation();
    String _screenQuotes = screenQuotes(dataSource, isJava);
    _builder.append(_screenQuotes);
    _builder.append(" ");
    CharSequence _invisibleAlias = invisibleAlias(columnCount);
    _builder.append(_invisibleAlias);

    return _builder;
  }

  /**
   * Начало колонки ссылки
   */
  public static CharSequence getRefColumnPrefix(boolean isJava) {
    // Opens a reference column with the comma and line break; the caller appends the expression
    // and then getRefColumnSuffix to alias it.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(", ");
    String _newLine = newLine(isJava);
    _builder.append(_newLine);

    return _builder;
  }

  /**
   * Окончание колонки ссылки с псевдонимом
   */
  public static CharSequence getRefColumnSuffix(int columnCount) {
    // Example: 5 gives " REF5", closing the column opened by getRefColumnPrefix.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(" ");
    CharSequence _refAlias = refAlias(columnCount);
    _builder.append(_refAlias, " ");

    return _builder;
  }

  /**
   * Заполнение ссылки на объект
   */
  public static CharSequence getReferenceColumnPrefix(boolean isJava) {
    // Opens a CASE expression; the caller appends the tested expression and must close it with
    // getReferenceColumnSuffix, which yields '' for null and '(***)' otherwise.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(", ");
    String _newLine = newLine(isJava);
    _builder.append(_newLine);
    _builder.append("CASE WHEN ");

    return _builder;
  }

  public static CharSequence getReferenceColumnSuffix() {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(" ");
    _builder.append("IS NULL then \'\' ELSE \'(***)\' END");

    return _builder;
  }

  /**
   * Заполнение коллекции
   */
  public static CharSequence getCollectionColumnPrefix(String table, String select, boolean isJava) {
    // Opens a subquery that reports '{...}' for an empty collection and '{***}' otherwise; table
    // and select are joined with no separator, so select must begin with its own spacing and end
    // ready for the COLLECTION_ID condition. The caller appends the compared value, then
    // getCollectionColumnSuffix closes both parentheses.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(", ");
    String _newLine = newLine(isJava);
    _builder.append(_newLine);
    _builder.append("(select case when count(1) = 0 then \'{...}\' else \'{***}\' end from (select 1 from ");
    _builder.append(table);
    _builder.append(select);
    // The quotes around COLLECTION_ID are emitted backslash-escaped whatever isJava is, so this
    // text is valid only inside a Java string literal.
    _builder.append(" tc.\\\"COLLECTION_ID\\\"=");

    return _builder;
  }

  /**
   * Limits the inner select to one row, which is enough to tell empty from non-empty, then closes
   * the derived table tcc and the outer subquery.
   */
  public static CharSequence getCollectionColumnSuffix() {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(" ");
    _builder.append("FETCH FIRST ROW ONLY) tcc)");

    return _builder;
  }

  /**
   * Количество элементов коллекции
   */
  public static CharSequence getCollectionCountColumnPrefix(String table, String select, boolean isJava) {
    // Opens '{' || (select count(1) ...) so the column shows the element count in braces, such as
    // {3}; it must be closed by getCollectionCountColumnSuffix after the caller appends the
    // COLLECTION_ID value.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(", ");
    String _newLine = newLine(isJava);
    _builder.append(_newLine);
    _builder.append("\'{\'||(select count(1) from ");
    _builder.append(table);
    _builder.append(select);
    _builder.append(" tc.\\\"COLLECTION_ID\\\"=");

    return _builder;
  }

  /**
   * Closes the count subquery and appends the closing brace, with a trailing space.
   */
  public static CharSequence getCollectionCountColumnSuffix() {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(")||\'}\' ");

    return _builder;
  }

  /**
   * Emits a constant placeholder with no subquery: '{...}' when addCount is true and '{0}' when it
   * is false.
   */
  public static CharSequence getCollectionCountEmptyColumn(boolean addCount, boolean isJava) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(", ");
    String _newLine = newLine(isJava);
    _builder.append(_newLine);
    _builder.append("\'{");
    {
      if (addCount) {
        _builder.append("...");
      } else {
        _builder.append("0");
      }
    }
    _builder.append("}\' ");

    return _builder;
  }

  /**
   * Заполнение таблицы
   */
  public static CharSequence getTableColumn(String dataSource, boolean addCount, boolean isJava) {
    // With addCount true the column shows '[...]' for an empty table expression and '[***]'
    // otherwise, reading at most one row; with addCount false it shows the full count in brackets,
    // such as [7].
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(", ");
    String _newLine = newLine(isJava);
    _builder.append(_newLine);
    {
      if (addCount) {
        _builder.append("(select case when count(1) = 0 then \'[...]\' else \'[***]\' end from table(");
        String _screenQuotes = screenQuotes(dataSource, isJava);
        _builder.append(_screenQuotes);
        _builder.append(") where rownum = 1)");
      } else {
        _builder.append("\'[\' || (select count(1) from table(");
        String _screenQuotes_1 = screenQuotes(dataSource, isJava);
        _builder.append(_screenQuotes_1);
        _builder.append(")) || \']\'");
      }
    }

    return _builder;
  }

  /**
   * With a class source the column takes its value from dataSource; otherwise classId is emitted
   * as a quoted SQL literal, unescaped. Either way it is aliased CLASS_ID after a leading comma.
   */
  public static CharSequence getClassIdColumn(String classId, String dataSource, boolean hasClass) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(", ");
    {
      if (hasClass) {
        _builder.append(dataSource);
      } else {
        _builder.append("\'");
        _builder.append(classId);
        _builder.append("\'");
      }
    }
    _builder.append(" CLASS_ID");

    return _builder;
  }

  /**
   * As in getCollectionColumnPrefix, the alias is written with backslash-escaped quotes, so the
   * result belongs inside a Java string literal.
   */
  public static CharSequence getCollectionIdColumn(String dataSource) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(", ");
    _builder.append(dataSource);
    _builder.append(" \\\"COLLECTION_ID\\\"");

    return _builder;
  }

  /**
   * Колонка для получения идентификатора состояния
   */
  public static CharSequence getStateIdColumn(String dataSource) {
    // Appends the source aliased STATE_ID after a leading comma; the source is inserted unescaped.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(", ");
    _builder.append(dataSource);
    _builder.append(" STATE_ID");

    return _builder;
  }

  /**
   * Колонка для хранения типа
   */
  public static CharSequence getNtIdColumn(String dataSource) {
    // Same shape aliased NT$ID; the dollar sign is part of the alias.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(", ");
    _builder.append(dataSource);
    _builder.append(" NT$ID");

    return _builder;
  }

  /**
   * Колонка для хранения иерархии
   */
  public static CharSequence getHierarhyColumn(String dataSource) {
    // Same shape aliased HIERARCHY.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(", ");
    _builder.append(dataSource);
    _builder.append(" HIERARCHY");

    return _builder;
  }

  /**
   * Расчет биндингов запроса
   */
  private static String calculateBindings(String bindings, String bindingParams, String bindingJavaCode) {
    // Three outcomes: no bindingParams and no bindings gives an empty setBindings; bindings alone
    // are chained onto sqlQuery; bindingParams present also emits those declarations and an
    // initialize() method holding bindingJavaCode, which setBindings calls before binding.
    boolean isNullOrEmpty = isNullOrEmpty(bindingParams);
    if (isNullOrEmpty) {
      isNullOrEmpty = isNullOrEmpty(bindings);
      if (isNullOrEmpty) {
        StringConcatenation _builder = new StringConcatenation();
        _builder.append("@Override");
        _builder.newLine();
        _builder.append("public void setBindings(SQLQuery sqlQuery) {");
        _builder.newLine();
        _builder.append("    ");
        _builder.append("// Do nothing");
        _builder.newLine();
        _builder.append("}");

        return _builder.toString();
      } else {
        StringConcatenation _builder_1 = new StringConcatenation();
        _builder_1.append("@Override");
        _builder_1.newLine();
        _builder_1.append("public void setBindings(SQLQuery sqlQuery) {");
        _builder_1.newLine();
        _builder_1.append("    ");
        // The bindings text goes on the next line after sqlQuery, followed by a semicolon, so it
        // must continue that expression as one statement.
        _builder_1.append("sqlQuery");
        _builder_1.newLine();
        _builder_1.append("        ");
        _builder_1.append(bindings, "        ");
        _builder_1.append(";");
        _builder_1.newLineIfNotEmpty();
        _builder_1.append("}");
        _builder_1.newLine();

        return _builder_1.toString();
      }
    } else {
      // bindingParams is emitted first at class-member level, so it must be valid member
      // declarations.
      StringConcatenation _builder_2 = new StringConcatenation();
      _builder_2.append(bindingParams);
      _builder_2.newLineIfNotEmpty();
      _builder_2.newLine();
      _builder_2.append("public void initialize() {");
      _builder_2.newLine();
      _builder_2.append("    ");
      _builder_2.append(bindingJavaCode, "    ");
      _builder_2.newLineIfNotEmpty();
      _builder_2.append("}");
      _builder_2.newLine();
      _builder_2.newLine();
      _builder_2.append("@Override");
      _builder_2.newLine();
      _builder_2.append("public void setBindings(SQLQuery sqlQuery) {");
      _builder_2.newLine();
      _builder_2.append("    ");
      // initialize() runs on every setBindings call, before the values are bound, so values
      // computed by bindingJavaCode are ready when the chain reads them.
      _builder_2.append("initialize();");
      _builder_2.newLine();
      _builder_2.append("    ");
      _builder_2.append("sqlQuery");
      _builder_2.newLine();
      _builder_2.append("        ");
      _builder_2.append(bindings, "        ");
      _builder_2.append(";");
      _builder_2.newLineIfNotEmpty();
      _builder_2.append("}");
      _builder_2.newLine();

      return _builder_2.toString();
    }
  }

  /**
   * Appends a single space only when nextText is non-null and non-empty; with a null text and an
   * empty nextText the result is null.
   */
  public static String addSpaceIfNext(String text, String nextText) {
    String result = null;
    if (isNullOrEmpty(nextText)) {
      result = text;
    } else {
      result = text + " ";
    }
    return result;
  }

  /**
   * Backslashes are doubled before quotes are escaped; in the reverse order the backslash added
   * for a quote would itself be doubled, turning a"b into a\\\"b instead of a\"b. In SQL mode the
   * text, null included, is returned unchanged.
   */
  public static String screenSlashThenQuotes(String text, boolean isJava) {
    String result = null;
    if (isJava) {
      result = nullToEmpty(text).replace("\\", "\\\\").replace("\"", "\\\"");
    } else {
      result = text;
    }
    return result;
  }

  /**
   * Escapes only double quotes, leaving existing backslashes as they are; for example a"b becomes
   * a\"b. Null becomes an empty string only in Java mode.
   */
  public static String screenQuotes(String text, boolean isJava) {
    String result = null;
    if (isJava) {
      result = nullToEmpty(text).replace("\"", "\\\"");
    } else {
      result = text;
    }
    return result;
  }

  /**
   * Used for clause text such as select hints, from, where and next; the boolean chooses escaping
   * for a Java literal or plain SQL, and both modes map null to an empty string.
   */
  public static String replaceText(String text, boolean isJava) {
    String result = null;
    if (isJava) {
      // A Java string literal cannot hold a raw tab, CR or line feed, so all are flattened to spaces.
      // Escaping then follows the same backslash-first order as screenSlashThenQuotes, and the
      // result is trimmed.
      result = nullToEmpty(text)
          .replace("\t", " ")
          .replace("\r", " ")
          .replace("\n", " ")
          .replace("\\", "\\\\")
          .replace("\"", "\\\"")
          .trim();
    } else {
      // The SQL branch turns tabs and line feeds into spaces but keeps carriage returns, so
      // "a\r\nb" becomes "a\r b"; nothing is escaped here.
      result = nullToEmpty(text)
          .replace("\t", " ")
          .replace("\n", " ")
          .trim();
    }
    return result;
  }

  /**
   * Shared emptiness test: null and the zero-length string count as empty, but whitespace-only
   * text does not.
   */
  private static boolean isNullOrEmpty(String text) {
    return ((text == null) || text.isEmpty());
  }

  /**
   * Lets the Java-mode escaping chains call replace without a null check.
   */
  private static String nullToEmpty(String text) {
    String result = null;
    if (text == null) {
      result = "";
    } else {
      result = text;
    }
    return result;
  }

  /**
   * In Java mode the break closes the literal, adds " +" and a CRLF, and opens a new literal, so
   * the generated SQL keeps line breaks in the source while the SQL string has none; in SQL mode
   * it is a plain CRLF.
   */
  private static String newLine(boolean isJava) {
    String result = null;
    if (isJava) {
      result = "\" +\r\n\"";
    } else {
      result = "\r\n";
    }
    return result;
  }
}
