/*
 * Serves three POST endpoints that drive DeploymentService. The deploy and
 * deployPostponedActionsMode endpoints share the private deploy method and differ only in the
 * postponedActionsMode flag passed to deployment. The postponedRun endpoint runs postponed actions
 * for a pipe, with two flags taken from query parameters. Every path authenticates first, from the
 * body's js and urlsp values plus the configured owner. Any exception becomes a 400 carrying its
 * message, and success returns an empty 200.
 */
package ru.fentetec.platform.dbi.deployer.rest.controllers;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.logging.Logger;
import org.springframework.boot.json.BasicJsonParser;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import ru.fentetec.platform.dbi.deployer.rest.auth.CheckAuthentication;
import ru.fentetec.platform.dbi.deployer.rest.configuration.ConfigurationLogin;
import ru.fentetec.platform.dbi.deployer.rest.service.deployment.DeploymentService;
import ru.fentetec.platform.dbi.deployer.rest.service.export.ExportJarService;

@ComponentScan(value={"ru.fentetec.platform.dbi.deployer.rest"})
@RestController
@RequestMapping(value="/rest/api/")
public class DeployRestController {

    private static final Logger LOG = LogManager.getLogger(DeployRestController.class);

    private static final String
            PARAM_JS = "js",
            PARAM_URL_SP = "urlsp",
            PARAM_PIPE_NAME = "pipename",
            PARAM_PCK = "pck";

    private final ExportJarService ex;
    private final DeploymentService ds;
    private final ConfigurationLogin login;
    private final CheckAuthentication auth;

    // Combined with the class mapping, this endpoint is reached at /rest/api/v1/deploy.
    @PostMapping("v1/deploy")
    public ResponseEntity<String> deploy(@RequestBody String body) {
        return deploy(body, false);
    }

    @PostMapping("v1/deployPostponedActionsMode")
    public ResponseEntity<String> deployPostponedActionsMode(@RequestBody String body) {
        return deploy(body, true);
    }

    // Both query parameters are required by default, so Spring rejects a request that lacks either
    // one before this method runs. The body here needs no pck key, and this path neither exports
    // the jar nor removes the copy afterwards.
    @PostMapping("v1/postponedRun")
    public ResponseEntity<String> postponedRun(@RequestParam(value = "createRestrictions") boolean createRestrictions,
                                               @RequestParam(value = "fillSystemColumns") boolean fillSystemColumns,
                                               @RequestBody String body) {

        BasicJsonParser jsonParser = new BasicJsonParser();
        Map<String, Object> bodyData = jsonParser.parseMap(body);

        Object js = bodyData.get(PARAM_JS);
        Object urlSP = bodyData.get(PARAM_URL_SP);
        Object pipeName = bodyData.get(PARAM_PIPE_NAME);

        try {
            checkAuth(js, urlSP);
            // Sends the pipe name and both flags to DeploymentService unchanged. A missing
            // pipename key makes toString throw, which produces a 400.
            ds.postponedRun(pipeName.toString(), createRestrictions, fillSystemColumns);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            return ResponseEntity.badRequest().body(e.getMessage());
        }
        return ResponseEntity.ok().build();
    }

    // Handles both deploy endpoints. The only difference between them is the flag passed through
    // to deployment.
    private ResponseEntity<String> deploy(String body, boolean postponedActionsMode) {

        BasicJsonParser jsonParser = new BasicJsonParser();
        Map<String, Object> bodyData = jsonParser.parseMap(body);

        Object js = bodyData.get(PARAM_JS);
        Object urlSP = bodyData.get(PARAM_URL_SP);
        Object pipeName = bodyData.get(PARAM_PIPE_NAME);
        Object bodyPckText = bodyData.get(PARAM_PCK);

        try {
            checkAuth(js, urlSP);
            // The jar export happens after authentication and before deployment, so a rejected
            // request does no file work.
            ex.exportJarModelFromWar();
            // Splits on semicolons like the delete endpoint, so "pkg1;pkg2" becomes [pkg1, pkg2].
            ds.deployment(Arrays.asList(bodyPckText.toString().split(";")), pipeName.toString(), postponedActionsMode);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            return ResponseEntity.badRequest().body(e.getMessage());
        } finally {
            try {
                // Runs on success and failure alike. A cleanup IOException is only logged and does
                // not alter the response.
                ex.deleteCopyFile();
            } catch (IOException e) {
                LOG.error(e.getMessage());
            }
        }
        return ResponseEntity.ok().build();
    }

    // Shared credential check: init receives the request values and the owner, and checkAuth then
    // signals a failure by throwing.
    private void checkAuth(final Object js, final Object urlSP) throws Exception {
        auth.init(js.toString(), urlSP.toString(), login.getOwner());
        auth.checkAuth();
    }

    public DeployRestController(final ExportJarService ex, final DeploymentService ds,
                                final ConfigurationLogin login, final CheckAuthentication auth) {
        this.ex = ex;
        this.ds = ds;
        this.login = login;
        this.auth = auth;
    }
}
