/*
 * String utilities: fixed-width padding, doubling single quotes, literal replacement that needs no
 * regular expressions, null/empty normalisation and lenient truth parsing. The truth helpers build
 * on getOnlyTrue, which returns "true" or an empty string.
 */
package ru.fentetec.platform.web.util;

import java.util.Arrays;
import java.util.regex.Pattern;

public class StrUtil
{
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_CENTER = 3;
	
	/**
	 * Pads with spaces or cuts str to exactly length characters. A length of zero or less gives
	 * "", and a null str gives all spaces. Example: ("ab", 5, ALIGN_CENTER) starts the text at
	 * (5-2)/2 = 1, giving " ab  ". ("abcdef", 3, ALIGN_RIGHT) keeps "def", while other alignments
	 * keep "abc".
	 */
	public static String fixString(String str, int length, int align)
	{
		String result = "";
		if (length > 0)
		{
			int n = (str == null ? 0 : str.length());
			if (length > n)
			{
				StringBuffer buffer = new StringBuffer(length);
				char[] spaces = new char[length];
				Arrays.fill(spaces, ' ');
				buffer.append(spaces);
				if (n > 0)
				{
					switch (align)
					{
						case ALIGN_RIGHT :
							buffer.replace(length - n, length, str);
							break;
	
						case ALIGN_CENTER :
							int start = (length - n) / 2;
							buffer.replace(start, start + n, str);
							break;
	
						default : // ALIGN_LEFT
							buffer.replace(0, n, str);
					}
				}
				result = buffer.toString();
			}
			else
			{
				if (align == ALIGN_RIGHT)
				{
					result = str.substring(n - length); 
				}
				else
				{
					result = str.substring(0, length);
				}
			}
		}
		return result;
	}
	
	static final Pattern pSingleQuote = Pattern.compile("'");
	
	public static String escapeSingleQuotes(String str) {
		return pSingleQuote.matcher(str).replaceAll("''");
	}
		
	public static boolean isEmpty(String s)
	{
		return (s == null) || (s.length() == 0);
	}
	
	// замена всех вхождений символа на строку без регулярных выражений
	public static String replaceAll(String src, char pattern, String replacement)
	{
		if (src == null)
		{
			return null;
		}
		int offset = 0;
		// addOffset is how far the buffer has drifted from src, adding replacement.length()-1 per
		// hit. Example: "a.b.c", '.', "::" hits src positions 1 and 3, which are replaced at
		// buffer positions 1 and 4, giving "a::b::c".
		int rl = replacement.length() - 1;
		int addOffset = 0;
		StringBuffer res = new StringBuffer(src);
		while ((offset = src.indexOf(pattern, offset)) != -1)
		{
			res.replace(offset + addOffset, offset + addOffset + 1, replacement);
			offset++;
			addOffset += rl;
		}
		return res.toString();
	}

	// замена всех вхождений подстроки на строку без регулярных выражений
	public static String replaceAll(String src, String pattern, String replacement)
	{
		if (src == null)
		{
			return null;
		}
		int offset = 0;
		int pl = pattern.length();
		// Each hit shifts later buffer positions by the replacement length minus the pattern
		// length. The search resumes after the match, so matches never overlap.
		int rl = replacement.length() - pl;
		int addOffset = 0;
		StringBuffer res = new StringBuffer(src);
		while ((offset = src.indexOf(pattern, offset)) != -1)
		{
			res.replace(offset + addOffset, offset + addOffset + pl, replacement);
			offset += pl;
			addOffset += rl;
		}
		return res.toString();
	}

	public static String getNotNull(String value)
	{
		return (value == null) ? "" : value;
	}

	public static String getNullIfEmpty(String value)
	{
		// Only the empty string becomes null.
		return (value == null || value.length() > 0) ? value : null;
	}

	// подход к определению истинного значения достаточно либеральный
	public static String getOnlyTrue(String value)
	{
		// A positive integer, or "Y", "YES" or "true" in any case, gives "true". "0", "-3", "no"
		// and null give "". Text that is not an integer leaves intval at 0.
		int intval = 0;
		if (value != null && value.length() > 0)
		{
			try
			{
				intval = new Integer(value).intValue();
			}
			catch (Exception ignore)
			{}
		}
		
		if (value != null && ("Y".equalsIgnoreCase(value) || 
				               intval > 0 ||
				              "true".equalsIgnoreCase(value) ||
				              "YES".equalsIgnoreCase(value)))
		{
			return "true";
		}
		
		return "";
	}

	public static String getTrueOrNull(String value)
	{
		String res = getOnlyTrue(value);
		return (res.length() > 0) ? res : null;
	}

	public static String getBooleanString(String value)
	{
		return getOnlyTrue(value).length() > 0 ? "true" : "false";
	}
}
