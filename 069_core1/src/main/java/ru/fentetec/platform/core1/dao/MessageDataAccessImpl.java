/*
 * Looks up a stored message by its topic and code through the metamodel DAO.
 */
package ru.fentetec.platform.core1.dao;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.dao.MessageDataAccess;
import ru.fentetec.platform.core.container.orm.Message;
import ru.fentetec.platform.hibernate.LockMode;

/**
 * DAO для получения сообщений
 */
public class MessageDataAccessImpl implements MessageDataAccess {
    @Override
    public Message getMessage(String topic, String code) {
        // A Message carrying only topic and code serves as the identifier for getById, which is
        // called with LockMode.NONE so no lock is requested.
        Message mess = new Message();
        mess.setTopic(topic);
        mess.setCode(code);
        return DAOUtils.getById(MetaModelDAO.get(), Message.class, mess, LockMode.NONE);
    }
}
