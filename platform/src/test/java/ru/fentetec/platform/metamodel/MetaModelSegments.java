/*
 * Command-line tool that generates metamodel segment files. It starts a MetaModelCacheService on a
 * temporary directory, then for each supplier found by ServiceLoader and each direct child of root
 * holding that supplier's source, builds rows by scanning the part's packages, writes each table
 * to JSON, streams it into a fresh cache scheme through the metaclass's extractor, and serializes
 * the scheme into the part's resources. The service is stopped in finally even when a part fails.
 */
package ru.fentetec.platform.metamodel;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteDataStreamer;
import org.apache.ignite.Ignition;

import com.fasterxml.jackson.databind.ObjectMapper;

import ru.fentetec.platform.core.metamodel.cache.IMetaObject;
import ru.fentetec.platform.core.metamodel.cache.MetaClasses;
import ru.fentetec.platform.core.metamodel.cache.MetaIgniteConfiguration;
import ru.fentetec.platform.core.metamodel.cache.MetaModelCacheService;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CLASSES;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CLASS_RELATIONS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CRITERIA;
import ru.fentetec.platform.core.metamodel.cache.orm.core.METHODS;
import ru.fentetec.platform.core.metamodel.cache.serialize.MetaCacheSerializerImpl;
import ru.fentetec.platform.core.runtime.metamodel.cache.MetaModelSegmentSupplier;

/**
 * Writes the segment of each registered MetaModelSegmentSupplier into the resources of the part that
 * holds the supplier, with the cache's own reader and writer (JSON rows -> Ignite -> MetaCacheSerializerImpl):
 * the classes of the part's packages ru.fentetec.platform.business.app.&lt;class&gt;.&lt;NAME&gt; (and their
 * relation to themselves), their operations (METHODS: L without NAME_EXECUTE, C when it returns a Ref, else M)
 * and their views VW_CRIT_* (CRITERIA). Run from the repository root with the platform's test class path: MetaModelSegments [root].
 */
public class MetaModelSegments {

	public static void main(String[] args) throws Exception {
		// Defaults to the working directory when no argument is given.
		File root = new File(args.length > 0 ? args[0] : ".").getCanonicalFile();
		// Set before run(), which starts the Ignite node this property concerns.
		System.setProperty("ru.fentetec.platform.ignite.isolate", "true");
		File tmp = Files.createTempDirectory("segments").toFile();
		MetaModelCacheService service = new MetaModelCacheService(tmp.getPath(), false);
		service.run();
		// Fetches the node run() started, by its instance name.
		Ignite ignite = Ignition.ignite(MetaIgniteConfiguration.INSTANCE_NAME);
		int n = 0;
		try {
			for (MetaModelSegmentSupplier supplier : ServiceLoader.load(MetaModelSegmentSupplier.class)) {
				String source = "src/main/java/" + supplier.getClass().getName().replace('.', '/') + ".java";
				// A supplier whose source is found in several parts yields one segment in each.
				for (File part : root.listFiles(f -> new File(f, source).isFile())) {
					// Counter shared across all suppliers, so each part gets its own scheme, e.g.
					// SEGMENT0, SEGMENT1, and caches never mix.
					String scheme = "SEGMENT" + n++;
					service.createCache(scheme);
					Map<Class<? extends IMetaObject>, List<Map<String, Object>>> rows = rows(part);
					for (Map.Entry<Class<? extends IMetaObject>, List<Map<String, Object>>> e : rows.entrySet()) {
						// For example SEGMENT0CLASSES.json in the temporary directory.
						File json = new File(tmp, scheme + e.getKey().getSimpleName() + ".json");
						new ObjectMapper().writeValue(json, e.getValue());
						// Closing the streamer flushes its buffered entries before serialize reads
						// the cache.
						try (IgniteDataStreamer streamer = ignite.dataStreamer(MetaClasses.getCacheName(scheme, e.getKey()))) {
							MetaClasses.getInstance(e.getKey()).createExtractor(json.getPath()).extractAll(streamer);
						}
					}
					// Named after the supplier's segment; missing resource directories are
					// created.
					File out = new File(part, "src/main/resources/" + supplier.get().getName());
					out.getParentFile().mkdirs();
					new MetaCacheSerializerImpl<>(ignite).serialize(scheme, out.getPath());
					// rows() adds all four tables up front, so these counts are zero, never null.
					System.out.println(out + ": " + rows.get(METHODS.class).size() + " operations, " + rows.get(CRITERIA.class).size() + " views");
				}
			}
		} finally {
			service.stop();
		}
	}

	/**
	 * Builds the rows of the four tables for one part, keyed by table class.
	 */
	private static Map<Class<? extends IMetaObject>, List<Map<String, Object>>> rows(File part) throws Exception {
		Map<Class<? extends IMetaObject>, List<Map<String, Object>>> rows = new LinkedHashMap<>();
		// Insertion order fixes the order in which tables are written and streamed.
		for (Class<? extends IMetaObject> table : List.of(CLASSES.class, CLASS_RELATIONS.class, METHODS.class, CRITERIA.class)) {
			rows.put(table, new ArrayList<>());
		}
		File app = new File(part, "src/main/java/ru/fentetec/platform/business/app");
		File[] packages = app.listFiles(File::isDirectory);
		// A part with no app directory yields four empty lists.
		for (File pkg : packages == null ? new File[0] : packages) {
			// The directory name uppercased is the class id, e.g. "client" becomes CLIENT.
			String classId = pkg.getName().toUpperCase();
			rows.get(CLASSES.class).add(Map.of("ID", classId, "NAME", classId, "SHORT_NAME", classId));
			// Each class relates to itself at distance 0.
			rows.get(CLASS_RELATIONS.class).add(Map.of("PARENT_ID", classId, "CHILD_ID", classId, "DISTANCE", 0));
			for (String file : pkg.list((d, name) -> name.endsWith(".java"))) {
				// Drops the five characters of ".java".
				String shortName = file.substring(0, file.length() - 5);
				String id = classId + "." + shortName;
				// Views become CRITERIA rows and are never loaded as classes.
				if (shortName.startsWith("VW_CRIT_")) {
					rows.get(CRITERIA.class).add(Map.of("ID", id, "CLASS_ID", classId, "SHORT_NAME", shortName, "NAME", shortName));
					continue;
				}
				String flags = "L";
				// Loads the compiled class, so the part must be on the class path; getMethods
				// covers public methods, inherited ones too.
				for (Method m : Class.forName("ru.fentetec.platform.business.app." + pkg.getName() + "." + shortName).getMethods()) {
					if (m.getName().equals(shortName + "_EXECUTE")) {
						// For a file X, a public X_EXECUTE returning a type named Ref gives C, any
						// other return type M; no such method leaves L. With overloads the last
						// one seen wins.
						flags = m.getReturnType().getSimpleName().equals("Ref") ? "C" : "M";
					}
				}
				rows.get(METHODS.class).add(Map.of("ID", id, "CLASS_ID", classId, "SHORT_NAME", shortName, "NAME", shortName, "FLAGS", flags));
			}
		}
		return rows;
	}
}
