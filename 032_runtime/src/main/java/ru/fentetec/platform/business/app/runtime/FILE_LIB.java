/*
 * Joins two files byte for byte into a third file inside a configured file root, and looks up
 * configuration profiles and their values for users. CONCAT_FILE first fills the shared fields
 * slash, parentDir, checkFlag and root_dir, because makeName, correct_path and check_path all read
 * them. Each name is resolved against root_dir by makeName, its separators are normalised by
 * correct_path, and check_path then accepts or rejects it. get_profile chooses the user's profile
 * or DEFAULT, and get_resource_value reads a value from that profile, with two DEFAULT entries
 * taken from container settings instead.
 */
package ru.fentetec.platform.business.app.runtime;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.exception.AccessDeniedException;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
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

@SuppressWarnings("unused")
public class FILE_LIB extends BusinessPackage {

    private static final long serialVersionUID = 1L;

    private static final char SELFDIR = '.';
    private static final char DRIVETAG = ':';
    private static final String SEPARATOR = ";";

    private String baseDir = "";

    private Varchar2 root_dir;

    private String slash = "";

    /**
     * Null or empty input resolves to root_dir itself. A path that starts with slashChar, or has
     * DRIVETAG as its second character (such as "C:x"), is kept as it is; anything else is
     * appended to root_dir. With root "/data", "in.txt" becomes "/data/in.txt". root_dir must
     * already be set, so CONCAT_FILE assigns it first.
     */
    private String makeName(String path) {
        String name;
        if (path == null || path.isEmpty()) {
            name = root_dir.getValue();
        } else {
            if (path.charAt(0) == slashChar || (path.length() > 1 && path.charAt(1) == DRIVETAG)) {
                name = path;
            } else {
                name = root_dir.getValue() + slashChar + path;
            }
        }
        return name;
    }

    /**
     * Holds slash + ".." once CONCAT_FILE has run; check_path refuses any path that contains it.
     */
    private String parentDir = "";

    /**
     * Код ошибки при открытии файла
     */
    private static final int FIO_ACCESS_ERR = -6512;

    /**
     * Неправильный идентификатор файла
     */
    private static final int FIO_HANDLE_ERR = -6501;

    /**
     * When true, check_path tests containment in rdir even for callers that pass flag false.
     */
    private boolean checkFlag;

