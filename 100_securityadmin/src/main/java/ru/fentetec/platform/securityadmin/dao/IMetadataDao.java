/*
 * Declares the metadata lookups the security admin uses. These cover single objects by name or id,
 * class tables and columns, and criteria and their columns for access checks. They also cover
 * classes tied to an access attribute, and the paged object search with its class list. Each
 * lookup except setConnection and getSetting can throw SecadminException.
 */
package ru.fentetec.platform.securityadmin.dao;

import java.sql.Connection;
import java.util.Collection;

import ru.fentetec.platform.core.model.MetaClass;
import ru.fentetec.platform.core.model.MetaClassTable;
import ru.fentetec.platform.core.model.MetaClassTableColumn;
import ru.fentetec.platform.core.model.MetaCriteria;
import ru.fentetec.platform.core.model.MetaCriteriaColumn;
import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.model.IMetaObject;
import ru.fentetec.platform.securityadmin.utils.search.ObjectPaginationParams;
import ru.fentetec.platform.securityadmin.utils.search.ObjectSearchParams;
import ru.fentetec.platform.securityadmin.utils.search.ObjectTypeFilter;

public interface IMetadataDao {

	void setConnection(Connection connection);

	String getSetting(String settingName);

	IMetaObject getClass(String shortName) throws SecadminException;

	IMetaObject getMethod(String className, String methodName) throws SecadminException;

	IMetaObject getCriteria(String criteriaName) throws SecadminException;

	IMetaObject getTransition(String className, String transitionName) throws SecadminException;

	boolean isQualExists(String className, String qualName) throws SecadminException;

	String getColumn(String className, String columnName) throws SecadminException;

	MetaClassTable getClassTable(String className) throws SecadminException;

	Collection<MetaClassTableColumn> getClassTableColumns(String className) throws SecadminException;

	IMetaObject getMethodById(String idMethod) throws SecadminException;

	boolean isCheckMethodValid(String criteriaName) throws SecadminException;

	IMetaObject getCriteriaById(String idCriteria) throws SecadminException;

	IMetaObject getTransitionById(String idTransition) throws SecadminException;

	MetaCriteria findCriteriaForAccess(String shortName) throws SecadminException;

	Collection<MetaCriteriaColumn> getCriteriaColumnsForAccess(String criteriaId, Integer showColumns)
			throws SecadminException;

	Collection<MetaClass> findAccessClasses() throws SecadminException;

	Collection<MetaClass> getClassesControlAccessByCurrentAttribute(String shortName)
			throws SecadminException;

	Collection<MetaClass> getClassesHavingViewWithAccessByCurrentAttribute(String shortName)
			throws SecadminException;

	/**
	 * In Core1MetadataDao, this validates the sort key and direction and returns one page of
	 * matching objects. Each object carries its row number and the total match count. The result
	 * is empty when no object type is selected.
	 */
	Collection<IMetaObject> getObjects(
			ObjectSearchParams searchParams,
			ObjectTypeFilter objectTypeFilter,
			ObjectPaginationParams objectPaginationParams
	) throws SecadminException;

	/**
	 * In Core1MetadataDao, this returns the distinct class ids of objects passing the same
	 * filters, sorted ascending and not paged.
	 */
	Collection<String> getObjectsClasses(
			ObjectSearchParams searchParams,
			ObjectTypeFilter objectTypeFilter
	) throws SecadminException;
}
