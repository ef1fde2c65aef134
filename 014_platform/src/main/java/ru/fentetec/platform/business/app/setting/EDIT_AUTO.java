/*
 * Edits one settings row referenced by THIS. The validate step loads the row by its name id and
 * copies its name, value and description into the output parameters, so the form opens with the
 * current data. The execute step loads the same row again, writes back the entered value and
 * description, and saves it through the system DAO.
 */
package ru.fentetec.platform.business.app.setting;

import ru.fentetec.platform.business.orm.Setting;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.postgre.runtime.service.dao.SystemDAO;

@CompilerInfo(compiler = "plp2java", version = 1)
public class EDIT_AUTO extends BusinessPackage {
	@Redirect(proc = "EDIT_AUTO_VALIDATE")
	public void EDIT_AUTO_VALIDATE(Setting.Ref THIS,Varchar2 PLP$CLASS, Varchar2 P_MESSAGE, Varchar2 P_INFO
			, Varchar2 P_NAME, Varchar2 P_VALUE, Varchar2 P_DESCRIPTION) {
		ru.fentetec.platform.core.container.orm.Setting s = DAOUtils.getById(
				SystemDAO.get(), ru.fentetec.platform.core.container.orm.Setting.class, THIS.getId().getValue());

		// The Varchar2 parameters are filled in place with assign, which is how the loaded values
		// reach the caller.
		P_NAME.assign(s.getName());
		P_VALUE.assign(s.getValue());
		P_DESCRIPTION.assign(s.getDescription());
	}

	@Redirect(proc = "EDIT_AUTO_EXECUTE")
	public void EDIT_AUTO_EXECUTE(Setting.Ref THIS,Varchar2 PLP$CLASS, Varchar2 P_NAME, Varchar2 P_VALUE, Varchar2 P_DESCRIPTION) {
		// The row is found by the reference id of THIS, so the edited setting is the one
		// that gets updated.
		ru.fentetec.platform.core.container.orm.Setting s = DAOUtils.getById(
				SystemDAO.get(), ru.fentetec.platform.core.container.orm.Setting.class, THIS.getId().getValue());

		// Only value and description are written; the name stays as loaded because it is the
		// lookup key.
		s.setValue(P_VALUE.getValue());
		s.setDescription(P_DESCRIPTION.getValue());

		SystemDAO.get().save(s);
	}

	public void initialize() {
	}

	public String getClassId() {
		return "SETTING";
	}

	public String getShortName() {
		return "EDIT_AUTO";
	}
}
