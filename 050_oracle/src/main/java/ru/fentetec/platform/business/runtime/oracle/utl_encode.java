/*
 * Converts Raw bytes to and from Base64 text, going between string and bytes with the platform
 * default charset in both directions. A Java null or SQL NULL input yields an empty Raw instead of
 * an error.
 */
package ru.fentetec.platform.business.runtime.oracle;

import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.crpwd.util.Base64;

public class utl_encode extends Package
{

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	public static Raw base64_encode(Raw data)
	{
		if (data == null || data.isNull_booleanValue()) return new Raw();
		return new Raw(Base64.encode(data.getValue()).getBytes());
	}

	public static Raw base64_decode(Raw data)
	{
		if (data == null || data.isNull_booleanValue()) return new Raw();
		return new Raw(Base64.decode(new String(data.getValue())));
	}

	@Override
	public void initialize()
	{
	}

	public static Number base64 = Number.ONE();
    
}
