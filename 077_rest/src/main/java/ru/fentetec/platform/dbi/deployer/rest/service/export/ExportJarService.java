/*
 * Extracts a model library from a deployed war archive into a fixed file name beside the war, and
 * deletes that copy again. ConfigurationWar supplies the locations: the war at path/name, the
 * entry WEB-INF/lib/<modelname>, and the target path/model.jar. getPathCopyModelJar is the single
 * source of the target path, for export, for deletion and for DeploymentService.
 */
package ru.fentetec.platform.dbi.deployer.rest.service.export;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.dbi.deployer.rest.configuration.ConfigurationWar;
import ru.fentetec.platform.dbi.deployer.rest.exception.RestException;

@Service
@Configuration
@ComponentScan("ru.fentetec.platform.dbi.deployer.rest")
public class ExportJarService {

    private final static Logger LOG = LogManager.getLogger(ExportJarService.class);

    private final static String EXPORT_MODEL_FILE_NAME = "model.jar";

    private final ConfigurationWar cc;

    /**
     * Попытка экспорта model.jar из имеющегося war архива в папку по пути в конфигурационном файле
     * @throws RestException - файл не был найден в war архиве или возникли проблемы при копировании
     */
    public void exportJarModelFromWar()  throws RestException {
        //Путь, куда копируется model.jar
        Path pathCopyModelJar = getPathCopyModelJar();
        LOG.debug(pathCopyModelJar);
        //Путь до war архива, используется для обращения к нему
        String pathWarFile = cc.getPath() + File.separator + cc.getName();
        // For a path of /opt/app and a name of app.war, the archive opened is /opt/app/app.war.
        // try-with-resources closes it on every exit.
        try (JarFile fileJar = new JarFile(new File(pathWarFile))){
            String nameModelJarInWar = cc.getModelname();
            // The model is looked up only inside WEB-INF/lib. For example, a modelname of
            // core-model.jar gives the entry WEB-INF/lib/core-model.jar.
            JarEntry entry = fileJar.getJarEntry("WEB-INF/lib/" + nameModelJarInWar);
            if (entry == null) {
                // This exception is thrown inside the try, so the catch below logs it and wraps it
                // like an I/O error.
                throw new RestException("The " + cc.getModelname() + " file was not found in " + cc.getName());
            }
            // REPLACE_EXISTING lets a repeated export overwrite the model.jar left by an earlier
            // call instead of failing.
            Files.copy(fileJar.getInputStream(entry), pathCopyModelJar,
                    StandardCopyOption.REPLACE_EXISTING);
            LOG.debug("Export {} from {} in {}", nameModelJarInWar, pathWarFile, pathCopyModelJar);
        } catch (IOException | RestException e) {
            LOG.error(e.getMessage(), e);
            throw new RestException(e);
        }
    }

    /**
     * Удаление созданного файла
     * @throws IOException - не удалось удалить
     */
    public void deleteCopyFile() throws IOException {
        // Files.delete throws NoSuchFileException when no copy exists, for example when the export
        // was never run.
        Files.delete(getPathCopyModelJar());
    }

    /**
     * The copy is always named model.jar, whatever modelname is, so export, delete and deployment
     * all refer to the same single file.
     */
    public Path getPathCopyModelJar() {
        return Paths.get(cc.getPath() + File.separator + EXPORT_MODEL_FILE_NAME);
    }

    public ExportJarService(final ConfigurationWar cc) {
        this.cc = cc;
    }
}
