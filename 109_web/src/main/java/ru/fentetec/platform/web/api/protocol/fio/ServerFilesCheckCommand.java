package ru.fentetec.platform.web.api.protocol.fio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.beanutils.PropertyUtils;

import ru.fentetec.platform.business.runtime.method.ControlChange;
import ru.fentetec.platform.business.runtime.method.IMethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodChecker;
import ru.fentetec.platform.business.runtime.method.MethodFactory;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallItem;
import ru.fentetec.platform.web.util.BusinessAPI;

/**
 * Команда проверки и получения описания контейнера на присутствие на сервере доставки пакетов.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServerFilesCheck")
public class ServerFilesCheckCommand extends CommandBase {

	/**
	 * Идентификатор метода контейнера для расчета
	 */

	@XmlAttribute(name = "MethodID")
	private String methodID;

	/**
	 * Элемент с описанием КТ в АРМ клиента
	 */

	@XmlElement(name = "PLPCallItem")
	private PLPCallItem plpCallItem;

	/**
	 * Элементы с описанием различных контролов. Проверяются и передаются
	 * различные свойства контролов.
	 */

	@XmlElementWrapper(name = "ControlsStates")
	@XmlElement(name = "ControlState")
	private List<ControlState> controls = new ArrayList<ControlState>();

	/**
	 * @return Идентификатор метода контейнера для расчета
	 */

	public String getMethodID() {
		return methodID;
	}

	/**
	 * @param methodID
	 *            Идентификатор метода контейнера для расчета
	 */

	public void setMethodID(String methodID) {
		this.methodID = methodID;
	}

	/**
	 * @return Элемент с описанием КТ в АРМ клиента
	 */

	public PLPCallItem getPlpCallItem() {
		return plpCallItem;
	}

	/**
	 * @param plpCallItem
	 *            Элемент с описанием КТ в АРМ клиента
	 */

	public void setPlpCallItem(PLPCallItem plpCallItem) {
		this.plpCallItem = plpCallItem;
	}

	/**
	 * @return Элементы с описанием различных контролов. Проверяются и
	 *         передаются различные свойства контролов.
	 */

	public Collection<ControlState> getControls() {
		// Returns the live list, so changes made by the caller alter this command.
		return controls;
	}

	/**
	 * @param controls
	 *            Элементы с описанием различных контролов. Проверяются и
	 *            передаются различные свойства контролов.
	 */

	public void setControls(List<ControlState> controls) {
		this.controls = controls;
	}

	/**
	 * Сбор измененных данных
	 *
	 * @return Измененные данные
	 * @throws ApplicationException
	 *             Если возникли проблемы
	 */

	public Collection<ControlChange> collectChanges() throws ApplicationException {
		// Changes are merged into one map keyed by string, so each key is returned at most once.
		final Map<String, ControlChange> changes = new HashMap<String, ControlChange>();
		for (ControlState state : controls) {
			state.collectChanges(changes);
		}
		// HashMap values come back in no fixed order, not in the order of the controls.
		return changes.values();
	}

	/**
	 * Обработка команды
	 *
	 * @param stack
	 *            Стэк пакетов
	 * @throws ApplicationException
	 *             Если возникли проблемы
	 */

	public ServerFilesCheckResult process(final MethodStack stack) throws ApplicationException {
		// Checked first, because an empty stack has no current adapter to take changes.
		if (stack.isEmpty()) {
			throw new ApplicationException("Текущее состояние пакетов было сброшено.");
		}
		// The client's control changes go to the current adapter before the file check method
		// runs.
		final IMethodAdapter lastAdapter = (IMethodAdapter) stack.getCurrentAdapter();
		try {
			lastAdapter.setChangedControlsValues(collectChanges());

			// Exceptions raised in this block reach the caller as CoreRuntimeException: that type
			// is rethrown unchanged, and anything else is wrapped.
			final MetaMethod fileCheckMethod = MetamodelDataAccess.getInstance().getMethodByShortName("FILE_CHECK",
					"FILE$LOAD");
			if (fileCheckMethod == null)
				throw new ApplicationException("Элемент не существует");
			final IMethodAdapter checkAdapter = MethodFactory.createAdapter(fileCheckMethod.getId());
			// The check adapter runs with locking turned off.
			checkAdapter.setDoLock(false);
			checkAdapter.init(fileCheckMethod, null, fileCheckMethod.getOwnerClass().getId(), true, false);
			// Parameter 0 carries the file-load object; it is set before execute and read back
			// afterwards.
			final MetaMethodFeature paramFeature = fileCheckMethod.getParameterByPosition(0);
			// A PLPCallItem element is required here; without it this call fails and the error is
			// wrapped.
			checkAdapter.setFeatureValue(paramFeature, null, null, plpCallItem.getValue(stack));
			// The method is checked for EXECUTE before it runs, so a failed check stops execution.
			MethodChecker.check(checkAdapter, false, "EXECUTE");
			checkAdapter.execute();

			// По файлу заданию возвращаем параметры созданного файла.
			ServerFilesCheckResult result = new ServerFilesCheckResult();
			// Получим значение файл заданий.
			Object fileLoad = checkAdapter.getFeatureValue(paramFeature, null, null);

			// The value must be non-null and its class name must contain ".File$load"; for
			// example, a class named a.b.File$load passes.
			if (fileLoad == null || !fileLoad.getClass().getName().contains(".File$load")) {
				throw new CoreRuntimeException("FILE$LOAD class missing");
			}
			// The possibly updated object is written back into the call item on the stack.
			plpCallItem.setValue(stack, fileLoad);
			// Добавляем результат разбора файла в XML
			String checkResult = checkAdapter.getResult();
			// A null result gives "", "0" gives "false", and any other value, such as "1", gives
			// "true".
			result.setFileExist(checkResult == null ? "" : Boolean.valueOf(!checkResult.equals("0")).toString());
			// Each property read with toString must be non-null, or the error is wrapped in
			// CoreRuntimeException.
			result.setSourceFileName(PropertyUtils.getSimpleProperty(fileLoad, "srcName").toString());
			result.setSourceFilePath(PropertyUtils.getSimpleProperty(fileLoad, "srcPath").toString());
			result.setSourceFileMask(PropertyUtils.getSimpleProperty(fileLoad, "srcMask").toString());
			// If srcType is null the location is left unset; true maps to "server" and false to
			// "client".
			Boolean srcType = BusinessAPI.get().getBooleanValue(PropertyUtils.getSimpleProperty(fileLoad, "srcType"));
			if (srcType != null)
				result.setSourceFileLocation(srcType.booleanValue() ? "server" : "client");
			Boolean srcDelete = BusinessAPI.get().getBooleanValue(PropertyUtils.getSimpleProperty(fileLoad, "srcDelete"));
			// A null srcDelete is reported as "false".
			result.setSourceFileDelete(srcDelete != null && srcDelete.booleanValue() ? "true" : "false");
			result.setTargetFileName(PropertyUtils.getSimpleProperty(fileLoad, "dstName").toString());
			result.setTargetFilePath(PropertyUtils.getSimpleProperty(fileLoad, "dstPath").toString());
			result.setTargetFileMask(PropertyUtils.getSimpleProperty(fileLoad, "dstMask").toString());
			// If dstType is null the location is left unset; true maps to "server" and false to
			// "client".
			Boolean dstType = BusinessAPI.get().getBooleanValue(PropertyUtils.getSimpleProperty(fileLoad, "dstType"));
			if (dstType != null)
				result.setTargetFileLocation(dstType.booleanValue() ? "server" : "client");
			Boolean dstDelete = BusinessAPI.get().getBooleanValue(PropertyUtils.getSimpleProperty(fileLoad, "dstDelete"));
			// A null dstDelete is reported as "false".
			result.setTargetFileDelete(dstDelete != null && dstDelete.booleanValue() ? "true" : "false");
			return result;
		} catch (CoreRuntimeException e) {
			// Rethrown unchanged so it is not wrapped a second time by the next handler.
			throw e;
		} catch (Exception e) {
			throw new CoreRuntimeException(e);
		}
	}

}
