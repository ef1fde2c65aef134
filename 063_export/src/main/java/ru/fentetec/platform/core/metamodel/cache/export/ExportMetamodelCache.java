/*
 * Exports the platform metamodel cache for one scheme into a gzip-named file so it can be packaged
 * with the web application. The Maven goal starts an Ignite client node, points discovery at a
 * single host and port, hands the node to MetaCacheSerializerImpl to write the scheme's cache, and
 * closes the node afterwards. When the skip flag is set, no node is started and an already
 * exported file is copied from inputDirectory instead. The main method sets the same fields
 * directly so the export can run outside Maven.
 */
package ru.fentetec.platform.core.metamodel.cache.export;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import org.apache.ignite.Ignite;
import org.apache.ignite.Ignition;
import org.apache.ignite.configuration.IgniteConfiguration;
import org.apache.ignite.spi.discovery.tcp.TcpDiscoverySpi;
import org.apache.ignite.spi.discovery.tcp.ipfinder.multicast.TcpDiscoveryMulticastIpFinder;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

import ru.fentetec.platform.core.metamodel.cache.serialize.MetaCacheSerializerImpl;

@Mojo(name = "export-metamodel-cache", defaultPhase = LifecyclePhase.PREPARE_PACKAGE)
public class ExportMetamodelCache extends AbstractMojo {

	/**
	 * Read only on the skip path, as the folder holding a previously exported cache file.
	 */
	@Parameter(defaultValue = "${project.basedir}/METAMODEL")
	private String inputDirectory;

	@Parameter(defaultValue = "${project.build.directory}/${project.build.finalName}/WEB-INF/lib")
	private String outputDirectory;

	@Parameter(defaultValue = "metamodel.gz")
	private String cacheFilename;

	@Parameter(defaultValue = "${project.artifactId}")
	private String scheme;

	@Parameter(defaultValue = "127.0.0.1")
	private String igniteHost;

	@Parameter(defaultValue = "65482")
	private String ignitePort;

	/**
	 * Ignition.getOrStart reuses a running node with this instance name in the same JVM rather
	 * than starting a second one.
	 */
	@Parameter(defaultValue = "CORE-METAMODEL-NODE")
	private String igniteInstanceName;

	/**
	 * Bound to the skipExportMetamodelCache user property, so passing
	 * -DskipExportMetamodelCache=true switches the goal to the copy path.
	 */
	@Parameter(property = "skipExportMetamodelCache", defaultValue = "false")
	private Boolean skipExportMetamodelCache;

	public void execute() throws MojoExecutionException, MojoFailureException {
		this.getLog().info("========== export-metamodel-cache =========");
		// A null flag counts as false. When skipping, no Ignite node is started; an already
		// exported file is copied in from inputDirectory instead.
		if (skipExportMetamodelCache != null && skipExportMetamodelCache.booleanValue()) {
			this.getLog().info("Skip export-metamodel-cache goal");
			this.getLog().info("inputDirectory:" + inputDirectory.toString());
			copyFile(inputDirectory, outputDirectory, cacheFilename);
			return;
		}


		this.getLog().info("scheme: " + scheme);
		this.getLog().info("igniteHost: " + igniteHost);
		this.getLog().info("ignitePort : " + ignitePort);
		this.getLog().info("igniteInstanceName : " + igniteInstanceName);
		this.getLog().info("outputDirectory : " + outputDirectory);
		this.getLog().info("cacheFilename : " + cacheFilename);


		IgniteConfiguration cfg = new IgniteConfiguration();

		// Starts the node in client mode, so it joins an existing cluster without holding cache
		// data itself.
		cfg.setClientMode(true);
		cfg.setIgniteInstanceName(igniteInstanceName);

		TcpDiscoveryMulticastIpFinder ipFinder = new TcpDiscoveryMulticastIpFinder();

		// The single static address is added to the multicast finder's address list.
		ipFinder.setAddresses(Collections.singletonList(igniteHost + ":" + ignitePort));
		cfg.setDiscoverySpi(new TcpDiscoverySpi().setIpFinder(ipFinder));

		Ignite ignite = Ignition.getOrStart(cfg);

		try {
			this.getLog().info("Start serializing metamodel cache...");
			// Resolves the target file and creates its directory before the serializer writes to
			// it.
			File outputFile = getOutpuFile(outputDirectory, cacheFilename);
			(new MetaCacheSerializerImpl(ignite)).serialize(scheme, outputFile.getAbsolutePath());
			this.getLog().info("Serializing metamodel cache complete");
		} catch (Exception e) {
			this.getLog().error("Serializing metamodel cache failed");
			this.getLog().error(e);
			// The failure is logged and rethrown so the build stops; the finally block closes the
			// node on both outcomes.
			throw e;
		} finally {
			ignite.close();
		}
	}

