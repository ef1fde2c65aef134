/*
 * Builds the redirect link that a reference column offers for one row's object, or returns null
 * when the column has no usable target. createLink picks the target class and view from the column
 * metadata. It then adds a reverse-reference filter, a condition filter, or an id filter chosen by
 * the column's base class.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.ViewLink;
import ru.fentetec.platform.web.ui.rest.request.ObjectClassGetter;

/**
 * Проставляет ссылки на связанные объекты в колонках
 */
public class ViewColumnLinker
{
	@Inject
	private ObjectClassGetter objectClassGetter;

	@Inject
	private ViewLink viewLink;

	public ViewLink createLink(final ViewColumn viewColumn, final String objectId)
	{
		if ((viewColumn != null) && viewColumn.getHasReference() && viewColumn.getMetaViewColumn() != null)
		{
			String referenceClass = null;
			String referenceView = null;
			String filter = null;
			final MetaViewColumn metaViewColumn = viewColumn.getMetaViewColumn();
			// The class comes first from the metadata or from an object lookup; a configured
			// reference view then overrides it with its owner class.
			referenceClass = getReferenceClassId(metaViewColumn, objectId);

			if (metaViewColumn.getReferenceView() != null)
			{
				referenceView = metaViewColumn.getReferenceView().getShortName();
				referenceClass = metaViewColumn.getReferenceView().getOwnerClass().getId();
			}

			if (Strings.isNullOrEmpty(referenceClass) && Strings.isNullOrEmpty(referenceView)) return null;

			filter = metaViewColumn.getReferenceCondition();

			// Direct and reverse references need an object id, while other reference types go on
			// without one. getReferenceType is non-null here because getHasReference already
			// passed.
			if (Strings.isNullOrEmpty(objectId)
				    && (viewColumn.getReferenceType().equals(ColumnRefTypeEnum.REFERENCE) || viewColumn.getReferenceType().equals(ColumnRefTypeEnum.REVERSE)))
				return null;

			final ViewLink link = viewLink.newInstance().classId(referenceClass).shortName(referenceView);

			// Reverse references list target objects that point back to objectId, keyed by the
			// owning view's class and combined with any reference condition.
			if (ColumnRefTypeEnum.REVERSE.equals(viewColumn.getReferenceType()))
			{
				final String classId = metaViewColumn.getOwnerView().getOwnerClass().getId();
				link.referencingFilter(classId, objectId, filter);
			}
			else
			{
				// Collections, and references that carry a condition, also limit the link to the
				// reference class.
				if (BaseClass.COLLECTION.toString().equals(metaViewColumn.getBaseClassId())
					    || (BaseClass.REFERENCE.toString().equals(metaViewColumn.getBaseClassId()) && !Strings.isNullOrEmpty(filter))) link.classFilter(referenceClass);

				// A reference condition replaces the id filter entirely.
				if (!Strings.isNullOrEmpty(filter))
					link.filter(filter);
				else
					setIdFilter(link, metaViewColumn.getBaseClassId(), objectId, referenceView);
			}
			return link.setRel(ObjectLink.Relations.REFERENCE).buildRedirect();
		}
		return null;
	}

	/**
	 * The viewLink parameter is the link being built and shadows the injected field. Collections
	 * always get collectionId, even with an empty id. Other columns get objectId only when one is
	 * given, and when a reference view is named the object's class check is turned off.
	 */
	private void setIdFilter(final ViewLink viewLink, final String baseClassId, final String objectId, final String referenceView)
	{
		if (BaseClass.COLLECTION.toString().equals(baseClassId))
			viewLink.collectionId(objectId);
		else if (!Strings.isNullOrEmpty(objectId))
		{
			viewLink.objectId(objectId);
			if (!Strings.isNullOrEmpty(referenceView)) viewLink.checkObjectClass(false);
		}
	}

	private String getReferenceClassId(final MetaViewColumn viewColumn, final String objectId)
	{
		// Lookup order is the explicit reference class, then the target class, then the class of
		// objectId as reported by objectClassGetter. A column without a reference type string
		// yields null.
		if (Strings.isNullOrEmpty(viewColumn.getReferenceType())) return null;

		if (viewColumn.getReferenceClass() != null) return viewColumn.getReferenceClass().getId();

		if (viewColumn.getTargetClass() != null) return viewColumn.getTargetClass().getId();

		if (objectClassGetter != null) return objectClassGetter.checkObjectClassId(null, objectId, false);

		return null;
	}

	public ObjectClassGetter getObjectClassGetter()
	{
		return objectClassGetter;
	}
}
