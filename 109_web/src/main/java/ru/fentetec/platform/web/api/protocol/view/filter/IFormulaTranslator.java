/*
 * Declares the steps that turn filter expression text into SQL: bracket and quote replacement, and
 * date, string and general value translation with LIKE and escape options.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

/**
 * Пресобразователь выражений в формат SQL
 */
public interface IFormulaTranslator {
    
    String replaceCurveBrakets(String expression);

    String translateDateValue(String expression, boolean like, String dateFormat);

    String translateStringValue(String expression, boolean addSingleQuotes, boolean like, String escapeChar);
    
    String translateValue(String expression, boolean like, String escapeChar);
    
    String replaceDoubleQuotes(String expression);

}
