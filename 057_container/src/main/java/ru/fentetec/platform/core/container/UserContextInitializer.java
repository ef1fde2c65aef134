package ru.fentetec.platform.core.container;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Fills the user context of a session once it is registered or restored in the databases.
 * Implementations are registered in META-INF/services.
 */
public interface UserContextInitializer {

    /**
     * The registered initializers, loaded once on first use.
     */
    final class Holder {

        private static final List<UserContextInitializer> INSTANCES = load();

        private Holder() {
        }

        public static List<UserContextInitializer> getInstances() {
            return INSTANCES;
        }

        private static List<UserContextInitializer> load() {
            List<UserContextInitializer> instances = new ArrayList<>();
            ServiceLoader.load(UserContextInitializer.class).forEach(instances::add);
            return Collections.unmodifiableList(instances);
        }
    }

    void initializeContext();
}
