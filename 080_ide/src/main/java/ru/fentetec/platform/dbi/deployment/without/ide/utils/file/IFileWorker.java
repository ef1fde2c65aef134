package ru.fentetec.platform.dbi.deployment.without.ide.utils.file;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassConstraint;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassIndex;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassNestedTable;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassViewDdl;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.PartitioningProfile;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.SubPartitioningProfile;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.settings.ManifestSettings;

/**
 * Работа с файлами (всеми типами)
 *
 */
public interface IFileWorker {
    String PACKAGE_BUSINESS_NAME = "ru.fentetec.platform.business";

    String PACKAGE_NAME_CONSTRAINTS = "ru.fentetec.platform.business.constraints";

    String PACKAGE_NAME_INDEX = "ru.fentetec.platform.business.indexes";

    String PACKAGE_NAME_NESTED = "ru.fentetec.platform.business.nested";

    String PACKAGE_NAME_APP = "ru.fentetec.platform.business.app";

    String PACKAGE_NAME_PARTPROFILES = "ru.fentetec.platform.business.partprofiles";

    /**
     * Its lines are entry names of the mapped entities, one per line, read as UTF-8.
     */
    String MAPPING_LST = "META-INF/mappings.lst";

    String MANIFEST_PATH = "META-INF/MANIFEST.MF";

    String RESOURCE_PATH = "src-gen/resources/";
    
    /**
     * Package names turned into entry paths, e.g. "ru/fentetec/platform/business/constraints". There is
     * no trailing slash, so startsWith on them accepts any name beginning with these characters.
     */
    String RESOURCE_PATH_CONSTRAINTS = PACKAGE_NAME_CONSTRAINTS.replace(".", "/");

    String RESOURCE_PATH_NESTED = PACKAGE_NAME_NESTED.replace(".", "/");
    
    String RESOURCE_PATH_INDEX = PACKAGE_NAME_INDEX.replace(".", "/");

    String RESOURCE_PATH_PARTPROFILES = PACKAGE_NAME_PARTPROFILES.replace(".", "/");

    /**
     * Gives "src-gen/resources/META-INF/mappings.lst".
     */
    String RESOURCE_MAPPTINF_LST = RESOURCE_PATH + MAPPING_LST;

    String JAVA_PATH = "src-gen/java/";

    /**
     * Gives "ru/fentetec/platform/business/app".
     */
    String JAVA_PATH_APP = PACKAGE_NAME_APP.replace(".", "/");

    /**
     * Получить информацию по всем констрейнтам
     *
     * @return Таблица (tableName, coll. of constraints)
     */
    SortedMap<String, SortedSet<ClassConstraint>> getAllConstraints();

    /**
     * Получить информацию по всем индексам
     *
     * @return Таблица (tableName, coll. of indexes)
     */
    SortedMap<String, SortedSet<ClassIndex>> getAllIndexes();

    /**
     * Получить информацию по всем вложен. таблицам
     *
     * @return Таблица (nestedTableName, object)
     */
    SortedMap<String, ClassNestedTable> getAllNestedTypes();

    /**
     * Получить информацию по всем сущностям
     *
     * @return Таблица (pathName, object)
     */
    Map<String, HibernateClass> getAllTBPs();

    /**
     * Получить информацию по всем DDL классам
     *
     * @return Таблица (pathName, object)
     */
    Map<String, SortedSet<ClassViewDdl>> getAllViewDdl();

    /**
     * Получить список entity и их данных из мэппинг файла.
     *
     * @return Список имен файлов
     */
    List<String> getMappingHbm();
    
    /**
     * Получить информацию по всем профилям партиционирования
     *
     * @return Таблица (pathName, object)
     */
    Map<String, PartitioningProfile> getAllPartProfiles();

    /**
     * Получить информацию по всем профилям субпартиционирования
     *
     * @return Таблица (profileId, object)
     */
    Map<String, SubPartitioningProfile> getAllSubPartProfiles();

    /**
     * Закрываем файлы
     */
    void close();

    /**
     * Первоначальная инициализация при наличии
     */
    void init();
    
    /**
     * Получить настройки из манифеста
     * 
     * @return настройки
     */
    ManifestSettings getManifest();

}
