/*
 * Builds a filter condition by making one Clause per search field and joining them with " or ";
 * without search text each field is compared with itself via eq, otherwise lower(field) is matched
 * with like against the lowercased text.
 */
package ru.fentetec.platform.securityadmin.utils;

import com.google.common.base.Strings;

import java.util.Set;
import java.util.stream.Collectors;

import ru.fentetec.platform.securityadmin.utils.clausebuilder.Clause;

public class FilterClauseBuilder {
	private FilterClauseBuilder() {
	}
	/**
	 * An empty field set yields an empty string, and the clause order follows the set's iteration
	 * order.
	 */
	public static String getFilterClause(Set<String> searchFields, String searchText) {
		return searchFields.stream()
				.map(field -> Strings.isNullOrEmpty(searchText)
						? Clause.builder().where(field).eq(field).build()
						: Clause.builder().where(String.format("lower(%s)", field)).like(searchText.toLowerCase())
								.build())
				.collect(Collectors.joining(" or "));
	}
}
