/*
 * Collects, for each mapped table, the collection-typed columns whose rows must go when a row of
 * that table is deleted, then runs the trigger DDL built from them. fillTriggersToDeleteCollection
 * fills the shared sorted map that dropAndCreateCollectionTrigger and getTriggerDdlScripts read,
 * and clear empties it.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.collection;

import com.google.common.collect.Maps;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.apache.commons.lang.NotImplementedException;
import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.Platform;
import org.apache.ddlutils.pck.PckObject;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ComponentElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.AbstractTriggerDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ConnectType;

public class CollTriggerDeployer extends AbstractTriggerDeployer {

	/**
	 * Keyed by the table name from getTable, so scripts come out in sorted table order. An empty
	 * list means that table's trigger and functions are dropped.
	 */
	protected final SortedMap<String, List<ColumnElement>> triggersToDeleteCollection = Maps.newTreeMap();

	public CollTriggerDeployer(Map<String, HibernateClass> classes, Map<String, PckObject> infoFromPck) {
		super(classes, infoFromPck);
	}

	public void fillTriggersToDeleteCollection(ConnectType conType, Map<String, HibernateClass> tempTableMappings) {
		// Oracle connections add no entries, so a later dropAndCreateCollectionTrigger does
		// nothing.
		if (ConnectType.isOracle(conType)) {
			return;
		}
		deploymentLogger.step(Messages.getString("fillTriggersToDeleteCollection"));

		for (HibernateClass mapClass : classes.values()) {
			if (mapClass.isTemp() || isFilterByPck(mapClass)) {
				continue;
			}
			// Every kept class gets an entry even without collection columns, so its trigger gets
			// dropped. put replaces a list from an earlier fill, but tables from earlier fills
			// stay until clear.
			triggersToDeleteCollection.put(mapClass.getTable(), new ArrayList<>());
			mapClass.getColumns().forEach(c -> addCollectionColumn(mapClass.getTable(), c, tempTableMappings));
		}

		deploymentLogger.info(String.format(Messages.getString("fillTriggersToDeleteCollectionSuccess"), triggersToDeleteCollection == null ? "0" : triggersToDeleteCollection.size()));
	}

	private void addCollectionColumn(String tableName, ColumnElement column, Map<String, HibernateClass> tempTableMappings) {
		// A column counts when its base class is COLLECTION, it is not a mapped attribute, and its
		// target class id with underscores removed (MY_COLL looks up MYCOLL) has no temp-table
		// mapping. Otherwise a component is searched through its nested columns.
		if (column.getBaseClassId() != null && column.getBaseClassId().equals("COLLECTION") && tempTableMappings.get(column.getTargetClassId().replace("_", "")) == null &&
			!column.isMappedAttr()) {

			triggersToDeleteCollection.get(tableName).add(column);
		} else if (column instanceof ComponentElement) {
			((ComponentElement) column).getColumns().forEach(c -> addCollectionColumn(tableName, c, tempTableMappings));
		}
	}

	public void clear() {
		triggersToDeleteCollection.clear();
	}

	public void dropAndCreateCollectionTrigger(Connection connection, ConnectType conType, Platform destPlatform, List<DBIElementException> errors,
			Map<String, HibernateClass> mappingsOneLevelWithoutRowid) {
		if (triggersToDeleteCollection.isEmpty()) {
			return;
		}

		// Each script goes to the consumer that executeScript builds from the connection, platform
		// and error list.
		getTriggerDdlScripts(mappingsOneLevelWithoutRowid).forEach(executeScript(connection, conType, destPlatform, errors));
	}

	public List<String> getTriggerDdlScripts(Map<String, HibernateClass> mappingsOneLevelWithoutRowid) {
		return CollTrigger.generateOrDropDDLCollectionTrigger(triggersToDeleteCollection, mappingsOneLevelWithoutRowid);
	}

	@Override
	public List<String> getTriggerDropDdlScripts() {
		throw new NotImplementedException();
	}

	@Override
	public List<String> getTriggerCreateDdlScripts() {
		throw new NotImplementedException();
	}

}
