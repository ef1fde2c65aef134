/*
 * Attaches subpartitioning settings to a table's partitioning info during PostgreSQL deployment.
 * fillPartProfile loads the subpartitioning profiles from the file worker into a map that
 * saveInfoPartitions later reads by the name a partitioning profile references. fillPartProfile
 * must run first, or every save finds no profile and returns. saveInfoPartitions matches the
 * profile column against the class's composite key and stores a SubPartitioningInfo on the table's
 * existing PartitioningInfo. A key mismatch is reported into the caller's error list.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.subpartprofile;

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
import org.apache.ddlutils.model.SubPartitioningInfo;
import org.apache.ddlutils.model.Table;
import org.apache.ddlutils.pck.PckFilter;
import org.apache.ddlutils.pck.PckObject;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.PartProfileCondition;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.PartitioningProfile;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.SubPartitioningProfile;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.partprofile.PartProfileDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.IFileWorker;

public class SubPartProfileDeployer {

    /**
     * Package data passed to PckFilter to decide whether a class's objects are needed in this
     * deployment.
     */
    private Map<String, PckObject> infoFromPck;

    private final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(PartProfileDeployer.class);

    /**
     * Keyed as the file worker returns them and read by PartitioningProfile.getSubpartprofile();
     * only fillPartProfile fills it.
     */
    private final Map<String,SubPartitioningProfile> subPartitionProfiles = Maps.newHashMap();
    
    public SubPartProfileDeployer(Map<String, PckObject> infoFromPck) {
		this.infoFromPck = infoFromPck;
	}
	

    /**
     * Any failure while reading is rethrown unchecked as DbiRuntimeException. A second call merges
     * more profiles, and a later entry replaces an earlier one under the same key.
     */
    public void fillPartProfile(IFileWorker fileWorker) {
        deploymentLogger.step(Messages.getString("ReadSubPartProfileFiles"));
        try {
        	subPartitionProfiles.putAll(fileWorker.getAllSubPartProfiles());
		} catch (Exception e) {
			throw new DbiRuntimeException(e);
		}
    }

    public void saveInfoPartitions( PartitioningProfile partitioningProfile, HibernateClass hibernateClass, Table table,
                                          List<DBIElementException> errors) {
        
        // Skips without a message when the class has no partitioning profile, the table has no
        // partitioning info to attach to, or the package filter does not need the class.
        if(partitioningProfile == null || DbiModel.getPartitioningInfo(table) == null || !PckFilter.isNeedSystemObject(infoFromPck,hibernateClass.getClassId())){
            return;
        }
        
        SubPartitioningProfile profile = subPartitionProfiles.get(partitioningProfile.getSubpartprofile());
        
        // An absent or unknown subprofile name means no subpartitioning and is not reported.
        if(profile == null) {
        	
        	return;
        }
        
        // The subpartition column is taken from the key columns, so a class with a simple id
        // cannot use a profile; it is only logged at info level.
        if(hibernateClass.getCompositeId() == null) {
        	deploymentLogger.info(String.format(Messages.getString("ErrorApplySubPartProfileCompKey"), table.getName()));
        	return;
        }
        
        // Matches the profile column against each key column's qualifier, not its database name;
        // the first match wins.
        Optional<ColumnElement> optCol = hibernateClass.getCompositeId().getKeyColumnElements()
                .stream()
                .filter(col -> profile.getColumn().equals(col.getQual()))
                .findFirst();

        if (!optCol.isPresent()) {
        	
            String message = String.format(Messages.getString("ErrorApplySubPartProfile"), profile.getId(), hibernateClass.getClassId());
            // The error is added to the caller's list rather than thrown, so the remaining tables
            // still deploy.
            errors.add(new DBIElementException(message,""));
            return;
        }else {
        	
        	// valueOf needs the profile type to equal an enum constant name exactly; otherwise
        	// IllegalArgumentException propagates.
        	PartitioningInfo.PartitionType type = PartitioningInfo.PartitionType.valueOf(profile.getType());
        	Column column = table.findColumn(optCol.get().getColumn());
        	boolean hasDefaultParts = profile.hasDefaultPart();
        	
        	// Values keep the profile's condition order, e.g. conditions 1, 2, 3 give [1, 2, 3].
        	List<String> values = profile.getConditions().stream()
					.map(PartProfileCondition::getValue)
        			.collect(Collectors.toList());
			
        	DbiModel.getPartitioningInfo(table).setSubPartitioningInfo(
        			new SubPartitioningInfo(type, column, hasDefaultParts, values)
        	);
        }
    }
}
