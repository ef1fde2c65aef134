/*
 * Overrides the subgroup and member getters of a method group. Each runs a named metamodel DAO
 * query with this group's id as its only key parameter, and uses the inherited getter only when
 * the query yields null.
 */
package ru.fentetec.platform.core1.orm;

import java.util.List;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroup;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroupMember;
import ru.fentetec.platform.core1.dao.MetaModelDAO;

/**
 * DAO-реализация MethodGroup Core1
 */
public class Core1MetaMethodGroup extends MetaMethodGroup {

	private static final long serialVersionUID = 1790772626922256860L;

	@Override
	public List<MetaMethodGroup> getSubgroups() {
		final List<MetaMethodGroup> elements = DAOUtils.getElements(MetaModelDAO.get(), "METHOD_GROUP_SUBGROUPS",
				false, new String[]{"GID", id});
		return (elements != null) ? elements : super.getSubgroups();
	}

	@Override
	public List<MetaMethodGroupMember> getMembers() {
		// Unlike the subgroup query, the members query takes its id under the key "GROUP_ID"
		// rather than "GID", so the key name must match this query.
		final List<MetaMethodGroupMember> elements = DAOUtils.getElements(MetaModelDAO.get(),
				"GET_METHOD_GROUP_MEMBERS", false, new String[]{"GROUP_ID", id});
		return (elements != null) ? elements : super.getMembers();
	}

}
