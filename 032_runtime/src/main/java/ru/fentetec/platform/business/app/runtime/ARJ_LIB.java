package ru.fentetec.platform.business.app.runtime;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import ru.fentetec.platform.business.app.runtime.files.Utils;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.exception.AccessDeniedException;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * поддержка работы с утилитой ARJ.
 * 
 *
 */
@CompilerInfo(compiler = "plp2java", version = 1)
public class ARJ_LIB extends BusinessPackage {
    private static final ILogger LOG = Logger.getLogger(ARJ_LIB.class);

    private static final long serialVersionUID = 1L;

    private static final int FIO_ACCESS_ERR = -6512; /** Не осуществлен доступ к каталогу	 */
    private static final int FIO_HANDLE_ERR = -6501; /** Неправильный идентификатор файла	 */

    /**
     * Команды, доступные при выполнении методов arj_utils
     *
     *      Currently supported ARJ commands:
     *      a     ARJ ADD (compress files)
     *      d     ARJ DELETE (delete files from archive)
     *      e     ARJ EXTRACT (extract files from archive)
     *      m     ARJ MOVE (add to new archive and delete files)
     *      r     ARJ ROBOARJ (add to archive and update files)
     *      u     ARJ UPDATE (add new and update old files)
     *      x     ARJ EXTRACT (with directory names)
     *    other   ARJ command with unknown function (for 'arjcmd' only)
     *
     *
     * выполняет команду для пакетного файла.
     * Возможные значения параметров:
     *  Код ошибки:
     *    -6501 - неправильный идентификатор файла
     *
     *  Параметры:
     *    p_COMMAND IN VARCHAR2 - команда ARJ
     *    p_ARJ_FILEPATH IN VARCHAR2 - путь к файлу пакетного архива ARJ
     *    p_FILE_EXP   IN VARCHAR2 - путь к добавляемым в архив файлам или распакованным
     *                               файлам из архива (в зависимости от команды)
     */
    @Redirect(proc = "ARJ_CMD")
    public ru.fentetec.platform.core.runtime.type.Number ARJ_CMD(Varchar2 P_COMMAND, Varchar2 P_ARJ_FILEPATH, Varchar2 P_FILE_EXP) {
        int exitCode = 0;
        Utils utils = new Utils();
        utils.initialize();
        String arjFile = utils.correct_path(utils.makeName(P_ARJ_FILEPATH.getValue()));
        String inFile = utils.correct_path(utils.makeName(P_FILE_EXP.getValue()));

        try {
            utils.check_path(arjFile, utils.root_dir.getValue(), true, false);
            utils.check_path(inFile, utils.root_dir.getValue(), true, false);

            ProcessBuilder process = new ProcessBuilder();
            process.command().add("arj");

            for (String par : P_COMMAND.getValue().split(" ")) {
                LOG.debug("par=" + par);
                process.command().add(par);
            }

            process.command().add(arjFile);
            LOG.debug("arjFile=" + arjFile);
            process.command().add(inFile);
            LOG.debug("inFile=" + inFile);

            process.redirectErrorStream(true);
            Process p = process.start();
            String results = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            LOG.debug("results=\n" + results);
            exitCode = p.waitFor();
        } catch (IOException e) {
            if (LOG.isDebugEnabled()) {
                e.printStackTrace();
            }
            return new ru.fentetec.platform.core.runtime.type.Number(FIO_HANDLE_ERR);
        } catch (InterruptedException e) {
            if (LOG.isDebugEnabled()) {
                e.printStackTrace();
            }
            return new ru.fentetec.platform.core.runtime.type.Number(FIO_HANDLE_ERR);
        } catch (AccessDeniedException e) {
            return new ru.fentetec.platform.core.runtime.type.Number(FIO_ACCESS_ERR);
        }

        return new ru.fentetec.platform.core.runtime.type.Number(exitCode);
    }

    public void initialize() {
    }

    @Override
    public String getClassId() {
        return "RUNTIME";
    }

    @Override
    public String getShortName() {
        return "ARJ_LIB";
    }
}
