/*
 * Reads license parameters from the database into a LicInstallCreatorData target through the
 * IDataReader interface. write does not store anything and always returns false.
 */
package ru.fentetec.platform.pjadmin.license;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.fentetec.platform.licensing.tools.license.IDataReader;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.pjadmin.dao.OptMgrDao;

public class LicDbReaderData implements IDataReader {

    private static final String MODULE_NAME = "LicDbReaderData";


    @Override
    public boolean write(Object obj) {
        return false;
    }

    @Override
    public boolean read(Object obj) {

        final String subName = "IDataReader_Read";
        List<HashMap<String, String>> data = new ArrayList<>();
        // A null target is logged and reported as a failed read.
        if (obj != null) {

            OptMgrDao optMgr = new OptMgrDao();
            // OptMgrDao fills the list, one map of string pairs per row, and its boolean return
            // signals success.
            boolean bRes = optMgr.getLicenseParams(data);

            if (!bRes) {
                Log.get().writeFormat("Data reading failed.", MODULE_NAME, subName, LogLevel.LICENSE);
                return false;
            }

            // An empty result leaves the target unchanged but still returns true. The cast throws
            // if obj is not a LicInstallCreatorData.
            if (!data.isEmpty())
                ((LicInstallCreatorData) obj).setData(data);
        } else {
            Log.get().writeFormat("Reader is nothing.", MODULE_NAME, subName, LogLevel.LICENSE);
            return false;
        }

        return true;
    }
}
