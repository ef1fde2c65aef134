package ru.fentetec.platform.business.runtime.oracle;

/**
 * @deprecated See {@link ru.fentetec.platform.oracle.runtime.utl_tcp}
 */
@Deprecated
public class utl_tcp extends ru.fentetec.platform.oracle.runtime.utl_tcp {
}
