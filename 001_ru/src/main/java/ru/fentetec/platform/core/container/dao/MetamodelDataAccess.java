package ru.fentetec.platform.core.container.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.orm.Col2Obj;
import ru.fentetec.platform.core.container.orm.StateHistoryItem;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassAttribute;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassRelation;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTabColumn;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTable;
import ru.fentetec.platform.core.container.orm.metamodel.MetaEdocClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaGuideGroup;
import ru.fentetec.platform.core.container.orm.metamodel.MetaHostSource;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintDriver;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintMacro;
import ru.fentetec.platform.core.container.orm.metamodel.MetaSource;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * The general interface for obtaining meta data.
 */
public interface MetamodelDataAccess {

	/**
	 * Looked up once, when the interface is initialized; getInstance always returns this same
	 * object.
	 */
	MetamodelDataAccess INSTANCE = ServiceUtils.lookup(MetamodelDataAccess.class);

	static MetamodelDataAccess getInstance() {
		return INSTANCE;
	}

	public MetaClass getClassById(String id);

	public Collection<MetaClass> getGuidesByIds(Collection<String> ids);

	public Collection<MetaClass> getTypesByIds(Collection<String> ids);

	public MetaClassTable getTableById(String id);

	public MetaClassAttribute getAttributeById(String aid, String classid);

	public MetaClassAttribute getAttributeByPosition(int posInClass, String classId);

	public MetaClassTable getClassTableById(String classID);

	public MetaClassTable getIdByClassTable(String name);

	public MetaMethod getMethodById(String uid);

	public MetaMethod getMethodByShortName(String pkgId, String shortname);

	public MetaView getViewById(String id);

	public MetaMethodControl getControlById(String id);

	/**
	 * Returns MetaEdocClass corresponding to edocClassId parameter
	 * 
	 * @param edocClassId id of the edoc entity class
	 * @return MetaEdocClass corresponding to edocClassId parameter
	 */
	public MetaEdocClass getEdocClass(String edocClassId);

	public List<MetaClassTabColumn> getAllClassColumns(String parent, String br);

	public Collection<MetaClassTabColumn> getReferenceColumns(MetaClass mc, MetaClass br);

	public Collection<MetaGuideGroup> getGuideGroups();

	public Collection<MetaClassTabColumn> getEditableColumns(MetaClass mc, String br);

	public String getRawItemById(String id);

	public Set<String> getChildrenClasses(String parentClass);

	public MetaView getViewByShortName(String shname);

	/**
	 * Gets a list of MetaViewColumn from MetaView to identify sub-properties
	 * extract attribute path as spaced string with either Qualifier or BaseClassId
	 * values
	 * 
	 * @param c             MetaClass to extract properties from
	 * @param qual          qualifier is filter property
	 * @param baseClassId   backlinkclass id
	 * @return list of appropriate attributes
	 */
	default ArrayList<MetaViewColumn> getViewColumnsWithReferences(final MetaClass c, final String qual,
			final String baseClassId) {
		// An empty list, never null, is returned when the class or its views are missing.
		final ArrayList<MetaViewColumn> vcr = new ArrayList<MetaViewColumn>();

		if (c == null || c.getViews() == null) {
			return vcr;
		}

		// Upper-cased so that "yes" in the setting also passes the "YES" check below.
		String backLinkOldParam =
				GlobalSettings.get().getSystemSettingsValue("NOVO.BACKLINK_OLD");
	    if(backLinkOldParam != null && !backLinkOldParam.isEmpty())
		    backLinkOldParam = backLinkOldParam.toUpperCase();

		final Collection<MetaView> views = c.getAllViews();
		for (final MetaView v : views) {
			final List<MetaViewColumn> vc = v.getColumns();
			if (vc == null) {
				continue;
			}
			for (final MetaViewColumn cc : vc) {
				boolean ccAdd = false;
				if (cc == null) {
					continue;
				}

				// With a qualifier, only reference-like columns are considered. A column without a
				// reference id must have base class REFERENCE and must not be hidden ("1"). A
				// column with a reference id is skipped when its unvisible flag is set to
				// something other than "0" and it is not a visible REFERENCE column.
				if (qual != null) {
					if (cc.getReferenceId() == null || cc.getReferenceId().isEmpty()) {
						if (!("REFERENCE".equals(cc.getBaseClassId())) || "1".equals(cc.getUnvisible())) {
							continue;
						}
					} else if (cc.getUnvisible() != null && !"0".equals(cc.getUnvisible())
							&& (!"REFERENCE".equals(cc.getBaseClassId()) || "1".equals(cc.getUnvisible()))) {
						continue;
					}

					final String ccQual = cc.getQual() == null ? "" : cc.getQual();


					// qual is matched literally. The result keeps exactly one
					// level below it: qual "A" matches "A.B" but not "A.B.C" or "AB".
					final boolean matches = ccQual.matches("^" + Pattern.quote(qual) + "\\..*") && !ccQual.matches("^" + Pattern.quote(qual) + "\\..*\\..*");

					// Unless NOVO.BACKLINK_OLD is YES, direct child columns whose base class is
					// REFERENCE are dropped.
					final boolean matchesAndLink = "YES".equals(backLinkOldParam) ? matches : matches && !"REFERENCE".equals(cc.getBaseClassId());

					// An exact match and the form ":" + qual are also kept. String.matches needs
					// the whole string to match.
					ccAdd = qual.equals(ccQual) || matchesAndLink || ccQual.matches(":" + Pattern.quote(qual));

				} else if (baseClassId != null && !baseClassId.isEmpty() && cc.getTargetClass() != null &&
						!"1".equals(cc.getUnvisible()) &&
						("REFERENCE".equals(cc.getBaseClassId()) || cc.getReferenceId() != null && !cc.getReferenceId().isEmpty())

				) {
					// ищем все обратные ссылки из класса baseClassId
					MetaClass targetClass = getClassById(baseClassId);
					// The class is fetched again for every candidate column. The column is kept
					// only when the returned distance to its target class is not -1.
					ccAdd = targetClass != null && targetClass.getDistanceToParent(cc.getTargetClass()) > -1;
				}

				if (ccAdd) {
					vcr.add(cc);
				}
			}
		}

		return vcr;
	}

