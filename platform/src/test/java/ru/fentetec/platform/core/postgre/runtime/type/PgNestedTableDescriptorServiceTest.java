package ru.fentetec.platform.core.postgre.runtime.type;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A nested-table parameter in a query becomes a subselect over its array.
 */
public class PgNestedTableDescriptorServiceTest {

	@Test
	public void parameterAtTheEndOfTheQueryIsRewritten() {
		assertEquals("select id from t where id in (select * from unnest(:p$1) as column_value)",
				new PgNestedTableDescriptorService().transformQueryString("select id from t where id in :p$1", "p$1",
						"TYPE_NUMBER_TABLE"));
	}

	/**
	 * The rewrite of the service that NestedTableDescriptor uses on PostgreSQL (096) leaves another
	 * parameter whose name starts with the same text, :p$10 beside :p$1, as it is.
	 */
	@Test
	public void onlyTheWholeParameterNameIsRewritten() {
		assertEquals("select id from t where id in (select unnest(:p$1) as column_value) and n = :p$10",
				new ru.fentetec.platform.postgre.runtime.type.PgNestedTableDescriptorService().transformQueryString(
						"select id from t where id in :p$1 and n = :p$10", "p$1", "TYPE_NUMBER_TABLE"));
	}
}
