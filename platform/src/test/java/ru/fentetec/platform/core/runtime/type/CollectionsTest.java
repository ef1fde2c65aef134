/*
 * Tests PL/SQL-style collections: the dense nested Table and the sparse IndexByTable keyed by
 * Number. Each test changes one collection step by step, and each assertion depends on the changes
 * made before it in the same method. keys walks the keys forward through next and backward through
 * prior, so a single string checks both directions. expectCode compares an error code and expect
 * compares an exact exception class. The churn test replays a seeded random run against a TreeSet
 * that serves as the expected key set.
 */
package ru.fentetec.platform.core.runtime.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Random;
import java.util.TreeSet;

import org.junit.Test;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;

public class CollectionsTest {

	/** An index-by table as project code declares one. */
	public static class VarcharTable extends IndexByTable<Number, Varchar2> {
		private static final long serialVersionUID = 1L;

		public VarcharTable() {
			super(new TableTraits<Number, Varchar2>(Null.toNumber(), Varchar2.class));
		}

		@Override
		protected Varchar2 createValue() {
			return new Varchar2();
		}

		@Override
		public IndexByTable<Number, Varchar2> copy() {
			return new VarcharTable().assign(this);
		}
	}

	private static Number n(long v) {
		return new Number(v);
	}

	/** The keys from first to last through next, then from last to first through prior. */
	private static String keys(Array<Number, ?, ?> t) {
		StringBuilder s = new StringBuilder();
		for (Number k = t.first(); !k.isNull_booleanValue(); k = t.next(k)) {
			s.append(k).append(' ');
		}
		s.append('|');
		for (Number k = t.last(); !k.isNull_booleanValue(); k = t.prior(k)) {
			s.append(' ').append(k);
		}
		return s.toString();
	}

	private static void expectCode(int code, Runnable r) {
		try {
			r.run();
			fail("expected error " + code);
		} catch (CoreRuntimeException e) {
			assertEquals(code, e.getErrorCode().getIntValue());
		}
	}

	private static void expect(Class<? extends RuntimeException> type, Runnable r) {
		try {
			r.run();
			fail("expected " + type.getSimpleName());
		} catch (RuntimeException e) {
			// The exception class must match exactly; a subclass of the expected type fails the
			// check.
			assertEquals(type, e.getClass());
		}
	}

	@Test
	public void nestedTableSlotsAndGaps() {
		// The new table is NULL, so extend raises COLLECTION_IS_NULL before init.
		Table<Varchar2> t = new Table<Varchar2>(new Varchar2());
		assertTrue(t.isNull_booleanValue());
		assertFalse(t.exists(n(1)).booleanValue());
		expectCode(Table.COLLECTION_IS_NULL, () -> t.extend());

		t.init(new Varchar2("a"), new Varchar2("b"));
		// init makes slots 1 and 2, and extend(2) adds NULL slots 3 and 4, so count is 4.
		t.extend(n(2));
		assertEquals("4", t.count().toString());
		assertTrue(t.get(n(3)).isNull_booleanValue());
		t.set(n(3), new Varchar2("c"));
		t.delete(n(2));
		// Deleting 9, past the last slot, changes nothing: the keys stay 1 3 4 and count stays 3.
		t.delete(n(9));
		assertEquals("1 3 4 | 4 3 1", keys(t));
		assertEquals("3", t.count().toString());
		assertFalse(t.exists(n(2)).booleanValue());
		// next and prior work from a deleted key too: from 2 they find 3 and 1.
		assertEquals("3", t.next(n(2)).toString());
		assertEquals("1", t.prior(n(2)).toString());
		expect(NoDataFoundException.class, () -> t.get(n(2)));
		expect(ValueErrorException.class, () -> t.get(new Number()));
		assertTrue(t.next(new Number()).isNull_booleanValue());
		// Subscript 5 is past count 4, which gives SUBSCRIPT_BEYOND_COUNT even with create;
		// subscript 0 gives SUBSCRIPT_OUTSIDE_LIMIT.
		expectCode(Table.SUBSCRIPT_BEYOND_COUNT, () -> t.get(n(5), true));
		expectCode(Table.SUBSCRIPT_BEYOND_COUNT, () -> t.set(n(5), null));
		expectCode(Table.SUBSCRIPT_OUTSIDE_LIMIT, () -> t.get(n(0)));

		// get with create fills the gap; a copy stays independent of the original.
		t.get(n(2), true).assign("b2");
		Table<Varchar2> c = t.copy();
		c.get(n(1)).assign("changed");
		assertEquals("a", t.get(n(1)).getValue());
		assertEquals("b2", c.get(n(2)).getValue());

		// trim drops slots from the end, deleted ones included; extend goes on after them.
		t.delete(n(4));
		// trim removes slot 4 although it is already deleted. trim(4) then asks for more than the
		// 3 slots left.
		t.trim();
		assertEquals("1 2 3 | 3 2 1", keys(t));
		expectCode(Table.SUBSCRIPT_BEYOND_COUNT, () -> t.trim(n(4)));
		t.delete(n(3));
		// extend adds slot 4 after deleted slot 3 rather than reusing it, giving "1 2 4".
		t.extend();
		assertEquals("1 2 4 | 4 2 1", keys(t));
		// The range delete is inclusive: keys 1 and 2 both go.
		t.delete(n(1), n(2));
		assertEquals("4 | 4", keys(t));
		t.set(n(4), new Varchar2("d"));
		assertTrue(t.hasMember(new Varchar2("d")).booleanValue());
		assertFalse(t.hasMember(new Varchar2("zz")).booleanValue());

		// delete() empties the table but leaves it non-null; extend then starts at 1 again.
		t.delete();
		assertTrue(t.first().isNull_booleanValue());
		assertTrue(t.last().isNull_booleanValue());
		t.extend();
		assertEquals("1 | 1", keys(t));
		// Assigning null makes the table NULL again, unlike delete(), which empties it.
		t.assign(null);
		assertTrue(t.isNull_booleanValue());
	}

