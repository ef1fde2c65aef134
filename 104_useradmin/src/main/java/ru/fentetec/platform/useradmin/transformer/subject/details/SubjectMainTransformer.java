package ru.fentetec.platform.useradmin.transformer.subject.details;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.subject.details.MainInformation;

/**
 * Shared by every subject transformer to fill the short and full names, which are copied as-is,
 * including null.
 */
@Component
public class SubjectMainTransformer {

    /**
     * Преобразует сущность субъекта из БД во выходной объект "Основная информация"
     *
     * @param subject сущность из БД
     * @return модель, содержащая основные данные субъекта, используемая для вывода на UI
     */
    public MainInformation transform(IUser subject) {
        MainInformation main = new MainInformation();

        main.setShortName(subject.getShortName());
        main.setFullName(subject.getFullName());

        return main;
    }
}
