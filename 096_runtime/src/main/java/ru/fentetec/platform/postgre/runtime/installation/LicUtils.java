package ru.fentetec.platform.postgre.runtime.installation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.fentetec.platform.licensing.tools.installation.right.SysOption;

/**
 * Объекты, на которые действуют опции описания приложения (строки pck опций)
 */
public class LicUtils {
	private static final String STR_REM = "REM";
	private static final String STR_VER = "VER";
	private static final String PCK_TYPE = "TYPE";
	private static final String PCK_ATTR = "ATTR";
	private static final String PCK_CRIT = "CRIT";
	private static final String PCK_METH = "METH";
	private static final String DIC_TYPE = "CLASSES";
	private static final String DIC_ATTR = "CLASS_ATTRIBUTES";
	private static final String DIC_CRIT = "CRITERIA";
	private static final String DIC_METH = "METHODS";

	/**
	 * Options of the objects of the last validated licence package.
	 */
	private static volatile List<Option> objectOptions = Collections.emptyList();

	/**
	 * Объект (тип словаря, класс, короткое имя) и опция, которой он лицензируется
	 */
	public static class Option {
		private final String objType;
		private final String classId;
		private final String shortName;
		private final String optionId;

		public Option(String objType, String classId, String shortName, String optionId) {
			this.objType = objType;
			this.classId = classId;
			this.shortName = shortName;
			this.optionId = optionId;
		}

		public String getObjType() {
			return objType;
		}

		public String getClassId() {
			return classId;
		}

		public String getShortName() {
			return shortName;
		}

		public String getOptionId() {
			return optionId;
		}
	}

	private LicUtils() {
	}

	/**
	 * Objects of an option and its sub-options: each pck line "KIND CLASS SHORT_NAME" gives one
	 * object; REM and VER lines are skipped. An option without an id passes on parentId.
	 */
	public static List<Option> getOjectList(SysOption option, String parentId) {
		List<Option> list = new ArrayList<>();
		if (option == null) {
			return list;
		}
		String optionId = option.getId() != null && !option.getId().isEmpty() ? option.getId() : parentId;
		String pck = option.getPck();
		if (pck != null && !pck.isEmpty()) {
			for (String str : pck.split("[\\r\\n]+")) {
				if (!str.isEmpty() && !str.startsWith(STR_REM) && !str.startsWith(STR_VER)) {
					String[] values = str.trim().split("\\s+");
					if (values.length >= 3) {
						list.add(new Option(pck2Dict(values[0]), values[1], values[2], optionId));
					}
				}
			}
		}
		if (option.getOptions() != null) {
			option.getOptions().forEach(o -> {
				list.addAll(getOjectList((SysOption) o, optionId));
			});
		}
		return list;
	}

	/**
	 * Keeps the objects of the validated package in place of the previous ones.
	 */
	public static void fillOjectOptions(List<Option> options) {
		objectOptions = Collections.unmodifiableList(new ArrayList<>(options));
	}

	private static String pck2Dict(String value) {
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