	/**
	 * Returns null, not an empty list, when no view has this id.
	 */
	public default List<MetaViewColumn> getViewColumns(String id) {
		final MetaView view = getViewById(id);
		if (view == null) {
			return null;
		}
		return view.getColumns();
	}

	/**
	 * Returns null when the view is not found.
	 */
	public default List<MetaViewColumn> getViewAllColumns(String viewId) {
		final MetaView view = getViewById(viewId);

		if (view == null) {
			return null;
		}

		return view.getAllColumns();
	}

	/**
	 * Gets a list of all fields in the view (calculated)
	 * 
	 * @param viewId view id
	 * @return List of calculated fields
	 */
	public default List<MetaViewColumn> getViewCalculatedColumns(String viewId) {
		List<MetaViewColumn> result = new ArrayList<>();
		// viewId must name an existing view, because a null from getViewAllColumns is not checked.
		// Candidates are hidden ("1") columns with a negative position.
		List<MetaViewColumn> calcColumns = getViewAllColumns(viewId)
				.stream()
				.filter(c -> "1".equals(c.getUnvisible()) && c.getPosition() < 0)
				.collect(Collectors.toList());
		// The columns come from the shared INSTANCE, not from this object.
		final List<MetaViewColumn> columns = getInstance().getViewColumns(viewId);

		for(MetaViewColumn m: columns) {
			if (m.isCalculatedColumn(calcColumns))
				result.add(m);
		}
		return result;
	}

	public Collection<MetaMethodControl> getMethodAliases(MetaMethod method);

	public Collection<MetaPrintMacro> getPrintMacros();

	public Collection<MetaPrintDriver> getPrintDrivers();

	/**
	 * To determine host class for a property
	 *
	 * @param attributeId searched property
	 * @param classId     source class
	 * */
	public default MetaClass getSelfClassByAttr(final String attributeId, final String classId) {
		// Returns null when the attribute is not found in the class.
		final MetaClassAttribute attr = getAttributeById(attributeId, classId);
		if (attr != null) {
			return attr.getSelfClass();
		}
		return null;
	}

	public MetaClass getCollectionMetaClass(Long id);

	public MetaClass getInstanceMetaClass(Long id);

	public MetaClass getInstanceWithStringIdMetaClass(String id);

	public Col2Obj getCol2Obj(Long l);

	public Collection<MetaClassRelation> getClassCollectionParent(MetaClass metaClass);

	public Collection<StateHistoryItem> getObjectStateHistory(String objectId, MetaClass mc);


	public Collection<MetaSource> getMethodSources(String methodId, String classId);

	public MetaHostSource getHostSource(String methodId, String classId);

	public MetaHostSource getHostSource(String classId);

	/**
	 * locking of meta-objects novoIDE.classes methods views source viewcolumns
	 * viewControls
	 */
	public void lock(Object lockObj);

	public void refresh(MetaMethod uploadedMethod);

	/**
	 * Gets attribute Id and value for Short Name
	 *
	 * @param sn: Short Name
	 * @param klassId: class Id to search
	 */
	public boolean sn2props(String sn, String klassId, StringBuilder class_id, StringBuilder id, StringBuilder name);

	/**
	 * Gets attribute Id for Short Name
	 *
	 * @param sn: Short Name
	 * @param klassId: class Id to search
	 */
	public String sn2id(String sn, String klassId);

	Collection<MetaMethod> getBeforeTriggers(String classId);
}
