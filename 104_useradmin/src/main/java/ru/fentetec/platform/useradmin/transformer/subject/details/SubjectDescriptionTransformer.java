package ru.fentetec.platform.useradmin.transformer.subject.details;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.subject.details.DescriptionInformation;

/**
 * Maps the stored description text into the UI description section unchanged, passing null through
 * as null.
 */
@Component
public class SubjectDescriptionTransformer {

    /**
     * Преобразует сущность субъекта из БД во выходной объект "Информация по описанию"
     *
     * @param user сущность из БД
     * @return модель, содержащая данные о описании, используемая для вывода на UI
     */
    public DescriptionInformation transform(IUser user) {
        DescriptionInformation description = new DescriptionInformation();
        description.setDescription(user.getDescription());
        return description;
    }


}
