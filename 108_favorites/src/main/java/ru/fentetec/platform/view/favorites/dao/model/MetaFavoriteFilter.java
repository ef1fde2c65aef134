/*
 * Persistent row of a favorite's saved criteria, owned by one MetaFavorite and told apart within
 * it by index. By the callers' convention, index -1 holds a text filter in systName, and indexes
 * -2 and below hold column settings in properties. Indexes from 0 up hold value filters with
 * bounds, conditions and an alias.
 */
package ru.fentetec.platform.view.favorites.dao.model;

import java.io.Serializable;

import ru.fentetec.platform.core.container.orm.CoreObject;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFavorite;
import ru.fentetec.platform.core.container.util.CoreObjectUtils;

public class MetaFavoriteFilter extends CoreObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private MetaFavorite ownerFavorite;
	private int index;
	private String alias;
	/**
	 * valueMin and systName may hold national-encoded text, which readers decode when the filter's
	 * column is nvarchar2.
	 */
	private String valueMin;
	private String valueMax;
	private String condMin;
	private String condMax;
	private String systName;
	private String properties;

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof MetaFavoriteFilter) {
			MetaFavoriteFilter other = (MetaFavoriteFilter) obj;
			// Identity is the pair (owner, index) only, so two filters with the same owner and
			// index are equal even when every other field differs. hashCode uses the same pair, so
			// neither value should change while the object sits in a hashed collection.
			return CoreObjectUtils.compositeEquals(ownerFavorite, index, other.ownerFavorite, other.index);
		}

		return false;
	}

	@Override
	public int hashCode() {
		return CoreObjectUtils.compositeHashCode(ownerFavorite, index);
	}

	public MetaFavorite getOwnerFavorite() {
		return ownerFavorite;
	}

	public void setOwnerFavorite(final MetaFavorite ownerFavorite) {
		this.ownerFavorite = ownerFavorite;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(final String alias) {
		this.alias = alias;
	}

	public String getValueMin() {
		return valueMin;
	}

	public void setValueMin(final String valueMin) {
		this.valueMin = valueMin;
	}

	public String getValueMax() {
		return valueMax;
	}

	public void setValueMax(final String valueMax) {
		this.valueMax = valueMax;
	}

	public String getCondMin() {
		return condMin;
	}

	public void setCondMin(final String condMin) {
		this.condMin = condMin;
	}

	public String getCondMax() {
		return condMax;
	}

	public void setCondMax(final String condMax) {
		this.condMax = condMax;
	}

	public String getSystName() {
		return systName;
	}

	public void setSystName(final String systName) {
		this.systName = systName;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(final String properties) {
		this.properties = properties;
	}
}
