/*
 * Sends insert-row or delete-row commands for a method's grid control to the API.
 * executeGridChange accepts only the two validation types and parses info shaped as a grid name
 * followed by bracketed row entries. It looks up the grid's controls first as a parameter and then
 * as a variable. It then sends one state-change command carrying the first control's id and one
 * grid command per entry. setMetaMethod must be called first, and it also passes the method to the
 * binding processor that looks up controls.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.method.GridCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodGridStateChangeCommand;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.BadRequestException;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBindingTypeEnum;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBindingUtils;
import ru.fentetec.platform.web.ui.rest.request.AbstractRequestContext;

/**
 * Выполняет запросы на добавление/удаление строк в грид объекта
 *
 */
public class MethodGridProcessor extends AbstractRequestContext {
	public static final String BEFORE_GRID_DEL_ROW = "BEFORE_GRID_DEL_ROW";
	public static final String BEFORE_GRID_ADD_ROW = "BEFORE_GRID_ADD_ROW";

	private final MethodBindingProcessor methodBindingProcessor;
	private final MethodGridStateChangeCommand methodGridStateChangeCommand;
	private MetaMethod metaMethod;

	@Inject
	public MethodGridProcessor(MethodBindingProcessor methodBindingProcessor,
			MethodGridStateChangeCommand methodGridStateChangeCommand) {
		this.methodBindingProcessor = methodBindingProcessor;
		this.methodGridStateChangeCommand = methodGridStateChangeCommand;
	}

	public void setMetaMethod(MetaMethod metaMethod) {
		this.metaMethod = metaMethod;
		methodBindingProcessor.setMetaMethod(this.metaMethod);
	}

	public void executeGridChange(String validationType, String info) throws ApplicationException {

		// Empty info or any other validation type is ignored silently, and type matching is
		// case-insensitive.
		if (Strings.isNullOrEmpty(info)
				|| (!BEFORE_GRID_ADD_ROW.equalsIgnoreCase(validationType)
				&& !BEFORE_GRID_DEL_ROW.equalsIgnoreCase(validationType))) {
			return;
		}
		// Example: "grid[1, 3-5]" becomes "grid,1,3-5" and splits into ["grid", "1", "3-5"];
		// element 0 is the grid name and the rest are row entries.
		String[] infoArray = info.replace(" ", "").replace('[', ',').replace("]", "").split(",");
		// A grid name with no row entries leaves nothing to send.
		if (infoArray.length < 2)
			return;

		List<MetaMethodControl> controls = getGridControl(MethodBindingTypeEnum.PARAMETER, infoArray[0]);
		if (controls == null || controls.isEmpty())
			controls = getGridControl(MethodBindingTypeEnum.VARIABLE, infoArray[0]);

		if (controls == null || controls.isEmpty())
			return;

		methodGridStateChangeCommand.setSessionId(getSessionId());
		methodGridStateChangeCommand.setMethodID(metaMethod.getId());
		methodGridStateChangeCommand.setControlID(controls.get(0).getId());
		methodGridStateChangeCommand.setGridCommands(getGridCommands(validationType, infoArray));
		getApi().handle(methodGridStateChangeCommand);
	}

	private List<GridCommand> getGridCommands(String validationType, String[] infoArray) {
		List<GridCommand> gridCommands = new ArrayList<GridCommand>();
		for (int i = 1; i < infoArray.length; i++) {

			GridCommand gridCommand = new GridCommand();
			if (validationType.equalsIgnoreCase(BEFORE_GRID_ADD_ROW))
				gridCommand.setCommand("insert");
			else
				gridCommand.setCommand("delete");

			Long rowIndex = null;
			// A delete entry is a single row or an inclusive range: "1" gives index 1 and count 1,
			// and "3-5" gives index 3 and count 5 - 3 + 1 = 3. A leading minus is rejected.
			if (validationType.equalsIgnoreCase(BEFORE_GRID_DEL_ROW)) {
				if (infoArray[i].startsWith("-")) {
					throw new BadRequestException(String
							.format(Messages.getString("METHOD_GRID_VALIDATOR_WRONG_DATA"), infoArray[i]));
				} else if (infoArray[i].contains("-")) {
					String[] range = infoArray[i].split("-");
					// Non-numeric parts of an entry throw NumberFormatException from valueOf.
					rowIndex = Long.valueOf(range[0]);
					gridCommand.setRowCount(Integer.valueOf(range[1]) - Integer.valueOf(range[0]) + 1);
				} else {
					gridCommand.setRowCount(1);
					rowIndex = Long.valueOf(infoArray[i]);
				}
			} else {
				// An insert entry is a single row; a plain negative such as "-1" is parsed, but a
				// range such as "2-4" is rejected.
				if (!infoArray[i].contains("-") || infoArray[i].startsWith("-")) {
					rowIndex = Long.valueOf(infoArray[i]);
				} else {
					throw new BadRequestException(String
							.format(Messages.getString("METHOD_GRID_VALIDATOR_WRONG_DATA"), infoArray[i]));
				}
			}
			// A negative index is parsed but not set, so that command is sent without a row index.
			if (rowIndex >= 0)
				gridCommand.setRowIndex(rowIndex);
			gridCommands.add(gridCommand);
		}
		return gridCommands;
	}

	private List<MetaMethodControl> getGridControl(MethodBindingTypeEnum type, String name) {
		String controlQualifier = MethodBindingUtils.getControlQualificator(type, name);
		return methodBindingProcessor.getControls(controlQualifier, metaMethod);

	}

}
