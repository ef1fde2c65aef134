package ru.fentetec.platform.business.runtime.type;

import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.core.runtime.type.Element;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.hibernate.SpecialEntity;

/**
 * Reference to a persistent business object. The referenced instance is loaded on demand as one
 * of the entity classes of the target class (get$EntityClasses); when the object is not found as
 * the current entity class, shift$ValueClass moves on to the next one. A reference to a new
 * object holds the unsaved instance (get$Value) instead of an id.
 *
 * @param <EXT> external (platform) id type
 * @param <INT> internal (stored) id type
 */
public abstract class InstanceRef<EXT extends Comparable<EXT> & Nullable & Element<EXT>, INT> extends BaseRef<EXT, INT> {

    protected final ArchiveCondition archiveCondition;

    /**
     * Index into get$EntityClasses(target) of the entity class currently tried, per target class.
     * A target without an entry starts at the first entity class.
     */
    private final Map<Class<?>, Integer> valueClassIndex = new HashMap<>();

    protected InstanceRef(ArchiveCondition archiveCondition) {
        super();
        this.archiveCondition = archiveCondition;
    }

    protected InstanceRef(EXT id, ArchiveCondition archiveCondition) {
        this(archiveCondition);
        setId(id);
    }

    protected InstanceRef(INT id, ArchiveCondition archiveCondition) {
        this(archiveCondition);
        setId(id);
    }

    /**
     * A new id starts the entity class search over.
     */
    @Override
    public void setId(INT id) {
        super.setId(id);
        valueClassIndex.clear();
    }

    /**
     * Sets the id from a value of unknown form: an external id (e.g. Varchar2) or an internal one
     * (e.g. String, as an entity's identifier). Used as setId((Object) value). It is declared with
     * varargs because a setId(Object) would have the erasure of setId(INT); only the first value
     * counts.
     */
    @SuppressWarnings("unchecked")
    public void setId(Object... id) {
        Object value = id == null || id.length == 0 ? null : id[0];
        if (value instanceof Nullable && value instanceof Element) {
            setId((EXT) value);
        } else {
            setId((INT) value);
        }
    }

    /**
     * The unsaved instance of a new object, or null.
     */
    protected abstract <T extends IBaseInstance<EXT>> T get$Value();

    protected abstract <T extends IBaseInstance<EXT>> Class<T> get$TargetClass();

    /**
     * Entity classes an object of the target class may be stored as, in the order they are tried.
     */
    public abstract <T extends IBaseInstance<EXT>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass);

    public Class<?>[] get$EntityClasses() {
        return get$EntityClasses(get$TargetClass());
    }

    /**
     * Loads the object with this id as entityClass (as clasz when null). With exactly, an object
     * of a subclass counts as not found.
     */
    protected abstract <I extends SpecialEntity> I get$Instance(Class<I> clasz, Class<? extends I> entityClass, boolean exactly);

    public <I extends SpecialEntity> I get$ExactInstance(Class<I> clasz) {
        return get$ExactInstance(clasz, false);
    }

    /**
     * The unsaved instance when it is a clasz, otherwise the object loaded by id as the current
     * entity class of clasz; null without an id. Throws BusinessObjectNotFoundException when the
     * object is not found as that entity class.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <I extends SpecialEntity> I get$ExactInstance(Class<I> clasz, boolean exactly) {
        Object value = get$Value();
        if (value != null && clasz.isInstance(value)) {
            return clasz.cast(value);
        }
        if (id == null) {
            return null;
        }
        Class<? extends I>[] entityClasses = (Class<? extends I>[]) get$EntityClasses((Class) clasz);
        Class<? extends I> entityClass = null;
        if (entityClasses != null && entityClasses.length > 0) {
            entityClass = entityClasses[valueClassIndex.getOrDefault(clasz, 0)];
        }
        return get$Instance(clasz, entityClass, exactly);
    }

    /**
     * The referenced instance as the target class.
     */
    public <T extends IBaseInstance<EXT>> T get$ExactInstance() {
        Class<T> target = get$TargetClass();
        return get$ExactInstance(target);
    }

    /**
     * Moves on to the next entity class of clasz after the object was not found as the current
     * one. When none is left, the search starts over and BusinessObjectNotFoundException is
     * thrown.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void shift$ValueClass(Class<?> clasz) {
        Class<?>[] entityClasses = get$EntityClasses((Class) clasz);
        int next = valueClassIndex.getOrDefault(clasz, 0) + 1;
        if (entityClasses == null || next >= entityClasses.length) {
            valueClassIndex.remove(clasz);
            throwObjectNotFound(clasz, getId());
        }
        valueClassIndex.put(clasz, next);
    }

    /**
     * Drops the unsaved instance; subclasses clear their own field and call this.
     */
    protected void remove$Value() {
        valueClassIndex.clear();
    }

    /**
     * Drops the cached loaded instance; subclasses clear their own field and call this.
     */
    protected void remove$ValueRef() {
        valueClassIndex.clear();
    }

    /**
     * Key of the referenced instance; NULL when there is none.
     */
    @Override
    public Number get$Key() {
        IBaseInstance<EXT> instance = get$ExactInstance();
        return instance == null ? Null.toNumber() : instance.get$Key();
    }
}
