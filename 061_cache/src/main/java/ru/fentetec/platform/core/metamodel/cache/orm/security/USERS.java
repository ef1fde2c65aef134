/*
 * Turns one USERS row, read from a JSON file or a JDBC query, into a cache entry keyed by user
 * name. A MetaStreamExtractor gives column values by name. The constructor reads the key through
 * PK, then reads each other column into a field. Each createExtractor method returns an extractor
 * whose extract method builds a USERS from that same extractor and pairs it with its key. The
 * QuerySqlField annotations make Ignite expose the fields as SQL columns with the names given.
 */
package ru.fentetec.platform.core.metamodel.cache.orm.security;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.apache.ignite.cache.query.annotations.QuerySqlField;
import org.apache.ignite.internal.util.typedef.T2;

import ru.fentetec.platform.core.metamodel.cache.IMetaObject;
import ru.fentetec.platform.core.metamodel.cache.orm.DatabaseMetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.JsonMetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.MetaStreamExtractor;

/**
 * The key is held in primaryKey, which has no QuerySqlField annotation of its own; the user name
 * is exposed as an SQL column only through PK.
 */
public class USERS implements IMetaObject<USERS.PK, USERS> {

    private USERS.PK primaryKey;

    @QuerySqlField(name = "USERID")
    private Long userId;
    
    @QuerySqlField(name = "NAME")
    private String name;
    
    @QuerySqlField(name = "TYPE")
    private String type;
    
    @QuerySqlField(name = "PROPERTIES")
    private String properties;
    
    @QuerySqlField(name = "DATE_LOCK")
    private Date dateLock;
    
    @QuerySqlField(name = "DATE_UNLOCK")
    private Date dateUnlock;
    
    @QuerySqlField(name = "LOCK_STATUS")
    private String lockStatus;
    
    @QuerySqlField(name = "CREATED")
    private Date created;
    
    @QuerySqlField(name = "USER_CREATED")
    private String userCreated;
    
    /**
     * OS_DOMAIN and OS_USER form one ordered group index, domain first and user second, so SQL
     * lookups by domain alone, or by domain and user, can use it.
     */
    @QuerySqlField(name = "OS_DOMAIN", orderedGroups = { @QuerySqlField.Group(
        name = "UNQ_USERS_OS_DOMAIN_USER", order = 1) })
    private String osDomain;

    @QuerySqlField(name = "OS_USER", orderedGroups = { @QuerySqlField.Group(
        name = "UNQ_USERS_OS_DOMAIN_USER", order = 2) })
    private String osUser;
    
    @QuerySqlField(name = "DESCRIPTION")
    private String description;
    
    @QuerySqlField(name = "USER_LOCKED")
    private String userLocked;
    
    /**
     * Cache key holding only the user name, so two rows with the same USERNAME map to one cache
     * entry and the later one overwrites the earlier.
     */
    public static class PK implements Serializable {

        @QuerySqlField(name = "USERNAME", orderedGroups = { @QuerySqlField.Group(
            name = "PK_USERS_USERNAME", order = 1) })
        private String username;

        public PK(MetaStreamExtractor extractor) throws Exception {

            username = extractor.getString("USERNAME");
        }

        @Override
        public boolean equals(Object o) {

            // Equality and hash both rest on username alone and count two null names as equal, so
            // the pair stays consistent for use as a map or cache key.
            return o instanceof PK && Objects.equals(username, ((PK) o).username);
        }

        @Override
        public int hashCode() {

            return Objects.hashCode(username);
        }
    }

    /**
     * Leaves every field null, including primaryKey, so getKey on such an instance returns null.
     */
    public USERS() {}
    
    public USERS(MetaStreamExtractor extractor) throws Exception {

        primaryKey = new PK(extractor);
        
        userId = extractor.getLong("USERID");
        name = extractor.getString("NAME");
        type = extractor.getString("TYPE");
        properties = extractor.getString("PROPERTIES");
        dateLock = extractor.getDate("DATE_LOCK");
        dateUnlock = extractor.getDate("DATE_UNLOCK");
        lockStatus = extractor.getString("LOCK_STATUS");
        created = extractor.getDate("CREATED");
        userCreated = extractor.getString("USER_CREATED");
        osDomain = extractor.getString("OS_DOMAIN");
        osUser = extractor.getString("OS_USER");
        description = extractor.getString("DESCRIPTION");
        userLocked = extractor.getString("USER_LOCKED");
    }

    @Override
    public PK getKey() {

        return primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {

        // Key class first, value class second.
        return new Class<?>[] { PK.class, USERS.class };
    }

    @Override
    public JsonMetaStreamExtractor<PK, USERS> createExtractor(String filePath) throws Exception {

        return new JsonMetaStreamExtractor<PK, USERS>(filePath) {
            @Override
            public Map.Entry<PK, USERS> extract() throws Exception {
                // The anonymous extractor passes itself in, so the new USERS reads its column
                // values from this extractor.
                USERS value = new USERS(this);
                return new T2<>(value.getKey(), value);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, USERS> createExtractor(Connection connection) throws Exception {

        // The default query selects every column of every USERS row, and the constructor then
        // picks the columns it needs by name.
        return createExtractor(connection, "SELECT * FROM USERS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, USERS> createExtractor(Connection connection, String sql)
                    throws Exception {

        return new DatabaseMetaStreamExtractor<PK, USERS>(connection, sql) {
            @Override
            public Map.Entry<PK, USERS> extract() throws Exception {
                USERS value = new USERS(this);
                return new T2<>(value.getKey(), value);
            }
        };
    }
}
