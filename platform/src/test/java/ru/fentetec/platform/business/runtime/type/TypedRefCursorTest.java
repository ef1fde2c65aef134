/*
 * Checks that a typed ref cursor's bulk fetch appends fetched rows after the keys a collection
 * already holds. RowsCursor feeds fixed strings through a dynamic proxy implementing
 * ScrollableResults, and rows prints the collection in key order for comparison.
 */
package ru.fentetec.platform.business.runtime.type;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

import ru.fentetec.platform.core.runtime.type.CollectionsTest.VarcharTable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.ScrollableResults;

public class TypedRefCursorTest {

	/** A cursor over the given rows, one string column each. */
	static class RowsCursor extends TypedRefCursor<Varchar2> {
		/**
		 * Row that the latest next call moved to; load copies this field, so it must already hold
		 * the row being loaded.
		 */
		private String current;

		RowsCursor(String... rows) {
			Iterator<String> it = Arrays.asList(rows).iterator();
			assign((ScrollableResults) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { ScrollableResults.class }, (proxy, method, args) -> {
						// Only next and isClosed get answers: next steps through the rows and
						// returns false once they run out. Every other method returns null.
						switch (method.getName()) {
						case "next":
							current = it.hasNext() ? it.next() : null;
							return current != null;
						case "isClosed":
							return false;
						default:
							return null;
						}
					}));
		}

		@Override
		protected Varchar2 createValue() {
			return new Varchar2();
		}

		@Override
		protected void load(Varchar2 value) {
			value.assign(new Varchar2(current));
		}
	}

	private static String rows(VarcharTable t) {
		StringBuilder s = new StringBuilder();
		// Walks the keys from first through next until a null key ends the collection.
		for (Number k = t.first(); !k.isNull_booleanValue(); k = t.next(k)) {
			s.append(k).append('=').append(t.get(k)).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void fetchBulkAppendsAfterExistingRows() {
		VarcharTable t = new VarcharTable();
		t.set(new Number(1), new Varchar2("a"));
		t.set(new Number(2), new Varchar2("b"));

		new RowsCursor("x", "y").fetch_bulk(t);

		// Keys 1 and 2 are already taken, so x and y land at keys 3 and 4.
		assertEquals("1=a 2=b 3=x 4=y", rows(t));
	}
}
