/*
 * Callers reach one implementation, resolved when the interface is initialized and shared by all
 * callers through getInstance, to fetch a standard message by its id name and language.
 */
package ru.fentetec.platform.core.container.dao;

import ru.fentetec.platform.core.container.orm.Message;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Интерфейс доступа к таблицам стандартных сообщений.
 * <br/>Инстанцирование: ServiceUtils.lookup(MessageDataAccess.class)
 * <br/>Доступ: MessageDataAccess.getInstance()
 */
public interface MessageDataAccess {

	MessageDataAccess INSTANCE = ServiceUtils.lookup(MessageDataAccess.class);

	public static MessageDataAccess getInstance() {
		return INSTANCE;
	}

	public Message getMessage(String idName, String languageId);

}
