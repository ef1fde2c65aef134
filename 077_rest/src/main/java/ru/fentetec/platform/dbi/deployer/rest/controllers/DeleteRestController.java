/*
 * Serves a GET endpoint that deletes packages through DeleteService and returns the list of backup
 * files. The JSON body carries the credentials (js, urlsp), a pipe name and a semicolon-separated
 * package list. The handler authenticates first, then exports the model jar from the war, runs the
 * delete, and finally lists the files under the BackupDelete folder of the ConfigurationFio path.
 * The exported copy is removed whatever the outcome, and any exception becomes a 400 response
 * carrying its message.
 */
package ru.fentetec.platform.dbi.deployer.rest.controllers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.logging.Logger;
import org.springframework.boot.json.BasicJsonParser;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import ru.fentetec.platform.dbi.deployer.rest.auth.CheckAuthentication;
import ru.fentetec.platform.dbi.deployer.rest.configuration.ConfigurationFio;
import ru.fentetec.platform.dbi.deployer.rest.configuration.ConfigurationLogin;
import ru.fentetec.platform.dbi.deployer.rest.service.deployment.DeleteService;
import ru.fentetec.platform.dbi.deployer.rest.service.export.ExportJarService;

@ComponentScan(value={"ru.fentetec.platform.dbi.deployer.rest"})
@RestController
@RequestMapping(value="/rest/api/")
public class DeleteRestController {

    private static final Logger LOG = LogManager.getLogger(DeleteRestController.class);

    // These are the JSON keys read from the request body. A key that is absent yields null, and
    // the later toString call on it throws inside the try block, so the request ends as a 400.
    private static final String
            PARAM_JS = "js",
            PARAM_URL_SP = "urlsp",
            PARAM_PIPE_NAME = "pipename",
            PARAM_PCK = "pck";

    private final DeleteService ds;
    private final ExportJarService ex;
    private final ConfigurationLogin login;
    private final CheckAuthentication auth;
    private final ConfigurationFio fio;

    // This mapping is GET but reads a request body, so clients must send the JSON body even with
    // GET.
    @GetMapping("v1/delete")
    public ResponseEntity<String> delete(@RequestBody String body) {

        BasicJsonParser jsonParser = new BasicJsonParser();
        Map<String, Object> bodyData = jsonParser.parseMap(body);

        Object js = bodyData.get(PARAM_JS);
        Object urlSP = bodyData.get(PARAM_URL_SP);
        Object pipeName = bodyData.get(PARAM_PIPE_NAME);
        Object bodyPckText = bodyData.get(PARAM_PCK);

        List<String> backupfilePaths = new ArrayList<>();

        try {
            // Authentication runs first, so a rejected request never exports the jar and never
            // deletes anything.
            checkAuth(js, urlSP);
            ex.exportJarModelFromWar();
            // The package text is split on semicolons, so "a;b" becomes [a, b]. String.split drops
            // trailing empty strings, so "a;b;" gives the same list. An inner gap such as "a;;b"
            // keeps an empty entry.
            ds.delete(Arrays.asList(bodyPckText.toString().split(";")), pipeName.toString());
            // The listing covers every regular file in the backup folder, including files left by
            // earlier calls, not just those produced by this delete.
            backupfilePaths.addAll(readFilesFromFolder());
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            return ResponseEntity.badRequest().body(e.getMessage());
        } finally {
            try {
                // The finally block runs on both success and failure. An IOException raised here
                // is only logged, so a failed cleanup never changes the response already chosen.
                ex.deleteCopyFile();
            } catch (IOException e) {
                LOG.error(e.getMessage());
            }
        }
        // Joins the relative paths with semicolons, for example "/p1/a.sql;/p2/b.sql". An empty
        // folder gives an empty 200 body.
        return ResponseEntity.ok(String.join( ";", backupfilePaths));
    }

    // Returns the backup files as paths relative to the BackupDelete folder
    private List<String> readFilesFromFolder() throws IOException {
        String pathBackup = fio.getPath() + File.separator + "BackupDelete";
        try (Stream<Path> walk = Files.walk(Paths.get(pathBackup))) {
            // Files.walk descends into subfolders. The substring keeps everything after the first
            // "BackupDelete" in the path, so "/data/BackupDelete/p1/a.sql" becomes "/p1/a.sql",
            // with its leading separator. A missing folder throws an IOException, which the caller
            // turns into a 400.
            return walk.filter(Files::isRegularFile)
                    .map(Path::toString)
                    .map(path -> path.substring(path.indexOf("BackupDelete") + "BackupDelete".length()))
                    .collect(Collectors.toList());
        }
    }

    // init must run before checkAuth because it supplies the request's credentials and the
    // configured owner. Any exception from either call propagates to the caller's catch block.
    private void checkAuth(final Object js, final Object urlSP) throws Exception {
        auth.init(js.toString(), urlSP.toString(), login.getOwner());
        auth.checkAuth();
    }

    public DeleteRestController(final DeleteService ds, final ExportJarService ex,
                                final ConfigurationLogin login, final CheckAuthentication auth,
                                final ConfigurationFio fio) {
        this.ds = ds;
        this.ex = ex;
        this.login = login;
        this.auth = auth;
        this.fio = fio;
    }
}
