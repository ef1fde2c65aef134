/*
 * Supplies the queries for every resource type outside the application list, excluding types
 * ending in ".DEL", and writes them under "<output>/src/main/java/app/src".
 */
package ru.fentetec.platform.compiler.orm.app;

import java.util.concurrent.ExecutorService;

import ru.fentetec.platform.compiler.orm.conf.Configurator;
import ru.fentetec.platform.compiler.orm.util.ConnectionPool;

public class ModelResourceGetter extends AbstractResourceGetter {
	
    public ModelResourceGetter(Configurator config, ConnectionPool connectionPool, ExecutorService executor) {
        super(config, connectionPool, executor);
    }

	@Override
	protected String getSQLToDownloadResources() {
		String sql = "select distinct resource_id, class_id, short_name from ide_resource_hash where " +
					 "type not in ('METHOD', 'METH_CL_SCRIPT', 'METH_PROPERTIES', 'METH_RTF_TEMPL', 'VIEW', 'VIEW_CL_SCRIPT', 'VIEW_PROPERTIES') " +
					 "and type not like '%.DEL'";
		return sql;
	}

	@Override
	protected String getSQLToDownloadResourcesForOptimize(Configurator config) {
        // In optimize mode rows of type CLASS are dropped; the pattern has no wildcard, so it
        // matches exactly 'CLASS'.
        return getSQLToDownloadResources() + " and type not like 'CLASS'";
	}

	@Override
	protected String getOutputDirectory() {
		return config.getOutputDirectory().getPath() + "/src/main/java/app/src";
	}

}