    /**
     * Throws AccessDeniedException to reject a path and returns normally to accept it. With flag
     * true the only accepted paths are rdir itself or paths under rdir plus slash: root "/data"
     * accepts "/data/a" but not "/database/a".
     */
    private void check_path(
        String path,
        String rdir,
        boolean flag,
        boolean scan) throws AccessDeniedException {
        boolean allowed = false;
        int i;
        int j;
        // This is a plain substring test made before any root check, so "/x/..y" is rejected as
        // well as "/x/../y".
        if (path.indexOf(parentDir) >= 0) {
            throw new AccessDeniedException();
        }
        if (flag || checkFlag) {
            if (path.equals(rdir) || path.startsWith(rdir.endsWith(slash) ? rdir : rdir + slash)) {
                return;
            } else if (flag) {
                throw new AccessDeniedException();
            }
        }
        // With scan set, the last path component is dropped so that its parent directory is
        // checked.
        if (scan) {
            i = path.lastIndexOf(slash);
            if (i >= 0) {
                path = path.substring(0, i);
            }
        }
        // A trailing "/." or a trailing slash is trimmed, except a slash right after DRIVETAG:
        // "/d/." becomes "/d", while "C:/" stays "C:/".
        i = path.length() - 1;
        j = -1;
        if (i > 0) {
            if (path.charAt(i - 1) == slashChar && path.charAt(i) == SELFDIR) {
                j = i - 1;
            } else if (path.charAt(i) == slashChar) {
                if (path.charAt(i - 1) != DRIVETAG) {
                    j = i;
                }
            }
        }
        if (j >= 0) {
            path = path.substring(0, j);
        }
        // baseDir lists entries separated by ';'. An entry ending in slashChar is a
        // case-insensitive prefix, any other entry must match the whole path ignoring case, and
        // entries of one character or fewer are skipped.
        String[] base = baseDir.split(SEPARATOR);
        for (j = 0; j < base.length; j++) {
            String name = base[j];
            i = name.length() - 1;
            if (i > 0) {
                if (name.charAt(i) == slashChar) {
                    name = name.substring(0, i);
                    if (path.toLowerCase().startsWith(name.toLowerCase())) {
                        allowed = true;
                        break;
                    }
                } else {
                    if (path.equalsIgnoreCase(name)) {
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

    /**
     * Returns 0 on success, -6501 when an I/O error occurs and -6512 when a path is refused. The
     * setup lines must come before the path handling, because before them root_dir and slash are
     * not yet set.
     */
    public ru.fentetec.platform.core.runtime.type.Number CONCAT_FILE(
        Varchar2 P_FILE1,
        Varchar2 P_FILE2,
        Varchar2 P_FILE_OUT) {
        // Falls back to "/" when the container setting stdio.def_slash is null.
        slash =
            standard.nvl(GlobalSettings.get().getContainerSetting("stdio.def_slash"), "/");
        parentDir = slash + "..";
        checkFlag = true;
        root_dir = Packages.stdio().get_env(FIO_ROOT_DIR);

        String fileName1 = P_FILE1.toString();
        String fileName2 = P_FILE2.toString();

        String dstFile = correct_path(makeName(P_FILE_OUT.getValue()));
        String fName1 = correct_path(makeName(fileName1));
        String fName2 = correct_path(makeName(fileName2));

        // All three paths are checked before any stream is opened, so a refused path leaves the
        // output file untouched.
        try {
            check_path(dstFile, root_dir.getValue(), true, false);
            check_path(fName1, root_dir.getValue(), true, false);
            check_path(fName2, root_dir.getValue(), true, false);

            // Opening the output creates or truncates dstFile before either input is opened. If
            // fName1 then cannot be opened, the method returns -6501 with dstFile already emptied.
            try (FileOutputStream fileOutputStream = new FileOutputStream(dstFile);
                 BufferedOutputStream buffer = new BufferedOutputStream(fileOutputStream)) {

            FileInputStream fis1 = new FileInputStream(fName1);
            try (BufferedInputStream bis1 = new BufferedInputStream(fis1) ) {
                int c;
                // Copies one byte at a time; the buffered streams on both sides keep this from
                // becoming one system call per byte.
                while ((c = bis1.read()) != -1) {
                    buffer.write(c);
                }
                bis1.close();
            }

            FileInputStream fis2 = new FileInputStream(fName2);
            try (BufferedInputStream bis2 = new BufferedInputStream(fis2) ) {
                int c;
                while ((c = bis2.read()) != -1) {
                    buffer.write(c);
                }
                bis2.close();
            }

            fis2.close();
            fis1.close();
            buffer.close();
            fileOutputStream.close();
            }

        } catch (IOException e) {
            return new ru.fentetec.platform.core.runtime.type.Number(FIO_HANDLE_ERR);
        } catch (AccessDeniedException e) {
            return new ru.fentetec.platform.core.runtime.type.Number(FIO_ACCESS_ERR);
        }

        return new ru.fentetec.platform.core.runtime.type.Number(0L);
    }

    /**
     * Fallback profile used when a user has none, and the profile whose temp and home directories
     * come from container settings.
     */
    private static final Varchar2 DEFAULT_PROFILE = new Varchar2("DEFAULT");

    /**
     * путь к домашнему каталогу пользователя
     */
    private static final Varchar2 FIO_HOME_DIR = new Varchar2("FIO_HOME_DIR");

    /**
     * путь к корневому каталогу файлов
     */
    private static final Varchar2 FIO_ROOT_DIR = new Varchar2("FIO_ROOT_DIR");

    /**
     * путь к временному каталогу пользователя
     */
    private static final Varchar2 FIO_TEMP_DIR = new Varchar2("FIO_TEMP_DIR");

    /**
     * текстовая кодировка DOS
     */
    private static final int DOSTEXT_INT = 1;
    /**
     * текстовая кодировка Unix
     */
    private static final int UNXTEXT_INT = 2;
    /**
     * текстовая кодировка Windows
     */
    private static final int WINTEXT_INT = 3;
    /**
     * текстовая кодировка KOI
     */
    private static final int KOITEXT_INT = 4;

    public static final String SETTING_SYS_DATE = "SYS_DATE";
    public static final String SETTING_DEF_TEXT = "DEF_TEXT";
    public static final String SETTING_DEF_SLASH = "DEF_SLASH";

    /**
     * текстовая кодировка DOS
     */
    public static final ru.fentetec.platform.core.runtime.type.Number DOSTEXT = new ru.fentetec.platform.core.runtime.type.Number(DOSTEXT_INT);

    /**
     * текстовая кодировка Unix
     */
    public static final ru.fentetec.platform.core.runtime.type.Number UNXTEXT = new ru.fentetec.platform.core.runtime.type.Number(UNXTEXT_INT);

    /**
     * текстовая кодировка Windows
     */
    public static final ru.fentetec.platform.core.runtime.type.Number WINTEXT = new ru.fentetec.platform.core.runtime.type.Number(WINTEXT_INT);

    /**
     * текстовая кодировка KOI
     */
    public static final ru.fentetec.platform.core.runtime.type.Number KOITEXT = new ru.fentetec.platform.core.runtime.type.Number(KOITEXT_INT);

    private static final String BACK_SLASH_STRING = "\\";
    private static final String SLASH_STRING = "/";

    /**
     * получить идентификатор профиля
     *
     * возможные значения параметров:
     *
     *   p_user      IN Varchar2 - логическое имя пользователя
     */
    public static Varchar2 get_profile(Varchar2 p_user) {
        // A null or SQL-null p_user means the current session user. An unknown user, or a profile
        // that is an empty string, yields DEFAULT.
        User user;

        if (p_user != null && !p_user.isNull_booleanValue()) {
            user = UserDataAccess.getInstance().getUser(p_user.getValue());
        } else {
            user = Packages.rtl().getUser();
        }

        if (user != null) {
            String profile = user.getProfile();
            if (!profile.isEmpty()) {
                return new Varchar2(profile);
            }

        }

        return new Varchar2(DEFAULT_PROFILE);
    }

    /**
     * получить идентификатор текущего профиля
     */
    public static Varchar2 get_profile() {
        // Passes an SQL-null Varchar2, which selects the current user.
        return get_profile(Null.toVarchar2());
    }

    /**
     * функция извлекает значение параметра конфигурационного профиля
     *
     * Параметры:
     *   p_profile       IN    Varchar2   - идентификатор конфигурационного профиля
     *   p_name          IN    Varchar2   - имя параметра конфигурационного профиля
     */
    public Varchar2 get_resource_value(Varchar2 p_profile, Varchar2 p_name) {

        // For the DEFAULT profile, FIO_TEMP_DIR and FIO_HOME_DIR are answered from stdio.temp_path
        // and stdio.home_path without querying ProfileDataAccess. Any other name is looked up
        // there, and a missing resource returns an SQL-null Varchar2.
        String v_profile = p_profile.getValue();
        String v_name = p_name.getValue();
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
     * Both overloads delegate to the rtl package's setting; this one wraps the plain String so
     * that it can be called through the PackageImplFunction binding.
     */
    @PackageImplFunction(name = "setting", resbase = "varchar2")
    public Varchar2 setting(@PackageImplFunctionParam(name = "p_name", base = "varchar2", dir = "in") String p_name) {
        return Packages.rtl().setting(new Varchar2(p_name));
    }

    public Varchar2 setting(Varchar2 p_name) {
        return Packages.rtl().setting(p_name);
    }

    static final Varchar2 EMPTY_VARCHAR2 = new Varchar2();

    /**
     * When fio_srch is non-empty, correct_path replaces a leading fio_srch with fio_home.
     */
    private String fio_home = "";
    private String fio_srch = "";

    private char slashChar = '/';

    /**
     * Returns null for null input. Otherwise it swaps the fio_srch prefix, turns every '/' and '\'
     * into slash, then collapses "/./" into one slash; with slash "/", "C:\d\.\a" becomes
     * "C:/d/./a" and then "C:/d/a".
     */
    private String correct_path(String p_path) {
        String path = p_path;
        if (path != null) {
            if (fio_srch.length() > 0 && path.startsWith(fio_srch)) {
                path =
                    fio_home + path.substring(fio_srch.length());
            }
            path =
                path.replace(SLASH_STRING, slash).replace(
                    BACK_SLASH_STRING,
                    slash).replace(
                    slash + SELFDIR + slash,
                    slash);
        }
        return path;
    }

    public void initialize() {
    }

    @Override
    public String getClassId() {
        return "RUNTIME";
    }

    @Override
    public String getShortName() {
        return "FILE_LIB";
    }
}
