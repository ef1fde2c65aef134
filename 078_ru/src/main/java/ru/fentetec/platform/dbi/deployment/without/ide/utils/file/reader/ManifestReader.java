/*
 * Reads manifest main attributes into a two-level map whose outer keys are LOCAL and DISTR. The
 * bucket is chosen from the reader's local flag at the time each entry is read. Attributes with
 * checked keys are dropped unless they carry an allowed value, and all other attributes are kept
 * as they are.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader;

import static ru.fentetec.platform.dbi.deployment.without.ide.utils.file.settings.ManifestSettings.DB;
import static ru.fentetec.platform.dbi.deployment.without.ide.utils.file.settings.ManifestSettings.DISTR_KEY;
import static ru.fentetec.platform.dbi.deployment.without.ide.utils.file.settings.ManifestSettings.LOCAL_KEY;
import static ru.fentetec.platform.dbi.deployment.without.ide.utils.file.settings.ManifestSettings.MAX_STRING_SIZE;
import static ru.fentetec.platform.dbi.deployment.without.ide.utils.file.settings.ManifestSettings.ORA_STANDARD;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Manifest;

import javax.xml.bind.JAXBException;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.settings.ManifestSettings;

public class ManifestReader extends AbstractReader<Map<String, String>> {

    @Override
    public void readObject(String entryName, InputStream entryIS) throws JAXBException {
        // Creates both buckets on first use, so they exist even when this manifest fails to parse.
        init();
        try {
            Manifest mf = new Manifest(entryIS);
            for (Map.Entry<Object, Object> entry : mf.getMainAttributes().entrySet()) {
                String key = entry.getKey().toString();
                String attr = entry.getValue().toString();
                // Example: Max-String-Size=DB is stored, Max-String-Size=X is dropped; a repeated
                // key in a later manifest overwrites the earlier value in the same bucket.
                if (isValid(key, attr)) {
                    if (isLocal()) {
                        objects.get(LOCAL_KEY).put(key, attr);
                    } else {
                        objects.get(DISTR_KEY).put(key, attr);
                    }
                }
            }
        } catch (IOException e) {
            String error = String.format(Messages.getString("ManifestReadingError"),
                    entryName, e.getLocalizedMessage());
            deploymentLogger.error(error);
        }
    }

    @Override
    public Map<String, Map<String, String>> getObjects() {
        // Returns the map without printing the log; this reader never calls addLog.
        return this.objects;
    }

    private boolean isValid(String key, String val) {
        if (key.equals(ManifestSettings.DATA_TIME_GEN_JAVA)) {
            return val.equals("0") || val.equals("1");
        } else if (key.equals(MAX_STRING_SIZE)) {
            return val.equals(DB) || val.equals(ORA_STANDARD);
        }
        return true;
    }

    @Override
    public boolean hasObjectsForDeploy() {
        // Reports nothing to deploy, whatever the map holds.
        return false;
    }

    private void init() {
        if (!objects.containsKey(LOCAL_KEY)) {
            objects.put(LOCAL_KEY, new HashMap<>());
        }

        if (!objects.containsKey(DISTR_KEY)) {
            objects.put(DISTR_KEY, new HashMap<>());
        }
    }
}
