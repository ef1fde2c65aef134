package ru.fentetec.platform.core.dao.datasource.impl;

/**
 * Использовать следует ru.fentetec.platform.core.dao.datasource.ucp.UCPDataSourceLookup
 *
 */
@Deprecated
public class UCPDataSourceLookup extends ru.fentetec.platform.core.dao.datasource.ucp.UCPDataSourceLookup {
}