	/**
	 * Only creates the directory; the file itself is left to the caller. With the defaults this
	 * resolves to target/<finalName>/WEB-INF/lib/metamodel.gz.
	 */
	private File getOutpuFile(String outputDirectory, String cacheFilename) {
		File outputFile = new File(outputDirectory);
		outputFile.mkdirs();
		outputFile = new File(outputFile, cacheFilename);
		return outputFile;
	}

	// Copies an already exported cache file into the output directory
	private void copyFile(String srcDirectory, String outputDirectory, String cacheFilename) {
		File inputPath = new File(srcDirectory);
		// A missing folder or file is only logged, so a skipped build still succeeds without the
		// cache.
		if (!inputPath.exists()) {
			this.getLog().info(inputPath + " do not exists");
			return;
		}

		File inputFile = new File(inputPath, cacheFilename);
		if (!inputFile.exists()) {
			this.getLog().info(inputFile + " do not exists");
			return;
		}

		File outputFile = getOutpuFile(outputDirectory, cacheFilename);
		try {
			// The source file stays in place, so later skipped builds can copy it again.
			Files.copy(inputFile.toPath(), outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			if (outputFile.exists()) {
				// Gives the copy the current modification time.
				outputFile.setLastModified(System.currentTimeMillis());
				this.getLog().info("Copy " + inputFile + " to " + outputFile);
				// File.delete removes a directory only when it is empty, and its boolean result is
				// not checked.
				inputPath.delete();
			} else {
				this.getLog().info("Do not copy " + inputFile + " to " + outputFile);
			}
		} catch (Exception e) {
			// Copy errors are logged, not rethrown, so they do not fail the build.
			this.getLog().error("Error:" + e.getMessage());
		}
	}

	private static void usage(PrintStream ps) {
		ps.println("Options:");
		ps.println("  -s <scheme>   	Scheme");
		ps.println("  -h <host (Optional)>     	Ignite host");
		ps.println("  -p <port (Optional)>    		Ignite port");
		ps.println("  -f <filename> 	Cache filename");
		ps.println("  -d <directory> 	Output directory");
	}

	public static void main(String[] args) throws MojoExecutionException, MojoFailureException {
		ExportMetamodelCache exporter = new ExportMetamodelCache();
		// Fixes the same defaults the Maven parameters would supply, except scheme and
		// outputDirectory; the skip flag stays null, so execute always exports here.
		exporter.igniteInstanceName = "CORE-METAMODEL-NODE";
		exporter.scheme = "DBI_USECASE";
		exporter.igniteHost = "127.0.0.1";
		exporter.ignitePort = "65482";
		exporter.cacheFilename = "metamodel.gz";
		exporter.outputDirectory = "C:\\WS";

		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				// Every option needs a value, so an option as the last argument aborts; for "-s X
				// -p 1", i visits 0 and 2 while ++i reads 1 and 3.
				if (i == args.length - 1) {
					System.err.println("Error: missing argument for " + args[i]);
					usage(System.err);
					return;
				}
				switch (args[i]) {
					case "-s":
						exporter.scheme = args[++i];
						break;
					case "-h":
						exporter.igniteHost = args[++i];
						break;
					case "-p":
						exporter.ignitePort = args[++i];
						break;
					case "-f":
						exporter.cacheFilename = args[++i];
						break;
					case "-d":
						exporter.outputDirectory = args[++i];
						break;
					// An unknown option prints usage and returns without exporting.
					default:
						usage(System.err);
						return;
				}
			}

		}

		exporter.execute();
	}
}
