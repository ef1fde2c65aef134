/*
 * Shared base for method requests. It holds the addressing of a method call (class, short name,
 * object, object class, collection) and the flags sent along with it, and derives from them the
 * class and object ids the API expects, the metamethod, the bindings and the links. Subclasses
 * call redirect first, because it can throw and because it replaces objectClassId with the
 * resolved one that getClassId then uses. getSelfLink and getBindings reuse the same injected link
 * and builder objects and configure them fully on each call.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.function.Consumer;

import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.web.api.protocol.method.MethodActionResult;
import ru.fentetec.platform.web.api.protocol.method.ValidateResult;
import ru.fentetec.platform.web.ui.rest.exception.RestRedirectionException;
import ru.fentetec.platform.web.ui.rest.model.MethodBaseResponse;
import ru.fentetec.platform.web.ui.rest.model.link.MethodLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.ViewLink;
import ru.fentetec.platform.web.ui.rest.model.value.BaseValue;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBinding;
import ru.fentetec.platform.web.ui.rest.model.value.MethodFeatureValueGetter;
import ru.fentetec.platform.web.ui.rest.model.value.MethodParameterValue;
import ru.fentetec.platform.web.ui.rest.model.value.ValueFactory;
import ru.fentetec.platform.web.ui.rest.request.ModelRequest;

public abstract class MethodRequest<T> extends ModelRequest<T> {
	public static final String BASE_FRAME_ID = "0";

	protected static final String PLPCALL = "%PLPCALL%";

	private MetaMethod methodMetadata;
	protected String objectClassId;
	protected String collectionId;
	protected boolean commitRequested;
	protected boolean checkRedirection;
	@Inject
	private MethodRequestExecuteChecker methodRequestExecuteChecker;
	private boolean fillOutParameters;
	@Inject
	private MethodFeatureValueGetter valueGetter;
	@Inject
	protected MethodBindingProcessor methodBindingProcessor;
	@Inject
	private MethodBindingsBuilder methodBindingsBuilder;
	@Inject
	private MethodRequestRedirector methodRequestRedirector;
	@Inject
	private MethodLink methodLink;
	@Inject
	private ValueFactory valueFactory;
	@Inject
	private ViewLink viewLink;

	@Override
	protected InitSessionLevel getInitializationLevel() {
		return InitSessionLevel.MEDIUM_INITIALIZATION;
	}

	/**
	 * Reconfigures the single injected getter on every call with the plain classId (not
	 * getClassId), the method id and the object id, so callers receive the same instance each
	 * time.
	 */
	protected MethodFeatureValueGetter getValueGetter() {
		valueGetter.setClassId(classId);
		valueGetter.setMethodId(getMetaMethod().getId());
		valueGetter.setObjectId(objectId);
		return valueGetter;
	}

	/**
	 * An explicit object class wins over the request class. When a collection id is set and the
	 * method is not a simple constructor, the id gets the prefix "$$$_": class "A" with collection
	 * "C" gives "$$$_A", while class "A" with no collection gives "A".
	 */
	protected String getClassId() {
		String classId = Strings.isNullOrEmpty(objectClassId) ? this.classId : objectClassId;
		if (Strings.isNullOrEmpty(collectionId) || getMetaMethod().isSimpleConstuctor()) {
			return classId;
		}
		return "$$$_" + classId;
	}

	/**
	 * Mirrors getClassId: under the same condition the collection id stands in for the object id,
	 * and an empty result becomes null, so an empty objectId with no collection yields null.
	 */
	protected String getObjectId() {
		String result = objectId;
		if (!Strings.isNullOrEmpty(collectionId) && !getMetaMethod().isSimpleConstuctor()) {
			result = collectionId;
		}
		return Strings.emptyToNull(result);
	}

	/**
	 * Resolves the method by short name within the request class on every call, with no caching
	 * between calls, and keeps the latest result in methodMetadata.
	 */
	protected MetaMethod getMetaMethod() {
		methodMetadata = metaModel.getMethodByShortName(shortName, classId, true);
		return methodMetadata;
	}

	protected MethodRequestExecuteChecker getExecuteChecker() {
		return methodRequestExecuteChecker;
	}

	/**
	 * Feeds the builder the derived class and object ids rather than the raw fields;
	 * validateResult may be null when no validation ran.
	 */
	protected Collection<MethodBinding> getBindings(ValidateResult validateResult, boolean isPrepare) {
		methodBindingsBuilder.setClassId(getClassId());
		methodBindingsBuilder.setMetaMethod(getMetaMethod());
		methodBindingsBuilder.setMethodFeatureValueGetter(getValueGetter());
		methodBindingsBuilder.setObjectId(getObjectId());
		methodBindingsBuilder.setPrepare(isPrepare);
		methodBindingsBuilder.setValidateResult(validateResult);
		return methodBindingsBuilder.getBindings();
	}

	protected void redirect(Consumer<MethodLink> action) {
		MethodLink link = methodRequestRedirector.redirect(classId, shortName, objectClassId, objectId, collectionId, checkRedirection, commitRequested);
		// The redirector resolves the object class even when it returns no link, so objectClassId
		// is updated here in both outcomes.
		objectClassId = methodRequestRedirector.getObjectClassId();
		// A non-null link lets the caller append its own part before the link is built and thrown
		// as a redirection, so a redirected request never returns normally from this method.
		if (link != null) {
			action.accept(link);
			throw new RestRedirectionException(link.build());
		}
	}

	/**
	 * Copies every addressing field and flag into the link, so following the self link repeats the
	 * same request; action then appends the part specific to the subclass.
	 */
	protected ObjectLink getSelfLink(Consumer<MethodLink> action) {
		MethodLink link = methodLink.newInstance().classId(classId).shortName(shortName).objectId(objectId).objectClassId(objectClassId)
				.collectionId(collectionId).commitRequested(commitRequested).checkRedirection(checkRedirection).self();
		action.accept(link);
		return link.build();
	}

	/**
	 * Does nothing unless out parameters were requested. Otherwise each out parameter becomes a
	 * MethodParameterValue named by its short name, typed by its declared class, and given a view
	 * link to that class but no feature getter.
	 */
	protected void fillOutParameters(MethodActionResult result, MethodBaseResponse methodBaseResponse) {
		if (!isFillOutParameters())
			return;
		result.getOutParameterValues().forEach(p -> {
			MethodParameterValue parameterValue = new MethodParameterValue();
			parameterValue.setShortName(p.getParameter().getShortName());

			MetaClass parameterClass = metaModel.getClassById(p.getParameter().getClassID(), true);

			ViewLink viewToLink = viewLink.newInstance().classId(p.getParameter().getClassID());

			BaseValue value = valueFactory.getValue(parameterClass, p.getValue(), viewToLink, null);
			parameterValue.setContent(value);

			methodBaseResponse.getOutParameters().add(parameterValue);
		});
	}

	public void setObjectClassId(String objectClassId) {
		this.objectClassId = objectClassId;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	public void setCommitRequested(boolean commitRequested) {
		this.commitRequested = commitRequested;
	}

	public void setCheckRedirection(boolean checkRedirection) {
		this.checkRedirection = checkRedirection;
	}

	public void setFillOutParameters(boolean fillOutParameters) {
		this.fillOutParameters = fillOutParameters;
	}

	protected boolean isFillOutParameters() {
		return fillOutParameters;
	}

	protected ValueFactory getValueFactory() {
		return valueFactory;
	}

	protected ViewLink getViewLink() {
		return viewLink;
	}
}
