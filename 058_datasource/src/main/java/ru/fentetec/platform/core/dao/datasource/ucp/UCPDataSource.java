/*
 * Concrete pool data source that wraps a newly created plain PoolDataSourceImpl.
 */
package ru.fentetec.platform.core.dao.datasource.ucp;

import oracle.ucp.jdbc.PoolDataSourceImpl;

public class UCPDataSource extends AbstractUCPDataSource<PoolDataSourceImpl> {

  public UCPDataSource() {
    super(new PoolDataSourceImpl(), PoolDataSourceImpl.class);
  }
}
