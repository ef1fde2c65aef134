/*
 * Rewrites placeholder-marked SQL into PostgreSQL syntax. adaptSql passes the text through eleven
 * steps in a fixed order, each taking the previous result. Row-lock column lists become table
 * lists, member-of tests become = any(...), RETURNING INTO column lists are removed, and listagg
 * becomes STRING_AGG. Marked ids are cast to text, marker keywords become recursive, as, no key
 * and except, and marked Oracle cast and collection types are mapped to PostgreSQL types. Text
 * without markers passes through unchanged.
 */
package ru.fentetec.platform.query.adapter.placeholder;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PgQueryAdapterForPlaceholder implements QueryAdapterForPlaceholder {

   /**
    * Group 1 is the type name, matched lazily so a trailing precision such as (10) or (10,2) falls
    * to the repeated group and is dropped when the whole block is replaced; DOTALL lets the block
    * span line breaks.
    */
   private final static Pattern castPattern = Pattern.compile("\\/\\*___CASTT1___\\*\\/(.*?)(\\(\\s*(\\d*\\s*)((,\\s*)(\\d*)\\s*)?\\))*\\/\\*___CASTT2___\\*\\/",
            Pattern.DOTALL);
   
   /**
    * Group 1 runs from after the first marker up to the second, holding the opening parenthesis
    * and the arguments; group 2 is the order by clause with its closing parenthesis. The words
    * within group match case-insensitively with any spacing.
    */
   private final static Pattern listaggPattern = Pattern.compile("\\/\\*___LISTAGG1___\\*\\/(.+?)\\/\\*___LISTAGG2___\\*\\/\\)[ ]*within[ ]+group[ ]*\\(([ ]*order[ ]+by .*?\\))[ ]*\\/\\*___LISTAGG3___\\*\\/",
         Pattern.CASE_INSENSITIVE);
   
   /**
    * The columns group is greedy, so with several lock blocks it stretches to the last closing
    * marker; the whitespace around the block belongs to the lock group and is replaced with it.
    */
   private final static Pattern lockPattern = Pattern.compile("(?<lock>\\s+/\\*LOCK\\+\\*/(?<columns>.+)/\\*LOCK-\\*/(\\s+|$))");
   
   /**
    * Finds each qualifier written as whitespace, a name without dots, then a dot; a qualifier with
    * no whitespace before it is not found.
    */
   private final static Pattern lockTablePattern = Pattern.compile("(?:\\s+)(?<table>[\\S&&[^.]]+)(?:\\.)");
   
   /**
    * Group member is the text between the markers; the optional single spaces around the block are
    * matched but not replaced.
    */
   private final static Pattern memberPattern = Pattern.compile("(\\s?/\\*IS MEMBER OF\\+\\*/(?<member>.+?)/\\*IS MEMBER OF-\\*/(\\s?))");
   
   /**
    * As with the lock pattern, the greedy columns group spans to the last closing INTO marker.
    */
   private final static Pattern intoPattern = Pattern.compile("(?<into>\\s+/\\*INTO\\+\\*/(?<columns>.+)/\\*INTO-\\*/(\\s+|$))");
   
   private final static Pattern castTextPattern = Pattern.compile("OBJECT_ID=(?<id>\\w+?\\.\\w+?)\\/\\*\"CAST-TEXT\"\\*\\/");
   
   /**
    * Group 1 covers the opening marker, COLLECT( and the value up to the closing marker minus its
    * final slash; group 3 is the value alone, group 4 the text between the two marker blocks, and
    * group 6 the collection type name.
    */
   private final static Pattern collectPattern = Pattern.compile("(\\/\\*COLLECT\\+\\*\\/(COLLECT\\()(.*?)\\/\\*COLLECT\\-\\*)\\/(.*?)(\\/\\*CAST_TYPE\\+\\*\\/(.*?)\\/\\*CAST_TYPE\\-\\*\\/)",
         Pattern.DOTALL);

   private String replaceMinus(String expression){
      if(expression.contains(MINUS_PLACEHOLDER)){
         return expression.replace(MINUS_PLACEHOLDER, "except");
      }
      return expression;
   }

   private String replaceListagg(String expression){
      Matcher matcherListagg = listaggPattern.matcher(expression);
      StringBuffer sb = new StringBuffer();
      while (matcherListagg.find()) {
         matcherListagg.appendReplacement(sb, "STRING_AGG$1 $2");
      }
      matcherListagg.appendTail(sb);
      return sb.toString();
   }

   private String convertCastType(String select) {
      Matcher matcher = castPattern.matcher(select);
      
      // Holds the text with all replacements so far; while no known type has been seen it stays
      // empty and the input is returned as is.
      String newStr = "";
      while (matcher.find()) {
         String typeName = matcher.group(1);
         if (typeName == null) continue;

         switch (typeName.toUpperCase()) {
            case "DATE":
               newStr = replaceBlock(matcher.start(0), matcher.end(0), select, "TIMESTAMP", newStr);
               break;
            case "VARCHAR2":
               newStr = replaceBlock(matcher.start(0), matcher.end(0), select, "VARCHAR", newStr);
               break;
            case "NUMBER":
               newStr = replaceBlock(matcher.start(0), matcher.end(0), select, "NUMERIC", newStr);
               break;
            case "RAW":
               newStr = replaceBlock(matcher.start(0), matcher.end(0), select, "BYTEA", newStr);
               break;
            case "ROWID":
               newStr = replaceBlock(matcher.start(0), matcher.end(0), select, "CHAR(10)", newStr);
               break;
            case "BINARY_FLOAT":
               newStr = replaceBlock(matcher.start(0), matcher.end(0), select, "REAL", newStr);
               break;
            case "BINARY_DOUBLE":
               newStr = replaceBlock(matcher.start(0), matcher.end(0), select, "DOUBLE PRECISION", newStr);
               break;
            case "BLOB":
               newStr = replaceBlock(matcher.start(0), matcher.end(0), select, "BYTEA", newStr);
               break;
            case "CLOB":
               newStr = replaceBlock(matcher.start(0), matcher.end(0), select, "TEXT", newStr);
               break;
            case "LONG":
               newStr = replaceBlock(matcher.start(0), matcher.end(0), select, "TEXT", newStr);
               break;
            default:
               break;
         }
      }
      return  newStr == "" ? select : newStr;
   }

   /**
    * Match offsets come from the original select, but earlier replacements may have changed the
    * length of newStr. The part of newStr after the current match start is still the original
    * tail, select.length() - start characters long, so cutting that many off newStr leaves the
    * rewritten prefix. The new type and the original rest are then appended. Example: select of
    * 100 characters with a match at 60 drops the last 40 characters of newStr.
    */
   private String replaceBlock(int start, int end, String select, String newType, String newStr) {
      String str = select.substring(0, start) + newType + select.substring(end);
      if (newStr != "" && select.length() != str.length())
         str = newStr.substring(0, newStr.length() - (select.length() - start)) + newType
               + select.substring(end);
      return  str;
   }

   private String convertCollectType(String select) {
      Matcher matcher = collectPattern.matcher(select);
      String collectStr = "";
      String newStr = "";
      String newType = "";
      while (matcher.find()) {

         String collectName = matcher.group(1);
         if (collectName == null) continue;

         String typeName = matcher.group(6);
         if (typeName == null) continue;

         int startGroup = matcher.start(1);
         int endGroup = matcher.end(1);
         int startCollectValue = matcher.start(3);
         int endCollectValue = matcher.end(3);
         int startCollectionType = matcher.start(5);
         int endCollectionType = matcher.end(5);

         // endGroup + 1 skips the slash closing the collect marker, which group 1 leaves out, so
         // the kept text is what lies between the two marker blocks, such as ") as ".
         collectStr = "ARRAY_AGG(" + select.substring(startCollectValue, endCollectValue) + select.substring(endGroup + 1, startCollectionType);
         newType = "";
         switch (typeName.toUpperCase()) {
            case "TYPE_DATE_TABLE":
               newType = "TIMESTAMP[]";
               break;
            case "TYPE_STRING_TABLE":
               newType = "VARCHAR[]";
               break;
            case "TYPE_NUMBER_TABLE":
               newType = "NUMERIC[]";
               break;
            case "TYPE_MEMO_TABLE":
               newType = "VARCHAR[]";
               break;
            case "TYPE_REFSTRING_TABLE":
               newType = "VARCHAR[]";
               break;
            case "TYPE_LONG_TABLE":
               newType = "VARCHAR[]";
               break;
            default:
               break;
         }

         // An unknown collection type name leaves its block and markers unchanged.
         if (newType == "") continue;

         newStr = replaceBlock(startGroup, endCollectionType, select, collectStr + newType, newStr);
      }
      return  newStr == "" ? select : newStr;
   }
   
   private String replaceLock(String expression) {
      Matcher matcherLock = lockPattern.matcher(expression);
      if (!matcherLock.find()) {
         return expression;
      }

      // Only the first lock block found is rewritten.
      final String lockText = matcherLock.group("lock");
      final String columns = matcherLock.group("columns");
      if (lockText != null && columns != null) {
         Matcher matcherLockTables = lockTablePattern.matcher(columns);
         Set<String> tables = new HashSet<>();
         while (matcherLockTables.find()) {
            if (matcherLockTables.group("table") != null) {
               tables.add(matcherLockTables.group("table"));
            }
         }
         // Names are deduplicated in a HashSet, so their joined order is not fixed: columns "
         // t.id, u.name" yield t,u or u,t. With no qualifiers the block becomes two spaces.
         final String lockTables = !tables.isEmpty() ? String.join(",", tables) : "";
         // String.replace swaps every occurrence of the lock text; the spaces stand in for the
         // whitespace the match consumed.
         return expression.replace(lockText, " " + lockTables + " ");
      }
      return expression;
   }
   
   private String replaceIsMemberOf(String expression) {
      Matcher matcherLock = memberPattern.matcher(expression);
      String member = "member";
      String notMember = "not member";
      while (matcherLock.find()) {
         final String memberText = matcherLock.group(member);
         String notMemberText = memberText;
         if (memberText != null && memberText.contains(notMember)) {
            int index = memberText.indexOf(notMember);
            // The two substrings rejoin the whole member text; every "not " in it is removed and
            // "not" is put in front.
            notMemberText = "not".concat(memberText.substring(0, index).concat(memberText.substring(index)).replace("not ", ""));
         }
         // Each occurrence of member becomes = any( and a closing parenthesis is appended; only
         // the text between the markers is replaced, so the markers stay.
         String anyText = (notMemberText != null && notMemberText.contains(member)) ? notMemberText.replace(member, "= any(").concat(")") : notMemberText;
         expression = expression.replace(memberText, anyText);
      }
      return expression;
   }

   private String replaceReturningInto(String expression) {
      Matcher matcherLock = intoPattern.matcher(expression);
      if (!matcherLock.find()) {
         return expression;
      }

      final String columns = matcherLock.group("columns");

      if (columns != null) {
         // Removes the column text but keeps the INTO markers; String.replace drops every
         // occurrence of that text in the expression.
         return expression.replace(columns, "");
      }
      return expression;
   }

   private String replaceIsCastText(String expression) {
      Matcher matcherCastText = castTextPattern.matcher(expression);
      while (matcherCastText.find()) {
         final String idFull = matcherCastText.group();
         final String id = matcherCastText.group("id");
         final String idReplace = "cast (" + id + " as text)";
         final String idFullReplace = idFull.replace(id, idReplace);
         expression = expression.replace(idFull, idFullReplace);
      }
      return expression;
   }

   private String replaceRecursive(String expression){
      if(expression.contains(RECURSIVE_PLACEHOLDER)){
         expression = expression.replace(RECURSIVE_PLACEHOLDER, "recursive");
      }
      return expression;
   }

   private String replaceAs(String expression) {
      if(expression.contains(ALIAS_PLACEHOLDER)){
         expression = expression.replace(ALIAS_PLACEHOLDER, "as");
      }
      return expression;
   }

   private String replaceNoKey(String expression) {
      if(expression.contains(NO_KEY_PLACEHOLDER)){
         // Both the marker constant and the replacement end with a space, so the spacing around it
         // is kept.
         expression = expression.replace(NO_KEY_PLACEHOLDER, "no key ");
      }
      return expression;
   }

   @Override
   public String adaptSql(String expression) {
      String result = replaceLock(expression);
      result = replaceIsMemberOf(result);
      result = replaceReturningInto(result);
      result = replaceListagg(result);
      result = replaceIsCastText(result);
      result = replaceRecursive(result);
      result = replaceAs(result);
      result = replaceNoKey(result);
      result = replaceMinus(result);
      result = convertCastType(result);
      result = convertCollectType(result);
      return result;
   }
}
