package ru.fentetec.platform.aspose.words;

import com.aspose.words.IReplacingCallback;
import com.aspose.words.ReplacingArgs;

/**
 * Универсальный интерфейс для приема уведомлений о событиях во время операции замены текста.
 * Пользователь может создать класс-обработчик для получения уведомлений о событиях.
 */
public abstract class ReplacingHandlerPlatform implements IReplacingCallback
{
	abstract public int replacing(ReplacingArgsPlatform args) throws Exception;

	/**
	 * Aspose.Words calls this overload, which wraps the arguments, so subclasses implement only
	 * the platform overload and return an action code.
	 */
	@Override
	public int replacing(ReplacingArgs args) throws Exception
	{
		return replacing(new ReplacingArgsPlatform(args));
	}
}
