/*
 * Resolves which view to open when following a reference to a class. getResponse redirects to its
 * own link when a short name is already set and can first correct classId from the object. It then
 * picks views: the first default view if one exists, otherwise all views of the class or of its
 * target class. One view ends in a redirect to that view's reference link, several are sorted by
 * short name and returned with links, and none raises a not-found error. shortName, classId and
 * objectId are inherited from ViewRequest.
 */
package ru.fentetec.platform.web.ui.rest.request.view;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.ResourceNotFoundException;
import ru.fentetec.platform.web.ui.rest.exception.RestRedirectionException;
import ru.fentetec.platform.web.ui.rest.model.MetaViewExtended;
import ru.fentetec.platform.web.ui.rest.model.MetaViewFactory;
import ru.fentetec.platform.web.ui.rest.model.ViewGetReferenceResponse;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.ViewLink;
import ru.fentetec.platform.web.ui.rest.request.ObjectClassGetter;
import ru.fentetec.platform.web.ui.rest.request.method.MethodBindingView;

/**
 * Получение представлений класса для перехода по ссылке
 */
public class ViewGetReferenceRequest extends ViewRequest<ViewGetReferenceResponse> {

    /**
     * When set and exactly one view is found, the view's default column alias joins the filter
     * columns; it is also carried into the self link.
     */
    private boolean defaultAlias;
    private boolean checkObjectClass;

    @Inject
    private ObjectClassGetter objectClassGetter;

    @Inject
    private MethodBindingView methodBindingView;

    @Inject
    private ViewGetReferenceResponse response;

    @Inject
    private MetaViewFactory metaViewFactory;


    @Override
    protected ViewGetReferenceResponse getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException, ApplicationException {
        // A request that already names a view is redirected to its own link instead of listing
        // views.
        if (!Strings.isNullOrEmpty(shortName)) throw new RestRedirectionException(getSelfLink());

        // When enabled, classId is replaced by the class that checkObjectClassId resolves for
        // objectId.
        if (checkObjectClass) classId = objectClassGetter.checkObjectClassId(classId, objectId, false);

        MetaClass metaClass = metaModel.getClassById(classId, true);

        List<MetaView> views = getViews(metaClass);

        if (views.isEmpty()) {
            throw new ResourceNotFoundException(String.format(Messages.getString("LINK_VIEW_NOT_DEFINED_FOR_CLASS"), classId));
        } else if (views.size() == 1){

            MetaView view = views.get(0);
            if (defaultAlias) {
                String alias = methodBindingView.getViewColumnDefaultAlias(view);
                // A null or empty default alias is not added.
                if (!Strings.isNullOrEmpty(alias)) getFilterColumns().add(alias);
            }

            ViewLink link = getLink(ObjectLink.Relations.REFERENCE, view.getOwnerClass().getId(), view.getShortName());

            // The single-view case ends by throwing the redirection exception, so no response body
            // or self link is produced.
            throw new RestRedirectionException(link.build());
        } else {
            // Sorts in place the list getViews returned, which may be the very collection obtained
            // from getAllViews.
            views.sort((a, b) -> a.getShortName().compareToIgnoreCase(b.getShortName()));
            views.forEach(this::convertView);
        }

        response.addLink(getSelfLink());

        return response;
    }

    @Override
    protected ObjectLink getSelfLink() {
        return getSelfLink(link-> link.defaultAlias(defaultAlias).buildRedirect());
    }

    private void convertView(MetaView view){
        ru.fentetec.platform.web.ui.rest.model.MetaView viewBase = metaViewFactory.create(view);

        viewBase.addLink(getLink(ObjectLink.Relations.REFERENCE, view.getOwnerClass().getId(), view.getShortName()).build());

        response.getViews().add(viewBase);
    }

    private List<MetaView> getViews(MetaClass metaClass) {
        Collection<MetaView> views = metaClass.getAllViews();

        // For non-structure classes with a target class and no collection id, the target's views
        // are used and classId switches to the target's id, which later links then carry.
        if (!BaseClass.STRUCTURE.equals(metaClass.getBaseClass()) &&  metaClass.getTargetClass() != null && Strings.isNullOrEmpty(getCollectionId())) {
            views = metaClass.getTargetClass().getAllViews();
            classId = metaClass.getTargetClass().getId();
        }

        if (views != null && !views.isEmpty()) {
            // A default view short-circuits the list, so the request always lands in the
            // single-view redirect branch.
            Optional<MetaView> defaultView = views.stream().filter(MetaViewExtended::isViewDefault).findFirst();
            if (defaultView.isPresent()) {
                return Lists.newArrayList(defaultView.get());
            }

            // A non-List collection with no default view falls through to the empty list, which
            // getResponse reports as not found.
            if (views instanceof List) return (List<MetaView>) views;
        }

        return Lists.newArrayList();
    }

    public void setDefaultAlias(boolean defaultAlias) {
        this.defaultAlias = defaultAlias;
    }

    public void setCheckObjectClass(boolean checkObjectClass) {
		this.checkObjectClass = checkObjectClass;
	}
}
