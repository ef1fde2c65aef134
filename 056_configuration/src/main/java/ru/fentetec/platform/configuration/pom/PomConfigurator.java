/*
 * Generates Maven POM files as text for several build flavours of a web application and writes
 * each one to a given path. Each public create*PomXml entry point picks a header (createPomHeader,
 * createMetaModelPomHeader or an inline test header) and hands it to createPomXml. createPomXml
 * filters the version list by build type and appends a dependencyManagement block and a direct
 * dependency list, both built by dependencies(). All methods are static and keep no state of their
 * own; the only outside settings they read are PropertiesXML.EXCLUDE_LIBS and excludeJAR. Every
 * version, parent POM and artifact coordinate comes from the Property list, found by artifactId
 * prefix or through Utils.getVersionProp.
 */
package ru.fentetec.platform.configuration.pom;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import ru.fentetec.platform.configuration.utils.FileDoc;
import ru.fentetec.platform.configuration.utils.PropertiesXML;
import ru.fentetec.platform.configuration.utils.PropertiesXML.Property;
import ru.fentetec.platform.configuration.utils.Utils;

/**
 * Расширенные настройки формирования файла POM
 *
 */
public class PomConfigurator {

	/**
	 * Build type keys. createPomXml keeps a Property when its build string contains the key as a
	 * substring, and the header builder switches plugin blocks on it: wars, proxy-job and export
	 * get a war plugin, osgi also gets a bundle profile, and pltfm gets neither.
	 */
	private static final String BUILD_TYPE_PLTFM = "pltfm";
	private static final String BUILD_TYPE_WARS = "wars";
	private static final String BUILD_TYPE_EXPORT = "export";
	private static final String BUILD_TYPE_PROXY_JOB = "proxy-job";
	private static final String BUILD_TYPE_OSGI = "osgi";

	/**
	 * Построение списка зависимостей
	 * 
	 * @param list
	 * @param schema
	 * @param type
	 * @param debug
	 * @param dependencyManagement
	 * @return
	 */
	private static String dependencies(List<Property> list, String schema, String type, boolean debug,
			boolean dependencyManagement) {
		// The block is rebuilt from scratch on every call. createPomXml calls this twice on the
		// same list, once with dependencyManagement false for the direct list and once with true
		// for the managed list, so both lists skip and rename exactly the same entries.
		String res = "		<dependencies>\n";
		for (Property e : list) {
			String groupId = e.getGroupId();
			String artifactId = e.getArtifactId();
			// The skip test groups as (SNAPSHOT and debug) or (exclusion enabled and name
			// excluded). The exclusion lookup lowercases the artifactId, so excludeJAR is matched
			// against lower-case names.
			String versionId = e.getVersion();
			// В режиме отладки SNAPSHOT-зависимости не включаем, исключённые
			// библиотеки пропускаем всегда
			if (versionId.contains("-SNAPSHOT") && debug
					|| (PropertiesXML.EXCLUDE_LIBS && PropertiesXML.excludeJAR.contains(artifactId.toLowerCase())))
				continue;
			// Business artifacts are per schema: with schema abc, business-model becomes
			// business-model-abc, and with schema proxy both are dropped. The renamed artifactId
			// is what the OSGI scope check further down sees.
			if ("business-application".equals(artifactId) || "business-model".equals(artifactId))
				if (schema.equals("proxy"))
					continue;
				else
					artifactId += "-" + schema;
			// Внутри оболочки родительский файл пома не добавляем
			if (artifactId.startsWith("platform-parent-pom-"))
				continue;
			// Metamodel archives of group ibso bypass the generic element, so they never get the
			// OSGI provided scope or the crypto-pki exclusion.
			if (artifactId.startsWith("metamodel-") && "ibso".equals(groupId)) { // Подключение
																					// архива
																					// метамодли
				res += addMetaModelGZ(groupId, artifactId, versionId, dependencyManagement);
				continue;
			}
			// The element is the base coordinates plus two optional parts: a provided scope for
			// business modules in an OSGI build, and, only in the managed copy, an exclusion of
			// com.oracle:ojdbc5 for crypto-pki. The version line is indented with exactly four
			// tabs, which the regex in createPomXml depends on when it rewrites the direct list.
			res += "			<dependency>\n				<groupId>" + groupId + "</groupId>\n				<artifactId>"
					+ artifactId + "</artifactId>\n				<version>" + versionId + "</version>\n" + (
			// Все зависимости из бизнес ядра помечаем
			// как provided при создании OSGI
					(BUILD_TYPE_OSGI.equals(type)
							&& (artifactId.contains("business-model") || artifactId.contains("business-application")
									|| artifactId.contains("business-runtime")))
											? "				<scope>provided</scope>\n"
											: "")
					+ (dependencyManagement && "crypto-pki".equals(artifactId)
							? "			<exclusions>\n				<exclusion>\n					<groupId>com.oracle</groupId>\n					<artifactId>ojdbc5</artifactId>\n				</exclusion>\n			</exclusions>\n"
							: "")
					+ "			</dependency>\n";
		}
		res += "		</dependencies>\n";
		return res;
	}

