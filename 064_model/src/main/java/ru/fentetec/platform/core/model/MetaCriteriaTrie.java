package ru.fentetec.platform.core.model;

/**
 * An entry of a criteria trie; its key is the criteria id and the entry key (MetaCriteriaTriePK).
 */
public class MetaCriteriaTrie implements IMetaObject {

	private static final long serialVersionUID = 1L;

	private MetaCriteria criteria;

	/**
	 * Back-reference kept by MetaCriteria.addCriteriaTrie and removeCriteriaTrie; null detaches.
	 */
	public void setCriteria(MetaCriteria criteria) {
		this.criteria = criteria;
	}
}
