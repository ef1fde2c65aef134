/*
 * Serves a single file from the BackupDelete folder under the ConfigurationFio path as a download.
 * A GET request carries a JSON body with the credentials (js, urlsp) and a relative path. That
 * path has the same form DeleteRestController returns, such as "/p1/a.sql". The handler
 * authenticates, resolves the path, rejects any path that leads outside the folder, and returns
 * the file as an octet-stream attachment.
 */
package ru.fentetec.platform.dbi.deployer.rest.controllers;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.logging.Logger;
import org.springframework.boot.json.BasicJsonParser;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import ru.fentetec.platform.dbi.deployer.rest.auth.CheckAuthentication;
import ru.fentetec.platform.dbi.deployer.rest.configuration.ConfigurationFio;
import ru.fentetec.platform.dbi.deployer.rest.configuration.ConfigurationLogin;

@RestController
@Configuration
@ComponentScan(value={"ru.fentetec.platform.dbi.deployer.rest"})
public class ExportBackupFileController {

    private static final Logger LOG = LogManager.getLogger(ExportBackupFileController.class);
    private static final String PARAM_PATH = "path";
    private static final String PARAM_JS = "js";
    private static final String PARAM_URL_SP = "urlsp";

    private final ConfigurationFio fio;
    private final ConfigurationLogin login;
    private final CheckAuthentication auth;

    @GetMapping("/rest/api/export")
    public ResponseEntity<Resource> export(@RequestBody String body) {
        BasicJsonParser jsonParser = new BasicJsonParser();
        Map<String, Object> bodyData = jsonParser.parseMap(body);
        Object path = bodyData.get(PARAM_PATH);
        try {
            // If js or urlsp is missing, toString throws here, inside the try block, so the
            // request gets the same 400 as a failed check.
            auth.init(bodyData.get(PARAM_JS).toString(), bodyData.get(PARAM_URL_SP).toString(), login.getOwner());
            auth.checkAuth();
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            // Unlike the deploy and delete controllers, this 400 has an empty body, so the
            // exception message is only logged.
            return ResponseEntity.badRequest().build();
        }
        LOG.debug(path.toString());
        // Prefixing a separator is harmless for paths that already start with one: "/p1/a.sql"
        // gives "BackupDelete//p1/a.sql", which Paths.get reduces to a single separator on
        // Unix-style systems.
        Path filePath = Paths.get(fio.getPath() + File.separator + "BackupDelete" + File.separator + path.toString());

        // Only files inside the backup folder may be served
        Path backupPath = Paths.get(fio.getPath() + File.separator + "BackupDelete").toAbsolutePath().normalize();
        // normalize resolves ".." before the comparison, so "../x" maps to a sibling of
        // BackupDelete and is rejected. Path.startsWith compares whole name elements, so a folder
        // named "BackupDeleteOld" does not count as inside.
        if (!filePath.toAbsolutePath().normalize().startsWith(backupPath)) {
            return ResponseEntity.badRequest().build();
        }

        FileSystemResource resource = new FileSystemResource(filePath);

        HttpHeaders httpHeaders = new HttpHeaders();
        // The download name is the last element of the path, so "/p1/a.sql" downloads as "a.sql".
        httpHeaders.add(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + resource.getFilename() + "\"");

        return ResponseEntity.ok()
                .headers(httpHeaders)
                .contentLength(filePath.toFile().length())
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .body(resource);
    }

    public ExportBackupFileController(final ConfigurationFio fio, final ConfigurationLogin login,
                                      final CheckAuthentication auth) {
        this.fio = fio;
        this.login = login;
        this.auth = auth;
    }
}