	/**
	 * Builds a plain element for a metamodel archive. The managed copy carries a provided scope
	 * and the direct copy has no scope, so Maven takes the scope for the direct entry from the
	 * managed one.
	 */
	private static String addMetaModelGZ(String groupId, String artifactId, String versionId,
			boolean dependencyManagement) {
		String partOne = "			<dependency>\n				<groupId>" + groupId + "</groupId>\n"
				+ "				<artifactId>" + artifactId + "</artifactId>\n" + "				<version>" + versionId
				+ "</version>\n";
		String partTwo = "			</dependency>\n";
		return dependencyManagement ? partOne + "				<scope>provided</scope>\n" + partTwo : partOne + partTwo;
	}

	/**
	 * Создание POM для test
	 * 
	 * @param versionMap
	 * @param rootPath
	 * @param schema
	 */
	public static void createTestPomXml(List<Property> versionMap, String rootPath, String schema) {
		// Finds the first entry whose artifactId starts with platform-parent-pom-. If one exists,
		// the POM declares it as the parent in group ibso instead of a bare groupId, and
		// dependencies() leaves it out of both lists.
		Optional<Property> parentPom = versionMap.stream()
				.filter(pr -> pr.getArtifactId().startsWith("platform-parent-pom-")).findFirst();
		boolean hasParentPom = parentPom != null && parentPom.isPresent();
		// The test header fixes the artifact as junit-tests, compiles for 1.7 with CP1251 sources,
		// and runs surefire without forking. Surefire's includes and excludes come from the
		// test.core2.* properties, so a build can override them on the command line. It also lists
		// source-classifier artifact items of the runtime modules aimed at src/main/java. All of
		// this sits in pluginManagement.
		String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project>\n	<modelVersion>4.0.0</modelVersion>\n"
				+ (hasParentPom
						? "	<parent>\n		<groupId>ibso</groupId>\n"
								+ "		<artifactId>" + parentPom.get().getArtifactId() + "</artifactId>\n" + "		<version>"
								+ parentPom.get().getVersion() + "</version>\n" + "	</parent>\n"
						: "	<groupId>ibso</groupId>\n")
				+ "	<artifactId>junit-tests</artifactId>\n"
				+ "	<version>2.0.1-SNAPSHOT</version>\n"
				+ "	<properties>"
				+ "		<test.core2.includes>**/*.java</test.core2.includes>"
				+ "		<test.core2.excludes>none</test.core2.excludes>"
				+ "		<project.build.sourceEncoding>CP1251</project.build.sourceEncoding>"
				+ "	</properties>"
				+ "	<build>\n" + "		<pluginManagement>\n" + "			<plugins>\n" + "				<plugin>\n"
				+ "					<groupId>org.codehaus.mojo</groupId>\n"
				+ "					<artifactId>exec-maven-plugin</artifactId>\n" + "				</plugin>\n"
				+ "				<plugin>\n" + "					<groupId>org.apache.maven.plugins</groupId>\n"
				+ "					<artifactId>maven-compiler-plugin</artifactId>\n"
				+ "					<version>3.10.1</version>\n" + "					<configuration>\n"
				+ "						<source>1.7</source>\n" + "						<target>1.7</target>\n"
				+ "					</configuration>\n" + "				</plugin>\n" + "				<plugin>\n"
				+ "					<groupId>org.apache.maven.plugins</groupId>\n"
				+ "					<artifactId>maven-surefire-plugin</artifactId>\n"
				+ "					<version>2.22.2</version>\n" + "					<configuration>\n"
				+ "						<argLine>--add-modules java.base --add-opens java.base/jdk.internal.util=ALL-UNNAMED --illegal-access=permit</argLine>\n"
				+ "						<forkMode>none</forkMode>\n" + "						<includes>\n"
				+ "							<include>${test.core2.includes}</include>\n" + "						</includes>\n"
				+ "						<excludes>\n" + "							<exclude>**/*$*.java</exclude>\n"
				+ "							<exclude>test/framework/*.java</exclude>\n"
				+ "							<exclude>${test.core2.excludes}</exclude>\n" + "						</excludes>\n"
				+ "					</configuration>\n" + "				</plugin>\n"
				+ "				<plugin>\n"
				+ "				<groupId>org.apache.maven.plugins</groupId>\n"
				+ "				<artifactId>maven-dependency-plugin</artifactId>\n"
				+ "				<configuration>\n"
				+ "					<artifactItems>\n"
				+ "						<artifactItem>\n"
				+ "							<groupId>ibso</groupId>\n"
				+ "							<artifactId>business-runtime</artifactId>\n"
				+ "							<classifier>sources</classifier>\n"
				+ "							<outputDirectory>src/main/java</outputDirectory>\n"
				+ "							<excludes>**/META-INF/**</excludes>\n"
				+ "						</artifactItem>\n"
				+ "						<artifactItem>\n"
				+ "							<groupId>ibso</groupId>\n"
				+ "							<artifactId>core-runtime</artifactId>\n"
				+ "							<classifier>sources</classifier>\n"
				+ "							<outputDirectory>src/main/java</outputDirectory>\n"
				+ "							<excludes>**/META-INF/**</excludes>\n"
				+ "						</artifactItem>\n"
				+ "						<artifactItem>\n"
				+ "							<groupId>ibso</groupId>\n"
				+ "							<artifactId>core-container</artifactId>\n"
				+ "							<classifier>sources</classifier>\n"
				+ "							<outputDirectory>src/main/java</outputDirectory>\n"
				+ "							<excludes>**/META-INF/**</excludes>\n"
				+ "						</artifactItem>\n"
				+ "						<artifactItem>\n"
				+ "							<groupId>ibso</groupId>\n"
				+ "							<artifactId>core-data-access</artifactId>\n"
				+ "							<classifier>sources</classifier>\n"
				+ "							<outputDirectory>src/main/java</outputDirectory>\n"
				+ "							<excludes>**/META-INF/**</excludes>\n"
				+ "						</artifactItem>\n"
				+ "					</artifactItems>\n"
				+ "				</configuration>\n"
				+ "			</plugin>\n"
				+ "		</plugins>\n" + "	</pluginManagement>\n" + "</build>\n";
		// Dependencies are those tagged pltfm, plus any tagged test because forTest is true.
		createPomXml(versionMap, rootPath, schema, header, BUILD_TYPE_PLTFM, false, true);
	}

