/*
 * Reads license identifiers stored through SysInfoDao and chooses the signature reader for a
 * licensing source type. licensingReaderGetIds reduces the multi-line text from findData to the
 * first comma-separated field of each line. createlicReaderSig maps the Files and DataBase sources
 * to their readers.
 */
package ru.fentetec.platform.pjadmin.license;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.fentetec.platform.licensing.tools.license.AbstractModLicReader;
import ru.fentetec.platform.licensing.tools.license.LicReaderSig;
import ru.fentetec.platform.licensing.tools.license.LicensingSourceType;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.pjadmin.dao.SysInfoDao;

/**
 * Класс базовой работы с лицензиями.
 */
public class ModLicReader extends AbstractModLicReader {

    public static List<String> licensingReaderGetIds(String type, String status) {
        List<String> ids = new ArrayList<>();
        String list = null;
        try {
            SysInfoDao sysInfo = new SysInfoDao();
            // On SQLException the error is only logged, list stays null and an empty list is
            // returned.
            list = sysInfo.findData("", type, status);
        } catch (SQLException e) {
            Log.get().write(e);
        }
        if (list != null) {
            // Splits on runs of CR/LF, so "A1,x\r\n\r\nB2,y" yields [A1, B2].
            Arrays.asList(list.split("[\\r\\n]+")).stream()
                    .forEach(str -> ids.addAll(Arrays.asList(str.split(",")[0])));
        }
        return ids;
    }

    @Override
    protected LicReaderSig createlicReaderSig(LicensingSourceType sourceType) {
        if (LicensingSourceType.Files.equals(sourceType)) {
            return new LicFileReaderSig();
        } else if (LicensingSourceType.DataBase.equals(sourceType)) {
            return new LicDbReaderSig();
        }

        // Any other source type gets no reader.
        return null;
    }

}
