package ru.fentetec.platform.core.runtime.type;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ServiceLoader;

import org.hibernate.engine.jdbc.SerializableBlobProxy;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;

/**
 * PL/SQL BLOB. The bytes are held in memory (value, null for NULL; an empty array is an empty LOB,
 * not NULL). A BLOB read from the database keeps its locator as well; assigning bytes detaches it.
 * Each driver supplies a Factory through ServiceLoader. Byte arrays are copied on the way in;
 * getValue returns the held array, which callers must not change. Database errors surface as
 * CoreRuntimeException.
 */
public class Blob implements Nullable, Comparable<Blob>, Clonable<Blob>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled once at class load via ServiceLoader. Registration order decides which factory wins
	 * when several match.
	 */
	private static final Collection<Blob.Factory> blobFactories = new ArrayList<>();

	static {
		ServiceLoader.load(Factory.class).forEach(blobFactories::add);
	}

	public enum Mode {
		READ_ONLY, READ_WRITE
	}

	/**
	 * BLOB support of one JDBC driver.
	 */
	public interface Factory {

		/**
		 * True for a connection of this driver (to create BLOBs on) or a BLOB of this driver.
		 */
		boolean isSuitableFor(Object obj);

		/**
		 * Null when blob is not one of this driver's.
		 */
		Locator createLocator(java.sql.Blob blob);

		/**
		 * EMPTY_BLOB(): an empty value, not NULL.
		 */
		java.sql.Blob createEmptyBlob() throws SQLException;

		/**
		 * Null when cn is not a connection of this driver.
		 */
		java.sql.Blob createTemporaryBlob(Connection cn) throws SQLException;
	}

	/**
	 * The database side of a BLOB. Positions start at 1.
	 */
	public interface Locator {

		Factory getFactory();

		void open(Mode mode) throws SQLException;

		void close() throws SQLException;

		boolean isOpen() throws SQLException;

		boolean isEmpty() throws SQLException;

		boolean isTemporary() throws SQLException;

		/**
		 * The whole content, an empty array for an empty BLOB.
		 */
		byte[] getBytes() throws SQLException;

		void setBytes(long position, byte[] buffer) throws SQLException;

		int getChunkSize() throws SQLException;

		void truncate(long length) throws SQLException;

		long length() throws SQLException;

		java.sql.Blob getBlob();
	}

	private byte[] value;
	/**
	 * Bound to a connection, so it is not serialized.
	 */
	private transient Locator locator;

	/**
	 * The first factory whose isSuitableFor accepts obj (a connection or a JDBC BLOB). If none
	 * does, this throws IllegalStateException.
	 */
	public static Factory getFactory(Object obj) {
		for (Factory factory : blobFactories) {
			if (factory.isSuitableFor(obj)) {
				return factory;
			}
		}
		throw new IllegalStateException("Can't find Blob.Factory");
	}

	public static java.sql.Blob createTemporary(Connection cn) throws SQLException {
		return getFactory(cn).createTemporaryBlob(cn);
	}

	/**
	 * Wraps a JDBC BLOB in a Hibernate serializable proxy, as Hibernate does for mapped BLOB
	 * columns.
	 */
	public static java.sql.Blob generateProxy(java.sql.Blob blob) {
		return SerializableBlobProxy.generateProxy(blob);
	}

	/**
	 * The JDBC BLOB inside a proxy such as generateProxy makes; any other BLOB is returned as is.
	 */
	public static java.sql.Blob unwrapProxy(java.sql.Blob blob) {
		if (blob != null && Proxy.isProxyClass(blob.getClass())) {
			return AbstractClob.getTypeProxyService().unwrap(blob, java.sql.Blob.class);
		}
		return blob;
	}

	public Blob() {
	}

	/**
	 * Shares the locator of other and copies its bytes.
	 */
	public Blob(Blob other) {
		assign(other);
	}

	public Blob(java.sql.Blob blob) {
		assign(blob);
	}

	/**
	 * Takes the bytes as a temporary BLOB in memory, detached from any locator. A Java null gives
	 * NULL.
	 */
	public void assign(byte[] value) {
		this.locator = null;
		this.value = value == null ? null : value.clone();
	}

	/**
	 * Shares the locator of other and copies its bytes. A Java null gives NULL.
	 */
	public void assign(Blob other) {
		if (other == this) {
			return;
		}
		this.locator = other == null ? null : other.locator;
		this.value = other == null || other.value == null ? null : other.value.clone();
	}

	/**
	 * Takes a database BLOB: keeps its locator and reads its whole content into memory. A
	 * Hibernate proxy is unwrapped first. A Java null gives NULL.
	 */
	public void assign(java.sql.Blob blob) {
		this.locator = null;
		if (blob == null) {
			this.value = null;
			return;
		}
		java.sql.Blob real = unwrapProxy(blob);
		Locator loc = getFactory(real).createLocator(real);
		try {
			this.value = loc.getBytes();
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
		this.locator = loc;
	}

	/**
	 * EMPTY_BLOB(): becomes an empty BLOB made by factory, kept with its locator.
	 */
	public void makeEmpty(Factory factory) {
		try {
			this.locator = factory.createLocator(factory.createEmptyBlob());
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
		this.value = new byte[0];
	}

	/**
	 * DBMS_LOB.CREATETEMPORARY for a BLOB kept in memory: becomes an empty temporary BLOB. cache
	 * and duration only concern BLOBs created in the database, so they are not used here.
	 */
	public void makeTemporary(Boolean cache, Number duration) {
		this.locator = null;
		this.value = new byte[0];
	}

	/**
	 * DBMS_LOB.APPEND: adds the bytes of other at the end. As in Oracle, a NULL on either side
	 * raises ValueErrorException (invalid LOB locator).
	 */
	public void append(Blob other) {
		if (value == null || other == null || other.value == null) {
			throw new ValueErrorException();
		}
		byte[] joined = Arrays.copyOf(value, value.length + other.value.length);
		System.arraycopy(other.value, 0, joined, value.length, other.value.length);
		this.value = joined;
	}

	/**
	 * The bytes, null for NULL.
	 */
	public byte[] getValue() {
		return value;
	}

	/**
	 * Number of bytes; NULL for NULL.
	 */
	public Number getLength() {
		return value == null ? new Number() : new Number(value.length);
	}

	/**
	 * Whether no bytes are held in memory.
	 */
	public boolean isValueNull() {
		return value == null;
	}

	@Override
	public Boolean isNull() {
		return new Boolean(isNull_booleanValue());
	}

	@Override
	public boolean isNull_booleanValue() {
		return value == null;
	}

	/**
	 * Unsigned bytes compared in order, a shorter BLOB first when it is a prefix of the other.
	 * NULL sorts last and two NULLs are equal.
	 */
	@Override
	public int compareTo(Blob other) {
		byte[] o = other == null ? null : other.value;
		if (value == null) {
			return o == null ? 0 : 1;
		}
		if (o == null) {
			return -1;
		}
		return Arrays.compareUnsigned(value, o);
	}

	/**
	 * Compares the bytes only; the locator is ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Blob)) {
			return false;
		}
		return Arrays.equals(value, ((Blob) obj).value);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(value);
	}

	@Override
	public Blob copy() {
		return new Blob(this);
	}

	/**
	 * The bytes in upper-case hex, as RAWTOHEX gives them; "" for NULL.
	 */
	@Override
	public String toString() {
		return value == null ? "" : Raw.bytesToHex(value);
	}
}