	@Test
	public void indexByTableSparseKeys() {
		VarcharTable t = new VarcharTable();
		assertTrue(t.first().isNull_booleanValue());
		assertTrue(t.last().isNull_booleanValue());
		for (long k : new long[] { 5, -2, 3, 10 }) {
			// The keys go in as 5, -2, 3, 10, but the walk below returns them in numeric order.
			t.set(n(k), new Varchar2("v" + k));
		}
		assertEquals("-2 3 5 10 | 10 5 3 -2", keys(t));
		// Absent keys still find their neighbours.
		assertEquals("3", t.next(n(0)).toString());
		assertEquals("5", t.prior(n(7)).toString());
		assertTrue(t.next(n(10)).isNull_booleanValue());
		assertTrue(t.prior(n(-2)).isNull_booleanValue());
		assertTrue(t.next(new Number()).isNull_booleanValue());

		expect(NoDataFoundException.class, () -> t.get(n(4)));
		expect(ValueErrorException.class, () -> t.get(new Number()));
		expect(ValueErrorException.class, () -> t.set(new Number(), null));
		assertFalse(t.exists(new Number()).booleanValue());
		// With create, a missing key gets a NULL element; key 4 now exists.
		assertTrue(t.get(n(4), true).isNull_booleanValue());

		// The cached entry of the last call must not survive the delete of its key.
		assertEquals("5", t.next(n(4)).toString());
		// next(4) returned 5 just before this delete. Afterwards it must skip to 10 instead of
		// returning the removed 5.
		t.delete(n(5));
		assertEquals("10", t.next(n(4)).toString());
		t.delete(n(3), n(4));
		assertEquals("-2 10 | 10 -2", keys(t));
		assertEquals("2", t.count().toString());

		// A set stores a copy, and an assigned table shares no element with its source.
		Varchar2 v = new Varchar2("x");
		t.set(n(1), v);
		// Changing v after set leaves the stored element "x".
		v.assign("y");
		IndexByTable<Number, Varchar2> c = t.copy();
		c.get(n(1)).assign("z");
		assertEquals("x", t.get(n(1)).getValue());
		t.delete();
		assertEquals("0", t.count().toString());
		// The copy keeps keys -2, 1, 10 after the source is emptied.
		assertEquals("-2 1 10 | 10 1 -2", keys(c));
	}

	@Test
	public void indexByTableStaysOrderedUnderChurn() {
		// Seed 7 makes the run repeatable. About one round in three deletes, and keys fall in
		// 0..299.
		Random random = new Random(7);
		VarcharTable t = new VarcharTable();
		TreeSet<Long> expected = new TreeSet<Long>();
		for (int round = 0; round < 4000; round++) {
			long k = random.nextInt(300);
			if (random.nextInt(3) == 0) {
				t.delete(n(k));
				expected.remove(k);
			} else {
				t.get(n(k), true);
				expected.add(k);
			}
			// Walk a little from a random key so the cached entry is in play.
			Number step = t.next(n(random.nextInt(300)));
			if (!step.isNull_booleanValue()) {
				t.next(step);
			}
		}
		StringBuilder s = new StringBuilder();
		for (long k : expected) {
			s.append(k).append(' ');
		}
		s.append('|');
		for (long k : expected.descendingSet()) {
			s.append(' ').append(k);
		}
		// Both walk orders and the count must match the TreeSet.
		assertEquals(s.toString(), keys(t));
		assertEquals(expected.size(), t.count().getIntValue());
	}
}
