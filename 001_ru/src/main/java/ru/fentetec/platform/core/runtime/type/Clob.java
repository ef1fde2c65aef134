package ru.fentetec.platform.core.runtime.type;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ServiceLoader;

import org.hibernate.engine.jdbc.SerializableClobProxy;

/**
 * PL/SQL CLOB; see AbstractClob for how the content and the database LOB are held. Assigning text
 * gives a temporary LOB in memory; NULL or empty text gives NULL.
 */
public class Clob
	extends AbstractClob<java.sql.Clob>
	implements Comparable<Clob>, Clonable<Clob> {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled once at class load via ServiceLoader. Registration order decides which factory wins
	 * when several match.
	 */
	private static final Collection<Clob.Factory> clobFactories = new ArrayList<>();

	static {
		ServiceLoader.load(Factory.class).forEach(clobFactories::add);
	}

	public interface Factory
		extends AbstractClob.Factory<java.sql.Clob> {
	}

	public interface Locator
		extends AbstractClob.Locator<java.sql.Clob> {
	}

	/**
	 * The first factory whose isSuitableFor accepts obj (a connection or a JDBC CLOB). If none
	 * does, this throws IllegalStateException.
	 */
	public static Factory getFactory(Object obj) {
		for (Factory factory : clobFactories) {
			if (factory.isSuitableFor(obj)) {
				return factory;
			}
		}
		throw new IllegalStateException("Can't find Clob.Factory");
	}

	/**
	 * EMPTY_CLOB() of the connection's driver.
	 */
	public static java.sql.Clob createEmpty(Connection cn) throws SQLException {
		return getFactory(cn).createEmptyLob();
	}

	public static java.sql.Clob createTemporary(Connection cn) throws SQLException {
		return getFactory(cn).createTemporaryLob(cn);
	}

	/**
	 * Wraps a JDBC CLOB in a Hibernate serializable proxy, as Hibernate does for mapped CLOB
	 * columns.
	 */
	public static java.sql.Clob generateProxy(java.sql.Clob clob) {
		return SerializableClobProxy.generateProxy(clob);
	}

	/**
	 * The JDBC CLOB inside a proxy such as generateProxy makes; any other CLOB is returned as is.
	 * The parameter is an Object because unwrapProxy(java.sql.Clob) is the instance method a Clob
	 * uses for the same job.
	 */
	public static java.sql.Clob unwrapProxy(Object lob) {
		java.sql.Clob clob = (java.sql.Clob) lob;
		if (clob != null && Proxy.isProxyClass(clob.getClass())) {
			return getTypeProxyService().unwrap(clob, java.sql.Clob.class);
		}
		return clob;
	}

	public Clob() {
	}

	/**
	 * Shares the locator of other and copies its characters.
	 */
	public Clob(Clob other) {
		assign(other);
	}

	public Clob(java.sql.Clob clob) {
		assign(clob);
	}

	public Clob(Varchar2 varchar2) {
		assign(varchar2);
	}

	public Clob(String string) {
		assign(string);
	}

	/**
	 * A column value as a query returns it: a String or a JDBC CLOB; null gives NULL.
	 */
	public Clob(Object value) {
		if (value instanceof String) {
			assign((String) value);
		} else {
			assign((java.sql.Clob) value);
		}
	}

	/**
	 * Always detaches from any locator and becomes an unopened, temporary, read-write LOB.
	 */
	public void assign(Varchar2 other) {
		this.locator = null;
		this.open = false;
		this.kind = Kind.Temporary;
		this.mode = Mode.READ_WRITE;
		this.state = State.Normal;
		if (other == null || other.isNull_booleanValue()) {
			this.value = null;
		} else {
			this.value = new Charary(other.getValue());
		}
	}

	public void assign(String string) {
		assign(new Varchar2(string));
	}

	public Varchar2 toVarchar2() {
		return new Varchar2(getBuffer());
	}

	@Override
	public int compareTo(Clob clob) {
		return compareTo(clob, Null.toNumber(), new Number(0), new Number(0));
	}

	/**
	 * Compares the characters only; the locator, mode and kind are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Clob)) {
			return false;
		}
		Clob clob = (Clob) o;
		return this.value != null ? this.value.equals(clob.value) : clob.value == null;
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public Clob copy() {
		return new Clob(this);
	}

	/**
	 * The whole text, "" for NULL.
	 */
	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}

	@Override
	protected AbstractClob.Factory<java.sql.Clob> getClobFactory(java.sql.Clob clob) {
		return getFactory(clob);
	}

	@Override
	protected java.sql.Clob unwrapProxy(java.sql.Clob lob) {
		return getTypeProxyService().unwrap(lob, java.sql.Clob.class);
	}
}
