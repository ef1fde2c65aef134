/*
 * Attaches partitioning settings to tables from partitioning profiles read through a file worker
 * and kept by profile id. For each mapped class that has a profile and passes the package filter,
 * the profile's column is matched against the class's composite-key columns. The matching table
 * column, the partition type and the condition values are then stored on the Table. Problems
 * become error entries, except that a class without a composite key is only logged.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.partprofile;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.model.PartitioningInfo;
import org.apache.ddlutils.model.Table;
import org.apache.ddlutils.pck.PckFilter;
import org.apache.ddlutils.pck.PckObject;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.PartProfileCondition;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.PartitioningProfile;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.IFileWorker;

/** Класс инкапсулирует обработку партиционированных таблиц. */

public class PartProfileDeployer {

	/**
	 * Package metadata keyed by name, consulted through PckFilter to decide whether a class is
	 * handled.
	 */
	private Map<String, PckObject> infoFromPck;

	public PartProfileDeployer(Map<String, PckObject> infoFromPck) {
		this.infoFromPck = infoFromPck;
	}

	private final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(PartProfileDeployer.class);

	private final Map<String, PartitioningProfile> partitionProfiles = Maps.newHashMap();

	/**
	 * Unlike reading nested types, a failure here is rethrown and stops the caller.
	 */
	public void fillPartProfile(IFileWorker fileWorker) {
		deploymentLogger.step(Messages.getString("ReadPartProfileFiles"));
		try {
			partitionProfiles.putAll(fileWorker.getAllPartProfiles());
		} catch (Exception e) {
			throw new DbiRuntimeException(e);
		}
	}

	public void saveInfoPartitions(HibernateClass hibernateClass, Table table, List<DBIElementException> errors) {
		String profileId = hibernateClass.getProfileId();
		// Classes without a profile id, or filtered out by the package data, are left untouched
		// with no error.
		if (profileId != null && PckFilter.isNeedSystemObject(infoFromPck, hibernateClass.getClassId())) {
			PartitioningProfile partProfile = partitionProfiles.get(profileId);
			// A profile that is unknown or has no column is reported as not found.
			if (partProfile != null && partProfile.getColumn() != null) {
				if (hibernateClass.getCompositeId() != null) {
					// The profile's column is compared with each key column's qual, not its column
					// name; the first match wins.
					Optional<ColumnElement> optCol = hibernateClass.getCompositeId().getKeyColumnElements().stream()
							.filter(col -> partProfile.getColumn().equals(col.getQual())).findFirst();
					if (optCol.isPresent()) {
						// The type name must match a PartitionType constant exactly, or
						// Enum.valueOf throws IllegalArgumentException; the table column is looked
						// up by the key column's column name.
						table.setPartitioningInfo(new PartitioningInfo(PartitioningInfo.PartitionType.valueOf(partProfile.getType()), table.findColumn(optCol.get().getColumn()),
								partProfile.getConditions().stream().map(PartProfileCondition::getValue).collect(Collectors.toList())));
					} else {
						errors.add(new DBIElementException(String.format(Messages.getString("ErrorApplyPartProfile"), profileId, hibernateClass.getClassId()), ""));
					}
				} else {
					// Without a composite id no partitioning is applied, and this case is only
					// logged at info level.
					deploymentLogger.info(String.format(Messages.getString("ErrorApplyPartProfileCompKey"), table.getName()));
				}
			} else {
				errors.add(new DBIElementException(
						String.format(Messages.getString("ErrorFindPartProfile"), profileId, hibernateClass.getClassId()), ""));
			}
		}
	}
}
