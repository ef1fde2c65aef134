/*
 * Holds national-character text either in memory as a Charary value or as a database
 * java.sql.NClob reached through a locator. Factories are found once at class load through
 * ServiceLoader. One is chosen per object as the first whose isSuitableFor accepts it. The
 * inherited fields open, mode, state, kind, locator and value are set by the constructors and the
 * assign overloads. Comparisons use three-valued logic and return Boolean.NULL when a side has no
 * in-memory value.
 */
package ru.fentetec.platform.core.runtime.type;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ServiceLoader;

public class NClob
    extends AbstractClob<java.sql.NClob>
    implements Comparable<NClob>, Clonable<NClob> {

    private static final long serialVersionUID = 1L;

    private static final Collection<NClob.Factory> clobFactories = new ArrayList<>();

    static {
        ServiceLoader.load(Factory.class).forEach(clobFactories::add);
    }

    public interface Factory
        extends AbstractClob.Factory<java.sql.NClob> {
    }

    public interface Locator
        extends AbstractClob.Locator<java.sql.NClob> {
    }

    /**
     * ServiceLoader iteration order decides priority. IllegalStateException is thrown when no
     * factory accepts the object, including when none were registered.
     */
    public static Factory getFactory(Object obj) {
        for (Factory factory : clobFactories) {
            if (factory.isSuitableFor(obj)) {
                return factory;
            }
        }
        throw new IllegalStateException("Can't find NClob.Factory");
    }

    public static java.sql.NClob createEmpty(Connection cn) throws SQLException {
        return getFactory(cn).createEmptyLob();
    }

    public static java.sql.NClob createTemporary(Connection cn) throws SQLException {
        return getFactory(cn).createTemporaryLob(cn);
    }

    public NClob() {
    }

    /* если NClob уже в БД, то копируем только локатор и режим,
       а если в оперативке, то делаем полную копию */
    public NClob(NClob other) {
        open = other.open;
        mode = other.mode;
        state = other.state;
        kind = other.kind;
        locator = other.locator;
        this.setLimit();
        // The in-memory value is wrapped in a new Charary, so the copy and the source do not share
        // one buffer object.
        if (other.value != null) {
            assign(new Charary(other.value));
        } else {
            this.value = null;
        }
    }

    public NClob(java.sql.NClob nclob) {
        assign(nclob);
    }

    public NClob(NVarchar2 nvarchar2) {
        assign(nvarchar2);
    }

    public NClob(String string) {
        assign(new NVarchar2(string));
    }

    /**
     * Resets this to an in-memory temporary READ_WRITE LOB and drops any locator. Null or
     * null-valued input leaves value null.
     */
    public void assign(NVarchar2 other) {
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

    /* конкатенация пустых строк с проинициализированным NClob'ом дает НЕ NULL */
    public NClob concat(NClob buffer) {
        // Both sides null gives a plain new NClob. Otherwise each null side becomes an empty
        // NVarchar2. If both strings are still null, an init()-ed temporary NClob is returned
        // instead of a null one.
        if ((this == null || isNull_booleanValue()) && (buffer == null || buffer.isNull_booleanValue())) {
            return new NClob();
        } else {
            NVarchar2 this_;
            if (isNull_booleanValue()) {
                this_ = new NVarchar2();
            } else {
                this_ = toNVarchar2();
            }
            NVarchar2 buffer_;
            if ((buffer == null) || buffer.isNull_booleanValue()) {
                buffer_ = new NVarchar2();
            } else {
                buffer_ = buffer.toNVarchar2();
            }
            if (this_.isNull_booleanValue() & buffer_.isNull_booleanValue()) {
                NClob rez = new NClob();
                rez.init();
                rez.kind = Kind.Temporary;
                rez.locator = null;
                return rez;
            } else {
                return new NClob(this_.concat(buffer_));
            }
        }
    }

    @Override
    public int compareTo(NClob nclob) {
        return compareTo(nclob, Null.toNumber(), new Number(0), new Number(0));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NClob)) {
            return false;
        }

        NClob nclob = (NClob) o;

        // Only in-memory values are compared. Two instances without a value are equal whatever
        // their locators.
        return this.value != null ? this.value.equals(nclob.value) : nclob.value == null;
    }

    @Override
    public NClob copy() {
        return new NClob(this);
    }

    public Boolean eq(NClob other) {
        // Returns Boolean.NULL if either side has no in-memory value. other itself must not be
        // null.
        if (value != null && other.value != null) {
            return value.eq(other.value);
        } else {
            return Boolean.NULL;
        }
    }

    public Boolean ne(NClob other) {
        return Boolean.not(eq(other));
    }

    public Boolean eq(NVarchar2 other) {
        // Delegates to the NVarchar2 comparison. It returns Boolean.NULL if this has no value or
        // other is null or null-valued.
        return value != null && (other != null && !other.isNull_booleanValue()) ? other.eq(this) : Boolean.NULL;
    }

    public Boolean ne(NVarchar2 other) {
        return Boolean.not(eq(other));
    }

    public NVarchar2 toNVarchar2() {
        return new NVarchar2(getBuffer());
    }

    @Override
    protected AbstractClob.Factory<java.sql.NClob> getClobFactory(java.sql.NClob nclob) {
        return getFactory(nclob);
    }

    @Override
    protected java.sql.NClob unwrapProxy(java.sql.NClob lob) {
        return getTypeProxyService().unwrap(lob, java.sql.NClob.class);
    }
}
