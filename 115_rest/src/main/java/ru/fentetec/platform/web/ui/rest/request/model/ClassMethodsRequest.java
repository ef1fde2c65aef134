/*
 * Builds the method list of a class for the REST model. getResponse takes either all methods of
 * the class or the one named by shortName and passes them through processList, which swaps in
 * extension methods, drops duplicates, filters with isValidMethod, wraps the survivors and sorts
 * them by short name. The userDrivenOnly flag and the accessible-only flag both narrow the list,
 * and the self link repeats both flags.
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
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.ResourceNotFoundException;
import ru.fentetec.platform.web.ui.rest.model.MetaMethodExtended;
import ru.fentetec.platform.web.ui.rest.model.MetaMethodExtendedFactory;
import ru.fentetec.platform.web.ui.rest.model.MetaMethods;
import ru.fentetec.platform.web.ui.rest.model.ModelObject;
import ru.fentetec.platform.web.ui.rest.model.link.ModelLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;

/**
 * Запрос на получение списка методов класса.
 */
public class ClassMethodsRequest extends AbstractModelRequest<MetaMethods> {
    /**
     * Report type compared ignoring case; report methods of this type are always left out of the
     * list.
     */
    public static final String REPORT_CRYSTAL = "CRYSTAL";

    @Inject private ModelLink modelLink;
    @Inject private MetaMethodExtendedFactory metaMethodExtendedFactory;
    @Inject private MetaMethods metamethods;

    /**
     * When true, only methods whose source method is user driven are kept.
     */
    private boolean userDrivenOnly;

    @Override
    public void setShortName(String shortName) {
        checkEmptyParameter(shortName, "shortName");
        super.setShortName(shortName);
    }

    @Override
    protected MetaMethods getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException, ApplicationException {
        List<MetaMethodExtended> methods = null;

        if(Strings.isNullOrEmpty(shortName)) {
            methods = getAllMethods();
        } else {
            methods = getMethodByShortName();
        }

        metamethods.setMethods(methods);

        metamethods.addLink(getSelfLink());

        return metamethods;
    }

    @Override
    protected ObjectLink getSelfLink() {
        return modelLink.newInstance()
                .classId(classId)
                .self()
                .methods()
                .shortName(shortName)
                .userDrivenOnly(userDrivenOnly)
                .accessibleOnly(isAccessibleOnly())
                .build();
    }


    private List<MetaMethodExtended> getMethodByShortName() {

        MetaMethod metaMethod = metaModel.getMethodByShortName(shortName, classId, true);

        MetaClass metaClass = metaMethod.getOwnerClass();

        // If the method has no owner class, or the owner's id differs from classId ignoring case,
        // the requested class is loaded instead so that access is checked against it.
        if(metaClass == null || !metaClass.getId().equalsIgnoreCase(classId)) {
            metaClass = metaModel.getClassById(classId, true);
        }

        List<MetaMethodExtended> result = processList(metaClass, Lists.newArrayList(metaMethod));

        // A method that exists but is rejected by isValidMethod is reported as not found, naming
        // classId and shortName.
        if (result.isEmpty()) {
            throw new ResourceNotFoundException(String.format(Messages.getString("METHOD_NOT_FOUND"), classId, shortName));
        }
        return result;
    }

    private List<MetaMethodExtended> getAllMethods() {
        final MetaClass metaClass = metaModel.getClassById(classId, true);
        return processList(metaClass, metaClass.getAllMethods());
    }

    /**
     * Extension methods replace their bases before distinct runs, so methods sharing one extension
     * yield it once; e.g. A and B both extended by E give a single E, if E passes the filter.
     */
    private List<MetaMethodExtended> processList(MetaClass metaClass, Collection<MetaMethod> methods) {
        return methods.stream()
                .map(m -> m.getExtensionMethod() == null ? m : m.getExtensionMethod())
                .distinct()
                .filter(m -> isValidMethod(m, metaClass))
                .map(method -> metaMethodExtendedFactory.create(method))
                .sorted(Comparator.comparing(ModelObject::getShortName))
                .collect(Collectors.toList());
    }

    /**
     * Tests the source method when there is one. A method passes when it is user driven or
     * userDrivenOnly is off, when it is not a REPORT of type CRYSTAL, and when it is accessible in
     * metaClass or accessible-only is off.
     */
    private boolean isValidMethod(MetaMethod method, MetaClass metaClass) {
        MetaMethod m = (method.getSourceMethod() == null) ? method : method.getSourceMethod();
        return (m.isUserDriven() || !userDrivenOnly) &&
                (!MethodType.REPORT.equals(m.getMethodType()) || !REPORT_CRYSTAL.equalsIgnoreCase(m.getReportType()))
                && (metaModel.isMethodAccessible(m, metaClass) || !isAccessibleOnly());
    }

    public void setUserDrivenOnly(boolean userDrivenOnly) {
        this.userDrivenOnly = userDrivenOnly;
    }
}
