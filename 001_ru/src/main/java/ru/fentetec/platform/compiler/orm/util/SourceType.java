/*
 * Lists the kinds of source artefact the compiler handles, each with a numeric code and a file
 * extension. findSourceType maps an extension back to a constant, and getExtByType maps an
 * object-type name to the extension used for it.
 */
package ru.fentetec.platform.compiler.orm.util;

public enum SourceType {
    JAVA                       ( 0 , "java" ),
    BDY                        ( 1 , "bdy" ),
    SPC                        ( 2 , "spc" ),
    PLP                        ( 3 , "plp" ),
    MP                         ( 4 , "mp" ),
    MCS                        ( 5 , "mcs" ),
    VP                         ( 6 , "vp" ),
    VCS                        ( 7 , "vcs" ),
    VW                         ( 8 , "vw" ),
    FS                         ( 9 , "fs" ),
    TBP                        ( 10 , "tbp" ),
    RTF                        ( 11 , "rtf" ),
    IDX                        ( 12 , "idx" ),
    /**
     * Shares the extension plp with PLP, so findSourceType never returns this constant: PLP is
     * declared first and matches first.
     */
    PLP_EXT                    ( 13 , "plp" ),
    WORKFLOW                   ( 14 , "scxml" ),
    PROPS                      ( 15 , "props" ),
    CONSTRAINT                 ( 16 , "chk" ),
    TRIGGER                    ( 17 , "trg" ),
    PARTITIONING_PROFILE       ( 18 , "part" ),
    PARTITIONING_SUBPROFILE    ( 19 , "spart" ),
    USERGROUP                  ( 20 , "grp" ),
    DDL                        ( 21 , "sql"),
    FAV                        ( 22 , "fav");

    /**
     * The codes run 0 through 22 in declaration order, the same as ordinal().
     */
    private int type;
    final private String ext;

    SourceType(int type, final String ext) {
        this.type = type;
        this.ext = ext;
    }

    public int getType() {
        return type;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Matches case-insensitively in declaration order, so JAVA and Java both give JAVA. A null or
     * unknown extension returns null.
     */
    public static SourceType findSourceType(String ext){
        for(final SourceType st : values()){
            if(st.getExt().equalsIgnoreCase(ext))
                return st;
        }
        return null;
    }

    /**
     * Type names must match exactly, including case. For example, CLASS maps to tbp and METHOD to
     * plp, and any unlisted name returns null.
     */
    public static String getExtByType(final String type){
        switch (type){
            case "CLASS":                   return TBP.getExt();
            case "CONSTRAINT":              return SourceType.CONSTRAINT.getExt();
            case "INDEX":                   return SourceType.IDX.getExt();
            case "METHOD":                  return SourceType.PLP.getExt();
            case "METH_CL_SCRIPT":          return SourceType.MCS.getExt();
            case "METH_PROPERTIES":         return SourceType.MP.getExt();
            case "METH_RTF_TEMPL":          return SourceType.RTF.getExt();
            case "TRIGGER":                 return SourceType.TRIGGER.getExt();
            case "VIEW":                    return SourceType.VW.getExt();
            case "VIEW_CL_SCRIPT":          return SourceType.VCS.getExt();
            case "VIEW_PROPERTIES":         return SourceType.VP.getExt();
            case "WORKFLOW":                return SourceType.WORKFLOW.getExt();
            case "PART_PROFILE":            return SourceType.PARTITIONING_PROFILE.getExt();
            case "PART_SUBPROFILE":         return SourceType.PARTITIONING_SUBPROFILE.getExt();
            default:                        return null;
        }
    }
}
