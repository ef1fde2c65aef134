/*
 * Maps entry paths to reader kinds by file-name suffix.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader;

public enum ReaderType {

    TBP(".hbm.xml"),
    INDEX(".idx.xml"),
    CONSTRAINT(".chk.xml"),
    NESTED_TABLE(".nstd.xml"),
    VIEW_DDL(".sql"),
    PART_PROFILE(".part.xml"),
    SUBPART_PROFILE(".subpart.xml"),
    NONE(".none"),
    MANIFEST("MANIFEST.MF");

    private String extention;

    ReaderType(String extention) {
        this.extention = extention;
    }

    /**
     * Checks suffixes in declaration order and returns the first match, or NONE; e.g.
     * dir/Foo.idx.xml gives INDEX, META-INF/MANIFEST.MF gives MANIFEST, notes.txt gives NONE.
     * filePath must not be null.
     */
    public static ReaderType getReaderTypeByFilePath(String filePath) {
        ReaderType[] arr = ReaderType.values();
        for (int i = 0; i < arr.length; i++) {
            if (filePath.endsWith(arr[i].extention)) {
                return arr[i];
            }
        }
        return NONE;
    }

    public String getExtention() {
        return extention;
    }
}
