/*
 * Reads the paginated audit log and records login and logout events. list asks AuditRepository for
 * one page, returned as a pair of total row count and entities, and converts the entities with
 * AuditTransformer. login and logout take the user name from the Authentication and the caller's
 * IP from the current request, then write through LoginAuditRepository. RepositoryException from
 * either repository becomes AuditException; other exceptions pass through unchanged.
 */
package ru.fentetec.platform.useradmin.service.audit;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import ru.fentetec.platform.securityadmin.utils.search.ObjectPaginationParams;
import ru.fentetec.platform.useradmin.authentication.service.TokenUsernameExtractor;
import ru.fentetec.platform.useradmin.model.audit.Audit;
import ru.fentetec.platform.useradmin.model.audit.AuditFilter;
import ru.fentetec.platform.useradmin.model.audit.Audits;
import ru.fentetec.platform.useradmin.orm.model.AuditEntity;
import ru.fentetec.platform.useradmin.orm.repository.AuditRepository;
import ru.fentetec.platform.useradmin.orm.repository.LoginAuditRepository;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.audit.exception.AuditException;
import ru.fentetec.platform.useradmin.transformer.audit.AuditTransformer;

@Service
public class AuditService {

    private static final Logger log = LoggerFactory.getLogger(AuditService.class);

    private final AuditRepository auditRepository;
    private final LoginAuditRepository loginAuditRepository;
    private final AuditTransformer auditTransformer;

    public Audits list(AuditFilter filter, ObjectPaginationParams paginationParams) throws AuditException {
        log.info("Get audit {}", filter);
        // As used below, the key is the total number of matching rows and the value is the
        // requested page of entities.
        Map.Entry<Integer, List<AuditEntity>> audit;
        try {
            audit = auditRepository.list(filter, paginationParams);
        } catch (RepositoryException e) {
            throw new AuditException(e.getMessage(), e);
        }
        // Transformation happens outside the try, so a transformer failure is not turned into
        // AuditException.
        Integer totalRows = audit.getKey();
        List<Audit> auditList = audit.getValue().stream().map(auditTransformer::transform).collect(Collectors.toList());
        Audits result = new Audits();
        result.setList(auditList);
        result.setTotalRows(totalRows);
        return result;
    }

    public void login(Authentication authentication) throws AuditException {
        String userName = getUserName(authentication);
        log.info("Login user '{}'", userName);
        // The IP is read before the repository call; outside an HTTP request it is an empty
        // string, never null.
        String ip = getIp();
        try {
            loginAuditRepository.login(userName, ip);
        } catch (RepositoryException e) {
            throw new AuditException(e.getMessage(), e);
        }
    }

    public void logout(Authentication authentication) throws AuditException {
        String userName = getUserName(authentication);
        log.info("Logout user '{}'", userName);
        String ip = getIp();
        try {
            loginAuditRepository.logout(userName, ip);
        } catch (RepositoryException e) {
            throw new AuditException(e.getMessage(), e);
        }
    }

    private String getUserName(Authentication authentication) {
        return TokenUsernameExtractor.getUsername(authentication, true);
    }

    private String getIp() {
        // RequestContextHolder returns the attributes bound to the current thread, or null when no
        // request is bound, for example on a thread not serving a web request.
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        if (requestAttributes == null) {
            return "";
        }
        // Only servlet-backed attributes expose the HttpServletRequest; any other kind of
        // attributes also yields an empty string.
        if (requestAttributes instanceof ServletRequestAttributes) {
            HttpServletRequest request = ((ServletRequestAttributes) requestAttributes).getRequest();
            // getRemoteAddr gives the address of the direct peer, which is a proxy's address when
            // a proxy sits in front of the application.
            return request.getRemoteAddr();
        }
        return "";
    }

    public AuditService(final AuditRepository auditRepository, final LoginAuditRepository loginAuditRepository, final AuditTransformer auditTransformer) {
        this.auditRepository = auditRepository;
        this.loginAuditRepository = loginAuditRepository;
        this.auditTransformer = auditTransformer;
    }
}
