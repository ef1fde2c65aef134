/*
 * Parses sub-partitioning profile XML entries and collects them by profile id in a sorted map of
 * its own; returnCollection prints the log and returns that map.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader;

import com.google.common.base.Strings;

import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.JAXBException;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.SubPartitioningProfile;

public class SubPartProfileReader extends AbstractReader {

    /**
     * Profiles are kept here, typed as SubPartitioningProfile, and exposed through
     * returnCollection.
     */
    private final Map<String, SubPartitioningProfile> objects = new TreeMap<>();

    @Override
    public void readObject(String subPartProfileFileName, InputStream partProfileIS) throws JAXBException {
        if (Strings.isNullOrEmpty(subPartProfileFileName)) {
            return;
        }
        if (subPartProfileFileName.endsWith(ReaderType.SUBPART_PROFILE.getExtention())) {

            SubPartitioningProfile partProfile = readXml(partProfileIS, SubPartitioningProfile.class);
            String profileId = partProfile.getId();
            // putIfAbsent keeps the first profile read for an id; a later file with the same id is
            // parsed and logged but discarded.
            objects.putIfAbsent(profileId, partProfile);
            addLog(subPartProfileFileName + " Success");
        }
    }

    @Override
    public Map<String, SubPartitioningProfile> returnCollection() {
        printLog();
        return objects;
    }
}
