package ru.fentetec.platform.core.model;

/**
 * A print form of a criteria; its key is the criteria id and the print name (MetaCriteriaPrintPK).
 */
public class MetaCriteriaPrint implements IMetaObject {

	private static final long serialVersionUID = 1L;

	private MetaCriteria criteria;

	/**
	 * Back-reference kept by MetaCriteria.addCriteriaPrint and removeCriteriaPrint; null detaches.
	 */
	public void setCriteria(MetaCriteria criteria) {
		this.criteria = criteria;
	}
}
