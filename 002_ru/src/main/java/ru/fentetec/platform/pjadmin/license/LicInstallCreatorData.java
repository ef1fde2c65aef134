/*
 * Builds an installation's options from a list of string maps. create validates the maps and the
 * installation ID, parses the maps with LicParserData.parseOptions, logs the parsed options with
 * ModLogging, and appends them to the installation. read passes this object to an IDataReader and
 * returns that reader's result.
 */
package ru.fentetec.platform.pjadmin.license;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.fentetec.platform.licensing.tools.installation.Installation;
import ru.fentetec.platform.licensing.tools.installation.right.SysOption;
import ru.fentetec.platform.licensing.tools.license.IDataReader;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.licensing.tools.util.Classes;
import ru.fentetec.platform.licensing.tools.util.Utils;
import ru.fentetec.platform.pjadmin.log.ModLogging;

public class LicInstallCreatorData {
    private static final String MODULE_NAME = "LicInstallCreatorData";

    /**
     * Each map holds string key/value pairs that parseOptions turns into option entries.
     */
    private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

    public List<HashMap<String, String>> getData() {
        return this.data;
    }

    public void setData(List<HashMap<String, String>> data) {
        this.data = data;
    }

    public boolean create(Installation installation) {
        String subName = "ICreator_Create";
        Classes InstallOptions = new Classes();

        LicParserData licParserData;
        SysOption SysOption = new SysOption();

        // A null or empty list fails quietly, while a missing installation ID also sets a
        // licensing error.
        if (Utils.isNullOrEmpty(this.data)) {
            return false;
        }

        if (Utils.isNullOrEmpty(installation.getId())) {
            ModLic.licensingSetError("Идентификатор инсталляции не определён.");
            return false;
        }

        Log.get().writeFormat("InstallationId=" + installation.getId(), MODULE_NAME, subName, LogLevel.LICENSE);

        licParserData = new LicParserData();
        // The parsed options are gathered in a local collection first, so a failed parse leaves
        // the installation's options unchanged.
        if (!licParserData.parseOptions(0, this.data, InstallOptions, SysOption))
        {
            Log.get().write("Parse options failed.", LogLevel.LICENSE);
            return false;
        }

        ModLogging.printLicenseInfo(InstallOptions);

        // Appends rather than replaces, so calling create twice adds the options twice.
        installation.getOptions().addAll(InstallOptions);
        return true;
    }

    public boolean read(IDataReader dataReader) {
        return dataReader.read(this);
    }
}