	/**
	 * Создание заголовка файла pom
	 * 
	 * @param schema
	 * @param versionMap
	 * @param type
	 * @param debug
	 * @return
	 */
	private static String createPomHeader(String schema, List<Property> versionMap, String type, boolean debug) {
		// Overload with no extra properties, so the generated properties element is empty.
		return createPomHeader(schema, versionMap, type, debug, new HashMap<>());
	}

	/**
	 * Builds the project header, the build plugins and, for OSGI, a bundle profile. The returned
	 * text still lacks the dependency sections and the closing project tag, which createPomXml
	 * appends.
	 */
	private static String createPomHeader(String schema, List<Property> versionMap, String type, boolean debug,
			Map<String, String> settings) {
		// An export build also counts as a war build, so it gets both the war plugin and the
		// dependency-copy plugin.
		boolean war = BUILD_TYPE_WARS.equals(type) || BUILD_TYPE_PROXY_JOB.equals(type)
				|| BUILD_TYPE_EXPORT.equals(type);
		boolean osgi = BUILD_TYPE_OSGI.equals(type);
		boolean export = BUILD_TYPE_EXPORT.equals(type);
		String props = "";
		// Each settings entry becomes an element named by its key and written as given; key a with
		// value b yields <a>b</a>.
		for (Map.Entry<String, String> entry : settings.entrySet()) {
			props += "		<" + entry.getKey() + ">" + entry.getValue() + "</" + entry.getKey() + ">\n";
		}
		Optional<Property> parentPom = versionMap.stream()
				.filter(pr -> pr.getArtifactId().startsWith("platform-parent-pom-")).findFirst();
		boolean hasParentPom = parentPom != null && parentPom.isPresent();
		String version;
		// The project version drops -SNAPSHOT. For proxy it is the platform2mca version; otherwise
		// it is the business application version with the schema appended, so 1.4.0-SNAPSHOT with
		// schema abc gives 1.4.0-abc.
		if (schema.equals("proxy"))
			version = Utils.getVersionProp(versionMap, Utils.PLATFORM2MCAVERSION).replace("-SNAPSHOT", "");
		else
			version = Utils.getVersionProp(versionMap, Utils.BUSINESS_APP).replace("-SNAPSHOT", "") + "-" + schema;
		// Only proxy-job changes the artifactId; every other type, OSGI and export included,
		// yields platform2mca with war packaging. The description quotes the platform2mca version
		// unchanged, suffix included.
		String moduleName = (BUILD_TYPE_PROXY_JOB.equals(type)) ? "proxy-job" : "platform2mca";
		String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project>\n	<modelVersion>4.0.0</modelVersion>\n"
				+ (hasParentPom
						? "	<parent>\n		<groupId>ibso</groupId>\n"
								+ "		<artifactId>" + parentPom.get().getArtifactId() + "</artifactId>\n" + "		<version>"
								+ parentPom.get().getVersion() + "</version>\n" + "	</parent>\n"
						: "	<groupId>ibso</groupId>\n")
				+ "	<artifactId>" + moduleName + "</artifactId>\n" + "	<version>" + version + "</version>\n"
				+ "	<description>Platform 2 MCA version " + Utils.getVersionProp(versionMap, Utils.PLATFORM2MCAVERSION)
				+ "</description>\n" + "	<packaging>war</packaging>\n" + "	<properties>\n" + props + "	</properties>\n"
				+ "	<build>\n" + "		<pluginManagement>\n" + "			<plugins>\n";
		// The war plugin stamps a Weblogic-Application-Version manifest entry with the generation
		// time to the minute, so each regeneration in a later minute yields a new value. Licences
		// is always packed into META-INF/Licences.
		if (war || osgi) {
			result += "				<plugin>\n"
					+ "					<groupId>org.apache.maven.plugins</groupId>\n"
					+ "					<artifactId>maven-war-plugin</artifactId>\n"
					+ "					<configuration>\n"
					+ "						<webXml>src\\main\\webapp\\WEB-INF\\web.xml</webXml>\n"
					+ "						< archive>\n"
					+ "							<manifestEntries>\n"
					+ "								<Weblogic-Application-Version>"
					+ new SimpleDateFormat("yyyy.MM.dd.HHmm").format(Calendar.getInstance().getTime())
					+ "</Weblogic-Application-Version>\n" + "							</manifestEntries>\n"
					+ "						< /archive>\n" + "						<webResources>\n"
					+ "							<resource>\n"
					+ "								<directory>Licences</directory>\n"
					+ "								<targetPath>META-INF/Licences</targetPath>\n"
					+ "							</resource>\n";
			// OSGI builds also pack service registrations into META-INF/services and the resources
			// directory into the war root.
			if (osgi) {
				result += "							<resource>\n"
						+ "								<directory>services</directory>\n"
						+ "								<targetPath>META-INF/services</targetPath>\n"
						+ "							</resource>\n" + "							<resource>\n"
						+ "								<directory>resources</directory>\n"
						+ "								<targetPath>.</targetPath>\n"
						+ "							</resource>\n";
			}
			// In debug mode a local lib directory is packed into WEB-INF/lib. Debug also makes
			// dependencies() leave SNAPSHOT artifacts out of both lists.
			if (debug) {
				result += "							<resource>\n"
						+ "								<directory>lib</directory>\n"
						+ "								<targetPath>WEB-INF/lib</targetPath>\n"
						+ "							</resource>\n";

			}
			result += "						</webResources>\n" + "					</configuration>\n"
					+ "				</plugin>\n";
		}
		// Two copy-dependencies runs in post-clean split artifacts by group: ibso and
		// ru.fentetec.platform go to export/ibso, everything else to export/other.
		if (export) {
			// The dependency plugin gets maven-shared-utils as a plugin dependency and has
			// addParentPoms enabled, so the parent POMs of copied artifacts are copied as well.
			result += "					<plugin>\r\n" + "					<groupId>org.apache.maven.plugins</groupId>\r\n"
					+ "					<artifactId>maven-dependency-plugin</artifactId>\r\n"
					+ "					<dependencies>\r\n" + "						<dependency>\r\n"
					+ "							<groupId>org.apache.maven.shared</groupId>\r\n"
					+ "							<artifactId>maven-shared-utils</artifactId>\r\n"
					+ "							<version>3.3.4</version>\r\n" + "						</dependency>\r\n"
					+ "					</dependencies>\r\n" + "					<configuration>\r\n"
					+ "						<addParentPoms>true</addParentPoms>\r\n" + "					</configuration>\r\n"
					+ "					<executions>\r\n" + "						<execution>\r\n"
					+ "							<id>ibso-copy</id>\r\n"
					+ "							<phase>post-clean</phase>\r\n" + "							<goals>\r\n"
					+ "								<goal>copy-dependencies</goal>\r\n" + "							</goals>\r\n"
					+ "							<configuration>\r\n"
					+ "								<includeGroupIds>ibso, ru.fentetec.platform</includeGroupIds>\r\n"
					+ "								<outputDirectory>${project.build.directory}/export/ibso\r\n"
					+ "								</outputDirectory>\r\n"
					+ "							</configuration>\r\n" + "						</execution>\r\n"
					+ "						<execution>\r\n" + "							<id>other-copy</id>\r\n"
					+ "							<phase>post-clean</phase>\r\n" + "							<goals>\r\n"
					+ "								<goal>copy-dependencies</goal>\r\n" + "							</goals>\r\n"
					+ "							<configuration>\r\n"
					+ "								<excludeGroupIds>ibso, ru.fentetec.platform</excludeGroupIds>\r\n"
					+ "								<outputDirectory>${project.build.directory}/export/other\r\n"
					+ "								</outputDirectory>\r\n"
					+ "							</configuration>\r\n" + "						</execution>\r\n"
					+ "					</executions>\r\n" + "				</plugin>\r\n";
		}
		// Everything above lives in pluginManagement, which only takes effect for plugins the
		// build actually uses. The OSGI profile below declares its plugins under build/plugins
		// instead.
		result += "			</plugins>\n" + "		</pluginManagement>\n" + "	</build>\n";
		// The create-bundle-manifest profile has no activation, so it runs only when selected. Its
		// bundle plugin writes the manifest at process-classes into outputDirectory/../META-INF,
		// and its war execution at package reads MANIFEST.MF from that same path, so the two paths
		// must stay in step. Compile and runtime dependencies are embedded under WEB-INF/lib,
		// which is why dependencies() marks the business modules provided for OSGI.
		if (osgi) {
			result += "	<profiles>\n" + "		<profile>\n"
					+ "			<id>create-bundle-manifest</id>\n" + "			<build>\n" + "				<plugins>\n"
					+ "					<plugin>\n" + "						<groupId>org.apache.felix</groupId>\n"
					+ "						<artifactId>maven-bundle-plugin</artifactId>\n"
					+ "						<extensions>true</extensions>\n" + "						<executions>\n"
					+ "							<execution>\n" + "								<phase>process-classes</phase>\n"
					+ "								<goals>\n" + "									<goal>manifest</goal>\n"
					+ "								</goals>\n" + "							</execution>\n"
					+ "						</executions>\n" + "						<configuration>\n"
					+ "							<supportedProjectTypes>\n"
					+ "								<supportedProjectType>war</supportedProjectType>\n"
					+ "							</supportedProjectTypes>\n"
					+ "							<manifestLocation>${project.build.outputDirectory}/../META-INF</manifestLocation>\n"
					+ "							<instructions>\n"
					+ "								<Manifest-Version>1.0</Manifest-Version>\n"
					+ "								<Bundle-ManifestVersion>2.0</Bundle-ManifestVersion>\n"
					+ "								<Bundle-Name>${project.artifactId}</Bundle-Name>\n"
					+ "								<Bundle-SymbolicName>${project.groupId}.${project.artifactId}</Bundle-SymbolicName>\n"
					+ "								<Bundle-Description> IBSO Platform2 MCA</Bundle-Description>\n"
					+ "								<Bundle-Version>${bundle.version}</Bundle-Version>\n"
					+ "								<Bundle-ClassPath>.,WEB-INF/classes,{maven-dependencies}</Bundle-ClassPath>\n"
					+ "								<DynamicImport-Package> *</DynamicImport-Package>\n"
					+ "								<Import-Package>!org.jboss.vfs,*;resolution:=optional</Import-Package>\n"
					+ "								<Export-Package>!*</Export-Package>\n"
					+ "								<Embed-Directory>WEB-INF/lib</Embed-Directory>\n"
					+ "								<Embed-Dependency>*;scope=compile|runtime;inline=false</Embed-Dependency>\n"
					+ "								<Embed-Transitive>false</Embed-Transitive>\n"
					+ "								<Web-ContextPath>/ibso</Web-ContextPath>\n"
					+ "							</instructions>\n" + "						</configuration>\n"
					+ "					</plugin>\n" + "					<plugin>\n"
					+ "						<groupId>org.apache.maven.plugins</groupId>\n"
					+ "						<artifactId>maven-war-plugin</artifactId>\n"
					+ "						<executions>\n" + "							<execution>\n"
					+ "								<phase>package</phase>\n" + "								<goals>\n"
					+ "									<goal>war</goal>\n" + "								</goals>\n"
					+ "							</execution>\n" + "						</executions>\n"
					+ "						<configuration>\n"
					+ "							<webXml>src\\main\\webapp\\WEB-INF\\web.xml</webXml>\n"
					+ "							<workDirectory>${project.build.outputDirectory}</workDirectory>\n"
					+ "							< archive>\n"
					+ "								<manifestFile>${project.build.outputDirectory}/../META-INF/MANIFEST.MF</manifestFile>\n"
					+ "							< /archive>\n" + "						</configuration>\n"
					+ "					</plugin>\n" + "				</plugins>\n" + "			</build>\n"
					+ "		</profile>\n" + "	</profiles>\n";
		}

		return result;
	}

