/*
 * Copies the date, user and text of a stored audit entity into a new Audit model, field by field,
 * with no conversion and no null checks.
 */
package ru.fentetec.platform.useradmin.transformer.audit;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.audit.Audit;
import ru.fentetec.platform.useradmin.orm.model.AuditEntity;

@Component
public class AuditTransformer {

    public Audit transform(final AuditEntity audit) {
        Audit result = new Audit();
        result.setDate(audit.getDate());
        result.setUser(audit.getUser());
        result.setText(audit.getText());
        return result;
    }
}
