/*
 * Turns marker strings from test scripts into values of the tested application. Object references
 * "$OBJECT_ID$ = class.position" become object ids. Collection markers become collection ids or
 * new-collection argument values. Parameter markers "$PAR_VAR_NAME$ = class.method.qual" become
 * SetParamFeature targets. Ids come from one of three lookups chosen by Player settings, and a
 * missing id raises NoDataFoundException.
 */
package ru.fentetec.platform.sat.player;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.fentetec.platform.business.runtime.method.MethodInterface;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.core.container.Version;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.sat.player.util.dao;
import ru.fentetec.platform.sat.player.util.rlib;
import ru.fentetec.platform.sat.player.util.slib;

/**
 * Содержит методы, конвертирующие метки в значения, используемые в тестируемом приложении
 */
public final class Values {
	/**
	 * Target of a parameter marker: method id plus qualifier, with a kind taken from the qualifier
	 * prefix.
	 */
	public final static class SetParamFeature {
		public static enum Type {
			PAR, VAR, RES, UNKNOWN, NULL
		}
		/**
		 * Shared sentinel with null fields and type NULL, returned for empty or unmarked input.
		 */
		public final static SetParamFeature NULL = new SetParamFeature();
		public String metod_id;
		public String qual;
		public Type type;
		private SetParamFeature() {
			metod_id = null;
			qual = null;
			type = Type.NULL;
		}
		/**
		 * For example, "P_SUM" or "P#1" gives PAR, "V_X" gives VAR, and "result" in any case gives
		 * RES; anything else gives UNKNOWN. qual must not be null.
		 */
		public SetParamFeature(String metod_id, String qual) {
			if (qual.startsWith("P_") || qual.startsWith("P#")) {
				type = Type.PAR;
			} else if (qual.startsWith("V_")) {
				type = Type.VAR;
			} else if (qual.equalsIgnoreCase("RESULT")) {
				type = Type.RES;
			} else {
				type = Type.UNKNOWN;
			}
			this.metod_id = metod_id;
			this.qual = qual;
		}
	}
	
	public final static String COLLECTION_ID_TYPE = "$COLLECTION_ID$ = ";
	public final static String REFERENCE_ID_TYPE  = "$OBJECT_ID$ = ";
	public final static String NEW_COLLECTION_TYPE  = "$NEW_COLLECTION$(";
    public final static String PAR_VAR_NAME = "$PAR_VAR_NAME$ = ";
    
	/**
	 * Token indexes into the dot-split marker bodies, one group per marker kind.
	 */
	public final static Integer S_CLASS_ID   = 0;
	public final static Integer S_POSITION   = 1;
	public final static Integer S_QUALIFIER  = 2;
	
	public final static Integer S_NC_QUAL_TYPE  = 0;
	public final static Integer S_NC_CLASS_ID   = 1;
	public final static Integer S_NC_SHORT_NAME = 2;
	public final static Integer S_NC_QUALIFIER  = 3;
	
	public final static Integer S_PAR_VAR_CLASS_ID  = 0;
	public final static Integer S_PAR_VAR_SHORT_NAME = 1;
	public final static Integer S_PAR_VAR_NAME = 2;
	
	/**
	 * Regex for two characters that wrap a reference embedded inside a longer string.
	 */
	private static final String objectShield = "\\x7F\\x7F";

	/**
	 * Splits with limit 2, so the position keeps any later dots. Input without the prefix is
	 * returned unchanged.
	 */
	private static String identifyObject(String object) {
		if(object.startsWith(REFERENCE_ID_TYPE)) {
			String[] token = object.substring(REFERENCE_ID_TYPE.length()).split("\\.", 2);
			
			String class_id = token[S_CLASS_ID];
		 	String position = token[S_POSITION];
		 	
			return getTestObjectId(class_id, position);
		} else {
			return object; 
		}
	}
	
	/**
	 * Matches the marker, a class id of word characters or $, a dot and digits, for example
	 * "$OBJECT_ID$ = ACC.3".
	 */
	private final static String  objectInListRegExp = 
			REFERENCE_ID_TYPE.replace("$", "\\$") + "[\\w\\$]+\\.[\\d]+" ;
	private final static String  objectInStringRegExp = 
			objectShield + objectInListRegExp + objectShield;
	
	/**
	 * Shielded references are replaced first, so their wrapping characters are removed along with
	 * the marker. The second pass then replaces the bare references that remain.
	 */
	public static String identifyObjects(String value) {
		if(value == null || value.isEmpty())
			return value;
		
		String result = value;
		Matcher M = null;
				
		// сначала ищем объекты внутри строки
		M = Pattern.compile(objectInStringRegExp).matcher(result);
		StringBuffer sb = new StringBuffer();
		while (M.find()) {
		    String object = M.group();
		    // Drops the two shield characters at each end, leaving the bare marker for
		    // identifyObject.
		    object = object.substring(2, object.length() - 2);
		    M.appendReplacement(sb, identifyObject(object));
		};
		M.appendTail(sb);
		result = sb.toString();
		
		// затем ищем все оставшиеся объекты (ищем не исп объекты $..$)
		M = Pattern.compile(objectInListRegExp).matcher(result);
		sb = new StringBuffer();
		while (M.find()) {
		    String object = M.group();
		    M.appendReplacement(sb, identifyObject(object));
		};
		M.appendTail(sb);
		result = sb.toString();
		return result;
	}

