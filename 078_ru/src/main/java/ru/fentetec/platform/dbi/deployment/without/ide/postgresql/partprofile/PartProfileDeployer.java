/*
 * Attaches partitioning information to a database table model, based on partitioning profiles read
 * from a file worker and keyed by profile id. saveInfoPartitions looks up the profile named by a
 * Hibernate class and finds the key column of the class's composite id whose qual matches the
 * profile's column. From it, it builds a PartitioningInfo holding the partition type, the table
 * column, the default-part flag and the condition values. fillPartProfile must run first, or every
 * lookup finds nothing and is reported as an error.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.partprofile;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.model.Column;
import org.apache.ddlutils.model.DbiModel;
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

public class PartProfileDeployer {

    /**
     * Package object info passed to PckFilter to decide whether a class is deployed at all.
     */
    private Map<String, PckObject> infoFromPck;
    private final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(PartProfileDeployer.class);

    public PartProfileDeployer(Map<String, PckObject> infoFromPck) {
        this.infoFromPck = infoFromPck;
    }

    private final Map<String, PartitioningProfile> partitionProfiles = Maps.newHashMap();

    public void fillPartProfile(IFileWorker fileWorker) {
        deploymentLogger.step(Messages.getString("ReadPartProfileFiles"));

        try {
            // Unlike nested types, a read failure here stops deployment by being rethrown wrapped.
            partitionProfiles.putAll(fileWorker.getAllPartProfiles());
        } catch (Exception e) {
            throw new DbiRuntimeException(e);
        }

    }

    public final PartitioningProfile getPartitionProfile(HibernateClass hibernateClass) {
        return partitionProfiles.get(hibernateClass.getProfileId());
    }

    /**
     * Classes without a profile id, or not selected by the package filter, are skipped silently. A
     * profile id that does not resolve to a profile with a column, or a profile column that does
     * not match any key column, adds an error and leaves the table unchanged.
     */
    public void saveInfoPartitions(HibernateClass hibernateClass, Table table, List<DBIElementException> errors) {
        String profileId = hibernateClass.getProfileId();
        if (Strings.isNullOrEmpty(profileId)) {
            return;
        }

        if (!(PckFilter.isNeedSystemObject(infoFromPck, hibernateClass.getClassId()))){
            return;
        }

        PartitioningProfile partProfile = partitionProfiles.get(profileId);
        if ((partProfile == null) || (partProfile.getColumn() == null)) {
            String message = String.format(Messages.getString("ErrorFindPartProfile"), profileId, hibernateClass.getClassId());
            errors.add(new DBIElementException(message, ""));
            return;
        }

        if (hibernateClass.getCompositeId() == null) {
            // A class without a composite id is only logged at info level, not added to errors.
            deploymentLogger.info(String.format(Messages.getString("ErrorApplyPartProfileCompKey"), table.getName()));
            return;
        }

        // Matching compares the profile column with each key element's qual, not with its column
        // name. The first match wins.
        Optional<ColumnElement> optCol = hibernateClass.getCompositeId().getKeyColumnElements().stream()
                .filter(col -> partProfile.getColumn().equals(col.getQual()))
                .findFirst();

        if (!(optCol.isPresent())) {
            String message = String.format(Messages.getString("ErrorApplyPartProfile"), profileId, hibernateClass.getClassId());
            errors.add(new DBIElementException(message, ""));
            return;
        }

        // The profile type string must equal a PartitionType constant name exactly, or valueOf
        // throws IllegalArgumentException.
        PartitioningInfo.PartitionType type = PartitioningInfo.PartitionType.valueOf(partProfile.getType());
        // The table column is looked up by the matched key element's column name, not by its qual.
        Column column = table.findColumn(optCol.get().getColumn());
        boolean hasDefaultParts = partProfile.hasDefaultPart();
        List<String> values = partProfile.getConditions().stream().map(PartProfileCondition::getValue).collect(Collectors.toList());

        DbiModel.setPartitioningInfo(table, new PartitioningInfo(type, column, hasDefaultParts, values));
    }

}