	/**
	 * Header for a war that bundles a metamodel archive. Its plugins sit directly under
	 * build/plugins rather than pluginManagement, so the copy, compiler and war settings apply in
	 * every build of the generated project.
	 */
	private static String createMetaModelPomHeader(String schema, List<Property> versionMap, String type, boolean debug,
			Map<String, String> settings) {
		String props = "";
		for (Map.Entry<String, String> entry : settings.entrySet()) {
			props += "		<" + entry.getKey() + ">" + entry.getValue() + "</" + entry.getKey() + ">\n";
		}
		Optional<Property> parentPom = versionMap.stream()
				.filter(pr -> pr.getArtifactId().startsWith("platform-parent-pom-")).findFirst();
		boolean hasParentPom = parentPom != null && parentPom.isPresent();
		String version;
		// The version is uppercased before -SNAPSHOT is removed, so a lowercase suffix is removed
		// too and any letters in the version become capitals. For example, 1.4.0-snapshot with
		// schema abc gives 1.4.0-abc.
		if (schema.equals("proxy"))
			version = Utils.getVersionProp(versionMap, Utils.PLATFORM2MCAVERSION).toUpperCase().replace("-SNAPSHOT", "");
		else
			version = Utils.getVersionProp(versionMap, Utils.BUSINESS_APP).toUpperCase().replace("-SNAPSHOT", "") + "-"
					+ schema;
		// Compiler source and target follow the Java specification version of the JVM running this
		// generator, for example 11 or 1.8.
		String jdkVersion = System.getProperty("java.specification.version");
		String moduleName = "platform2mca";
		String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project>\n	<modelVersion>4.0.0</modelVersion>\n"
				+ (hasParentPom
						? "	<parent>\n		<groupId>ibso</groupId>\n"
								+ "		<artifactId>" + parentPom.get().getArtifactId() + "</artifactId>\n" + "		<version>"
								+ parentPom.get().getVersion() + "</version>\n" + "	</parent>\n"
						: "	<groupId>ibso</groupId>\n")
				+ "	<artifactId>" + moduleName + "</artifactId>\n" + "	<version>" + version + "</version>\n"
				+ "	<description>IBSO Platform 2 MCA</description>\n" + "	<packaging>war</packaging>\n"
				+ "	<properties>\n" + props + "	</properties>\n" + "	<build>\n" + "			<plugins>\n"
				+ createMavenDependencyPluginString(schema, Utils.getVersionProp(versionMap, Utils.BUSINESS_APP).toUpperCase())
				+ "				<plugin>\n" + "					<groupId>org.apache.maven.plugins</groupId>\n"
				+ "					<artifactId>maven-compiler-plugin</artifactId>\n"
				+ "					<configuration>\n" + "						<source>" + jdkVersion + "</source>\n"
				+ "						<target>" + jdkVersion + "</target>\n" + "					</configuration>\n"
				+ "				</plugin>\n";
		// The war plugin packs metamodel.gz from the build directory into WEB-INF/lib. That file
		// is produced by the copy execution at prepare-package, which Maven runs before package,
		// so it exists when the war is assembled.
		result += "				<plugin>\n" + "					<groupId>org.apache.maven.plugins</groupId>\n"
				+ "					<artifactId>maven-war-plugin</artifactId>\n" + "					<configuration>\n"
				+ "						<warSourceDirectory>src/main/webapp</warSourceDirectory>\n"
				+ "						< archive>\n" + "							<manifestEntries>\n"
				+ "								<Weblogic-Application-Version>"
				+ new SimpleDateFormat("yyyy.MM.dd.HHmm").format(Calendar.getInstance().getTime())
				+ "</Weblogic-Application-Version>\n" + "							</manifestEntries>\n"
				+ "						< /archive>\n" + "						<webResources>\n"
				+ "							<resource>\n" + "								<directory>Licences</directory>\n"
				+ "								<targetPath>META-INF/Licences</targetPath>\n"
				+ "							</resource>\n" + "							<resource>\n"
				+ "								<directory>${project.build.directory}</directory>\n"
				+ "								<includes>\n" + "									<include>metamodel.gz</include>\n"
				+ "								</includes>\n"
				+ "								<targetPath>WEB-INF/lib</targetPath>\n" + "							</resource>\n";
		// Same debug lib resource as in createPomHeader.
		if (debug) {
			result += "							<resource>\n" + "								<directory>lib</directory>\n"
					+ "								<targetPath>WEB-INF/lib</targetPath>\n"
					+ "							</resource>\n";
		}
		result += "						</webResources>\n" + "					</configuration>\n"
				+ "				</plugin>\n";
		// No pluginManagement and no OSGI profile here; createPomXml still appends the dependency
		// sections and the closing tag.
		result += "			</plugins>\n" + "	</build>\n";
		return result;
	}

