package ru.fentetec.platform.business.runtime.type;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.util.Map;

import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.SpecialEntity;

/**
 * Ссылка с составным идентификатором.
 *
 * @param <EXT> класс внешнего идентификатора
 * @param <INT> класс внутреннего идентификатора
 */
public abstract class RefWithCompositeId<EXT extends IExtId<EXT, INT>, INT extends IIntId<EXT, INT>>
        extends InstanceRef<EXT, INT> {

    protected RefWithCompositeId(ArchiveCondition archiveCondition) {
        super(archiveCondition);
    }

    protected RefWithCompositeId(EXT id, ArchiveCondition archiveCondition) {
        super(id, archiveCondition);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected <I extends SpecialEntity> I get$Instance(Class<I> clasz, Class<? extends I> entityClass, boolean exactly) {
        // The stored id is passed to the DAO as an internal id.
        return (I) getDAO().getInstance(clasz, entityClass, (IIntId) this.id, exactly);
    }

    /**
     * Восстанавливает ссылку из строкового (сериализованного) идентификатора.
     * Если <code>serializedId</code> равен null, создаётся пустой внешний идентификатор;
     * при ошибке создания ссылка становится пустой.
     *
     * @param serializedId сериализованный идентификатор
     */
    @SuppressWarnings("unchecked")
    public void setId(Varchar2 serializedId) {
        try {
            // The external id class is read from the first type argument of the runtime class's
            // generic superclass. So the concrete class must extend a parameterized supertype
            // whose first argument is that class.
            Constructor<EXT> constructor = ((Class<EXT>)(((ParameterizedType)getClass().
                    getGenericSuperclass()).
                    getActualTypeArguments()[0])).
                    getDeclaredConstructor(serializedId == null ? new Class<?>[0] : new Class<?>[] {Varchar2.class});
            if (serializedId == null) {
                setId(constructor.newInstance());
            } else {
                setId(constructor.newInstance(serializedId));
            }
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
            // Any reflective failure leaves the reference empty instead of throwing.
            setId((EXT)null);
        }
    }

    /**
     * Установить внутренний идентификатор (инициализация)
     *
     * @param id - внутренний идентификатор
     */
    @Override
    public void setId(INT id) {
        this.id = id;
        // Empty means a null id or an id holding SQL null. Cached values are dropped only for a
        // non-empty id, so setting an empty id keeps them.
        isEmpty = id == null || id.isNull_booleanValue();
        if(!isEmpty) {
            remove$Value();
            remove$ValueRef();
        }
    }

    /**
     * Возвращает поля внутреннего идентификатора ссылки.
     *
     * @return поля ключа
     */
    public Map<String, Object> getKeyFileds() {
       // The current id is treated as an external id and converted to its internal form. A null id
       // is not handled here.
       return ((IExtId<?, ?>)getId()).toIntId().getFields();
    }
}
