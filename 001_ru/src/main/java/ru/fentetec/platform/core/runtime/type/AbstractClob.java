package ru.fentetec.platform.core.runtime.type;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.proxy.TypeProxyService;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Common part of Clob and NClob. The characters are held in memory (value, null for NULL). A LOB
 * read from the database keeps its locator as well, which answers for the database side
 * (getWrappedClob, isEmpty); assigning text detaches it. Each driver supplies a Factory, found
 * through ServiceLoader by the subclass, which wraps the driver's LOBs in Locators. Database
 * errors surface as CoreRuntimeException.
 */
public abstract class AbstractClob<T extends java.sql.Clob> implements Nullable, Serializable {

	private static final long serialVersionUID = 1L;

	public enum Mode {
		READ_ONLY, READ_WRITE
	}

	/**
	 * Temporary: lives for the session (every LOB built in memory is one); Persistent: a column
	 * value, or an empty LOB made to be stored in one.
	 */
	public enum Kind {
		Temporary, Persistent
	}

	/**
	 * Freed once a temporary LOB has been released.
	 */
	public enum State {
		Normal, Freed
	}

	/**
	 * LOB support of one JDBC driver.
	 */
	public interface Factory<T extends java.sql.Clob> {

		/**
		 * True for a connection of this driver (to create LOBs on) or a LOB of this driver.
		 */
		boolean isSuitableFor(Object obj);

		/**
		 * Null when lob is not one of this driver's.
		 */
		Locator<T> createLocator(T lob);

		/**
		 * EMPTY_CLOB(): an empty value, not NULL.
		 */
		T createEmptyLob() throws SQLException;

		/**
		 * Null when cn is not a connection of this driver.
		 */
		T createTemporaryLob(Connection cn) throws SQLException;
	}

	/**
	 * The database side of a LOB. Positions start at 1.
	 */
	public interface Locator<T extends java.sql.Clob> {

		Factory<T> getFactory();

		void open(Mode mode) throws SQLException;

		void close() throws SQLException;

		boolean isOpen() throws SQLException;

		boolean isEmpty() throws SQLException;

		boolean isTemporary() throws SQLException;

		/**
		 * The whole content, "" for an empty LOB.
		 */
		String getString() throws SQLException;

		void setString(long position, String string) throws SQLException;

		int getChunkSize() throws SQLException;

		void truncate(long length) throws SQLException;

		long length() throws SQLException;

		T getLob();
	}

	private static class TypeProxyServiceHolder {
		static final TypeProxyService INSTANCE = ServiceUtils.lookup(TypeProxyService.class);
	}

	protected Charary value;
	/**
	 * Bound to a connection, so it is not serialized.
	 */
	protected transient Locator<T> locator;
	protected boolean open;
	protected Mode mode = Mode.READ_WRITE;
	protected State state = State.Normal;
	protected Kind kind = Kind.Temporary;
	/**
	 * Maximum length in characters.
	 */
	protected long limit;

	protected AbstractClob() {
		setLimit();
	}

	/**
	 * The factory of the driver that lob comes from.
	 */
	protected abstract Factory<T> getClobFactory(T lob);

	/**
	 * The driver's LOB inside a Hibernate proxy.
	 */
	protected abstract T unwrapProxy(T lob);

	protected static TypeProxyService getTypeProxyService() {
		return TypeProxyServiceHolder.INSTANCE;
	}

	/**
	 * The largest LOB Oracle stores: CHUNK_COUNT chunks of CHUNK_SIZE characters.
	 */
	protected void setLimit() {
		limit = LobRestrictions.CHUNK_SIZE * LobRestrictions.CHUNK_COUNT;
	}

	/**
	 * Becomes an empty (not NULL) LOB in memory, unopened, read-write and detached from any
	 * locator. The kind is left to the caller.
	 */
	protected void init() {
		value = new Charary();
		locator = null;
		open = false;
		mode = Mode.READ_WRITE;
		state = State.Normal;
	}