	/**
	 * Copies ibso:metamodel-<schema> of type gz at the given version into the build directory as
	 * metamodel.gz, so the war resource can name it without version or schema. With schema abc and
	 * version 1.4.0-SNAPSHOT it fetches metamodel-abc-1.4.0-SNAPSHOT.gz.
	 */
	private static String createMavenDependencyPluginString(String schema, String version) {
		return "<plugin>\r\n					<groupId>org.apache.maven.plugins</groupId>\r\n"
				+ "					<artifactId>maven-dependency-plugin</artifactId>\r\n"
				+ "					<executions>\r\n" + "						<execution>\r\n"
				+ "							<id>copy</id>\r\n" + "							<phase>prepare-package</phase>\r\n"
				+ "							<goals>\r\n" + "								<goal>copy</goal>\r\n"
				+ "							</goals>\r\n" + "							<configuration>\r\n"
				+ "								<artifactItems>\r\n" + "									<artifactItem>\r\n"
				+ "										<groupId>ibso</groupId>\r\n"
				+ "										<artifactId>metamodel-" + schema + "</artifactId>\r\n"
				+ "										<version>" + version + "</version>\r\n"
				+ "										<type>gz</type>\r\n"
				+ "										<outputDirectory>${project.build.directory}</outputDirectory>\r\n"
				+ "										<destFileName>metamodel.gz</destFileName>\r\n"
				+ "									</artifactItem>\r\n" + "								</artifactItems>\r\n"
				+ "							</configuration>\r\n" + "						</execution>\r\n"
				+ "					</executions>\r\n" + "				</plugin>\r\n";
	}

