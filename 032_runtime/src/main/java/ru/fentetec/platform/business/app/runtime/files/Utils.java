/*
 * Resolves file names, normalises path separators, checks that a path is inside permitted
 * directories, and looks up per-user profile resources for a file I/O runtime package.
 * initialize() must run first: it sets slash, parentDir, checkFlag and root_dir, and makeName,
 * correct_path and check_path all read these. Profile lookups go through get_profile to find a
 * profile name, then get_resource_value to read a named value for that profile.
 */
package ru.fentetec.platform.business.app.runtime.files;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.exception.AccessDeniedException;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.ProfileDataAccess;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.orm.Resource;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunctionParam;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class Utils {

    private Boolean initialized = false;

    /**
     * Semicolon-separated list of allowed directories read by check_path; an entry ending in '/'
     * permits everything below it, while any other entry must match the path exactly, ignoring
     * case.
     */
    private String baseDir = "";
    public Varchar2 root_dir;

    /**
     * With root_dir "/data", "a.txt" becomes "/data" joined by slash2 to "a.txt", while "/etc/x"
     * and "C:x" are returned unchanged; root_dir is null until initialize() runs, so calling this
     * before then throws.
     */
    public String makeName(String aFName) {
        if (aFName == null || aFName.isEmpty()) {
            return root_dir.getValue();
        } else if (!(aFName.charAt(0) == '/' || aFName.length() > 1 && aFName.charAt(1) == ':')) {
            // relative path (neither rooted nor with a drive letter) is resolved against root_dir
            return root_dir.getValue() + slash2 + aFName;
        }
        return (aFName);
    }

    private final char SELFDIR = '.';
    private final char DRIVETAG = ':';
    private final String SEPARATOR = ";";
    private String slash = "";
    private String parentDir = "";
    public final String fio_home = "";
    public final String fio_srch = "";
    public static final char slash2 = 47;
    private static final int DOSTEXT_INT = 1;
    private static final int UNXTEXT_INT = 2;
    private static final int WINTEXT_INT = 3;
    private static final int KOITEXT_INT = 4;
    public static final String SETTING_SYS_DATE = "SYS_DATE";
    public static final String SETTING_DEF_TEXT = "DEF_TEXT";
    public static final String SETTING_DEF_SLASH = "DEF_SLASH";
    public static final ru.fentetec.platform.core.runtime.type.Number DOSTEXT = new ru.fentetec.platform.core.runtime.type.Number(DOSTEXT_INT);
    public static final ru.fentetec.platform.core.runtime.type.Number UNXTEXT = new ru.fentetec.platform.core.runtime.type.Number(UNXTEXT_INT);
    public static final ru.fentetec.platform.core.runtime.type.Number WINTEXT = new ru.fentetec.platform.core.runtime.type.Number(WINTEXT_INT);
    public static final ru.fentetec.platform.core.runtime.type.Number KOITEXT = new ru.fentetec.platform.core.runtime.type.Number(KOITEXT_INT);

    private static final String BACK_SLASH_STRING = "\\";
    private static final String SLASH_STRING = "/";

    /**
     * Set true by initialize(), so check_path always tries the rdir containment test; when flag is
     * false, a miss falls through to the baseDir list instead of denying.
     */
    private boolean checkFlag;

    /**
     * Exposed under the package function name "setting"; the String form is wrapped and handed to
     * the Varchar2 overload's target.
     */
    @PackageImplFunction(name = "setting", resbase = "varchar2")
    public Varchar2 setting(@PackageImplFunctionParam(name = "p_name", dir = "in", base = "varchar2") String p_name) {
        return Packages.rtl().setting(new Varchar2(p_name));
    }

    public Varchar2 setting(Varchar2 p_name) {
        return Packages.rtl().setting(p_name);
    }

    /**
     * Null passes through unchanged; with slash "/", "a\\.\\b" becomes "a/./b" after separator
     * replacement and then "a/b" once "/./" is collapsed.
     */
    public String correct_path(String p_path) {
        String path;
        path = p_path;
        if (path != null) {
            if (fio_home.length() > 0 && path.startsWith(fio_home)) {
                path = fio_srch + path.substring(fio_home.length());
            }
            path = path.replace(SLASH_STRING, slash).replace(BACK_SLASH_STRING, slash).replace(slash + SELFDIR + slash, slash);
        }
        return path;
    }

    /**
     * Denies access by throwing AccessDeniedException and returns normally when access is allowed.
     */
    public void check_path(String path, String rdir, boolean flag, boolean scan) throws AccessDeniedException {
        String[] childs;
        String name;
        int i, j;
        boolean allowed;
        allowed = false;
        // Any occurrence of slash followed by "..", anywhere in the path, is rejected before other
        // checks.
        if (path.indexOf(parentDir) >= 0) {
            throw new AccessDeniedException();
        } else {
            if (flag || checkFlag) {
                // The prefix must end on a separator boundary: with rdir "/data", "/data" and
                // "/data/x" pass, but "/database" does not.
                if (path.startsWith(rdir) && (path.length() == rdir.length() || rdir.endsWith(slash) || path.startsWith(slash, rdir.length()))) {
                    return;
                } else if (flag) {
                    throw new AccessDeniedException();
                }
            }
            // When scan is set, the last path segment is dropped, so the directory that contains
            // the named file is what gets checked.
            if (scan) {
                i = path.lastIndexOf(slash);
                if (i >= 0) {
                    path = path.substring(0, i);
                }
            }
            // Strips a trailing "/." or a trailing "/" so that "dir/" and "dir" compare the same,
            // but keeps the slash in "C:/"; paths shorter than two characters are left as they
            // are.
            i = path.length() - 1;
            if (i > 0) {
                j = -1;
                if (path.charAt(i - 1) == '/' && path.charAt(i) == SELFDIR) {
                    j = i - 1;
                } else if (path.charAt(i) == '/' && path.charAt(i - 1) != DRIVETAG) {
                    j = i;
                }
                if (j >= 0) {
                    path = path.substring(0, j);
                }
            }
            childs = baseDir.split(SEPARATOR);
            for (j = 0; j < childs.length; j++) {
                name = childs[j];
                i = name.length() - 1;
                // Entries of one character or fewer are skipped, so an empty baseDir grants
                // nothing and only the rdir test can allow access.
                if (i > 0) {
                    if (name.charAt(i) == '/') {
                        name = name.substring(0, i);
                        if (path.toLowerCase().startsWith(name.toLowerCase())) {
                            allowed = true;
                            break;
                        }
                    } else if (path.equalsIgnoreCase(name)) {
                        {
                            allowed = true;
                            break;
                        }
                    }
                }
            }
            if (!allowed) {
                throw new AccessDeniedException();
            }
        }
    }

    private final Varchar2 DEFAULT_PROFILE = new Varchar2("DEFAULT");
    private final Varchar2 FIO_HOME_DIR = new Varchar2("FIO_HOME_DIR");
    private final Varchar2 FIO_ROOT_DIR = new Varchar2("FIO_ROOT_DIR");
    private final Varchar2 FIO_TEMP_DIR = new Varchar2("FIO_TEMP_DIR");

    /**
     * A null or SQL-null argument selects the current runtime user; an unknown user or an empty
     * profile yields a new "DEFAULT" value.
     */
    public Varchar2 get_profile(Varchar2 p_user) {
        String profile;
        User user;
        if (p_user == null || p_user.isNull_booleanValue()) {
            user = Packages.rtl().getUser();
        } else {
            user = UserDataAccess.getInstance().getUser(p_user.getValue());
        }
        if (user != null) {
            profile = user.getProfile();
            if (!profile.isEmpty()) {
                return new Varchar2(profile);
            }
        }
        return new Varchar2(DEFAULT_PROFILE);
    }

    public Varchar2 get_profile() {
        return get_profile(Null.toVarchar2());
    }

    /**
     * For the DEFAULT profile, FIO_TEMP_DIR and FIO_HOME_DIR come from container settings rather
     * than stored resources; every other case reads the profile's resource, returning SQL null
     * when none exists.
     */
    public Varchar2 get_resource_value(Varchar2 p_profile, Varchar2 p_name) {
        final String v_profile = p_profile.getValue();
        final String v_name = p_name.getValue();
        if (DEFAULT_PROFILE.eq(v_profile).booleanValue()) {
            if (FIO_TEMP_DIR.eq(v_name).booleanValue()) {
                return new Varchar2(GlobalSettings.get().getContainerSetting("stdio.temp_path"));
            } else if (FIO_HOME_DIR.eq(v_name).booleanValue()) {
                return new Varchar2(GlobalSettings.get().getContainerSetting("stdio.home_path"));
            }
        }
        Resource resource = ProfileDataAccess.getInstance().getResource(v_profile, v_name);
        if (resource == null) {
            return Null.toVarchar2();
        } else {
            return new Varchar2(resource.getValue());
        }
    }

    /**
     * The initialized flag makes repeat calls no-ops; slash is assigned before parentDir because
     * parentDir is built from it, and slash defaults to "/" when the stdio.def_slash setting is
     * null.
     */
    public void initialize() {
        if (!initialized) {
            slash = standard.nvl(GlobalSettings.get().getContainerSetting("stdio.def_slash"), "/");
            parentDir = slash + "..";
            checkFlag = true;
            root_dir = Packages.stdio().get_env(FIO_ROOT_DIR);
            initialized = true;
        }
    }

}
