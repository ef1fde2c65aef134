package ru.fentetec.platform.useradmin.transformer.subject.group;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.subject.details.NetworkNameInformation;

/**
 * For groups the network name section holds only the OS user name; the OS domain is not mapped.
 */
@Component
public class GroupNetworkNameTransformer {

    /**
     * Преобразует сущность группы из БД во выходной объект
     *
     * @param user сущность из БД
     * @return модель, используемая для вывода на UI
     */
    public NetworkNameInformation transform(IUser user) {
        NetworkNameInformation networkName = new NetworkNameInformation();
        networkName.setUser(user.getOsUser());
        return networkName;
    }
}
