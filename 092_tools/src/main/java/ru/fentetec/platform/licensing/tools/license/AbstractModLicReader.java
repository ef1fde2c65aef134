/*
 * Reads signed licensing data from a list of source entries and fills a caller-supplied
 * collection. licensingReaderGetDataEx resets the latest error, clears the destination and asks
 * getData for everything read. It then copies either all of it or only the items whose data type
 * maps to the requested info type. getData gets a source-specific LicReaderSig from the subclass,
 * sets its source, read mode and schema-fallback flag, and runs it. Errors are kept in static
 * fields shared by every caller.
 */
package ru.fentetec.platform.licensing.tools.license;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.licensing.tools.util.Classes;

public abstract class AbstractModLicReader {

    private static final String MODULE_NAME = "modLicReader";

    /**
     * Latest reader error, null after a reset. The errors list keeps every call's value, including
     * the null added by each reset.
     */
    private static String mError;

    protected static List<String> errors = new ArrayList<>();

    public static String licensingReaderGetError() {
        return mError;
    }

    public static List<String> getErrors() {
        return errors;
    }

    public static void clearErrors() {
        errors.clear();
    }

    /**
     * Sets the latest error to null and appends null to errors; nothing is logged.
     */
    public static void licensingReaderSetError() {
        licensingReaderSetError(null);
    }

    /**
     * Logs only non-null, non-empty text, at DEBUG_LOWLEVEL.
     */
    public static void licensingReaderSetError(String error) {
        mError = error;
        errors.add(error);
        if (error != null && !error.isEmpty()) {
            Log.get().write(error, LogLevel.DEBUG_LOWLEVEL);
        }
    }

    /**
     * Defaults: file sources, no info-type filter, and the Cancel_Read_All read mode.
     */
    public boolean licensingReaderGetDataEx(List<String> dataSrc, Classes dataDest) {
        return licensingReaderGetDataEx(dataSrc, dataDest, LicensingSourceType.Files, LicensingInfoType.None,
                DataReaderReadMode.Cancel_Read_All);
    }

    public boolean licensingReaderGetDataEx(List<String> dataSrc, Classes dataDest,
            LicensingSourceType sourceType) {
        return licensingReaderGetDataEx(dataSrc, dataDest, sourceType, LicensingInfoType.None,
                DataReaderReadMode.Cancel_Read_All);
    }

    public boolean licensingReaderGetDataEx(List<String> dataSrc, Classes dataDest,
            LicensingSourceType sourceType, LicensingInfoType infoType) {
        return licensingReaderGetDataEx(dataSrc, dataDest, sourceType, infoType,
                DataReaderReadMode.Cancel_Read_All);
    }

    /**
     * Reads the signed data from the source into dataDest.
     * 
     * @param dataSrc - source entries
     * @param dataDest - receives the data read
     * @param sourceType - kind of the source
     * @param infoType - content filter, None keeps everything
     * @param readMode - read mode
     * @return true if anything was read
     */
    public boolean licensingReaderGetDataEx(List<String> dataSrc, Classes dataDest,
            LicensingSourceType sourceType, LicensingInfoType infoType, DataReaderReadMode readMode) {
        String sSUBNAME = "licensingReaderGetDataEx";

        Log.get().writeFormat("Begin", MODULE_NAME, sSUBNAME, LogLevel.CALL_STACK);

        // Resetting here makes licensingReaderGetError reflect only this call, while the errors
        // list keeps growing.
        licensingReaderSetError();
        try {
            // The destination is emptied first, so its earlier contents are lost even when nothing
            // is read.
            dataDest.clear();
            Classes data = getData(dataSrc, sourceType, readMode);
            // With a filter, each item is cast to AbstractLicenseSignedData and kept only if its
            // data type maps to infoType, under its dataId as key. For example, Options keeps
            // items of type "S". Without a filter, every item is copied as read.
            if (!LicensingInfoType.None.equals(infoType)) {
                data.forEach(obj->{
                    AbstractLicenseSignedData signedData = (AbstractLicenseSignedData) obj;
                    if (infoType.equals(AbstractModLic.licensingType2InfoType(signedData.getDataType()))) {
                        dataDest.add(signedData, signedData.getDataId());
                    }
                });
            } else {
                dataDest.addAll(data);
            }
            // True only when at least one item ended up in the destination after filtering.
            return dataDest.getCount() > 0;
        } finally {
            Log.get().writeFormat("End", MODULE_NAME, sSUBNAME, LogLevel.CALL_STACK);
        }
    }

    /**
     * Should return null for source types it cannot read; getData reports that as an error and
     * returns an empty collection.
     */
    protected abstract LicReaderSig createlicReaderSig(LicensingSourceType sourceType);

    /**
     * A null source list returns an empty collection without recording an error, though the reader
     * has already been created.
     */
    private Classes getData(List<String> dataSrc, LicensingSourceType sourceType, DataReaderReadMode readMode) {
        LicReaderSig licReaderSig = createlicReaderSig(sourceType);

        Classes getData = new Classes();

        if (dataSrc == null) {
            return getData;
        }
        if (licReaderSig == null) {
            licensingReaderSetError("Unknown SourceType: [" + sourceType + "].");
            return getData;
        }
        licReaderSig.source = dataSrc;
        licReaderSig.readMode = readMode;
        // The reader is told to check older schema versions only for DataBase sources.
        licReaderSig.checkPreviousXSDVersions = LicensingSourceType.DataBase.equals(sourceType);

        try {
            // An exception from read is recorded as the latest error, and whatever the reader had
            // already added to getData is still returned.
            licReaderSig.read(getData);
        } catch (Exception e) {
            licensingReaderSetError("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u0447\u0442\u0435\u043d\u0438\u0438 \u044d\u0442\u0430\u043b\u043e\u043d\u0430: "
                    + e.getMessage());
        }
        return getData;
    }
}
