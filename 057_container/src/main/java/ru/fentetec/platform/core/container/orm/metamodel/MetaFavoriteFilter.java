/*
 * Holds one filter condition of a favorite item: the owning favorite, an index, a column alias,
 * lower and upper values with their conditions, a system name and properties, all stored as given
 * by plain accessors. Equality and hash code use only the owner's id and the index, so two filters
 * match whenever those agree, whatever their other fields hold.
 */
package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;
import java.util.Objects;

import ru.fentetec.platform.core.container.orm.CoreObject;

/**
 * Условие фильтра представления в пункте избранного (таблица FAVORITE_FILTERS), ключ - пункт и
 * номер условия. Index -1 holds the text filter.
 */
public class MetaFavoriteFilter extends CoreObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Identity is read from this favorite's id at each equals or hashCode call, so changing the
	 * owner or its id changes the hash; a filter should not be re-owned while it sits in a hash
	 * set or map.
	 */
	private MetaFavorite ownerFavorite;
	private Integer index;
	private String alias;
	private String valueMin;
	private String valueMax;
	private String condMin;
	private String condMax;
	private String systName;
	private String properties;

	public MetaFavorite getOwnerFavorite() {
		return ownerFavorite;
	}

	public void setOwnerFavorite(MetaFavorite ownerFavorite) {
		this.ownerFavorite = ownerFavorite;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	/**
	 * Alias of the filtered view column.
	 */
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getValueMin() {
		return valueMin;
	}

	public void setValueMin(String valueMin) {
		this.valueMin = valueMin;
	}

	public String getValueMax() {
		return valueMax;
	}

	public void setValueMax(String valueMax) {
		this.valueMax = valueMax;
	}

	public String getCondMin() {
		return condMin;
	}

	public void setCondMin(String condMin) {
		this.condMin = condMin;
	}

	public String getCondMax() {
		return condMax;
	}

	public void setCondMax(String condMax) {
		this.condMax = condMax;
	}

	public String getSystName() {
		return systName;
	}

	public void setSystName(String systName) {
		this.systName = systName;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	/**
	 * Identity is the favorite id plus the index, the key of FAVORITE_FILTERS.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MetaFavoriteFilter) {
			MetaFavoriteFilter other = (MetaFavoriteFilter) obj;
			// Objects.equals lets nulls match: two ownerless filters with null indexes are equal,
			// and index 2 under a favorite with id A equals any other filter with index 2 whose
			// owner's id is A.
			return Objects.equals(getOwnerFavoriteId(), other.getOwnerFavoriteId()) && Objects.equals(index, other.index);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Built from the same two values as equals, so equal filters always hash alike.
		return Objects.hash(getOwnerFavoriteId(), index);
	}

	private String getOwnerFavoriteId() {
		// A missing owner and an owner with a null id both give null here, so they compare as
		// equal owners.
		return ownerFavorite == null ? null : ownerFavorite.getId();
	}
}
