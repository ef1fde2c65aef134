/*
 * Moves license data through its lifecycle via OptMgrDao. installData writes the data through
 * LicDbReaderSig in write mode and marks it CREATED; activateData and deactivateData mark it VALID
 * or INVALID; uninstall removes the context before marking it DELETE. For Options-type data,
 * installContext flattens the option tree, extracts object references from each option's pck text
 * and hands both to the DAO before installing the options. Public methods return false for null
 * data, and the ones that wrap DAO calls in a try also return false on SQLException after logging
 * it.
 */
package ru.fentetec.platform.pjadmin.license;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.licensing.tools.installation.right.SysOption;
import ru.fentetec.platform.licensing.tools.license.AbstractLicenseSignedData;
import ru.fentetec.platform.licensing.tools.license.DataReaderMode;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.pjadmin.dao.OptMgrDao;
import ru.fentetec.platform.pjadmin.internal.QualifiedName;

public class LicenseInstaller {

	/**
	 * Prefixes of pck lines: lines starting with REM or VER are skipped, and the other four give
	 * the object kind in a line's first token.
	 */
	private final static String
			STR_REM = "REM",
			STR_VER = "VER",
			PCK_TYPE = "TYPE",
			PCK_ATTR = "ATTR",
			PCK_CRIT = "CRIT",
			PCK_METH = "METH"
			;
	private final static String
			DIC_TYPE = "CLASSES",
			DIC_ATTR = "CLASS_ATTRIBUTES",
			DIC_CRIT = "CRITERIA",
			DIC_METH = "METHODS"
			;

	private OptMgrDao optMgr;

	public LicenseInstaller() {
		this.optMgr = new OptMgrDao();
	}

	public boolean uninstall(AbstractLicenseSignedData data) {
		if (data == null)
			return false;
		// Status becomes DELETE only after the context step succeeds, and for data types other
		// than Options that step returns true.
		if (uninstallContext(data)) {
			return uninstallData(data);
		}
		return false;
	}

	public boolean installData(AbstractLicenseSignedData data) {
		if (data == null)
			return false;
		try {
		    LicDbReaderSig licDbReaderSig = new LicDbReaderSig();
		    // If the write-mode open fails, no status is recorded.
		    if(!licDbReaderSig.openDB(data, data.getId(), DataReaderMode.Write)){
				return false;
			}
			optMgr.setDataStatus(data.getId(), "CREATED");
			return true;
		} catch (SQLException e) {
			Log.get().write(e);
			return false;
		}
	}

	public boolean activateData(AbstractLicenseSignedData data) {
		if (data == null)
			return false;
		try {
			optMgr.setDataStatus(data.getId(), "VALID");
			return true;
		} catch (SQLException e) {
			Log.get().write(e);
			return false;
		}
	}

	public boolean deactivateData(AbstractLicenseSignedData data) {
		if (data == null)
			return false;
		try {
			optMgr.setDataStatus(data.getId(), "INVALID");
			return true;
		} catch (SQLException e) {
			Log.get().write(e);
			return false;
		}
	}

	public boolean uninstallData(AbstractLicenseSignedData data) {
		if (data == null)
			return false;
		try {
			optMgr.setDataStatus(data.getId(), "DELETE");
			return true;
		} catch (SQLException e) {
			Log.get().write(e);
			return false;
		}
	}

    public boolean installContext(AbstractLicenseSignedData data) {
		if (data == null)
			return false;
    	switch(ModLic.licensingType2InfoType(data.getDataType())){
			case Options:
				return installContextOptions(data);
			default:
				return true;
		}
	}

	public boolean uninstallContext(AbstractLicenseSignedData data) {
		if (data == null)
			return false;
		switch(ModLic.licensingType2InfoType(data.getDataType())){
			case Options:
				return uninstallContextOptions(data.getDataId());
			default:
				return true;
		}
	}

	private boolean installContextOptions(AbstractLicenseSignedData data) {
		if (data == null)
			return false;
		SysOption option = data.getOption();
		List<SysOption> options = new ArrayList<>();
		options.add(option);
		// The list ends up with the root followed by every descendant in depth-first order; for
		// example, root R with children X (which has child Y) and Z gives R, X, Y, Z.
		prepareOptions(option,options);
		if(options.isEmpty()) return false;
		List<QualifiedName> objectQualNames = new ArrayList<>();
		// Runs outside the try, so an exception from a malformed pck line is not caught in this
		// method.
		prepareObjects(option, objectQualNames);
		try {
			optMgr.prepareOptions(true, options);
			if(!objectQualNames.isEmpty())
				optMgr.prepareObjects(true, objectQualNames);
			// The root's id is passed only when its BaseApp flag is "1"; otherwise an empty string
			// is passed.
			optMgr.installOptions("1".equals(option.getBaseApp())?option.getId():"");
			return true;
		} catch (SQLException e) {
			Log.get().write(e);
			return false;
		}
	}

	private boolean uninstallContextOptions(String id) {
	    return optMgr.deleteOptions(id);
	}

	private void prepareOptions(SysOption option, List<SysOption> options) {
		option.getOptions().forEach(opt -> {
			SysOption o = (SysOption) opt;
			options.add(o);
			prepareOptions(o, options);
		});
	}

	private void prepareObjects(SysOption option, List<QualifiedName> objectQualNames) {
		String pck = option.getPck();
		if(pck != null && !pck.isEmpty()) {
			// Lines are split on any run of CR or LF characters, and empty pieces are skipped
			// along with lines that begin with REM or VER (a case-sensitive check).
			for (String str : pck.split("[\\r\\n]+")) {
				if (str != null && !str.isEmpty() && !str.startsWith(STR_REM) && !str.startsWith(STR_VER)) {
					// Each line needs at least three space-separated tokens. For example, "attr 12
					// NAME" becomes (CLASS_ATTRIBUTES, 12, NAME, this option's id); fewer tokens
					// throw ArrayIndexOutOfBoundsException.
					String[] values = str.split(" ");
					String
							objType = pck2Dict(values[0]),
							objClassId = values[1],
							objShortName = values[2],
							objOptionId = option.getId();
					objectQualNames.add(new QualifiedName(objType, objClassId, objShortName, objOptionId));
				}
			}
		}
		option.getOptions().forEach(opt -> {
			SysOption o = (SysOption) opt;
			prepareObjects(o, objectQualNames);
		});
	}

	/**
	 * Matches case-insensitively, and an unknown kind is returned unchanged.
	 */
	private String pck2Dict(String value) {
		if (PCK_TYPE.equalsIgnoreCase(value)) {
			return DIC_TYPE;
		}
		if (PCK_ATTR.equalsIgnoreCase(value)) {
			return DIC_ATTR;
		}
		if (PCK_CRIT.equalsIgnoreCase(value)) {
			return DIC_CRIT;
		}
		if (PCK_METH.equalsIgnoreCase(value)) {
			return DIC_METH;
		}
		return value;
	}

}