	/**
	 * For example, "$COLLECTION_ID$ = CLS.2.Q" gives getTestObjectId("CLS", "2", "Q"). A body with
	 * fewer than three dot parts throws ArrayIndexOutOfBoundsException.
	 */
	public static String identifyCollection(String value) {
		if(value == null || value.isEmpty()) 
			return value;
		if(value.startsWith(COLLECTION_ID_TYPE)){
			value = value.substring(COLLECTION_ID_TYPE.length());
			if(value.startsWith(NEW_COLLECTION_TYPE)) {
				return identifyNewCollection(value);
			} else {
				String[] token = value.split("\\.", 3);
		
				String class_id  = token[S_CLASS_ID]; 
				String position  = token[S_POSITION];
				String qual      = token[S_QUALIFIER];
				
				return getTestObjectId(class_id, position, qual);
			}
		} else {
			return value;
		}
	}
	

	/**
	 * Expects "$NEW_COLLECTION$(type.class.method.qual)". The prefix and last character are cut
	 * off and the rest is split into four parts. Returns null when type is empty or when any
	 * lookup throws.
	 */
	public static String identifyNewCollection(String value) {
		if(value == null || value.isEmpty())
			return value;
		
		String[] token = value.substring(NEW_COLLECTION_TYPE.length(), value.length() - 1).split("\\.", 4);
		
		String type  		= token[S_NC_QUAL_TYPE];
		String class_id 	= token[S_NC_CLASS_ID]; 
		String method_name  = token[S_NC_SHORT_NAME];
		String qual 		= token[S_NC_QUALIFIER];
		
		if(type != null && !type.isEmpty()) {
			// When type is a prefix of "%VAR%.", such as "%VAR%", the result is "%VAR%.qual";
			// otherwise it is "%PARAM%.qual".
			String arg_qual = ("%VAR%.".startsWith(type) ? "%VAR%." : "%PARAM%.").concat(qual);
			try {
				MetamodelDataAccess dao = MetamodelDataAccess.getInstance();
				// The method is found by short name within the class, and its adapter on the
				// current MethodStack supplies the argument value.
				return MethodStack.get().getMethodAdapter(
						dao.getMethodByShortName(method_name, class_id).getId())
						.getArgByQualString(arg_qual);
			} catch (Exception ignore) {
			}
		}
		return null;
	}
	
	/**
	 * For example, "$PAR_VAR_NAME$ = CLS.METH.P_X" yields the method id of METH in CLS and the
	 * name from MethodInterface.getParamName.
	 */
	public static SetParamFeature identifyFeature(String value) {
		if(value == null || value.isEmpty())
			return SetParamFeature.NULL;
	
		if(value.startsWith(PAR_VAR_NAME)) {
			String[] token = value.substring(PAR_VAR_NAME.length()).split("\\.", 3);
			
			String class_id = token[S_PAR_VAR_CLASS_ID];
		 	String method_name = token[S_PAR_VAR_SHORT_NAME];
		 	String qual = token[S_PAR_VAR_NAME];
		 	
			return new SetParamFeature(MetamodelDataAccess.getInstance().getMethodByShortName(method_name, class_id).getId(), 
										MethodInterface.getParamName(qual, true));
		} else {
			return SetParamFeature.NULL;
		}
	}
	
	/**
	 * Same parsing as identifyFeature, returning only the normalized name; unmarked input is
	 * returned as is, and null or empty input gives null.
	 */
	public static String identifyFeatureQual(String value) {
		if(value == null || value.isEmpty())
			return null;
	
		if(value.startsWith(PAR_VAR_NAME)) {
			String[] token = value.substring(PAR_VAR_NAME.length()).split("\\.", 3);
			
		 	String qual = token[S_PAR_VAR_NAME];
		 	
		 	return MethodInterface.getParamName(qual, true);
		} else {
			return value;
		}
	}
	
	private static String getTestObjectId(String class_id, String position) {
		return getTestObjectId(class_id, position, null);
	}
	
	/**
	 * Lookup order: the test_dbi flag first, then API 3.0, else the dao lookup. A null result
	 * raises NoDataFoundException instead of returning null.
	 */
	private static String getTestObjectId(String class_id, String position, String qualifier) {
		Varchar2 res = new Varchar2(); 
		
		if(Player.test_dbi) 
			res.assign(slib.getId4Dbi(new Varchar2(class_id), new ru.fentetec.platform.core.runtime.type.Number(position), new Varchar2(qualifier)));
		else if(Player.API("3.0")) 
			res.assign(slib.getId(new Varchar2(class_id), new ru.fentetec.platform.core.runtime.type.Number(position), new Varchar2(qualifier)));
		else 
			res.assign(dao.getId(new Varchar2(class_id), new ru.fentetec.platform.core.runtime.type.Number(position), new Varchar2(qualifier)));
		
		
		if (res.isNull().booleanValue()) {
			throw new NoDataFoundException();
		}
		return res.getValue();
	}
	
	/**
	 * Works only when the player API supports 4.5; otherwise it throws, naming the current and
	 * required versions.
	 */
	public static String identifyObjectsBySearchExp(
			ru.fentetec.platform.core.runtime.type.Number paramId,
			ru.fentetec.platform.core.runtime.type.Number gridParamId) {
		String res = null;
		
		if(Player.API("4.5"))
			res = rlib.getId(paramId, gridParamId).getValue();
		else 
			throw new RuntimeException(String.format("SAT API [%s] is not compatible with [%s]",
					Player.getAPIVersion().getStringVersion(),
					(new Version("4.5")).getStringVersion()
					));
		return res;
	}
	
}
