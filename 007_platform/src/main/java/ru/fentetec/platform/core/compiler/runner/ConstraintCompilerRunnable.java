/*
 * Loads class constraints over a given connection into a concurrent queue and acts as a worker
 * over such a queue, handing each item back unchanged from processLocal; the rest of the queue
 * handling comes from AMetaObjectCompilerRunnable.
 */
package ru.fentetec.platform.core.compiler.runner;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.fentetec.platform.core.compiler.runner.model.AMetaObject;
import ru.fentetec.platform.core.compiler.runner.model.Constraint;

public class ConstraintCompilerRunnable<T extends AMetaObject> extends AMetaObjectCompilerRunnable<T> {
    private static final Logger LOGGER = LogManager.getLogger(ConstraintCompilerRunnable.class);
    /**
     * A replacement query must return the same column names: SHORT_NAME, CLASS_ID and CONDITION.
     */
    private static final String CONSTRAINT_QUERTY = "select c.name SHORT_NAME, c.CLASS_ID CLASS_ID, c.CONDITION CONDITION from class_constraints c";

    public ConstraintCompilerRunnable(Supplier connectionSupplier, Queue<T> objects, File targetPath, Integer executionBatchSize) {
        super(connectionSupplier, objects, targetPath, executionBatchSize);
    }

    public static Queue<Constraint> getObjects(Connection connection, String query) {
        // A non-empty query replaces the default one.
        String constraintQuery = query != null && !query.isEmpty() ? query : CONSTRAINT_QUERTY;
        Queue<Constraint> constraints = new ConcurrentLinkedQueue<>();
        try (PreparedStatement ps = connection.prepareStatement(constraintQuery)) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Constraint constraint = new Constraint(rs.getString("CLASS_ID"),
                        rs.getString("SHORT_NAME"),
                        rs.getString("CONDITION")
                );
                constraints.add(constraint);
            }
        } catch (Exception e) {
            // Errors are logged by message only, and the constraints collected so far are still
            // returned. An empty result makes the caller start zero workers.
            LOGGER.error(e.getMessage());
        }
        return constraints;
    }

    @Override
    protected T processLocal(T object) {
        // Constraints need no local processing, so each object is returned as is.
        return object;
    }
}
