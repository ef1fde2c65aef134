package ru.fentetec.platform.business.runtime.type;

import static org.junit.Assert.assertEquals;

import java.sql.Statement;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.MetaModelDAO;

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

	/** An object with a Date attribute, set from text. */
	public static class Dated {
		private Date opened;
		public Date getOpened() { return opened; }
		public void setOpened(Date value) { opened = value; }
	}

	/** A Date attribute set from the text that get_value writes for it. */
	@Test
	public void dateAttributeSetFromText() {
		Dated obj = new Dated();
		valmgr.setAttributeByQual(obj, new Varchar2("OPENED"), new Varchar2("05-MAR-21"));

		assertEquals("05-MAR-21", valmgr.get_value(obj, new Varchar2("OPENED"), null).getValue());
	}

	/** On PostgreSQL the owner of a collection is found by its id alone, from col2obj. */
	@Test
	public void parentOfCollectionOffOracle() throws Exception {
		ContainerBootstrap.initalizeContainer();
		OperationContext.establish(MetaModelDAO.get());
		try {
			SessionContext.establishLocal();
			try (Statement st = OperationContext.get().getCurrentConnection().createStatement()) {
				st.execute("insert into classes (id, name) values ('ATTRS_MAP_TEST', 'ATTRS_MAP_TEST')");
				st.execute("insert into col2obj (id, object_id, class_id) values (-947068, '4711', 'ATTRS_MAP_TEST')");
			}
			assertEquals("4711", valmgr.parent$(new Number(-947068)).getValue());
		} finally {
			try (Statement st = OperationContext.get().getCurrentConnection().createStatement()) {
				st.execute("delete from col2obj where id = -947068");
				st.execute("delete from classes where id = 'ATTRS_MAP_TEST'");
			}
			OperationContext.revoke();
			ContainerBootstrap.shutdownContainer();
		}
	}
}
