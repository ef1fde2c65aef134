/*
 * Base for generators that write a listener implementation class into the configured package and
 * optionally register it under META-INF/services. generate reads needGenerateListener only after
 * writeListenerImplementator returns, so the subclass sets that flag and the name fields there or
 * earlier.
 */
package ru.fentetec.platform.compiler.orm.ddl2hbm;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;

import ru.fentetec.platform.compiler.orm.conf.Configurator;
import ru.fentetec.platform.compiler.orm.metamodel.MetaModel;

abstract public class ServiceGenerator extends AbstractGenerator {
	String nameListener;
	String canonicalNameListener;
	Boolean needGenerateListener;

	protected ServiceGenerator(Configurator configurator) {
		super(configurator);
	}


	@Override
	public void generate(MetaModel model) throws IOException, SQLException, Exception {

		writeListenerImplementator(model);

		if (needGenerateListener) {
			writeListener();
		}
	}

	protected abstract void writeListenerImplementator(MetaModel model) throws IOException, SQLException, Exception;

	/**
	 * Opens <nameListener>Impl.java in the configured package's sources directory, and the caller
	 * closes the writer.
	 */
	protected PrintWriter createPrintWriter() throws IOException, Exception {
		String dbPkgName = getConfigurator().getPackageName().replace('.', File.separatorChar) + File.separatorChar;
		File dbDir = getSourcesDir(dbPkgName);
		FileWriter outFile = new FileWriter(new File(dbDir, nameListener + "Impl.java"));
		return new PrintWriter(outFile);
	}

	protected void writeListener() throws Exception {
		File servicesDir = getResourcesDir("META-INF" + File.separatorChar + "services");

		FileWriter outFile = new FileWriter(new File(servicesDir, canonicalNameListener));
		PrintWriter out = new PrintWriter(outFile);
		// The single service line is the fully qualified name of that Impl class.
		out.println(getConfigurator().getPackageName() + "." + nameListener + "Impl");
		out.close();
	}
}
