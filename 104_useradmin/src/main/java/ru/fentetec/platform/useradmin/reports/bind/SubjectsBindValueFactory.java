/*
 * Spring bean that BindValueBeanPostProcessor files under SUBJECTS, so BindValueDeserializer reads
 * such a bind value as a Subject array, the shape Source.getBindAsSubjects accepts.
 */
package ru.fentetec.platform.useradmin.reports.bind;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.reports.model.bind.BindName;
import ru.fentetec.platform.useradmin.reports.model.bind.BindValueFactory;

@Component
@BindName(name = "SUBJECTS")
public class SubjectsBindValueFactory implements BindValueFactory<Subject[]> {

    @Override
    public Class<Subject[]> getValueType() {
        return Subject[].class;
    }
}
