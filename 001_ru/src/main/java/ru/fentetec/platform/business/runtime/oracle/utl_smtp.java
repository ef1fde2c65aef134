package ru.fentetec.platform.business.runtime.oracle;

/**
 * @deprecated See {@link ru.fentetec.platform.oracle.runtime.utl_smtp}
 */
@Deprecated
public class utl_smtp extends ru.fentetec.platform.oracle.runtime.utl_smtp {
}
