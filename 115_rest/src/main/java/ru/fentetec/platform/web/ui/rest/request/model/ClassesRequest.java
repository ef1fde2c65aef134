/*
 * Builds the REST description of one meta-class from the core metamodel class of the same name:
 * its child classes, its user-driven transitions and its states, plus a self link. Two MetaClass
 * types meet here: the imported REST one is the response, and the fully qualified core one is the
 * source. MetaTransition and MetaState are split the same way. When accessible-only is set, an
 * inaccessible class fails as not found, and inaccessible children and transitions are left out.
 */
package ru.fentetec.platform.web.ui.rest.request.model;

import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import ru.fentetec.platform.core.container.orm.metamodel.MetaState;
import ru.fentetec.platform.core.container.orm.metamodel.MetaTransition;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.ResourceNotFoundException;
import ru.fentetec.platform.web.ui.rest.model.MetaClass;
import ru.fentetec.platform.web.ui.rest.model.MetaClassFactory;
import ru.fentetec.platform.web.ui.rest.model.link.ModelLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;

/**
 * Запрос на получение мета-класса.
 */
public class ClassesRequest extends AbstractModelRequest<MetaClass> {
    /**
     * Value of getUserDriven that marks a transition as user driven; it is compared as a string,
     * so any other value, null included, excludes the transition.
     */
    public static final String TRANSITION_USER_DRIVEN = "1";

    @Inject private ModelLink modelLink;
    @Inject private MetaClassFactory metaClassFactory;

    @Override
    protected MetaClass getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException, ApplicationException {
        final ru.fentetec.platform.core.container.orm.metamodel.MetaClass metaClass = metaModel.getClassById(classId, true);

        // An inaccessible class fails only when accessible-only is set, and it is reported as not
        // found with classId.
        if ((isAccessibleOnly() && !metaModel.isClassAccessible(metaClass))) {
            throw new ResourceNotFoundException(String.format(Messages.getString("CLASS_NOT_FOUND"), classId));
        }

        final MetaClass response = metaClassFactory.create(metaClass);

        // add children classes
        if (metaClass.getChildrenClasses() != null) {
            // Children are filtered by access only when accessible-only is set, and they keep the
            // order of getChildrenClasses.
            final List<MetaClass> children = metaClass.getChildrenClasses().stream()
                    .filter(m -> !isAccessibleOnly() || metaModel.isClassAccessible(m))
                    .map(m -> metaClassFactory.create(m))
                    .collect(Collectors.toList());
            response.addChildren(children);
        }

        // add transitions ( objects of class can change their states with the transition)
        if (metaClass.getTransitions() != null) {
            for (final MetaTransition metaTransition : metaClass.getTransitions()) {
                // get only userDriven transitions
                if (TRANSITION_USER_DRIVEN.equals(metaTransition.getUserDriven()) && (metaModel.isTransitionAccessible(metaTransition, metaClass) || !isAccessibleOnly())) {
                    // A transition with no initial state gets a null initial state id; each REST
                    // transition also takes the response's class id.
                    final String initialState = metaTransition.getInitialState() != null ? metaTransition.getInitialState().getStateId() : null;
                    final ru.fentetec.platform.web.ui.rest.model.MetaTransition transition =
                            new ru.fentetec.platform.web.ui.rest.model.MetaTransition(response.getClassId(), metaTransition.getShortName(), metaTransition.getName(), initialState);
                    response.getTransitions().add(transition);
                }
            }
        }

        // add states(in which objects can be)
        if (metaClass.getStates() != null) {
            // States are copied without any filter, in the iteration order of the states map.
            for (final MetaState metaState : metaClass.getStates().values()) {
                final ru.fentetec.platform.web.ui.rest.model.MetaState state =
                        new ru.fentetec.platform.web.ui.rest.model.MetaState(response.getClassId(), metaState.getStateId(), metaState.getName());
                response.getStates().add(state);
            }
        }

        response.addLink(getSelfLink());

        return response;
    }

    @Override
    protected ObjectLink getSelfLink() {
        // The link carries only classId and the accessible-only flag.
        return modelLink.newInstance()
                .classId(classId)
                .self()
                .accessibleOnly(isAccessibleOnly())
                .build();
    }
}
