/*
 * Lookups of metamodel classes, methods, views and transitions, together with checks of whether
 * they are accessible. The boolean flag on the lookups chooses whether a missing item is reported
 * as an error; the access checks take the class so the result can depend on it.
 */
package ru.fentetec.platform.web.ui.rest.model;

public interface IMetaModel {

    public ru.fentetec.platform.core.container.orm.metamodel.MetaClass getClassById(String classId, boolean checkNull);

    public ru.fentetec.platform.core.container.orm.metamodel.MetaMethod getMethodByShortName(String shortName,
            String classId, boolean checkNull);

    public ru.fentetec.platform.core.container.orm.metamodel.MetaView getViewByShortName(String shortViewName);

    public ru.fentetec.platform.core.container.orm.metamodel.MetaView getViewWithAccess(String classId, String viewName);

    public ru.fentetec.platform.core.container.orm.metamodel.MetaTransition getTransition(String classId,
            String transitionName);

    public boolean isClassAccessible(ru.fentetec.platform.core.container.orm.metamodel.MetaClass metaClass);

    public boolean isViewAccessible(ru.fentetec.platform.core.container.orm.metamodel.MetaView metaView,
            ru.fentetec.platform.core.container.orm.metamodel.MetaClass metaClass);

    public boolean isMethodAccessible(ru.fentetec.platform.core.container.orm.metamodel.MetaMethod metaMethod,
            ru.fentetec.platform.core.container.orm.metamodel.MetaClass metaClass);

    public boolean isTransitionAccessible(ru.fentetec.platform.core.container.orm.metamodel.MetaTransition metaTransition,
            ru.fentetec.platform.core.container.orm.metamodel.MetaClass metaClass);

    /**
     * In MetaModel, true when the method has a form method or a non-empty control list on itself
     * or, if it replaces one, on its source method.
     */
    public boolean hasMethodForm(ru.fentetec.platform.core.container.orm.metamodel.MetaMethod metaMethod);
}
