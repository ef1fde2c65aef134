/*
 * Supplies the resource queries for method and view types and their scripts, properties and
 * templates, and writes them under "<output>/app/src".
 */
package ru.fentetec.platform.compiler.orm.app;

import java.util.concurrent.ExecutorService;

import ru.fentetec.platform.compiler.orm.conf.Configurator;
import ru.fentetec.platform.compiler.orm.util.ConnectionPool;

public class ApplicationResourceGetter extends AbstractResourceGetter {
	
    public ApplicationResourceGetter(Configurator config, ConnectionPool connectionPool, ExecutorService executor) {
        super(config, connectionPool, executor);
    }

	@Override
	protected String getSQLToDownloadResources() {
		String sql = "select distinct resource_id, class_id, short_name from ide_resource_hash where " +
					 "type in ('METHOD', 'METH_CL_SCRIPT', 'METH_PROPERTIES', 'METH_RTF_TEMPL', 'VIEW', 'VIEW_CL_SCRIPT', 'VIEW_PROPERTIES')";
		return sql;
	}

	/**
	 * Each entry of getMethodToCompileSQL adds its first element as an "and resource_id in (...)"
	 * clause; with two entries an id must match both, and an empty list leaves the plain query.
	 */
	@Override
	protected String getSQLToDownloadResourcesForOptimize(Configurator config) {
		String query = getSQLToDownloadResources();
		
		for(int i=0; i < config.getMethodToCompileSQL().size(); i++)
			query += " and resource_id in (" + config.getMethodToCompileSQL().get(i)[0] + ")";
		
		return query;
	}
	
	@Override
	protected String getOutputDirectory() {
		return config.getOutputDirectory().getPath() + "/app/src";
	}
	
}
