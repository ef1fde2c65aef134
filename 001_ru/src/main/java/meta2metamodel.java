/*
 * Loads a database connection config, opens a JDBC connection and has a metamodel cache service
 * export the connected schema into metamodel.jar. main echoes the arguments, and runIt(String[])
 * builds the connection and hands it to runIt(Connection). Any exception prints a stack trace and
 * exits with status 1.
 */
import java.io.File;
import java.sql.Connection;

import ru.fentetec.platform.compiler.orm.conf.ConfigBuilder;
import ru.fentetec.platform.compiler.orm.jdbc.JDBCUtil;
import ru.fentetec.platform.core.metamodel.cache.MetaModelCacheService;

/**
 * Класс для запуска генератора metamodel.jar
 * Параметры запуска:
 * -конфигурационный xml файл, по которому идет подключение к БД
 */
public class meta2metamodel {

    private static final String META_MODEL_FILE_NAME = "metamodel.jar";
    private static final String CONNECTION_NOT_ESTABLISHED_MESSAGE = "Connection is not established";

    public static void main(String[] args) {
        String argv = "";
        for (int i = 0; i < args.length; i++) {
            argv = argv + args[i] + " ";
        }
        System.out.println("Запуск meta2metamodel с параметрами " + argv);
        runIt(args);
    }

    private static void runIt(String[] args) {
        String configPath = "";

        try {
            // With no arguments the empty path is passed to ConfigBuilder unchanged.
            if (args.length > 0)
                configPath = args[0];
            ConfigBuilder builder = new ConfigBuilder(configPath);
            builder.loadConfig();
            // The connection is closed after the export, whether it succeeds or fails.
            try (Connection conn = JDBCUtil.getConnection(builder.getConfigurator().getConnector())) {
                runIt(conn);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    private static void runIt(Connection connection) throws Exception {
        if (connection == null)
            throw new Exception(CONNECTION_NOT_ESTABLISHED_MESSAGE);

        final MetaModelCacheService cacheService = new MetaModelCacheService();
        // The service is started before exporting and stopped in finally even if run or
        // exportCache throws.
        try {
            cacheService.run();
            // The jar path is resolved against the current working directory.
            cacheService.exportCache(connection.getSchema(), connection, new File(META_MODEL_FILE_NAME).getAbsolutePath());
        } finally {
            cacheService.stop();
        }
    }
}
