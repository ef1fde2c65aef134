/*
 * Gathers Maven artifact coordinates from a module-list XML, an optional parent POM and a database
 * table, then writes them into one of three output files. init is the entry point. It loads
 * repository settings from GlobalSettings.xml into the static REPO_URL and REMOTE_REPOSITORIES
 * fields, then merges Property records from parseXml, parsePom and getAppliedJavaClasses, and
 * picks a writer by the target path. Each writer loads a template resource through the context
 * class loader, splices in generated Ant exec blocks or key=value lines, and saves the result
 * through Utils.SaveISfile. The repository fields are static, so all instances share the values
 * stored by the latest init call.
 */
package ru.fentetec.platform.configuration.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.util.Strings;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PropertiesXML {
	public static final String BUSINESS_PARENT_POM_PREFIX = "platform-parent-pom-";
	public static final String CFT_LIB = "cft.lib.dir";
	public static final String LIB = "lib.dir";
	public static final String CFT_LIB_SOURCE = "cft.lib.source.dir";
	/**
	 * Overwritten at the start of every init call, before either XML writer reads it.
	 */
	public static String REPO_URL = "";
	public static String REMOTE_REPOSITORIES = "";
	public static final String GET_XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>";
	public static final String TYPE_buildProperties = "build.properties";
	public static final String BUILD_WAR = "build_war.xml";
	private static String DOWNLOAD_JAR_XML = "download_jar.xml";
	/**
	 * When true and the schema is "proxy", createDownloadJarXml skips artifacts whose lowercased
	 * id appears in excludeJAR.
	 */
	public static boolean EXCLUDE_LIBS = false;
	/**
	 * Build tags that parsePom assigns to business-application and business-model, so the "wars"
	 * and "osgi" rules in createDownloadJarXml apply to them.
	 */
	private static final List<String> DEPENDENCIES_LIST_TAGS = Arrays
			.asList(new String[] { "osgi", "wars", "proxy-job" });

	/**
	 * One artifact coordinate plus its build tags. equals and hashCode use only groupId and
	 * artifactId. In a HashSet a second version of the same artifact is therefore dropped, and the
	 * first one added is kept; this is how uniqueVersionsOnly works.
	 */
	public static class Property {
		public String groupId;
		public String artifactId;
		public String version;
		/**
		 * Tags such as "wars", "osgi", "app", "java_libs" or "pltfm", taken from a build attribute
		 * or set by code; createDownloadJarXml tests them.
		 */
		public List<String> build;

		protected Property(String groupId, String artifactId, String version) {
			this.groupId = groupId;
			this.artifactId = artifactId;
			this.version = version;
			build = new ArrayList<String>();
		}

		/**
		 * The list is stored by reference. getAppliedJavaClasses passes one shared list to every
		 * row it reads.
		 */
		protected Property(String groupId, String artifactId, String version, List<String> build) {
			this.groupId = groupId;
			this.artifactId = artifactId;
			this.version = version;
			this.build = build;
		}

		public Property() {
			groupId = "";
			artifactId = "";
			version = "";
			build = new ArrayList<String>();
		}

		public String getGroupId() {
			return groupId;
		}

		public String getArtifactId() {
			return artifactId;
		}

		public String getVersion() {
			return version;
		}

		public List<String> getBuild() {
			return build;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public void setArtifactId(String artifactId) {
			this.artifactId = artifactId;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public void setBuild(List<String> build) {
			this.build = build;
		}

		@Override
		public boolean equals(Object other) {
			// Object.equals is identity, so the same instance is equal to itself without comparing
			// any fields.
			if (super.equals(other)) {
				return true;
			} else if (other instanceof Property) {
				Property otherProperty = (Property) other;
				// Version is deliberately not compared, so 1.0 and 2.0 of the same artifact count
				// as equal.
				boolean isGroupIdsEqual = (groupId == null && otherProperty.groupId == null)
						|| groupId.equals(otherProperty.groupId);
				boolean isArtifactIdsEqual = (artifactId == null && otherProperty.artifactId == null)
						|| artifactId.equals(otherProperty.artifactId);
				return isGroupIdsEqual && isArtifactIdsEqual;
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Version is left out of the hash as well, which keeps hashCode consistent with
			// equals.
			result = prime * result + ((groupId == null) ? 0 : groupId.hashCode())
					+ ((artifactId == null) ? 0 : artifactId.hashCode());
			return result;
		}

		@Override
		public String toString() {
			return String.format("%s:%s:%s - [%s]", groupId, artifactId, version, build.toString());
		}
	}

	/**
	 * Compared against artifactId.toLowerCase(), so entries must be lowercase.
	 */
	public static List<String> excludeJAR = Arrays.asList("xmlparserv2", "ucp", "osdt_core", "osdt_cert", "orai18n",
			"oraclepki", "ojdbc6", "ojdbc7", "ojdbc8", "xdb");

	/**
	 * Создание файла
	 * 
	 * @param version
	 *            версия для которой создаём файл
	 * @param pathSave
	 *            где сохранить файл
	 * @param schema
	 *            имя схемы
	 * @param pomName
	 *            имя POM файла
	 */
	public List<Property> init(String version, String pathSave, String schema, String pomName) {
		// Passes uniqueVersionsOnly as false, so every version of an artifact is kept.
		return init(version, pathSave, schema, pomName, false);
	}

	/**
	 * Создание файла
	 * 
	 * @param version
	 *            версия для которой создаём файл
	 * @param pathSave
	 *            где сохранить файл
	 * @param schema
	 *            имя схемы
	 * @param pomName
	 *            имя POM файла
	 * @param uniqueVersionsOnly
	 *            Признак необходимости генерации зависимости только одной версии
	 *            одной библиотеки
	 */
	public List<Property> init(String version, String pathSave, String schema, String pomName,
			boolean uniqueVersionsOnly) {
		// Both values are reread on each call. The writers build their -DremoteRepositories or
		// -DrepoUrl argument from them.
		REPO_URL = Utils.getRepoUrl("GlobalSettings.xml");
		REMOTE_REPOSITORIES = Utils.getUrl("GlobalSettings.xml", "remoteRepositories");
		PropertiesXML pXML = new PropertiesXML();
		boolean hasParentPom = false;
		// A HashSet keeps one Property per groupId:artifactId and does not preserve insertion
		// order. An ArrayList keeps every entry in the order added.
		Collection<Property> properties = uniqueVersionsOnly ? new HashSet<>() : new ArrayList<>();

		Property pomProperty = null;

		// With a POM name, the version argument is a file name with its ".xml" suffix stripped.
		// For example, "1.2.3.xml" gives ibso:pomName:1.2.3. Without a POM name, version is the
		// path of the module-list XML.
		if (pomName != null) {
			pomProperty = new Property("ibso", pomName, version.replace(".xml", ""));
			properties.add(pomProperty);
		} else {
			Collection<Property> parsed = pXML.parseXml(version);
			if (parsed != null) {
				properties.addAll(parsed);
			}
			// A null result from parseXml, or a file with no versioned modules, prints a message
			// and returns null without writing anything.
			if (properties.isEmpty()) {
				File f = new File(version);
				System.out.println(Messages.getString("PropertiesXML.CanNotOpen") + version + Messages.getString("PropertiesXML.In") + f.getAbsolutePath());
				return null;
			}
			// The first module whose artifactId starts with the prefix, e.g.
			// "platform-parent-pom-x", is treated as the parent POM.
			Optional<Property> parentPom = properties.stream()
					.filter(property -> property.getArtifactId().startsWith(BUSINESS_PARENT_POM_PREFIX)).findFirst();

			if (parentPom.isPresent()) {
				pomProperty = parentPom.get();
			}
		}

		// Download, then effective-POM generation, then parsing effective_pom.xml must run in this
		// order. hasParentPom makes createDownloadJarXml emit every property regardless of its
		// tags.
		if (pomProperty != null) {
			Utils.downloadParentPom(pomProperty);
			Utils.generateEffectivePom(pomProperty);
			properties.addAll(parsePom("effective_pom.xml"));
			hasParentPom = true;
		}

		// Database libraries are added last. A null or "proxy" schema adds nothing.
		properties.addAll(getAppliedJavaClasses(schema, uniqueVersionsOnly));

		// The output is chosen by substring: "build.properties" is tested first, then
		// "download_jar.xml", otherwise build.xml. createBuildXml ignores the collected
		// properties.
		if (pathSave.contains(TYPE_buildProperties)) {
			createBuildProperties(properties, pathSave);
		} else if (pathSave.contains(DOWNLOAD_JAR_XML)) {
			createDownloadJarXml(properties, pathSave, schema, hasParentPom);
		} else {
			createBuildXml(pathSave, schema);
		}

		return new ArrayList<>(properties);
	}

	/**
	 * Генерация build.xml файла
	 * 
	 * @param resourceName
	 *            имя файла
	 * @param schema
	 *            имя схемы
	 */
	private void createBuildXml(String resourceName, String schema) {
		// On non-Windows systems mvn runs directly; on Windows it runs through "cmd /c". The test
		// checks "Windows" and "windows" separately.
		String maven;
		if (!System.getProperty("os.name").contains("Windows") && !System.getProperty("os.name").contains("windows")) {
			maven = "		<exec dir=\".\" executable=\"mvn\">\n";
		} else {
			maven = "		" + "<exec dir=\".\" executable=\"cmd\">\n" + "			" + "<arg value=\"/c\"/>\n"
					+ "			" + "<arg value=\"mvn\"/>\n";
		}

		String execModule = maven;
		// groupId, artifactId and artifactId-version are placeholder tokens. "artifactId-version"
		// must be replaced before "artifactId"; otherwise it would become "<artifact>-version".
		execModule += "			<arg value=\"-B\" />\n"
				+ "			<arg value=\"org.apache.maven.plugins:maven-dependency-plugin:2.4:get\" />\n"
				+ "			<arg value=\"-Dartifact=groupId:artifactId:artifactId-version\" />\n"
				+ "			<arg value=\"-Ddest=${lib.dir}/artifactId-artifactId-version.jar\" />\n"
				+ "			<arg value=\"-Dtransitive=false\" />\n";

		// A non-empty remoteRepositories setting takes priority over repoUrl.
		if (REMOTE_REPOSITORIES != null && !REMOTE_REPOSITORIES.isEmpty()) {
			execModule += "			<arg value=\"-DremoteRepositories=" + REMOTE_REPOSITORIES + "\" />\n";
		} else {
			execModule += "			<arg value=\"-DrepoUrl=" + REPO_URL + "\" />\n";
		}

		execModule += "		</exec>\n";

		// Replaces the compile-only create_build target in war templates. A proxy schema names the
		// war with ${platform2mca-version-version}; any other schema uses the version plus
		// ${schema}.
		String WAR = "	<target depends=\"build\" description=\"create_war\" name=\"create_build\">\n"
				+ "		<war destfile=\"platform2mca-"
				+ (schema.equals("proxy") ? "${platform2mca-version-version}" : "${platform2mca-version}-${schema}")
				+ ".war\" webxml=\"src/main/webapp/WEB-INF/web.xml\">\n"
				+ "			<fileset dir=\".\" includes=\"version.info\"/>\n"
				+ "			<fileset dir=\"src/main/webapp\" includes=\"**/*.*\"/>\n"
				+ "			<zipfileset dir=\".\" includes=\"Licences/*\" prefix=\"META-INF\"/>\n"
				+ "			<classes dir=\"target/classes\"/>\n"
				+ "			<lib dir=\"${lib.dir}\" includes=\"*.jar\"/>\n" + "		</war>\n" + "	</target>\n";

		String fileText = "", BM = "", result = "", modules = "";

		String NL = System.getProperty("line.separator");

		// Drops everything up to the first "/" and removes "_war". For example,
		// "out/build_war.xml" loads resource "build.xml". With no "/", indexOf gives -1, so the
		// whole name is kept.
		InputStream fileIS = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream(resourceName.substring(resourceName.indexOf("/") + 1).replace("_war", ""));

		// Read in 4096-byte chunks; each chunk is decoded with the platform default charset.
		byte[] b = new byte[4096];
		int n;
		try (InputStream is = fileIS) {
			while ((n = fileIS.read(b)) != -1) {
				fileText += new String(b, 0, n);
			}
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}

		// For schema "ab" this yields artifact ibso:business-model-ab:${business-model-version}
		// and dest ${lib.dir}/business-model-ab-${business-model-version}.jar.
		if (!schema.equals("proxy")) {
			BM = execModule.replace("artifactId-version", "${business-model-version}")
					.replace("artifactId", "business-model-" + schema).replace("groupId", "ibso");
		}

		// Swaps the template's plain mvn exec opener, which must end with the platform line
		// separator, for the OS-specific opener.
		fileText = fileText.replace("		<exec dir=\".\" executable=\"mvn\">" + NL, maven);
		// Non-war files get a compiler argument after the classpath reference; war files get
		// create_build replaced by WAR. The war target text is matched with literal CRLF endings.
		if (!resourceName.contains("build_war"))
			fileText = fileText.replace("<classpath refid=\"lib_path.classpath\"/>",
					"<classpath refid=\"lib_path.classpath\"/>" + NL
							+ "		<compilerarg value=\"-Xms1024m -Xmx1024m -XX:MaxPermSize=380m -nowarn\"/>");
		else {
			fileText = fileText.replace("	<target description=\"compile project with Eclipse compiler\" name=\"create_build\">\r\n"
					+ "		<property name=\"build.compiler\" value=\"org.eclipse.jdt.core.JDTCompilerAdapter\"/>\r\n"
					+ "		<antcall target=\"build\"/>\r\n" + "	</target>", WAR);
		}

		// modules is never filled here, so the tail is only BM and the closing tags.
		result = modules + BM + "	</target>" + NL + "</project>";

		// String.replace swaps every CRLF-separated closing target plus </project>, so the
		// generated execs land inside the last target.
		result = fileText.replace("	</target>\r\n" + "</project>", result);
		Utils.SaveISfile(result.getBytes(), resourceName);
	}

	/**
	 * Генерация download_jar.xml файла
	 * 
	 * @param properties
	 *            зависимости
	 * @param resourceName
	 *            имя файла
	 * @param schema
	 *            имя схемы
	 * @param hasParentPom
	 *            был ли задан родительский POM
	 */
	private void createDownloadJarXml(Collection<Property> properties, String resourceName, String schema,
			boolean hasParentPom) {
		// Same OS-dependent mvn opener as createBuildXml; only the non-Windows indentation
		// differs.
		String maven;
		if (!System.getProperty("os.name").contains("Windows") && !System.getProperty("os.name").contains("windows")) {
			maven = "			<exec dir=\".\" executable=\"mvn\">\n";
		} else {
			maven = "		" + "<exec dir=\".\" executable=\"cmd\">\n" + "			" + "<arg value=\"/c\"/>\n"
					+ "			" + "<arg value=\"mvn\"/>\n";
		}

		String execModule = maven;
		execModule += "			<arg value=\"-B\" />\n"
				+ "			<arg value=\"org.apache.maven.plugins:maven-dependency-plugin:2.4:get\" />\n"
				+ "			<arg value=\"-Dartifact=groupId:artifactId:artifactId-version\" />\n"
				+ "			<arg value=\"-Ddest=${lib.dir}/artifactId-artifactId-version.jar\" />\n"
				+ "			<arg value=\"-Dtransitive=false\" />\n";

		if (REMOTE_REPOSITORIES != null && !REMOTE_REPOSITORIES.isEmpty()) {
			execModule += "			<arg value=\"-DremoteRepositories=" + REMOTE_REPOSITORIES + "\" />\n";
		} else {
			execModule += "			<arg value=\"-DrepoUrl=" + REPO_URL + "\" />\n";
		}

		execModule += "		</exec>\n";

		String fileText = "", result = "", modules = "";

		String NL = System.getProperty("line.separator");

		// Removes "war_", so "out/war_download_jar.xml" loads "download_jar.xml". resourceName
		// itself keeps "war_", and that selects the war rules below.
		InputStream fileIS = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream(resourceName.substring(resourceName.indexOf("/") + 1).replace("war_", ""));

		byte[] b = new byte[4096];
		int n;
		try (InputStream is = fileIS) {
			while ((n = fileIS.read(b)) != -1) {
				fileText += new String(b, 0, n);
			}
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}

		for (Property property : properties) {
			String groupId = property.getGroupId();
			String artifactId = property.getArtifactId();
			String version = property.getVersion();

			// The table or POM entry "business-model" becomes schema-specific, e.g.
			// "business-model-ab".
			if ("business-model".equals(artifactId)) {
				artifactId += "-" + schema;
			}

			// A property is included if it is a war output tagged wars, not osgi unless
			// business-model, with group ibso. It is also included if it is tagged app for a
			// non-war output, if it is tagged java_libs, or if any parent POM was used. It is
			// excluded anyway when EXCLUDE_LIBS is set, the schema is proxy and the artifact is
			// listed in excludeJAR.
			if (((property.build.contains("wars")
					&& resourceName.contains("war_")
					&& (!property.build.contains("osgi")
							|| artifactId.contains("business-model"))
					&& "ibso".equals(groupId))
					|| (property.build.contains("app")
							&& !resourceName.contains("war_"))
					|| property.build.contains("java_libs")
					|| hasParentPom)
					&& !(EXCLUDE_LIBS && "proxy".equals(schema) && excludeJAR.contains(artifactId.toLowerCase()))) {
				// Same replacement order as createBuildXml; version fills both the artifact
				// coordinate and the jar name.
				modules += execModule.replace("artifactId-version", version)
						.replace("artifactId", artifactId)
						.replace("groupId", groupId);
			}
		}

		result = modules + "	</target>" + NL + "</project>";

		result = fileText.replace("	</target>\r\n" + "</project>", result);
		Utils.SaveISfile(result.getBytes(), resourceName);
	}

	/**
	 * Функция для получения списка библиотек из таблицы
	 * 
	 * @param schema
	 *            имя схемы
	 * @param uniqueVersionsOnly
	 *            Признак необходимости генерации зависимости только одной версии
	 *            одной библиотеки
	 */
	public Collection<Property> getAppliedJavaClasses(String schema, boolean uniqueVersionsOnly) {
		// Duplicates are handled as in init: a HashSet keeps the first version per
		// groupId:artifactId.
		Collection<Property> result = uniqueVersionsOnly ? new HashSet<>() : new ArrayList<>();

		// A null or "proxy" schema returns an empty collection without touching the database.
		if (schema != null && !schema.equals("proxy")) {
			String sql = "select * from Z#java_libs";
			List<String> build = new ArrayList<String>();
			build.add("java_libs");

			// Indexes 0–2 hold the URL, the user and the stored password. A null config skips the
			// query but still loads the driver.
			String[] config = SettingHelper.parseConfig(schema);
			String url = config != null ? config[0] : null;
			String user = config != null ? config[1] : null;
			String pass = config != null ? config[2] : null;

			try {
				// If the Oracle driver cannot be loaded, the stack trace is printed and the JVM
				// exits with status 1.
				Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}
			if (config != null) {
				// The password is passed through Utils.decrypt. The result set, statement and
				// connection are closed in reverse order.
				try (Connection con = DriverManager.getConnection(url, user, Utils.decrypt(pass));
						PreparedStatement st = con.prepareCall(sql);
						ResultSet rs = st.executeQuery()) {

					while (rs.next()) {
						// Only enabled rows are taken. All of them share the one build list tagged
						// "java_libs".
						if (rs.getBoolean("C_ENABLED")) {
							String group_id = rs.getString("C_GROUPID");
							String artifact_id = rs.getString("C_ARTIFACTID");
							String version = rs.getString("C_VERSION");
							result.add(new Property(group_id, artifact_id, version, build));
						}
					}
				} catch (SQLException e) {
					System.out.println(Messages.getString("PropertiesXML.CanNotGetJavaLibsList"));
				}
			}
		}
		return result;
	}

	/**
	 * Генерация build.properties файла
	 * 
	 * @param properties
	 *            свойства
	 * @param pathSave
	 *            куда сохранить файл
	 */
	private void createBuildProperties(Collection<Property> properties, String pathSave) {

		// Without a parsable GlobalSettings.xml nothing is written.
		Document doc = Utils.getParseDoc("GlobalSettings.xml", false);
		if (doc == null) {
			File f = new File("GlobalSettings.xml");
			System.out.println(Messages.getString("PropertiesXML.CanNotOpenGlobalSettingsIn") + f.getAbsolutePath());
			return;
		}

		// The working directory with forward slashes is the base for lib, lib/CFT and Lib_Sources.
		String root_dir = new File("").getAbsolutePath().replace("\\", "/");
		// Both target and source take the running JVM's specification version, e.g. "11".
		String jdkVersion = System.getProperty("java.specification.version");
		String header = "### for svn trunk" + "\n#Root" + "\nwas_folder=" + Utils.getWarsFolder(doc) + '\n'
				+ "repoUrl=" + Utils.getRepoUrl(doc) + '\n' + "remoteRepositories="
				+ Utils.getTagValue(doc, "remoteRepositories") + '\n' + "M2_REPO=" + Utils.getM2Repo(doc) + '\n'
				+ LIB + "=" + root_dir + "/lib" + '\n' + CFT_LIB + "=" + root_dir + "/lib/CFT" + '\n' + CFT_LIB_SOURCE
				+ "=" + root_dir + "/Lib_Sources" + (char) 10 + "#Settings " + '\n' + "environment=env " + '\n'
				+ "debuglevel=source,lines,vars" + '\n' + "target=" + jdkVersion + '\n' + "source=" + jdkVersion + '\n';
		String textIBSO = "#>>> " + TYPE_buildProperties + " synchronization >>>\n";
		String textLibs = "#Libs" + "\n";
		String textOther = "#Other_no_groupId" + "\n";
		String textModules = "#Modules" + "\n";
		// The first match wins. A group of "ibso" in any case goes to the IBSO section. A
		// non-empty group without DEV or PROD goes to Libs. An empty group with DEV, or any PROD,
		// goes to Modules; for example, org:x:2-PROD lands in Modules. Any remaining entry with an
		// artifactId and a version goes to Other; anything else gets a warning.
		for (Property pr : properties) {
			if ("ibso".equalsIgnoreCase(pr.groupId)) {
				textIBSO += pr.artifactId + "-version=" + pr.version + "\n";
			} else if (!pr.groupId.isEmpty() && !pr.version.contains("DEV") && !pr.version.contains("PROD")) {
				textLibs += pr.artifactId + "-version=" + pr.version + "\n";
			} else if ((pr.groupId.isEmpty() && pr.version.contains("DEV")) || pr.version.contains("PROD")) {
				textModules += pr.artifactId + "-version=" + pr.version + "\n";
			} else if (!pr.artifactId.isEmpty() && !pr.version.isEmpty()) {
				textOther += pr.artifactId + "-version=" + pr.version + "\n";
			} else {
				System.out.println(Messages.getString("PropertiesXML.UnknownModule")+pr.groupId + "-" + pr.artifactId + "-" + pr.version + Messages.getString("PropertiesXML.Error"));
			}
		}

		// Sections are written in this order: Modules, IBSO, Other, Libs.
		String result = header + '\n' + textModules + '\n' + textIBSO + '\n' + textOther + '\n' + textLibs;
		Utils.SaveISfile(result.getBytes(), pathSave);
	}

	/**
	 * Парсинг файла со свойствами
	 * 
	 * @param path
	 *            путь к файлу
	 * @return список модулей или null, если файл не открыт
	 */
	public Collection<Property> parseXml(String path) {
		// Returns null only when the document cannot be parsed; a readable file with no usable
		// modules gives an empty list.
		Collection<Property> properties = new ArrayList<>();
		Document doc = Utils.getParseDoc(path, false);
		if (doc == null) {
			File f = new File(path);
			System.out.println(Messages.getString("PropertiesXML.CanNotOpen") + path + Messages.getString("PropertiesXML.In") + f.getAbsolutePath());
			return null;
		}
		// Only direct children of the first <properties> element are read, and only those named
		// "module" in any case.
		Node root = doc.getElementsByTagName("properties").item(0);
		NodeList prop = root.getChildNodes();
		for (int i = 0; i < prop.getLength(); i++) {
			Property property = new Property();
			Node propY = prop.item(i);
			if ("module".equalsIgnoreCase(propY.getNodeName())) {
				NamedNodeMap attrs = propY.getAttributes();
				for (int j = 0; j < attrs.getLength(); j++) {
					Node attr = attrs.item(j);
					String name = attr.getNodeName();
					String value = attr.getTextContent();
					String[] tmp;
					if ("build".equals(name)) {
						// The build attribute is split on ";" and trimmed, so "wars; osgi" becomes
						// the tags wars and osgi.
						tmp = value.split(";");
						for (int k = 0; k < tmp.length; k++) {
							property.build.add(tmp[k].trim());
						}
					} else if ("versionModule".equals(name))
						property.version = value;
					else if ("groupId".equals(name))
						property.groupId = value;
					else if ("artifactId".equals(name))
						property.artifactId = value;
				}

				// Modules with a missing or blank versionModule are skipped.
				if (!Strings.isBlank(property.version))
					properties.add(property);
			}
		}

		return properties;
	}

	/**
	 * Разбор POM файла
	 * 
	 * @param path
	 *            путь к файлу
	 * @return список зависимостей и свойств
	 */
	public Collection<Property> parsePom(String path) {
		// An unreadable file returns an empty list rather than null, so init can add the result
		// directly.
		Collection<Property> properties = new ArrayList<>();
		Document doc = Utils.getParseDoc(path, false);
		if (doc == null) {
			File f = new File(path);
			System.out.println(Messages.getString("PropertiesXML.CanNotOpen") + path + Messages.getString("PropertiesXML.In") + f.getAbsolutePath());
			return properties;
		}
		// Covers every <dependency> element in the document. The version loses its square
		// brackets: "[1.2.3]" becomes "1.2.3", while "[1.0,2.0)" becomes "1.0,2.0)".
		NodeList elementsByTagName = doc.getElementsByTagName("dependency");
		for (int dep = 0; dep < elementsByTagName.getLength(); dep++) {
			Node root = elementsByTagName.item(dep);
			NodeList prop = root.getChildNodes();
			Property property = new Property();
			for (int i = 0; i < prop.getLength(); i++) {
				Node propY = prop.item(i);
				String name = propY.getNodeName();
				String value = propY.getTextContent();
				if ("version".equals(name)) {
					property.version = value.replaceAll("\\[|\\]", "");
				} else if ("groupId".equals(name)) {
					property.groupId = value;
				} else if ("artifactId".equals(name)) {
					property.artifactId = value;
				}
			}

			if (!Strings.isBlank(property.version)) {
				properties.add(property);
			}
		}

		// Each non-text child of every <properties> element becomes ibso:<element name>:<text
		// content>.
		elementsByTagName = doc.getElementsByTagName("properties");
		for (int dep = 0; dep < elementsByTagName.getLength(); dep++) {
			Node root = elementsByTagName.item(dep);
			NodeList prop = root.getChildNodes();
			for (int i = 0; i < prop.getLength(); i++) {
				Node propY = prop.item(i);
				if (propY.getNodeType() != Node.TEXT_NODE) {
					Property property = new Property();
					property.groupId = "ibso";
					property.version = propY.getTextContent();
					property.artifactId = propY.getNodeName();
					// business-model gets the osgi, wars and proxy-job tags; business-application
					// gets those plus pltfm.
					if ("business-application".equals(property.artifactId)
							|| "business-model".equals(property.artifactId)) {
						property.build.addAll(DEPENDENCIES_LIST_TAGS);
						if ("business-application".equals(property.artifactId)) {
							property.build.add("pltfm");
						}
					}
					properties.add(property);
				}
			}
		}

		return properties;
	}
}
