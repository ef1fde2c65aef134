/*
 * Turns placeholder-marked SQL into Oracle SQL, mostly by deleting the markers, since the text
 * between them is already Oracle syntax. Only the minus and first listagg markers are swapped for
 * keywords. adaptSql runs five plain string replacements in a fixed order, each on the previous
 * result, and text with no markers comes back unchanged.
 */
package ru.fentetec.platform.query.adapter.placeholder;

public class OraQueryAdapterForPlaceholder implements QueryAdapterForPlaceholder {

   private String replaceMinus(String expression){
      if(expression.contains(MINUS_PLACEHOLDER)){
         return expression.replace(MINUS_PLACEHOLDER, "minus");
      }
      return expression;
   }

   private String replaceListagg(String expression){
      if (expression.contains(LISTAGG1_PLACEHOLDER) && expression.contains(LISTAGG2_PLACEHOLDER)){
         return expression.replace(LISTAGG1_PLACEHOLDER, "LISTAGG")
               .replace(LISTAGG2_PLACEHOLDER, "")
               .replace(LISTAGG3_PLACEHOLDER, "");
      }
      return expression;
   }

   private String convertCastType(String expression){
      // The type name between the markers stays as written, so NUMBER(10,2) passes through once
      // the markers are gone.
      if(expression.contains(CAST1_PLACEHOLDER) && expression.contains(CAST2_PLACEHOLDER)){
         return expression.replace(CAST1_PLACEHOLDER, "")
               .replace(CAST2_PLACEHOLDER, "");
      }
      return expression;
   }

   private String replaceAs(String expression) {
      if(expression.contains(ALIAS_PLACEHOLDER)){
         // The alias marker is dropped, leaving no AS keyword.
         expression = expression.replace(ALIAS_PLACEHOLDER, "");
      }
      return expression;
   }

   private String convertCollectType(String expression) {
      String retVal = expression;
      if(expression.contains(COLLECT1_PLACEHOLDER) && expression.contains(COLLECT2_PLACEHOLDER)){
         retVal = expression.replace(COLLECT1_PLACEHOLDER, "")
               .replace(COLLECT2_PLACEHOLDER, "");
      }
      // The cast-type marker pair is checked on its own, so it is stripped even when no collect
      // markers were found.
      if(retVal.contains(CAST_TYPE1_PLACEHOLDER) && retVal.contains(CAST_TYPE2_PLACEHOLDER)){
         retVal = retVal.replace(CAST_TYPE1_PLACEHOLDER, "")
               .replace(CAST_TYPE2_PLACEHOLDER, "");
      }
      return retVal;
   }

   @Override
   public String adaptSql(String expression) {
      String result = replaceAs(expression);
      result = replaceMinus(result);
      result = replaceListagg(result);
      result = convertCastType(result);
      result = convertCollectType(result);
      return result;
   }
}
