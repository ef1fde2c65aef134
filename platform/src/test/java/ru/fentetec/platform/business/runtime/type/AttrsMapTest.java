package ru.fentetec.platform.business.runtime.type;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class AttrsMapTest {

	private static valmgr.qual_table quals(String... qualsAndValues) {
		valmgr.qual_table t = new valmgr.qual_table();
		for (int i = 0; i < qualsAndValues.length; i += 2) {
			valmgr.qual_info q = new valmgr.qual_info();
			q.QUAL.assign(new Varchar2(qualsAndValues[i]));
			q.NEWV.assign(new Varchar2(qualsAndValues[i + 1]));
			t.set(new Number(i / 2 + 1), q);
		}
		return t;
	}

	/** A trigger that adds B and drops C: B is a change, C has no new value to write back. */
	@Test
	public void diffWithAttributeInOneTableOnly() {
		Map<String, valmgr.qual_info> diff = new AttrsMap(quals("A", "1", "C", "3"), quals("A", "1", "B", "2")).diff();

		assertEquals(Collections.singleton("B"), diff.keySet());
		assertEquals("2", diff.get("B").NEWV.toString());
	}
}
