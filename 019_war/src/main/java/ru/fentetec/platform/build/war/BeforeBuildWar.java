/*
 * Maven goal that, in the prepare-package phase, reads the project property platform2mca-version
 * and splits it at its last dot into an application version and a build number. It then writes
 * both, with the current time and the OS user name, as key=value lines to version.info in the
 * output directory. If the property is absent or not a String, or it has no dot, the goal logs the
 * problem and writes nothing. None of these cases fails the build.
 */
package ru.fentetec.platform.build.war;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;

/**
 * Создает файл {outputDirectoryRoot}/version.info с описанием текущей сборки.
 * 
 * Плагин запускается в фазе prepare-package перед началом формирования war файла.
 * 
 * Примерное содержание файла:
   app.version=1.1.0
   app.buildNumber=0000
   app.buildTimestamp=<дата сборки>
   app.buildUser=<пользователь>
 *
 */
@Mojo(name="build-version-info" ,
      defaultPhase = LifecyclePhase.PREPARE_PACKAGE )
public class BeforeBuildWar extends AbstractMojo
{
    // по умолчанию =target/<finalName>
    @Parameter(defaultValue="${project.build.directory}/${project.build.finalName}")
    private String outputDirectoryRoot;

    /**
     * Injected by Maven. It is the only source of the version property.
     */
    @Parameter(defaultValue="${project}", required=true, readonly=true)
    private MavenProject project;

    private static final String PLATFORM_2MCA_VERSION="platform2mca-version";
    private static final String VERSION_FILENAME="version.info";

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException
    {
        getLog().info("========== build-version-info =========");
        getLog().info("outputDirectoryRoot : "+outputDirectoryRoot);
        String appVersion = null;
        String buildNumber = null;
        String versionAbsolutePath=null;

        File outputDirectoryRootFile = new File(outputDirectoryRoot);
        File versionFile;
        PrintWriter writer=null;
        // The directory tree is created before the property is checked, so it exists even when no
        // file is written.
        outputDirectoryRootFile.mkdirs();

        versionFile = new File(outputDirectoryRootFile, VERSION_FILENAME);
        versionAbsolutePath = versionFile.getAbsolutePath();

        String platform2mcaVersion = getPlatform2MCAVersion();
        // Empty when the property is missing or not a String; then no file is written.
        if(platform2mcaVersion.isEmpty())
            getLog().warn("No "+PLATFORM_2MCA_VERSION+" property. Skip create "+VERSION_FILENAME+".");
        else
        {
            // версия вида <appVersion>.<buildNumber>
            try
            {
                // For "1.1.0.0000" this gives "1.1.0" and the next line gives "0000". With no dot,
                // lastIndexOf returns -1 and substring(0, -1) throws, which the catch below turns
                // into a logged skip.
                appVersion = platform2mcaVersion.substring(0, platform2mcaVersion.lastIndexOf("."));
                buildNumber = platform2mcaVersion.substring(platform2mcaVersion.lastIndexOf(".")+1);
            }
            catch(Exception e)
            {
                getLog().error("Getting "+PLATFORM_2MCA_VERSION+" failed. Skip create "+VERSION_FILENAME+".");
                getLog().error(e);
                return;
            }

            try
            {
                // FileOutputStream truncates any existing version.info. It throws
                // FileNotFoundException if the path cannot be opened for writing, for example when
                // it is a directory.
                writer = new PrintWriter(new FileOutputStream(new File(versionAbsolutePath)));
                Date dt = new Date();
                writer.println("app.version="+appVersion);
                writer.println("app.buildNumber="+buildNumber);
                // Date.toString formats the time in the JVM's default time zone.
                writer.println("app.buildTimestamp="+dt.toString());
                writer.println("app.buildUser="+System.getProperty("user.name"));
                writer.close();
            }
            catch(FileNotFoundException e)
            {
                // The failure is only logged, so the build goes on without the file.
                getLog().error("Failed "+VERSION_FILENAME+" file creation.");
                getLog().error(e);
            }
        }
    }

    /**
     * Returns an empty string rather than null so the caller can test isEmpty(). A non-String
     * value is treated like a missing property.
     */
    private String getPlatform2MCAVersion()
    {
        Properties properties = project.getProperties();
        Object platform2mcaVersion = properties.get(PLATFORM_2MCA_VERSION);
        if(platform2mcaVersion instanceof String)
            return (String) platform2mcaVersion;
        return "";
    }
}
