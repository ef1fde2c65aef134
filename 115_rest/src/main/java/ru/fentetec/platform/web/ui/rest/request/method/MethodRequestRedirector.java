/*
 * Decides whether a method request must be served under another class or method, and builds the
 * link for that. redirect first resolves the object's class and keeps it for getObjectClassId.
 * Only when checking is requested does it search that class, and then its chain of target classes,
 * for a method with the same short name. A link is returned only when the method found differs in
 * owner class or short name, and the link carries checkRedirection false so the redirected request
 * is not redirected again.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.ResourceNotFoundException;
import ru.fentetec.platform.web.ui.rest.model.IMetaModel;
import ru.fentetec.platform.web.ui.rest.model.link.MethodLink;
import ru.fentetec.platform.web.ui.rest.request.AbstractRequestContext;
import ru.fentetec.platform.web.ui.rest.request.ObjectClassGetter;

public class MethodRequestRedirector extends AbstractRequestContext {
	@Inject
	private ObjectClassGetter objectClassGetter;
	@Inject
	private MethodLink methodLink;
	private String objectClassId;
	@Inject
	private IMetaModel metaModel;

	public MethodLink redirect(String classId, String shortName, String objectClassId, String objectId, String collectionId, boolean checkRedirection,
			boolean commitRequested) {
		this.objectClassId = checkObjectClassId(classId, objectClassId, objectId, shortName);
		if (!checkRedirection) {
			return null;
		}
		MetaMethod metaMethod = checkMethodShortName(this.objectClassId, shortName);
		// Owner class id and short name both match the request, so no redirect is needed; the
		// short name is compared case-sensitively here, although the search matched it ignoring
		// case.
		if (classId.equals(metaMethod.getOwnerClass().getId()) && shortName.equals(metaMethod.getShortName())) {
			return null;
		}

		return methodLink.newInstance().classId(metaMethod.getOwnerClass().getId()).shortName(metaMethod.getShortName()).self().objectId(objectId)
				.objectClassId(this.objectClassId).collectionId(collectionId).commitRequested(commitRequested).checkRedirection(false);
	}

	/**
	 * Takes the first method whose short name matches ignoring case. It is accepted only if it is
	 * a choose method or has a form; otherwise the search fails at once instead of looking
	 * further. With no match, the search recurses into the target class until a class has no
	 * target class, and then reports the method as not found.
	 */
	private MetaMethod checkMethodShortName(String classId, String shortName) {
		MetaClass metaClass = metaModel.getClassById(classId, true);
		Collection<MetaMethod> allMethods = metaClass.getAllMethods();
		if (allMethods != null && !allMethods.isEmpty()) {
			Optional<MetaMethod> metaMethod = allMethods.stream().filter(m -> shortName.equalsIgnoreCase(m.getShortName())).findFirst();
			if (metaMethod.isPresent()) {
				MetaMethod m = metaMethod.get();
				if (MethodType.CHOOSE.equals(m.getMethodType()) || metaModel.hasMethodForm(m)) {
					return m;
				} else {
					throw new ResourceNotFoundException(Messages.getString("FORM_NOT_FOUND"));
				}
			}
		}
		if (metaClass.getTargetClass() == null) {
			throw new ResourceNotFoundException(String.format(Messages.getString("METHOD_NOT_FOUND"), classId, shortName));
		}
		return checkMethodShortName(metaClass.getTargetClass().getId(), shortName);
	}

	private String checkObjectClassId(String classId, String objectClassId, String objectId, String shortName) {
		// An explicit object class is kept as given, and constructors resolve to the request class
		// itself.
		if (!Strings.isNullOrEmpty(objectClassId)) {
			return objectClassId;
		}

		MetaMethod methodMetadata = metaModel.getMethodByShortName(shortName, classId, false);
		if (methodMetadata != null && MethodType.CONSTRUCTOR.equals(methodMetadata.getMethodType())) {
			return classId;
		}

		// For list methods objectId may hold comma-separated ids such as "7,8,9". The class of
		// each id is resolved and collected in order without duplicates, and the first one wins,
		// with classId as the fallback when nothing is collected.
		if (methodMetadata != null && MethodType.LIST.equals(methodMetadata.getMethodType()) && !Strings.isNullOrEmpty(objectId)) {
			ArrayList<String> classes = new ArrayList<String>();
			Arrays.asList(objectId.split(",")).stream().forEach(o -> {
				String objectClass = objectClassGetter.checkObjectClassId(classId, o, true);
				if (!classes.contains(objectClass)) {
					classes.add(objectClass);
				}
			});
			return classes.isEmpty() ? classId : classes.get(0);
		}

		return objectClassGetter.checkObjectClassId(classId, objectId, true);
	}

	public String getObjectClassId() {
		return objectClassId;
	}
}
