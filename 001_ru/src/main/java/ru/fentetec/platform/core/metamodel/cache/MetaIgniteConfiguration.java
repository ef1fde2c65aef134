/*
 * Builds an Apache Ignite configuration for one named node bound to the loopback address, with a
 * client connector on a fixed port and an optional work directory. Its default data region is
 * capped at 70 percent of the JVM's maximum heap and can be persisted to disk with write-ahead
 * logging turned off.
 */
package ru.fentetec.platform.core.metamodel.cache;

import org.apache.ignite.configuration.ClientConnectorConfiguration;
import org.apache.ignite.configuration.DataStorageConfiguration;
import org.apache.ignite.configuration.IgniteConfiguration;
import org.apache.ignite.configuration.WALMode;

public class MetaIgniteConfiguration {

    public static final String INSTANCE_NAME = "CORE-METAMODEL-NODE";

    private static final int PORT = 65482;
    private static final double DATA_REGION_FRACTION = 0.7D;

    public static IgniteConfiguration createConfiguration(String igniteWorkingPath){
        return createConfiguration(igniteWorkingPath, false);
    }

    public static IgniteConfiguration createConfiguration(String igniteWorkingPath,
                                                          boolean persistenceEnabled){
        IgniteConfiguration cfg = new IgniteConfiguration();
        cfg.setIgniteInstanceName(INSTANCE_NAME);
        cfg.setLocalHost("127.0.0.1");

        ClientConnectorConfiguration clientConnectorCfg = new ClientConnectorConfiguration();
        clientConnectorCfg.setPort(PORT);
        cfg.setClientConnectorConfiguration(clientConnectorCfg);

        if (igniteWorkingPath != null && !igniteWorkingPath.isEmpty()) {
            cfg.setWorkDirectory(igniteWorkingPath);
        }

        DataStorageConfiguration storageCfg = new DataStorageConfiguration();
        if (persistenceEnabled) {
            storageCfg.getDefaultDataRegionConfiguration().setPersistenceEnabled(true);
            storageCfg.setWalMode(WALMode.NONE);
        }

        cfg.setDataStorageConfiguration(storageCfg);
        // Set after the storage config is attached, which still takes effect because cfg holds the
        // same object. With a 4 GiB maximum heap the cap is (long)(0.7 * 4294967296) = 3006477107
        // bytes.
        storageCfg.getDefaultDataRegionConfiguration().setMaxSize((long) (DATA_REGION_FRACTION *
                Runtime.getRuntime().maxMemory()));

        return cfg;
    }

}
