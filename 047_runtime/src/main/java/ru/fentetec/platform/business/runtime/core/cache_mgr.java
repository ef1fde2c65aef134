package ru.fentetec.platform.business.runtime.core;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Transaction and object cache control of a session: commit, rollback, savepoints and the classes
 * whose cached objects changed. The changed classes are announced through the Service at commit
 * time, so other sessions and nodes can reset their caches.
 */
public class cache_mgr extends Package {

    private static final long serialVersionUID = 1L;

    public interface Service {
        /**
         * Announces the classes changed in the committed transaction; the list may be cleared.
         */
        void cache_commit_classes(List<String> p_class_id_tab);

        void refresh_cache_pipes(Boolean p_init_classes);
    }

    /**
     * Looked up on first use.
     */
    private static class ServiceHolder {
        static final Service INSTANCE = ServiceUtils.lookup(Service.class);
    }

    /**
     * Classes registered by reg_change since the last commit or rollback, in registration order.
     */
    private final Set<String> changedClasses = new LinkedHashSet<>();

    /**
     * Writes the pending changes of the operation to the database without committing.
     */
    public static void cache_flush() {
        OperationContext.get().flush();
    }

    /**
     * The same as cache_commit(false, true).
     */
    public void cache_commit() {
        cache_commit(false, true);
    }

    /**
     * Commits the transaction. p_force commits even while a long transaction is active (see
     * OperationContext.commitTransaction); p_notify announces the registered classes after the
     * commit. The registered classes are forgotten either way.
     */
    public void cache_commit(boolean p_force, boolean p_notify) {
        OperationContext.get().commitTransaction(p_force);
        List<String> classes = new ArrayList<>(changedClasses);
        changedClasses.clear();
        if (p_notify) {
            ServiceHolder.INSTANCE.cache_commit_classes(classes);
        }
    }

    /**
     * The same as cache_rollback(null, false, true).
     */
    public void cache_rollback() {
        cache_rollback((String) null, false, true);
    }

    public void cache_rollback(String p_savepoint) {
        cache_rollback(p_savepoint, false, true);
    }

    /**
     * Rolls back to p_savepoint, or the whole transaction when it is null (p_force as in
     * OperationContext.rollbackTransaction). p_clear forgets the classes registered so far.
     */
    public void cache_rollback(String p_savepoint, boolean p_force, boolean p_clear) {
        if (p_savepoint == null) {
            OperationContext.get().rollbackTransaction(p_force);
        } else {
            OperationContext.get().rollbackSavePoint(p_savepoint);
        }
        if (p_clear) {
            changedClasses.clear();
        }
    }

    public void cache_set_savepoint(String p_savepoint) {
        OperationContext.get().setSavePoint(p_savepoint);
    }

    /**
     * Registers a class whose objects changed. With p_send TRUE all registered classes are
     * announced at once instead of at the next commit.
     */
    public void reg_change(Varchar2 p_class_id, Boolean p_send) {
        if (p_class_id != null && !p_class_id.isNull_booleanValue()) {
            changedClasses.add(p_class_id.getValue());
        }
        if (p_send != null && p_send.booleanValue()) {
            List<String> classes = new ArrayList<>(changedClasses);
            changedClasses.clear();
            ServiceHolder.INSTANCE.cache_commit_classes(classes);
        }
    }

    public void refresh_cache_pipes(Boolean p_init_classes) {
        ServiceHolder.INSTANCE.refresh_cache_pipes(p_init_classes);
    }

    @Override
    public void initialize() {
        changedClasses.clear();
    }
}
