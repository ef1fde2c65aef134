package ru.fentetec.platform.hibernate;

import org.hibernate.type.Type;

/**
 * Сервис определения типа хибернейт
 */
@Deprecated
public interface HibernateTypeService {

    /**
     * Maps a Java class to a Hibernate Type. QueryWrapper uses the first implementation
     * ServiceLoader finds.
     */
    Type getType(Class<?> type);

}
