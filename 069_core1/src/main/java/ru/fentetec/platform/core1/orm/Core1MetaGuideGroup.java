/*
 * Returns the meta-classes listed under a guide group, queried by the group id as GID on every
 * call with no caching; when the query gives null, the parent's getGuides result is returned
 * instead.
 */
package ru.fentetec.platform.core1.orm;

import java.util.List;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaGuideGroup;
import ru.fentetec.platform.core1.dao.MetaModelDAO;

public class Core1MetaGuideGroup extends MetaGuideGroup {

	private static final long serialVersionUID = 3232416511980852716L;

	public List<MetaClass> getGuides() {
		List<MetaClass> list = DAOUtils.getElements(MetaModelDAO.get(), "GUIDEGROUP_GUIDES", false, new String[] {"GID", id});
		return list != null ? list : super.getGuides();
	}

}
