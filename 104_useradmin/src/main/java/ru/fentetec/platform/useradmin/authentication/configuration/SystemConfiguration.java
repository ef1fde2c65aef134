/*
 * Builds a second audit service for system logins, which the systemAuthService bean in
 * SecurityConfiguration receives by name. It shares the regular AuditRepository and
 * AuditTransformer, but its login audit repository is built on a SecadminFactory chosen by
 * condition.
 */
package ru.fentetec.platform.useradmin.authentication.configuration;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.fentetec.platform.useradmin.orm.Core1SecadminFactory;
import ru.fentetec.platform.useradmin.orm.DbiSecadminFactory;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.configuration.Core1Conditional;
import ru.fentetec.platform.useradmin.orm.configuration.DbiConditional;
import ru.fentetec.platform.useradmin.orm.repository.AuditRepository;
import ru.fentetec.platform.useradmin.orm.repository.LoginAuditRepository;
import ru.fentetec.platform.useradmin.service.audit.AuditService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;
import ru.fentetec.platform.useradmin.transformer.audit.AuditTransformer;

@Configuration
public class SystemConfiguration {

    /**
     * Differs from the regular audit service only in its login audit repository, which is selected
     * here by qualifier.
     */
    @Bean("systemAuditService")
    AuditService systemAuditService(AuditRepository auditRepository,
                                    @Qualifier("systemLoginAuditRepository")LoginAuditRepository loginAuditRepository,
                                    AuditTransformer auditTransformer) {
        return new AuditService(auditRepository, loginAuditRepository, auditTransformer);
    }

    /**
     * Pairs the shared connection manager with the system factory, so system login records go
     * through that factory.
     */
    @Bean("systemLoginAuditRepository")
    LoginAuditRepository systemLoginAuditRepository(ConnectionServiceManager connectionServiceManager,
                                                    @Qualifier("systemSecadminFactory") SecadminFactory secadminFactory) {
        return new LoginAuditRepository(connectionServiceManager, secadminFactory);
    }

    /**
     * Both factory methods use this bean name. Core1Conditional and DbiConditional decide which
     * one is registered, and the qualifier resolves to whichever is active.
     */
    @Bean("systemSecadminFactory")
    @Core1Conditional
    SecadminFactory core1SecadminFactory() {
        return new Core1SecadminFactory();
    }

    @Bean("systemSecadminFactory")
    @DbiConditional
    SecadminFactory dbiSecadminFactory() {
        return new DbiSecadminFactory();
    }

}
