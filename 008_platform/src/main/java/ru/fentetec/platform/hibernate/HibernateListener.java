package ru.fentetec.platform.hibernate;

import ru.fentetec.platform.hibernate.event.AutoFlushEvent;
import ru.fentetec.platform.hibernate.event.FlushEvent;
import ru.fentetec.platform.hibernate.event.PostDeleteEvent;
import ru.fentetec.platform.hibernate.event.PostInsertEvent;
import ru.fentetec.platform.hibernate.event.PostUpdateEvent;
import ru.fentetec.platform.hibernate.event.PreDeleteEvent;
import ru.fentetec.platform.hibernate.event.PreInsertEvent;
import ru.fentetec.platform.hibernate.event.PreLoadEvent;
import ru.fentetec.platform.hibernate.event.PreUpdateEvent;

/**
 * Слушатель событий Hibernate.
 */
public interface HibernateListener {
    /**
     * Обрабатывает событие добавления сущности в БД.
     * @param event Событие добавления сущности в БД.
     * @param source Сессия, в рамках которой выполнено добавление сущности.
     */
    void onPostInsert(PostInsertEvent event, Session source);

    /**
     * Обрабатывает событие изменения сущности в БД.
     * @param event Событие изменения сущности в БД.
     * @param source Сессия, в рамках которой выполнено изменение сущности.
     */
    void onPostUpdate(PostUpdateEvent event, Session source);

    /**
     * Обрабатывает событие загрузки сущности.
     * @param event Событие загрузки сущности.
     */
    void onPreLoad(PreLoadEvent event);

    /**
     * Обрабатывает событие изменения сущности в БД.
     * @param event Событие изменения сущности в БД.
     */
    boolean onPreUpdate(PreUpdateEvent event);

    /**
     * Обрабатывает событие вставки сущности в БД.
     * @param event Событие вставки сущности в БД.
     */
    boolean onPreInsert(PreInsertEvent event);

    /**
     * Обрабатывает событие удаления сущности из БД.
     * @param event Событие удаления сущности из БД.
     */
    boolean onPreDelete(PreDeleteEvent event);

    /**
     * Обрабатывает событие авто flush-а сессии.
     * @param event Событие авто flush-а сессии.
     */
    void onAutoFlush(AutoFlushEvent event);

    /**
     * Обрабатывает событие flush сессии.
     * @param event Событие flush сессии.
     */
    void onFlush(FlushEvent event);

    /**
     * Обрабатывает событие удаления сущности из БД.
     * @param event Событие удаления сущности из БД.
     * @param source Сессия, в рамках которой выполнено удаление сущности.
     */
    void onPostDelete(PostDeleteEvent event, Session source);
}
