/*
 * Holds a class together with its hierarchy path and turns them into a full slash-separated path
 * that starts with a category segment. getFullPath feeds the class's entity id, base class, kernel
 * flag and aggregate kind into the static getPathWithEntity. That method chooses KERNEL, TYPE
 * (optionally followed by VARIANT or the base class) or ENTITY, then appends the path.
 */
package ru.fentetec.platform.compiler.orm.util;

import org.apache.commons.lang.StringUtils;

public class ClassPath {

    public static final String PATH_KERNEL = "KERNEL";

    public static final String PATH_TYPE = "TYPE";

    public static final String PATH_STRUCTURE = "STRUCTURE";

    public static final String PATH_VARIANT = "VARIANT";

    public static final String PATH_ENTITY = "ENTITY";

    private static final String splitter = "/";
    public static final String getSplitter(){
        return splitter;
    }

    private String path;
    private Clazz clazz;

    public ClassPath(final Clazz clazz, final String path) {
        this.clazz = clazz;
        this.path  = path;
    }

    public String getPath() {
        return path;
    }

    public String getFullPath() {
        // Without a class no category can be chosen, so null is returned.
        if(clazz == null) return null;
        return getPathWithEntity(getPath(),
                                 splitter,
                                 clazz.getEntityId(),
                                 clazz.getBaseClassId(),
                                 "1".equals(clazz.getKernel()),
                                 PATH_VARIANT.equals(clazz.getAgregate()));
    }

    public static String getPathWithEntity(final String path,
                                           String splitter,
                                           String entityId,
                                           String baseClassId,
                                           boolean isKernel,
                                           boolean isVariant) {

        String fullPath = null;

        // Null is folded into the empty string so the switch treats a missing entity the same as
        // TYPE.
        entityId = (entityId == null) ? "" : entityId;

        switch (entityId) {
            case PATH_KERNEL:
                fullPath = PATH_KERNEL;
                break;
            case PATH_TYPE:
            case "":
                if(isKernel) {
                    fullPath = PATH_KERNEL;
                    break;
                }
                fullPath = PATH_TYPE;
                // Example: entityId null, not kernel, baseClassId STRUCTURE, variant true and path
                // A/B give TYPE/VARIANT/A/B.
                if(PATH_STRUCTURE.equals(baseClassId) && isVariant){
                    fullPath = fullPath + splitter + PATH_VARIANT;
                    break;
                }
                if(!StringUtils.isEmpty(baseClassId)){
                    fullPath = fullPath +
                               splitter +
                               baseClassId;
                }
                break;
            // Any other entity id gives ENTITY followed by the path unless the class is kernel;
            // entity X with path A gives ENTITY/A.
            default:
                if(isKernel) {
                    fullPath = PATH_KERNEL;
                    break;
                }
                fullPath = PATH_ENTITY ;
        }
        if(!StringUtils.isEmpty(path)){
            fullPath = fullPath +
                    splitter +
                    path;
        }
        if(fullPath != null)
            fullPath = fullPath.replace(splitter + splitter, splitter);
        return fullPath;
    }
}
