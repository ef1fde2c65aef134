/*
 * Provides pattern matching on top of java.util.regex. A pattern object keeps a regex source
 * string that has passed a syntax check. match compiles that string on each call, optionally
 * case-insensitive, and reports whether any part of the line matches. Back-references \1 to \9
 * have their backslash removed before compiling, so they match the literal digit.
 */
package ru.fentetec.platform.business.runtime.core;

import java.util.regex.Pattern;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class owa_pattern extends Package {
	private static final long serialVersionUID = 1L;
	
	
        public class pattern {

  		private String P=null;

		public pattern(Varchar2 arg) {
			setValue(arg);
		}

  		public void setValue(Varchar2 arg){
			   // Compiling rejects invalid syntax with an exception here, but only the source
			   // string is kept.
			   P= Pattern.compile( arg.getValue() ).pattern();
		}

		public String getValue(){
			return P;
		}
       }

        // Drops the backslash in front of back-references \1..\9
        private String removeBackRefs(String p){ 
	   int i1=0;
	   int i2;
	   // Each backslash is looked at once. For "a\1b", the backslash sits at index 1 and the '1'
	   // at index 2 is a digit from 1 to 9, so the result is "a1b". Other escapes such as \d or \0
	   // are skipped unchanged by moving i1 one more step.
	   while( i1 < p.length() && (i2=p.indexOf("\\",i1)) > -1 ){
		i2++;
		i1=i2;
		if(i2 < p.length()){
		     if(p.charAt(i2) <= '9' && p.charAt(i2) > '0'){
		        p=p.substring(0,i2-1) + p.substring(i2);
		     }else{
		       i1++;
		     }
		}
	   }
	   return p;
        }

	@Override
	public void initialize() {

	}

	public void getpat(Varchar2 arg, pattern pat){
	  pat.setValue(arg);
	}

	public Boolean match(Varchar2 line, Varchar2 pat, Varchar2 flags){
          return match(line,new pattern(pat),flags);
	}

	public Boolean match( Varchar2 line, Varchar2 pat) {
		return match( line, pat, Null.toVarchar2());
	}

	public Boolean match( Varchar2 line, final pattern pat, final Varchar2 flags) {
                return new Boolean( Pattern.compile( 
			removeBackRefs(pat.getValue()), 
				(flags.eq("i")).booleanValue() ? Pattern.CASE_INSENSITIVE : 0 ).
				matcher(line.getValue()).find());
	}

	public Boolean match( Varchar2 line, final pattern pat) {
		return match( line, pat, Null.toVarchar2());
	}
}
