/*
 * Reads partitioning profiles from entries with the PART_PROFILE suffix into a sorted map keyed by
 * profile id, which is returned after the buffered log is printed.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.io.InputStream;
import java.util.Map;
import java.util.SortedMap;

import javax.xml.bind.JAXBException;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.PartitioningProfile;

public class PartProfileReader extends AbstractReader {

    private final SortedMap<String, PartitioningProfile> partProfiles = Maps.newTreeMap();

	@Override
	public void readObject(String partProfileFileName, InputStream partProfileIS) throws JAXBException {
		if (!Strings.isNullOrEmpty(partProfileFileName) && partProfileFileName
				.endsWith(ReaderType.PART_PROFILE.getExtention())) {
			PartitioningProfile partProfile = readXml(partProfileIS, PartitioningProfile.class);
			String profileId = partProfile.getId();
			// putIfAbsent keeps the first profile seen for an id; a later one with the same id is
			// dropped, though its entry is still logged as a success.
			partProfiles.putIfAbsent(profileId, partProfile);
			addLog(partProfileFileName + " Success");
		}
	}

	@Override
	public Map<String, PartitioningProfile> returnCollection() {
		printLog();
		return partProfiles;
	}
}
