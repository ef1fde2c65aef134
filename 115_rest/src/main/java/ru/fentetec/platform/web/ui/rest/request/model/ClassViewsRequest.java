/*
 * Builds the view list of a class for the REST model. With a shortName, one view is fetched: by
 * class and name through an access-checked lookup when accessible-only is set, or by name alone
 * otherwise. Without a shortName, getAllViews gathers the class's views, and processList filters
 * them by access, drops duplicates, wraps each view and sorts them by short name.
 */
package ru.fentetec.platform.web.ui.rest.request.model;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.ui.rest.model.MetaViewExtended;
import ru.fentetec.platform.web.ui.rest.model.MetaViewExtendedFactory;
import ru.fentetec.platform.web.ui.rest.model.MetaViews;
import ru.fentetec.platform.web.ui.rest.model.ModelObject;
import ru.fentetec.platform.web.ui.rest.model.link.ModelLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;

/**
 * Запрос на получение списка представлений класса.
 */
public class ClassViewsRequest extends AbstractModelRequest<MetaViews> {

    @Inject private ModelLink modelLink;
    @Inject private MetaViewExtendedFactory metaViewExtendedFactory;
    @Inject private MetaViews metaviews;

    @Override
    public void setShortName(String shortName) {
        checkEmptyParameter(shortName, "shortName");
        super.setShortName(shortName);
    }

    @Override
    protected MetaViews getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException, ApplicationException {

        if(Strings.isNullOrEmpty(shortName)) {
            metaviews.setViews(getAllViews());
        } else {
            MetaView metaView = null;
            if(isAccessibleOnly()){
                metaView = metaModel.getViewWithAccess(classId, shortName);
            } else {
                metaView = metaModel.getViewByShortName(shortName);
            }
            // The fetched view is added to the list already held by the injected MetaViews.
            metaviews.getViews().add(metaViewExtendedFactory.create(metaView));
        }

        metaviews.addLink(getSelfLink());

        return metaviews;
    }

    @Override
    protected ObjectLink getSelfLink() {
        return modelLink.newInstance()
                .classId(classId)
                .self()
                .views()
                .shortName(shortName)
                .accessibleOnly(isAccessibleOnly())
                .build();
    }

    /**
     * Returns an empty list for an unknown class. If no view of the class survives filtering, the
     * target class's views are used instead, checked against that target class; with no target
     * class, the same class is simply processed again.
     */
    private List<MetaViewExtended> getAllViews() {
        MetaClass metaClass = metaModel.getClassById(classId, true);

        if (metaClass == null) {
            return Lists.newArrayList();
        }

        List<MetaViewExtended> views = processList(metaClass.getAllViews(), metaClass);

        if (!views.isEmpty()) {
            return views;
        }

        // E.g. a class whose views are all inaccessible, but whose target class has two accessible
        // views, returns those two.
        if (metaClass.getTargetClass() != null) {
            metaClass = metaClass.getTargetClass();
        }

        return processList(metaClass.getAllViews(), metaClass);
    }

    /**
     * Filtering comes before distinct and wrapping, so rejected views are never wrapped; distinct
     * relies on MetaView equality.
     */
    private List<MetaViewExtended> processList(Collection<MetaView> views, MetaClass metaClass) {
        return views.stream()
                .filter(v -> !isAccessibleOnly() || metaModel.isViewAccessible(v, metaClass))
                .distinct()
                .map(v -> metaViewExtendedFactory.create(v))
                .sorted(Comparator.comparing(ModelObject::getShortName))
                .collect(Collectors.toList());
    }
}
