package ru.fentetec.platform.business.runtime.oracle;

/**
 * @deprecated See {@link ru.fentetec.platform.oracle.runtime.utl_url}
 */
@Deprecated
public class utl_url extends ru.fentetec.platform.oracle.runtime.utl_url {
}
