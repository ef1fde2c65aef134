/*
 * Base for generators that write artifacts under the configurator's output directory. Subclasses
 * implement generate and call getSourcesDir or getResourcesDir to get a package directory. getDir
 * builds that directory from the output directory, the configured source path, the "/java" or
 * "/resources" base and the package path, and creates it when it is absent. The static helpers
 * split a dotted class name at its last dot.
 */
package ru.fentetec.platform.compiler.orm.ddl2hbm;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import ru.fentetec.platform.compiler.orm.conf.Configurator;
import ru.fentetec.platform.compiler.orm.metamodel.MetaModel;

public abstract class AbstractGenerator {

    public static final String PATH_SRC = "/java";

    public static final String PATH_RES = "/resources";

    public static final String PKG_METAINF = "META-INF";

    public static final String PKG_SERVICES = "services";

    public static final String FILE_EXTENSION = "java";

	/**
	 * Set once by the constructor; every path method dereferences it, so it must not be null.
	 */
	private Configurator configurator = null;

	protected AbstractGenerator(Configurator configurator) {
		this.configurator = configurator;
	}

	public Configurator getConfigurator() {
		return configurator;
	}

	public abstract void generate(MetaModel mm) throws IOException, SQLException, Exception;

	public File getSourcesDir(String packageName) throws Exception{
		String sourceFolder = configurator.getSourcePath();
		if (sourceFolder.isEmpty())
			return getDir(sourceFolder + PATH_SRC, packageName);
		return getDir(PATH_SRC, packageName);
	}

	public File getResourcesDir(String packageName) throws Exception{
		String sourceFolder = configurator.getSourcePath();
		if (sourceFolder.isEmpty())
			return getDir(sourceFolder + PATH_RES, packageName);
		return getDir(PATH_RES, packageName);
	}

	private File getDir(String basePackageName , String packageName) throws Exception{
		// The source path is joined to the output directory's absolute path by plain string
		// concatenation, so it has to carry its own leading separator. Output "/out", source path
		// "/gen", base "/java" and package "a.b" give "/out/gen/java/a/b". An empty package name
		// yields the base directory itself.
		File baseDir = new File(this.getBaseDirName().concat(this.getSourcePath()), basePackageName);
		File dir = null;
		dir = new File(baseDir, packageName.replace('.', File.separatorChar));

		if (dir.exists()){
			if (!dir.isDirectory()){
				throw new Exception("The path: " + dir.getCanonicalPath() + " exists, but is not a directory");
			}
		}else{
			// mkdirs also creates missing parents; a false result becomes an exception, so callers
			// never receive a directory that does not exist.
			if (!dir.mkdirs())
				throw new Exception("unable to create directory: " + dir.getCanonicalPath());
		}
		return dir;
	}

	public String getSourcePath() {
		return configurator.getSourcePath();
	}

	public String getBaseDirName() {
		return configurator.getOutputDirectory().getAbsolutePath();
	}

	/**
	 * Splits at the last dot, so "a.b.Client" gives "a.b", and a name with no dot throws.
	 */
	public static String getClassPackage(String fullPath) throws Exception{
		String classPackage = "";
		int pos = fullPath.lastIndexOf('.');
		if (pos == -1) throw new Exception("format is not recognized : " + fullPath);
		try{
			classPackage = fullPath.substring(0, pos);
		} catch (Exception e){
			throw new Exception("format is not recognized : " + fullPath, e);
		}
		return classPackage;
	}

	/**
	 * Counterpart of getClassPackage: "a.b.Client" gives "Client", and a name ending in a dot
	 * gives an empty name.
	 */
	public static String getClassName(String fullPath) throws Exception{
		String className = "";
		int pos = fullPath.lastIndexOf('.');
		if (pos == -1) throw new Exception("format is not recognized : " + fullPath);
		try{
			className = fullPath.substring(pos + 1);
		} catch (Exception e){
			throw new Exception("format is not recognized : " + fullPath, e);
		}
		return className;
	}
}
