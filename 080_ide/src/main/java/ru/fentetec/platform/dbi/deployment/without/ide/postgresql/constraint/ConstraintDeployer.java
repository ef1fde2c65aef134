/*
 * Turns per-class check constraints, loaded by fillConstraints from an IFileWorker, into
 * CheckConstraint objects on a model Table. The loaded constraints are kept in one map keyed by
 * class id and shared by the other methods until clear empties it. saveInfoCheckConstraints finds
 * a class's constraints by its "class-id" meta value, double-quotes any '#'-containing column
 * names in each condition, and adds the result to the table. getCountConstraints totals either the
 * loaded constraints or the deployed ones recorded in package info.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.constraint;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ddlutils.model.DbiModel;
import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.model.CheckConstraint;
import org.apache.ddlutils.model.Column;
import org.apache.ddlutils.model.Table;
import org.apache.ddlutils.pck.ElementPck;
import org.apache.ddlutils.pck.PckObject;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassConstraint;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ValidateConstraints;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.IFileWorker;

/**
 * Модуль оповещения схемы БД о новых контрейнтах
 * 
 */

public class ConstraintDeployer {

    private final DeploymentLogger deploymentLogger;

    /**
     * Class id to its constraints, sorted by key; nothing is found until fillConstraints has run.
     */
    private final SortedMap<String, Set<ClassConstraint>> classConstraints;

    public ConstraintDeployer() {
        super();
        deploymentLogger = LogManager.getDeploymentLogger(ConstraintDeployer.class);
        classConstraints = Maps.newTreeMap();
    }

    /**
     * putAll merges into whatever is already loaded, so a repeated call overwrites constraint sets
     * that have the same class id. A failure while reading is logged as an error and not rethrown,
     * which leaves the map partly filled or unchanged.
     */
    public void fillConstraints(IFileWorker fileWorker) {
        deploymentLogger.step(Messages.getString("ReadXmlFilesConstraints"));
        try {
            classConstraints.putAll(fileWorker.getAllConstraints());
        } catch (Exception e) {
            deploymentLogger.error(IFileWorker.RESOURCE_PATH_CONSTRAINTS + " Fail: " + e.getMessage());
        }
    }

    /**
     * Сохранить информацию об контрейнтах в модели
     * 
     * @param hibernateClass
     *            класс Крабкапа
     * @param table
     *            таблица
     * @param validateConstraints
     *            состояние обеспечения целостности
     */
    public void saveInfoCheckConstraints(HibernateClass hibernateClass, Table table, List<ValidateConstraints> validateConstraints) {
        // Получение идентификатора класса
        String classId = DeployerUtils.getMetaValue(hibernateClass, "class-id");

        // A class with no loaded constraints adds nothing to the table.
        Set<ClassConstraint> constraints = classConstraints.get(classId);
        if (constraints == null) {
            return;
        }

        // Обход контрейнтов
        for (ClassConstraint classConstraint : constraints) {
            // создание контрейнта
            CheckConstraint checkConstraint = new CheckConstraint();
            checkConstraint.setName(classConstraint.getName());
            // Every constraint of the class gets the same not-valid flag, taken from the APP entry
            // of the validation settings.
            checkConstraint.setNotValid(ValidateConstraints.APP.isNotValid(validateConstraints));

            String condition = classConstraint.getCondition();
            // Column names that contain '#' are wrapped in double quotes wherever they appear in
            // the condition. The \b after the quoted name stops a match when the name is only the
            // start of a longer word. For example, with a column A#B, the condition A#B > 0
            // becomes "A#B" > 0, while A#BC is left unchanged. A condition with no '#' skips the
            // column scan.
            if (condition.contains("#")) {
                for (Column column : table.getColumns()) {
                    if (column.getName().contains("#")) {
                        if (condition.contains(column.getName())) {
                            Pattern pattern = Pattern.compile(Pattern.quote(column.getName()) + "\\b");
                            Matcher matcher = pattern.matcher(condition);
                            condition = matcher.replaceAll(Matcher.quoteReplacement("\"" + column.getName() + "\""));
                        }
                    }
                }
            }
            checkConstraint.setCondition(condition);

            // добавление контрейнта к таблице
            DbiModel.addCheckConstraint(table, checkConstraint);
        }
    }

    public void clear() {
        classConstraints.clear();
    }

    /**
     * When the package info is empty, only loaded classes whose id, prefixed with "Z#", is a key
     * in mappingsOneLevel are counted. For example, id 42 with three constraints counts 3 if
     * "Z#42" is present. Otherwise the loaded map is ignored and only elements marked deployed are
     * counted.
     */
    public int getCountConstraints(Map<String, PckObject> infoFromPck, Map<String, HibernateClass> mappingsOneLevel) {
        int count = 0;
        if (infoFromPck.isEmpty()) {
            for (Map.Entry<String, Set<ClassConstraint>> entry : classConstraints.entrySet()) {
                if (mappingsOneLevel.containsKey("Z#" + entry.getKey())) {
                    count += entry.getValue().size();
                }
            }
        } else {
            // Подсчёт контрейнтов из уже существующих
            for (PckObject object : infoFromPck.values()) {
                for (ElementPck element : object.getConstraints()) {
                    if (element.isDeployed()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }
}
