/*
 * Maps file-name suffixes to metadata kinds.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader;

/**
 * Для индентификации типа мета-данных
 */
public enum ReaderType {

	TBP(".hbm.xml"),
	INDEX(".idx.xml"),
	CONSTRAINT(".chk.xml"),
	NESTED_TABLE(".nstd.xml"),
	VIEW_DDL(".sql"),
	PART_PROFILE(".part.xml"),
	NONE(".none"),
	MANIFEST("MANIFEST.MF");

	private String extention;

	ReaderType(String extention) {
		this.extention = extention;
	}

	/**
	 * Tests suffixes in declaration order and returns the first match, else NONE; e.g.
	 * "cls/X.idx.xml" gives INDEX and "readme.txt" gives NONE. A null path throws.
	 */
	public static ReaderType getReaderTypeByFilePath (String filePath) {
		ReaderType[] arr = ReaderType.values();
		for (int i = 0; i < arr.length ; i++) {
			if (filePath.endsWith((arr[i].extention))) {
				return arr[i];
			}
		}
		return ReaderType.NONE;
	}

	public String getExtention() {
		return extention;
	}
}
