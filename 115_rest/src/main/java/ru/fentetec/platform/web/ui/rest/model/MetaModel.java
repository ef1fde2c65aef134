/*
 * Implements the metamodel lookups and access checks by delegating to the MetamodelDataAccess and
 * MetamodelSecurity singletons and to ViewUtil. A missing item becomes ResourceNotFoundException
 * with a localised message when the caller asks for a null check; view and transition lookups
 * always throw. getViewWithAccess builds on getViewByShortName and getClassById, then picks the
 * class against which view access is checked. The data access object is fetched on first use and
 * cached in a field.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.google.common.base.Strings;

import java.util.Optional;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;
import ru.fentetec.platform.view.util.ViewUtil;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.ResourceNotFoundException;

public class MetaModel implements IMetaModel {

    /**
     * Starts null and is set by getModelDao, so it should be read through that method.
     */
    private MetamodelDataAccess modelDao;

    @Override
    public ru.fentetec.platform.core.container.orm.metamodel.MetaClass getClassById(String metaClassId, boolean nullCheck) {
        ru.fentetec.platform.core.container.orm.metamodel.MetaClass metaClass = getModelDao().getClassById(metaClassId);
        if (nullCheck && metaClass == null) {
            throw new ResourceNotFoundException(
                    String.format(Messages.getString("CLASS_NOT_FOUND"), metaClassId));
        }
        return metaClass;
    }

    @Override
    public ru.fentetec.platform.core.container.orm.metamodel.MetaMethod getMethodByShortName(String metaMethodShortName,
            String metaClassId, boolean nullCheck) {
        ru.fentetec.platform.core.container.orm.metamodel.MetaMethod metaMethod = getModelDao()
                .getMethodByShortName(metaMethodShortName, metaClassId);
        if (nullCheck && metaMethod == null) {
            throw new ResourceNotFoundException(
                    String.format(Messages.getString("METHOD_NOT_FOUND"), metaClassId, metaMethodShortName));
        }
        return metaMethod;
    }

    @Override
    public boolean isClassAccessible(ru.fentetec.platform.core.container.orm.metamodel.MetaClass metaClass) {
        // Uses the class-only check of MetamodelSecurity, without a method or transition.
        return MetamodelSecurity.getInstance().checkClassAccessibleOnly(metaClass);
    }

    @Override
    public boolean isViewAccessible(ru.fentetec.platform.core.container.orm.metamodel.MetaView metaView,
            ru.fentetec.platform.core.container.orm.metamodel.MetaClass metaClass) {
        return ViewUtil.checkApplicationViewAccessible(metaView, metaClass);
    }

    @Override
    public boolean isMethodAccessible(ru.fentetec.platform.core.container.orm.metamodel.MetaMethod metaMethod,
            ru.fentetec.platform.core.container.orm.metamodel.MetaClass metaClass) {
        return MetamodelSecurity.getInstance().checkMethodAccessible(metaMethod, metaClass);
    }

    @Override
    public boolean isTransitionAccessible(ru.fentetec.platform.core.container.orm.metamodel.MetaTransition metaTransition,
            ru.fentetec.platform.core.container.orm.metamodel.MetaClass metaClass) {
        return MetamodelSecurity.getInstance().checkTransitionAccessible(metaTransition, metaClass);
    }

    /**
     * An explicit form method always counts as a form. Without one, a method that replaces a
     * source method is judged by the source's controls, not its own; otherwise its own controls
     * decide. A null method, or controls that are null or empty, gives false.
     */
    @Override
    public boolean hasMethodForm(ru.fentetec.platform.core.container.orm.metamodel.MetaMethod metaMethod) {
        if (metaMethod == null) {
            return false;
        }
        if (metaMethod.getFormMethod() == null) {
            if (metaMethod.getSourceMethod() == null) {
                return metaMethod.getControls() != null && !metaMethod.getControls().isEmpty();
            } else {
                return metaMethod.getSourceMethod().getControls() != null
                        && !metaMethod.getSourceMethod().getControls().isEmpty();
            }
        } else {
            return true;
        }
    }

    @Override
    public ru.fentetec.platform.core.container.orm.metamodel.MetaView getViewByShortName(String shortViewName) {
        ru.fentetec.platform.core.container.orm.metamodel.MetaView metaView = getModelDao().getViewByShortName(shortViewName);
        // No class id is passed, so a missing view is reported with VIEW_NOT_FOUND and the name
        // only.
        return checkNotNull(null, shortViewName, metaView);

    }

    @Override
    public ru.fentetec.platform.core.container.orm.metamodel.MetaView getViewWithAccess(String classId, String viewName) {
        // Throws at once if no view has that name, so metaView is non-null below.
        ru.fentetec.platform.core.container.orm.metamodel.MetaView metaView = getViewByShortName(viewName);
        // An empty or null class id means the view's owner class is used; otherwise the named
        // class must exist, or ResourceNotFoundException is thrown.
        ru.fentetec.platform.core.container.orm.metamodel.MetaClass requestClass = Strings.isNullOrEmpty(classId)
                ? metaView.getOwnerClass() : getClassById(classId, true);
        ru.fentetec.platform.core.container.orm.metamodel.MetaClass metaClass = metaView.getOwnerClass();
        // && binds tighter than ||: the requested class replaces the owner when the owner is null,
        // or when both exist and their ids differ ignoring case. Example: a view owned by class A
        // but requested for class B is checked against B.
        if (metaClass == null || requestClass != null
                && !metaClass.getId().equalsIgnoreCase(requestClass.getId())) {
            metaClass = requestClass;
        }
        // check access to the view
        ru.fentetec.platform.core.container.orm.metamodel.MetaView view = isViewAccessible(metaView, metaClass) ? metaView
                : null;

        // try access to views from target class
        if (view == null && metaClass != null && metaClass.getTargetClass() != null) {
            // Fallback: the same view is returned if the class's target class grants access, for
            // example when B is denied but its target class is allowed.
            view = isViewAccessible(metaView, metaClass.getTargetClass()) ? metaView : null;
        }

        // The message names the class when one was resolved (VIEW_NOT_FOUND_IN_CLASS). An
        // inaccessible view is reported the same way as a missing one.
        return checkNotNull(metaClass == null ? null : metaClass.getId(), viewName, view);
    }

    @Override
    public ru.fentetec.platform.core.container.orm.metamodel.MetaTransition getTransition(String classId,
            String transitionName) {
        // A missing class throws before any transition is searched.
        ru.fentetec.platform.core.container.orm.metamodel.MetaClass metaClass = this.getClassById(classId, true);
        // Takes the first transition whose short name equals transitionName ignoring case. A null
        // short name becomes empty text, and a null transitionName matches nothing, so it ends in
        // the exception below.
        Optional<ru.fentetec.platform.core.container.orm.metamodel.MetaTransition> transitionOptional = metaClass.getTransitions()
                .stream().filter(transition -> Strings.nullToEmpty(transition.getShortName())
                        .equalsIgnoreCase(transitionName))
                .findFirst();
        if (!transitionOptional.isPresent()) {
            throw new ResourceNotFoundException(
                    String.format(Messages.getString("TRANSITION_NOT_FOUND"), classId, transitionName));
        }
        return transitionOptional.get();
    }

    /**
     * Shared ending of the view lookups: returns a non-null view or throws, choosing the message
     * by whether a class id is present.
     */
    private ru.fentetec.platform.core.container.orm.metamodel.MetaView checkNotNull(String classId, String viewName,
            ru.fentetec.platform.core.container.orm.metamodel.MetaView metaView) {
        if (metaView != null) {
            return metaView;
        } else if (Strings.isNullOrEmpty(classId)) {
            throw new ResourceNotFoundException(
                    String.format(Messages.getString("VIEW_NOT_FOUND"), viewName));
        } else {
            throw new ResourceNotFoundException(
                    String.format(Messages.getString("VIEW_NOT_FOUND_IN_CLASS"), viewName, classId));
        }
    }

    /**
     * Fetches the data access singleton on first use; later calls reuse the cached reference.
     */
    private MetamodelDataAccess getModelDao() {
        if (modelDao == null) {
            modelDao = MetamodelDataAccess.getInstance();
        }
        return modelDao;
    }
}
