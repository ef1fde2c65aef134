package ru.fentetec.platform.core.metamodel.cache;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;

import org.apache.ignite.configuration.ClientConnectorConfiguration;
import org.apache.ignite.configuration.DataStorageConfiguration;
import org.apache.ignite.configuration.IgniteConfiguration;
import org.apache.ignite.configuration.WALMode;
import org.apache.ignite.spi.discovery.isolated.IsolatedDiscoverySpi;

/**
 * класс для конфигурации ignite кэша
 */
public class MetaIgniteConfiguration {
   public static final String INSTANCE_NAME = "CORE-METAMODEL-NODE";

   private static final String IGNITE_PORT_DEFAULT = "65482";
   private static final String IGNITE_PORT = "ru.fentetec.platform.ignite.port";
   private static final String IGNITE_ISOLATE_KEY = "ru.fentetec.platform.ignite.isolate";
   private static final String IGNITE_DATA_REGION_MAX_SIZE = "ru.fentetec.platform.ignite.data.region.max.size";
   private static final double DATA_REGION_FRACTION = 0.7;

   /**
    * 1024 * 1024 * 1024 = 1073741824 still fits in int. Keeping these as Long makes the suffix
    * multiplications below use long arithmetic.
    */
   private static final Long BYTES_IN_GB = Long.valueOf(1024 * 1024 * 1024);
   private static final Long BYTES_IN_MB = Long.valueOf(1024 * 1024);
   private static final Long BYTES_IN_KB = Long.valueOf(1024);

   /**
    * @param igniteWorkingPath - рабочая директория ignite
    */
   public static IgniteConfiguration createConfiguration(String igniteWorkingPath) {
      return createConfiguration(igniteWorkingPath, false);
   }

   /**
    * @param igniteWorkingPath    - рабочая директория ignite
    * @param persistenceEnabled   - флаг, включающий персистентное хранение кэша
    */
   public static IgniteConfiguration createConfiguration(String igniteWorkingPath, boolean persistenceEnabled) {
      IgniteConfiguration cfg = new IgniteConfiguration();

      //The instance name of the node
      cfg.setIgniteInstanceName(INSTANCE_NAME);

      // Setting up an IP address in case node has multiple ones (use 127.0.0.1 in case of localhost issues).
      cfg.setLocalHost("127.0.0.1");

      //Ignite port
      final int PORT = Integer.parseInt(System.getProperty(IGNITE_PORT, IGNITE_PORT_DEFAULT));
      // The port property has no fallback. A non-numeric value has already thrown
      // NumberFormatException from Integer.parseInt.
      ClientConnectorConfiguration clientConnectorCfg = new ClientConnectorConfiguration();
      clientConnectorCfg.setPort(PORT);
      cfg.setClientConnectorConfiguration(clientConnectorCfg);

      // Sources for meta-data(work directory storage)
      if (igniteWorkingPath != null && !igniteWorkingPath.isEmpty()) {
         cfg.setWorkDirectory(igniteWorkingPath);
      }

      //***** Start of storage configuration
      DataStorageConfiguration storageCfg = new DataStorageConfiguration();
      //Data Storage Configuration PersistenceEnabled(default) == false
      if (persistenceEnabled) {
         // Persistence applies only to the default data region. BACKGROUND WAL writes
         // asynchronously, so the latest updates can be lost on a crash.
         storageCfg.getDefaultDataRegionConfiguration().setPersistenceEnabled(persistenceEnabled);
         storageCfg.setWalMode(WALMode.BACKGROUND);
      }
      cfg.setDataStorageConfiguration(storageCfg);
      //***** End of storage configuration

      //Discovery for standalone
      if (Boolean.getBoolean(IGNITE_ISOLATE_KEY)) {
         // Boolean.getBoolean is true only when the property equals "true", ignoring case.
         // Otherwise the default discovery stays in place.
         cfg.setDiscoverySpi(inOrder(new IsolatedDiscoverySpi()));
      }

      // Memory settings:
      storageCfg.getDefaultDataRegionConfiguration().setMaxSize(getPlatformIgniteDataRegionMaxSize());

      return cfg;
   }

   /**
    * IsolatedDiscoverySpi hands its discovery messages to a pool of threads, so the binary metadata
    * updates of types first written at once (the parallel load of MetaCacheSerializerImpl) reach the
    * node out of order, and a later update of such a type loops forever in Ignite. One thread
    * delivers them in the order they are sent, as the default discovery does.
    */
   private static IsolatedDiscoverySpi inOrder(IsolatedDiscoverySpi spi) {
      try {
         Field exec = IsolatedDiscoverySpi.class.getDeclaredField("exec");
         exec.setAccessible(true);
         exec.set(spi, Executors.newSingleThreadExecutor());
         return spi;
      } catch (ReflectiveOperationException e) {
         throw new IllegalStateException("IsolatedDiscoverySpi has no executor to replace", e);
      }
   }

   /**
    * @return размер региона памяти для ignite задаваемый -Dru.cft.platform.ignite.data.region.max.size<p>
    *         либо по умолчанию DATA_REGION_FRACTION от всего выделенного приложению heap, при невалидном значении для ключа
    */
   private static long getPlatformIgniteDataRegionMaxSize() {
      String rawValue = System.getProperty(IGNITE_DATA_REGION_MAX_SIZE);
      // Signed values go straight to the default. So do null, empty or unparsable values, as in
      // "-1" or "1.5g". For example, "512m" gives 536870912, "2G" gives 2147483648 and "4096" is
      // taken as bytes.
      if (rawValue!=null && !rawValue.isEmpty() && !rawValue.startsWith("-") && !rawValue.startsWith("+")) {
         try {
            // A lone character such as "g" skips the suffix checks, fails Long.parseLong and falls
            // back to the default.
            if (rawValue.length() > 1) {
               String cutValue = rawValue.substring(0, rawValue.length() - 1);
               if (rawValue.endsWith("g") || rawValue.endsWith("G")) {
                  return Long.parseLong(cutValue) * BYTES_IN_GB;
               } else if (rawValue.endsWith("m") || rawValue.endsWith("M")) {
                  return Long.parseLong(cutValue) * BYTES_IN_MB;
               } else if (rawValue.endsWith("k") || rawValue.endsWith("K")) {
                  return Long.parseLong(cutValue) * BYTES_IN_KB;
               }
            }
            return Long.parseLong(rawValue);
         } catch (NumberFormatException ignored) {
            //Игнорируем некорректное значение и используем размер по умолчанию
         }
      }
      // With a 4 GiB max heap this gives 0.7 * 4294967296 = 3006477107 bytes, truncated toward
      // zero.
      return (long) (DATA_REGION_FRACTION * Runtime.getRuntime().maxMemory());
   }
}