	/**
	 * Replaces the characters only; the locator and flags stay. Content longer than limit raises
	 * ValueErrorException.
	 */
	protected void assign(Charary value) {
		if (value != null && value.length() > limit) {
			throw new ValueErrorException();
		}
		this.value = value;
	}

	/**
	 * Takes a database LOB: keeps its locator and reads its whole content into memory. A Hibernate
	 * proxy is unwrapped first. A Java null gives NULL.
	 */
	public void assign(T lob) {
		locator = null;
		open = false;
		mode = Mode.READ_WRITE;
		state = State.Normal;
		kind = Kind.Temporary;
		if (lob == null) {
			value = null;
			return;
		}
		T real = Proxy.isProxyClass(lob.getClass()) ? unwrapProxy(lob) : lob;
		Locator<T> loc = getClobFactory(real).createLocator(real);
		try {
			assign(new Charary(loc.getString()));
			kind = loc.isTemporary() ? Kind.Temporary : Kind.Persistent;
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
		locator = loc;
	}

	/**
	 * Copies other: its locator, mode and flags are shared, its characters are copied. A Java null
	 * gives NULL.
	 */
	public void assign(AbstractClob<T> other) {
		if (other == this) {
			return;
		}
		if (other == null) {
			locator = null;
			open = false;
			mode = Mode.READ_WRITE;
			state = State.Normal;
			kind = Kind.Temporary;
			value = null;
			return;
		}
		open = other.open;
		mode = other.mode;
		state = other.state;
		kind = other.kind;
		locator = other.locator;
		setLimit();
		assign(other.value == null ? (Charary) null : new Charary(other.value));
	}

	/**
	 * The whole text, null for NULL.
	 */
	public String getBuffer() {
		return value == null ? null : value.toString();
	}

	/**
	 * The whole text, null for NULL.
	 */
	public String getValue() {
		return getBuffer();
	}

	@Override
	public Boolean isNull() {
		return new Boolean(isNull_booleanValue());
	}

	@Override
	public boolean isNull_booleanValue() {
		return value == null;
	}

	public boolean isFreed() {
		return state == State.Freed;
	}

	/**
	 * The database LOB behind this one, null when it is held in memory only.
	 */
	public T getWrappedClob() {
		return locator == null ? null : locator.getLob();
	}

	/**
	 * Whether the LOB has no characters: a database LOB answers for itself (an EMPTY_CLOB() is
	 * empty), one in memory by its length. NULL for NULL.
	 */
	public Boolean isEmpty() {
		if (locator != null) {
			try {
				return new Boolean(locator.isEmpty());
			} catch (SQLException e) {
				throw new CoreRuntimeException(e);
			}
		}
		return value == null ? new Boolean() : new Boolean(value.length() == 0);
	}

	/**
	 * EMPTY_CLOB(): becomes an empty LOB made by factory, kept with its locator.
	 */
	public void makeEmpty(Factory<T> factory) {
		Locator<T> loc;
		try {
			loc = factory.createLocator(factory.createEmptyLob());
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
		init();
		kind = Kind.Persistent;
		locator = loc;
	}

	/**
	 * DBMS_LOB.CREATETEMPORARY for a LOB kept in memory: becomes an empty temporary LOB. cache and
	 * duration only concern LOBs created in the database, so they are not used here.
	 */
	public void makeTemporary(Boolean cache, Number duration) {
		init();
		kind = Kind.Temporary;
	}

	/**
	 * DBMS_LOB.COMPARE: 0 when amount characters of this LOB from offset equal those of other from
	 * otherOffset, otherwise the sign of the first difference. Offsets are 0-based; a NULL amount
	 * compares up to the end. NULL sorts last and two NULLs are equal.
	 */
	public int compareTo(AbstractClob<T> other, Number amount, Number offset, Number otherOffset) {
		Charary o = other == null ? null : other.value;
		if (value == null) {
			return o == null ? 0 : 1;
		}
		if (o == null) {
			return -1;
		}
		long count = amount == null || amount.isNull_booleanValue() ? Long.MAX_VALUE : amount.getLongValue();
		return value.compare(offset.getIntValue(), o, otherOffset.getIntValue(), count);
	}
}