	/**
	 * Создание POM для OSGI
	 * 
	 * @param versionMap
	 * @param rootPath
	 * @param schema
	 */
	public static void createOSGIPomXml(List<Property> versionMap, String rootPath, String schema) {
		// The osgi key drives both the header and the dependency filter, and it also triggers the
		// provided scopes and the exclusion rewrite in createPomXml.
		String header = createPomHeader(schema, versionMap, BUILD_TYPE_OSGI, false);
		createPomXml(versionMap, rootPath, schema, header, BUILD_TYPE_OSGI, false);
	}

	/**
	 * Создание POM для war
	 * 
	 * @param versionMap
	 * @param rootPath
	 * @param schema
	 */
	public static void createProxyJobWarPomXml(List<Property> versionMap, String rootPath, String schema) {
		// The header yields artifactId proxy-job, and the dependency list holds the entries tagged
		// proxy-job.
		String header = createPomHeader(schema, versionMap, BUILD_TYPE_PROXY_JOB, false);
		createPomXml(versionMap, rootPath, schema, header, BUILD_TYPE_PROXY_JOB, false);
	}

	public static void createWarPomXml(List<Property> versionMap, String rootPath, String schema, boolean debug,
			Map<String, String> settings) {
		// Debug affects both the lib resource in the header and the SNAPSHOT filtering of the
		// dependency lists.
		String header = createPomHeader(schema, versionMap, BUILD_TYPE_WARS, debug, settings);
		createPomXml(versionMap, rootPath, schema, header, BUILD_TYPE_WARS, debug);
	}

