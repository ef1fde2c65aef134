/*
 * Creates a settings row. The execute step builds a new container Setting entity from the entered
 * name, value and description and saves it through the system DAO. The validate step is empty, so
 * input is not checked here, and THIS is never read.
 */
package ru.fentetec.platform.business.app.setting;

import ru.fentetec.platform.business.orm.Setting;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.postgre.runtime.service.dao.SystemDAO;

@CompilerInfo(compiler = "plp2java", version = 1)
public class NEW_AUTO extends BusinessPackage {
	@Redirect(proc = "NEW_AUTO_VALIDATE")
	public void NEW_AUTO_VALIDATE(Setting.Ref THIS,Varchar2 PLP$CLASS, Varchar2 P_MESSAGE, Varchar2 P_INFO
			, Varchar2 P_NAME, Varchar2 P_VALUE, Varchar2 P_DESCRIPTION) {
	}

	@Redirect(proc = "NEW_AUTO_EXECUTE")
	public Setting.Ref NEW_AUTO_EXECUTE(Setting.Ref THIS,Varchar2 PLP$CLASS, Varchar2 P_NAME, Varchar2 P_VALUE, Varchar2 P_DESCRIPTION) {
		ru.fentetec.platform.core.container.orm.Setting s = new ru.fentetec.platform.core.container.orm.Setting();

		// The name becomes the row key, which the edit and delete packages later look up by
		// reference id.
		s.setName(P_NAME.getValue());
		s.setValue(P_VALUE.getValue());
		s.setDescription(P_DESCRIPTION.getValue());

		SystemDAO.get().save(s);
		return null;
	}

	public void initialize() {
	}

	public String getClassId() {
		return "SETTING";
	}

	public String getShortName() {
		return "NEW_AUTO";
	}
}
