/*
 * Deletes a settings row picked by a Setting reference. The execute step reads the name carried as
 * the reference id, loads the matching container Setting entity through the system DAO and removes
 * it. The validate step is empty, so deletion runs no checks here.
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
public class DELETE_AUTO extends BusinessPackage {
	@Redirect(proc = "DELETE_AUTO_VALIDATE")
	public void DELETE_AUTO_VALIDATE(Setting.Ref THIS,Varchar2 PLP$CLASS, Varchar2 P_MESSAGE, Varchar2 P_INFO) {
	}

	@Redirect(proc = "DELETE_AUTO_EXECUTE")
	public void DELETE_AUTO_EXECUTE(Setting.Ref THIS,Varchar2 PLP$CLASS) {
		// The reference id is the setting name, which serves as the lookup key.
		String name = THIS.getId().getValue();

		ru.fentetec.platform.core.container.orm.Setting s = DAOUtils.getById(
				SystemDAO.get(), ru.fentetec.platform.core.container.orm.Setting.class, name);

		SystemDAO.get().delete(s);
	}

	public void initialize() {
	}

	public String getClassId() {
		return "SETTING";
	}

	public String getShortName() {
		return "DELETE_AUTO";
	}
}