	/**
	 * Создание POM для war с копированием зависимостей в каталог export
	 * 
	 * @param versionMap
	 * @param rootPath
	 * @param schema
	 * @param debug
	 */
	public static void createExportPomXml(List<Property> versionMap, String rootPath, String schema, boolean debug) {
		// The header uses the export key for the copy plugin, while dependencies are selected and
		// rewritten under the wars key, so entries tagged only export are not included.
		String header = createPomHeader(schema, versionMap, BUILD_TYPE_EXPORT, debug);
		createPomXml(versionMap, rootPath, schema, header, BUILD_TYPE_WARS, debug);
	}

	public static void createWarWithMetamodelPomXml(List<Property> versionMap, String rootPath, String schema,
			boolean debug, Map<String, String> settings) {
		// Dependencies come from the wars key, and any ibso metamodel-* entry among them is
		// written through addMetaModelGZ.
		String header = createMetaModelPomHeader(schema, versionMap, BUILD_TYPE_WARS, debug, settings);
		createPomXml(versionMap, rootPath, schema, header, BUILD_TYPE_WARS, debug);
	}

	/**
	 * Создание POM для 2MCA
	 * 
	 * @param versionMap
	 * @param rootPath
	 * @param schema
	 */
	public static void create2MCAPomXml(List<Property> versionMap, String rootPath, String schema) {
		// The pltfm type yields a header without a war plugin and a direct list whose versions are
		// left to dependencyManagement.
		String header = createPomHeader(schema, versionMap, BUILD_TYPE_PLTFM, false);
		createPomXml(versionMap, rootPath, schema, header, BUILD_TYPE_PLTFM, false);
	}

