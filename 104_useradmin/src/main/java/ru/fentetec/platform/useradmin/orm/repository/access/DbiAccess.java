/*
 * Abstract base for access implementations that work through ViewAccess rather than a session. It
 * only stores the collaborators subclasses use: ORM configuration properties, the ViewAccess
 * client, a token provider, transformers for attribute and access-rule columns, and the ViewQuery
 * registry of long-running views. All fields are protected and final, set once in the constructor;
 * tree nesting comes from the inherited fillHierarchy default.
 */
package ru.fentetec.platform.useradmin.orm.repository.access;

import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;
import ru.fentetec.platform.useradmin.orm.repository.rest.ViewAccess;
import ru.fentetec.platform.useradmin.transformer.columns.AccessRulesColumnTransformer;
import ru.fentetec.platform.useradmin.transformer.columns.AttributeColumnTransformer;

public abstract class DbiAccess implements Access {
    protected final OrmConfigurationProperties ormConfigProperties;
    protected final ViewAccess viewAccess;
    protected final TokenProvider tokenProvider;
    protected final AttributeColumnTransformer attributeColumnTransformer;
    protected final AccessRulesColumnTransformer accessRulesColumnTransformer;
    protected final ViewQuery viewQuery;

    /**
     * Arguments are stored as given, with no null checks.
     */
    public DbiAccess(final OrmConfigurationProperties ormConfigProperties, final ViewAccess viewAccess, final TokenProvider tokenProvider,
                     final AttributeColumnTransformer attributeColumnTransformer,
                     final AccessRulesColumnTransformer accessRulesColumnTransformer, final ViewQuery viewQuery) {
        super();
        this.ormConfigProperties = ormConfigProperties;
        this.viewAccess = viewAccess;
        this.tokenProvider = tokenProvider;
        this.attributeColumnTransformer = attributeColumnTransformer;
        this.accessRulesColumnTransformer = accessRulesColumnTransformer;
        this.viewQuery = viewQuery;
    }
}
