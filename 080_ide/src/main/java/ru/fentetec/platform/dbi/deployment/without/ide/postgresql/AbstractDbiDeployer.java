/*
 * Drives a build run that adds and updates objects but excludes removal of indexes, columns, check
 * constraints and tables. Pack information comes either from a file path read in startRun or from
 * lines parsed by setInfoFromPckFromListString. In both cases an empty result logs a message and
 * stops before the superclass run starts. fillChanges turns the model difference into change
 * objects, narrowed by the pack when one is loaded. After deployment, non-Oracle connections also
 * get a user-group phase that subclasses supply.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql;

import com.google.common.base.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.PlatformUtils;
import org.apache.ddlutils.alteration.ModelChange;
import org.apache.ddlutils.alteration.ModelComparator;
import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.pck.ParsePckFile;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ConnectType;

/**
 * Запуск построения БД без Ide.
 */
public abstract class AbstractDbiDeployer extends AbstractBaseDbiDeployer {

    /**
     * Путь к файлу пака.
     */
    private String pckPath;

    /**
     * Признак использования информации по паку из строки.
     */
    private boolean pckFromString;

    @Override
    protected List<String> getChangesClasses() {
        return new ArrayList<>();
    }

    @Override
    protected List<String> getIgnoredChangesClasses() {
        // These four removal kinds are excluded from a build run.
        return Arrays.asList("RemoveIndexChange", "RemoveColumnChange", "RemoveCheckConstraintChange", "RemoveTableChange");
    }

    @Override
    protected void afterDeployModel(final Database currentModel, final Database desiredModel,
                                    final List<DBIElementException> errors) {
        // Oracle connections skip the user-group phase entirely and leave errors unchanged.
        if (ConnectType.isOracle(getConType())) {
            return;
        }
        //Фаза деплоя групп пользователей
        try {
            // Subclass results are appended to the shared errors list; an SQLException becomes a
            // single entry instead of propagating.
            errors.addAll(deployUserGroups());
        } catch (SQLException e) {
            errors.add(new DBIElementException("Ошибка деплоя групп пользователей: %s", e));
        }
    }

    /**
     * Дополнительная фаза деплоя пользователей к общей работе.
     *
     * @throws SQLException ошибки базы
     */
    protected abstract List<DBIElementException> deployUserGroups() throws SQLException;


    /**
     * The path is read only in startRun, and it is ignored once pack lines have been set, because
     * pckFromString takes priority.
     */
    public void setPckFilePath(final String pckPath) {
        this.pckPath = pckPath;
    }

    /**
     * Устанавливаем информацию по паку из строк.
     *
     * @param infoFromPck информация по паку списком строк
     */
    public void setInfoFromPckFromListString(final List<String> infoFromPck) {
        // The string source is marked before parsing, so startRun will not read pckPath even if
        // one is set; repeated calls merge into infoFromPck, with later keys overwriting earlier
        // ones.
        pckFromString = true;
        this.infoFromPck.putAll(ParsePckFile.parsePck(infoFromPck));
    }

    @Override
    protected void startRun() {
        // The file is read only when no lines were given and the path is non-empty.
        if (!pckFromString && !Strings.isNullOrEmpty(pckPath)) {
            //разбираем полученный пак
            readPckFileBase(pckPath);
            // An empty parse result ends the run here, so super.startRun is never reached.
            if (infoFromPck.isEmpty()) {
                deploymentLogger.info(Messages.getString("EmptyPckFile"));
                return;
            }
        }
        // The same emptiness check applies to the line-based source.
        if (pckFromString && infoFromPck.isEmpty()) {
            deploymentLogger.info(Messages.getString("EmptyPckFile"));
            return;
        }
        //Будет создана проверка созданных объектов БД
        //Только в случае, когда заполнена информация по паку
        checkByDbModelAfterDeploy = !Strings.isNullOrEmpty(pckPath) || pckFromString;
        callSuperStartRun();
    }

    /**
     * Kept as its own overridable step, so a subclass can replace the superclass call without
     * repeating the pack checks above.
     */
    protected void callSuperStartRun() {
        super.startRun();
    }

    @Override
    protected void fillChanges() {
        LogManager.getLogger(ModelComparator.class);
        // Without a pack, pck mode is cleared explicitly and every change from the full comparison
        // is added.
        if (infoFromPck.isEmpty()) {
            applyMode.setPckMode(false);
            // The raw Collection cast lets the cast-mapped list be added to changes whatever its
            // declared element type.
            changes.addAll((Collection) PlatformUtils.getChangesForGenerateDdl(destPlatform, currentModel, desiredModel).stream()
                    .map(ModelChange.class::cast).collect(Collectors.toList()));
        } else {
            applyMode.setPckMode(true);
            // With a pack, only the changes PlatformUtils selects for infoFromPck are added.
            changes.addAll((Collection) PlatformUtils.getChangesByPckForGenerateDdl(destPlatform, currentModel, desiredModel, infoFromPck).stream()
                    .map(ModelChange.class::cast).collect(Collectors.toList()));
        }
    }
}
