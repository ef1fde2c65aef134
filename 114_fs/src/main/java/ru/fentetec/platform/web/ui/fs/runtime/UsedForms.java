package ru.fentetec.platform.web.ui.fs.runtime;

import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.runtime.callmanager.CallableInfo;

/**
 * Набор использованных форм с обработчиками AFTER_CALL и вызванных из них форм без обработчиков
 */
public class UsedForms {

	private static final String FORM_ALREADY_USED_ERROR_TEXT = "Форма %s ТБП %s уже используется";

	/**
	 * Key is classID.shortName. A null value marks a form taken over by copyActualUsed: it still
	 * blocks reuse but has no set of forms without handler.
	 */
	private final Map<String, Set<String>> usedForms = new HashMap<>();
	private final Deque<String> formsWithHandlerStack = new LinkedList<>();

	public UsedForms() {
		this(null);
	}

	/**
	 * Only the names are copied; the handler stack starts empty.
	 */
	private UsedForms(Map<String, Set<String>> alreadyUsedForms) {
		if (alreadyUsedForms != null) {
			for (String name : alreadyUsedForms.keySet()) {
				usedForms.put(name, null);
			}
		}
	}

	/**
	 * Добавить форму с обработчиком AFTER_CALL в набор использованных форм
	 * @param callableInfo - CallableInfo формы
	 * @throws UIException - ошибка добавления формы в набор использованных
	 */
	public void pushFormWithHandler(CallableInfo callableInfo) throws UIException {
		final String name = checkInFormsWithHandler(callableInfo);
		usedForms.put(name, new HashSet<>());
		formsWithHandlerStack.push(name);
	}

	/**
	 * Убрать верхнюю форму с обработчиком AFTER_CALL из набора использованных форм
	 */
	public void popFormWithHandler() {
		// Drops the top form together with its set of forms without handler. pop throws
		// NoSuchElementException on an empty stack.
		usedForms.remove(formsWithHandlerStack.pop());
	}

	/**
	 * Добавить форму без обработчика AFTER_CALL в набор использованных форм текущей формы с обработчиком AFTER_CALL
	 * @param callableInfo - CallableInfo формы
	 * @throws UIException - ошибка добавления формы в набор использованных
	 */
	public void addFormWithoutHandler(CallableInfo callableInfo) throws UIException {
		// Rejected if the name is already a form with handler, or already called under the current
		// top form. Requires a form pushed by pushFormWithHandler on this instance; otherwise peek
		// or get yields null.
		final String name = checkInFormsWithHandler(callableInfo);
		final Set<String> formsWithoutHandler = usedForms.get(formsWithHandlerStack.peek());
		if (formsWithoutHandler.contains(name)) {
			throw createFormAlreadyUsedError(callableInfo);
		}
		formsWithoutHandler.add(name);
	}

	private String checkInFormsWithHandler(CallableInfo callableInfo) throws UIException {
		// For example, class ID "A" and short name "F" give "A.F".
		final String name = callableInfo.getClassID() + "." + callableInfo.getShortName();
		if (usedForms.containsKey(name)) {
			throw createFormAlreadyUsedError(callableInfo);
		}
		return name;
	}

	private static UIException createFormAlreadyUsedError(CallableInfo callableInfo) {
		return new UIException(String.format(
				FORM_ALREADY_USED_ERROR_TEXT, callableInfo.getShortName(), callableInfo.getClassID()));
	}

	public UsedForms copyActualUsed() {
		return new UsedForms(usedForms);
	}
}
