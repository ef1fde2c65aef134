/*
 * Percent-encodes and decodes URL text with java.net.URLEncoder and URLDecoder, using ISO-8859-1
 * when the charset is NULL or empty. The shorter overloads pass ISO-8859-1 explicitly, and the
 * one-argument escape also passes change as FALSE. An unsupported charset name surfaces as
 * CoreRuntimeException.
 */
package ru.fentetec.platform.business.runtime.oracle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class utl_url extends Package
{

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	public static Varchar2 escape(Varchar2 url, Boolean change, Varchar2 charset)
	{
		String res = "";
		if (charset.isNull_booleanValue() || charset.isEmptyString()) {
			charset = new Varchar2("ISO-8859-1");
		}
		
		try
		{
			// URLEncoder writes spaces as '+', so they are rewritten to %20; a literal plus is
			// already %2B at this point. For example, 'a b+c' becomes 'a%20b%2Bc'.
			res = URLEncoder.encode(url.getValue(), charset.getValue()).replace("+", "%20");
			// When change is false, the reserved characters are put back as literal characters.
			if (!change.booleanValue()) {
				// %2B turns back into '+' only after the space-to-%20 step, so these restored plus
				// signs are not turned into %20.
				res = res.replace("%3B", ";").replace("%2F", "/").replace("%3F", "?").replace("%3A", ":")
						.replace("%40", "@").replace("%26", "&").replace("%3D", "=").replace("%2B", "+")
						.replace("%24", "$").replace("%2C", ",").replace("%5B", "[").replace("%5D", "]");
			}
		}
		catch (UnsupportedEncodingException e)
		{
			throw new CoreRuntimeException(e);
		}
		return new Varchar2(res);
	}

	public static Varchar2 escape(Varchar2 url, Boolean change)
	{
		return escape(url, change, new Varchar2("ISO-8859-1"));
	}
 
	public static Varchar2 escape(Varchar2 url)
	{
		return escape(url, Boolean.FALSE, new Varchar2("ISO-8859-1"));
	}

	public static Varchar2 unescape(Varchar2 url, Varchar2 charset)
	{
		String res = "";

		if (charset.isNull_booleanValue() || charset.isEmptyString()) {
			charset = new Varchar2("ISO-8859-1");
		}
		try
		{
			// URLDecoder turns '+' into a space, so a plus sign survives unescape only if the
			// input has it written as %2B.
			res = URLDecoder.decode(url.getValue(), charset.getValue());
		}
		catch (UnsupportedEncodingException e)
		{
			throw new CoreRuntimeException(e);
		}
		return new Varchar2(res);
	}

	public static Varchar2 unescape(Varchar2 url)
	{
		return unescape(url, new Varchar2("ISO-8859-1"));
	}

	@Override
	public void initialize()
	{
	}
}
