/*
 * Before data serialization, runs an optional calculation method named in the
 * DVS.CALCULATION_METHOD setting. The setting is split into a class ID and a method short name,
 * and the method is run through MethodExecutor with the inherited webAPI. Its result is discarded.
 * An empty setting skips the call, and any exception is logged and swallowed, so serialization
 * goes on.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

import org.apache.log4j.Logger;

import ru.fentetec.platform.web.ui.api.protocol.system.SystemRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.methods.MethodExecutor;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public abstract class BaseJSON0DResponseComposer extends BaseJSONResponseComposer {
	
	private static final String EXECUTE_CALCULATION_METHOD_ERROR_TEXT =
		"Ошибка запуска операции расчёта";
	
	private static final String BAD_CALCULATION_METHOD_DESCRIPTION_ERROR_TEXT =
		"Некорректное описание операции расчёта";
	
	private static final String CALCULATION_METHOD_SETTING_NAME = "DVS.CALCULATION_METHOD";
	
	private static final Logger LOG = Logger.getLogger(BaseJSON0DResponseComposer.class);
	
	protected BaseJSON0DResponseComposer() {}
	
	@Override
	protected void beforeSerializeData() throws UIException {
		// The hook declares UIException, but executeCalculationMethod catches every Exception
		// itself, so nothing is thrown from this call.
		executeCalculationMethod();
	}
	
	private void executeCalculationMethod() {
		
		try {
			
			String calculationMethod = SystemRequestExecutor.getSettingValue(webAPI,
				CALCULATION_METHOD_SETTING_NAME);
			// An empty setting means no calculation is configured.
			if (calculationMethod.isEmpty())
				return;
			Utilities.StringPair calculationMethodSplitted = Utilities.splitString(calculationMethod,
				BAD_CALCULATION_METHOD_DESCRIPTION_ERROR_TEXT);
			String calculationMethodClassID = calculationMethodSplitted.getFirst();
			String calculationMethodMethodShortName = calculationMethodSplitted.getSecond();
			MethodExecutor.executeMethod(webAPI, calculationMethodClassID,
				calculationMethodMethodShortName);
			
		} catch (Exception e) {
			// Logging instead of rethrowing lets serialization proceed even when the calculation
			// cannot be started or fails.
			LOG.error(EXECUTE_CALCULATION_METHOD_ERROR_TEXT, e);
		}
		
	}
	
}
