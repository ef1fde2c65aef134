/*
 * Gathers, class by class, the columns whose logging flag has the auto bit set, and remembers the
 * non-temporary classes that ended up with none. It then emits drop scripts for both groups and
 * create scripts for the logged group, which it delegates to LoggingTriggersGenerator. init clears
 * both collections between runs. For each class, the column-level saveLoggingInfo calls must come
 * before the class-level one, because the class-level call treats any class missing from the
 * column map as unlogged.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.logging;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.ddlutils.pck.PckObject;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.AbstractTriggerDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;

public class LoggingTriggerDeployer extends AbstractTriggerDeployer {

    /**
     * Атрибут будет сохранаться в LOG
     */
    public static final byte ATTR_LOGGING_AUTO = 0x01;

    /**
     * Maps a class id to the columns to log, sorted by class id; each list holds at least one
     * column.
     */
    protected final SortedMap<String, List<ColumnElement>> dataLoggingColumn = Maps.newTreeMap();
    /**
     * Holds ids of classes with no logged columns, whose existing logging triggers are to be
     * dropped.
     */
    protected final SortedSet<String> dataNotLoggingClass = new TreeSet<>();

    public LoggingTriggerDeployer(Map<String, HibernateClass> classes, Map<String, PckObject> infoFromPck) {
        super(classes, infoFromPck);
    }

    /**
     * Collection columns and mapped attributes are never logged, whatever their flag.
     */
    public void saveLoggingInfo(ColumnElement hibernateColumn, HibernateClass hibernateClass) {
        if (DeployerUtils.ModelColumnType.COLLECTION.equals(hibernateColumn.getModelColumnType())
                || Boolean.TRUE.equals(hibernateColumn.isMappedAttr())) {
            return;
        }

        if (Strings.isNullOrEmpty(hibernateColumn.getLogging())) {
            return;
        }

        String loggingValue = hibernateColumn.getLogging();
        // Only the last character of the logging string is read, as a hex digit. For example, "0D"
        // gives 13, and 13 & 1 = 1, so the column is logged; "04" gives 4, and 4 & 1 = 0, so it is
        // skipped. A non-hex last character throws NumberFormatException.
        int intLoggingValue = Integer.parseUnsignedInt(loggingValue.substring(loggingValue.length() - 1), 16);

        // атрибут не логгируется
        if ((intLoggingValue & ATTR_LOGGING_AUTO) != ATTR_LOGGING_AUTO) {
            return;
        }

        if (dataLoggingColumn.containsKey(hibernateClass.getClassId())) {
            dataLoggingColumn.get(hibernateClass.getClassId()).add(hibernateColumn);
        } else {
            // The pck filter is checked only when a class is first seen; columns of a class
            // already in the map are appended without checking again.
            if (isFilterByPck(hibernateClass)) {
                return;
            }
            // The list must accept later add calls for the class's further columns.
            dataLoggingColumn.put(hibernateClass.getClassId(), Stream.of(hibernateColumn).collect(Collectors.toList()));
        }
    }

    /**
     * Must be called before a new round of saveLoggingInfo calls, or classes from a previous round
     * would be scripted again.
     */
    public void init() {
        dataLoggingColumn.clear();
        dataNotLoggingClass.clear();
    }

    /**
     * Сохранить информацию, если для класса небыло logging атрибутов - запомним его, для удаление триггера
     * 
     * @param hibernateClass класс
     */
    public void saveLoggingInfo(HibernateClass hibernateClass) {
        // Temporary classes are never recorded here, so no drop is generated for them.
        if (!dataLoggingColumn.containsKey(hibernateClass.getClassId()) && !hibernateClass.isTemp()) {
            if (isFilterByPck(hibernateClass)) {
                return;
            }
            dataNotLoggingClass.add(hibernateClass.getClassId());
        }
    }

    @Override
    public List<String> getTriggerDropDdlScripts() {
        List<String> result = new ArrayList<>();
        // Сначала удаляем те триггера, которые больше не нужны
        dataNotLoggingClass.forEach(c -> {
            String ddlTrigger = LoggingTriggersGenerator.generateDDLDropLoggingTriggerAndFunc(c);
            result.add(ddlTrigger);
        });
        // Удаляем текущие триггера
        dataLoggingColumn.forEach((k, v) -> {
            String ddlTrigger = LoggingTriggersGenerator.generateDDLDropLoggingTriggerAndFunc(k);
            result.add(ddlTrigger);
        });
        return result;
    }

    @Override
    public List<String> getTriggerCreateDdlScripts() {
        List<String> result = new ArrayList<>();
        // Produces one combined function-and-trigger script per logged class, in class-id order.
        dataLoggingColumn.forEach((k, v) -> {
            String ddlTrigger = LoggingTriggersGenerator.generateDDLLoggingTrigger(classes, k, v);
            result.add(ddlTrigger);
        });
        return result;
    }
}