	/**
	 * Defaults debug to false.
	 */
	public static void createPomXml(List<Property> versionMap, String rootPath, String schema, String header,
			String type) {
		createPomXml(versionMap, rootPath, schema, header, type, false);
	}

	/**
	 * Defaults forTest to false.
	 */
	public static void createPomXml(List<Property> versionMap, String rootPath, String schema, String header,
			String type, boolean debug) {
		createPomXml(versionMap, rootPath, schema, header, type, debug, false);
	}

	public static void createPomXml(List<Property> versionMap, String rootPath, String schema, String header,
			String type, boolean debug, boolean forTest) {
		// Selection is by substring, so a build value containing both wars and osgi matches either
		// key. With forTest, entries tagged test join the list regardless of their other tags.
		List<Property> dependenciesTypeList = versionMap.stream()
				.filter(pr -> pr.getBuild().contains(type) || (forTest && pr.getBuild().contains("test")))
				.collect(Collectors.toList());
		String dependencies = dependencies(dependenciesTypeList, schema, type, debug, false);
		// The direct list is the non-managed output with each four-tab version line rewritten. For
		// osgi, wars and proxy-job it becomes a wildcard exclusion of all transitive dependencies;
		// for other types it is removed, leaving the version to dependencyManagement. An export
		// POM is filtered as wars, so it also gets the exclusions.
		String result = header + "	<dependencyManagement>\n"
				+ dependencies(dependenciesTypeList, schema, type, debug, true) + "	</dependencyManagement>\n"
				+ dependencies.replaceAll("				<version>.*?</version>",
						!BUILD_TYPE_OSGI.equals(type) && !BUILD_TYPE_WARS.equals(type)
								&& !BUILD_TYPE_PROXY_JOB.equals(type) ? ""
										: "				<exclusions>\n					<exclusion>\n						<groupId>*</groupId>\n						<artifactId>*</artifactId>\n					</exclusion>\n				</exclusions>")
				+ "\n</project>";
		// Writes the whole text to rootPath through FileDoc; getBytes() encodes it with the
		// platform default charset.
		FileDoc.SaveISfile(result.getBytes(), rootPath);
	}
}
