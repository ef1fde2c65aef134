/*
 * Models one licence option as a node in a tree: string attributes, parallel lists of validity
 * start and end dates, child options in a Classes collection and a link to a parent. getOption
 * searches the subtree, isActual tests a date against each validity interval, and getStatusInfo
 * turns a status code into a Russian message. isEqual walks this node's children against another
 * option tree. It compares key fields, and when merging it copies non-empty runtime state such as
 * values and statuses from the other option into this one. It then compares descriptive fields.
 * Failures inside isEqual are signalled with ExitWithError and end in a false result plus a log
 * line.
 */
package ru.fentetec.platform.licensing.tools.installation.right;

import java.util.Date;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.Lib;
import ru.fentetec.platform.licensing.tools.WrapClass;
import ru.fentetec.platform.licensing.tools.exceptions.ExitWithError;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.licensing.tools.util.Classes;
import ru.fentetec.platform.licensing.tools.util.Utils;

public class SysOption {
    /**
     * Module name passed to each Log.writeFormat call in isEqual.
     */
    private static final String MODULE_NAME = "SysOption";

    private String id = "";
    private String name = "";
    private String usage = "";
    private String usageDate = "";
    private String limit = "";
    private String parCrcRow = "";
    private String apiCheck = "";
    private String required = "";
    private String crcTree = "";
    private String crcObj = "";
    private String sensor = "";

    private String licencedApp = "";
    private String localApp = "";
    private String baseApp = "";
    private String checkType = "";
    private String sql = "";
    private String pck = "";
    private String exc = "";

    private String version = "";
    private String versionSQL = "";
    private String versionCalc = "";

    /**
     * Parallel lists of Date: entry i of validFrom and entry i of validTo form one validity
     * interval, as read by isActual.
     */
    public Classes validFrom;
    public Classes validTo;

    private SysOption parent;
    /**
     * Child SysOption objects; getOption looks them up by id with getItem, and isEqual iterates
     * them with forEach.
     */
    private Classes options; //sysOptions
    /**
     * This field and warningValue through optStatus are runtime state that isEqual copies from the
     * other option when merging; optCrcRow and optType are compared instead.
     */
    private String usageAppFromContext = "";

    private String warningValue = "";
    private String value = "";
    private String parStatus = "";
    private String valueBound = "";
    private String optStatus = "";
    private String optCrcRow = "";
    private String optType = "";
    /**
     * Passed to Utils.logRecursion as its switch; nothing in this class sets it to true.
     */
    private boolean debugRecursion = false;

    /**
     * The three collections start empty, so the getCount calls in isActual and getStateToString
     * work on a fresh instance.
     */
    public SysOption() {
        options = new Classes();
        validFrom = new Classes();
        validTo = new Classes();
    }

    public Classes getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Classes validFrom) {
        this.validFrom = validFrom;
    }

    public Classes getValidTo() {
        return validTo;
    }

    public void setValidTo(Classes validTo) {
        this.validTo = validTo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getUsageDate() {
        return usageDate;
    }

    public void setUsageDate(String usageDate) {
        this.usageDate = usageDate;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getParCrcRow() {
        return parCrcRow;
    }

    public void setParCrcRow(String parCrcRow) {
        this.parCrcRow = parCrcRow;
    }

    public String getApiCheck() {
        return apiCheck;
    }

    public void setApiCheck(String apiCheck) {
        this.apiCheck = apiCheck;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getCrcTree() {
        return crcTree;
    }

    public void setCrcTree(String crcTree) {
        this.crcTree = crcTree;
    }

    public String getCrcObj() {
        return crcObj;
    }

    public void setCrcObj(String crcObj) {
        this.crcObj = crcObj;
    }

    public String getSensor() {
        return sensor;
    }

    public void setSensor(String sensor) {
        this.sensor = sensor;
    }

    public String getLicencedApp() {
        return licencedApp;
    }

    public void setLicencedApp(String licencedApp) {
        this.licencedApp = licencedApp;
    }

    public String getLocalApp() {
        return localApp;
    }

    public void setLocalApp(String localApp) {
        this.localApp = localApp;
    }

    public String getBaseApp() {
        return baseApp;
    }

    public void setBaseApp(String baseApp) {
        this.baseApp = baseApp;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getPck() {
        return pck;
    }

    public void setPck(String pck) {
        this.pck = pck;
    }

    public String getExc() {
        return exc;
    }

    public void setExc(String exc) {
        this.exc = exc;
    }

    public SysOption getParent() {
        return parent;
    }

    public void setParent(SysOption parent) {
        this.parent = parent;
    }

    public Classes getOptions() {
        return options;
    }

    /**
     * Searches only below this node and never matches this node's own id. It first does a direct
     * lookup in options, then searches each child's subtree depth-first in iteration order. It
     * returns null when nothing matches.
     */
    public SysOption getOption(String id) {
        // WrapClass carries the found option out of the lambda, because a lambda may only capture
        // effectively final locals.
        WrapClass<SysOption> result = new WrapClass<>();
        result.setValue((SysOption) this.options.getItem(id));
        if (result.getValue() != null) {
            return result.getValue();
        }

        // поиск в дочерних настройках; false прерывает обход
        boolean forEachResult = options.forEach((Object o) -> {
            SysOption subOption = (SysOption)o;
            result.setValue(subOption.getOption(id));
            if (result.getValue() != null) {
                // Returning false stops forEach at the first subtree that holds the id.
                return false;
            }
            return true;
        });

        // A false result from forEach is taken to mean the walk stopped on a match, so result
        // holds it; a full walk falls through to null.
        if (!forEachResult) {
            return result.getValue();
        }

        return null;
    }

    public void setOptions(Classes options) {
        this.options = options;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionSQL() {
        return versionSQL;
    }

    public void setVersionSQL(String versionSQL) {
        this.versionSQL = versionSQL;
    }

    public String getVersionCalc() {
        return versionCalc;
    }

    public void setVersionCalc(String versionCalc) {
        this.versionCalc = versionCalc;
    }

    @Override
    public String toString() {
        return id;
    }

    /**
     * The message for "" and for "DISABLED" also depends on other fields; any unknown code is
     * returned unchanged, e.g. "FOO" yields "FOO".
     */
    public String getStatusInfo(String status) {
        if ("".equals(status)) {
            // With no status, a usageAppFromContext of "0" reports the option as unavailable; any
            // other value reports that no status is set.
            return ("0".equals(usageAppFromContext) ? "Настройка недоступна." : "Статус не установлен.");
        }

        if ("CREATED".equals(status)) {
            return "Новая лицензия.";
        }
        if ("MODIFIED".equals(status)) {
            return "Изменённая лицензия.";
        }
        if ("CHECKED".equals(status)) {
            return "Проверен хэш.";
        }
        if ("VALID".equals(status)) {
            return "Фактическое значение соответствует лицензионному.";
        }
        if ("INVALID".equals(status)) {
            return "Фактическое значение не соответствует лицензионному.";
        }
        if ("WARNING".equals(status)) {
            return "Фактическое значение близко подошло к лицензионному.";
        }
        if ("ERROR".equals(status)) {
            return "Ошибка при вычислении фактического значения или при компиляции описания настройки.";
        }
        if ("CORRUPTED".equals(status)) {
            return "Нарушена целостность записи.";
        }
        if ("INSUFFICIENT".equals(status)) {
            return "Некорректное описание настройки.";
        }
        if ("DISABLED".equals(status)) {
            // A usage of "0" reports the option as unavailable; otherwise it is reported as past
            // its usage term.
            return ("0".equals(usage) ? "Настройка недоступна." : "Превышен срок использования настройки.");
        }
        if ("NOT OWNER".equals(status)) {
            return "Неправильный владелец настройки.";
        }
        if ("NOT EXISTS".equals(status)) {
            return "Лицензионная настройка отсутствует.";
        }
        if ("EXPIRED".equals(status)) {
            return "Время последней проверки значений превысило 3 суток от текущей даты.";
        }
        if ("NO PRIVILEGES".equals(status)) {
            return "Отсутствуют права на модификацию настройки.";
        }

        return status;
    }

    /**
     * Returns true at the first interval that Lib.libIsDateActual accepts for sysDate; a null date
     * or an empty validFrom gives false.
     */
    public boolean isActual(Date sysDate) {
        if (sysDate == null) {
            return false;
        }
        boolean bActual = false;
        for (int idx = 0; idx < this.validFrom.getCount(); idx++) {
            Date validFromIdx;
            // Both lists must hold Date items, and validTo is read at the same index, so it needs
            // at least as many entries as validFrom.
            validFromIdx = (Date) this.validFrom.getItem(idx);
            Date validToIdx;
            validToIdx = (Date) this.validTo.getItem(idx);

            bActual = Lib.libIsDateActual(sysDate, validFromIdx, validToIdx);
            if (bActual) {
                return bActual;
            }
        }
        return false;
    }

    public boolean isExistInInstallations() {
        return !this.parCrcRow.isEmpty();
    }

    public String getParStatus() {
        return this.parStatus;
    }

    public void setParStatus(String parStatus) {
        this.parStatus = parStatus;
    }

    public void setWarningValue(String warningValue) {
        this.warningValue = warningValue;
    }

    /**
     * Private, yet isEqual reads it on the other instance, which Java allows within the same
     * class.
     */
    private String getWarningValue() {
        return this.warningValue;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }

    public String getOptType() {
        return this.optType;
    }

    public void setOptCrcRow(String optCrcRow) {
        this.optCrcRow = optCrcRow;
    }

    public String getOptCrcRow() {
        return this.optCrcRow;
    }

    public void setValueBound(String valueBound) {
        this.valueBound = valueBound;
    }

    public String getValueBound() {
        return this.valueBound;
    }

    public void setUsageAppFromContext(String usageAppFromContext) {
        this.usageAppFromContext = usageAppFromContext;
    }

    public String getUsageAppFromContext() {
        return this.usageAppFromContext;
    }

    public void setOptStatus(String optStatus) {
        this.optStatus = optStatus;
    }

    public String getOptStatus() {
        return this.optStatus;
    }

    /**
     * Returns true only when this option and sysOption match field by field, ignoring case, down
     * through every child of this node. Each failure throws ExitWithError so control jumps to the
     * single catch, where sError is logged if set. The result stays false unless a success path
     * set it first.
     */
    public boolean isEqual(SysOption sysOption, boolean merge) {
        String sFunName = "isEqual";
        String sError = "";
        boolean result = false;

        try {
            if (sysOption == null) {
                sError = "SysOptions is empty";
                // For a child, this is how a missing counterpart ends: getOption found no option
                // with that id, so the comparison is false.
                throw new ExitWithError();
            }

            Log.get().writeFormat("OptionID=" + this.id, MODULE_NAME, sFunName, LogLevel.LICENSE);
            Utils.logRecursion("SysOption.isEqual ParentOptionID=" + (this.getParent() == null ? "null" : this.getParent().getId()) + "; sysOption=\"" + (sysOption == null ? "null" : sysOption.getStateToString()) + "\"; merge=" + merge, this.debugRecursion);

            // Key fields are checked before any merge, so a mismatch here leaves this option
            // untouched.
            if (!equalsIgnoreCase(this.id, sysOption.getId())) {
                sError = "ID not equal";
                throw new ExitWithError();
            }
            if (!equalsIgnoreCase(this.limit, sysOption.getLimit())) {
                sError = "Limit not equal";
                throw new ExitWithError();
            }
            if (!equalsIgnoreCase(this.usage, sysOption.getUsage())) {
                sError = "Usage not equal";
                throw new ExitWithError();
            }
            if (!equalsIgnoreCase(this.usageDate, sysOption.getUsageDate())) {
                sError = "UsageDate not equal";
                throw new ExitWithError();
            }
            if (!equalsIgnoreCase(this.parCrcRow, sysOption.getParCrcRow())) {
                sError = "ParCrcRow not equal";
                throw new ExitWithError();
            }
            if (!equalsIgnoreCase(this.apiCheck, sysOption.getApiCheck())) {
                sError = "ApiCheck not equal";
                throw new ExitWithError();
            }
            //необязательные параметры
            if (merge) { //устанавливаем поля для мержа
                // Only non-empty values overwrite; an empty value in sysOption keeps this option's
                // current one. The copy happens before children and the remaining fields are
                // compared, so it stays in place even when isEqual later returns false.
                if (!Utils.isNullOrEmpty(sysOption.getWarningValue())) {
                    this.setWarningValue(sysOption.getWarningValue());
                }
                if (!Utils.isNullOrEmpty(sysOption.getValue())) {
                    this.setValue(sysOption.getValue());
                }
                if (!Utils.isNullOrEmpty(sysOption.getValueBound())) {
                    this.setValueBound(sysOption.getValueBound());
                }
                if (!Utils.isNullOrEmpty(sysOption.getParStatus())) {
                    this.setParStatus(sysOption.getParStatus());
                }
                if (!Utils.isNullOrEmpty(sysOption.getOptStatus())) {
                    this.setOptStatus(sysOption.getOptStatus());
                }
                if (!Utils.isNullOrEmpty(sysOption.getUsageAppFromContext())) {
                    this.setUsageAppFromContext(sysOption.getUsageAppFromContext());
                }
            }

            //рекурсивный вызов
            boolean res = this.getOptions().forEach((Object obj) -> {
                SysOption o = (SysOption) obj;
                // Each child of this node is matched by id anywhere in sysOption's subtree via
                // getOption; options present only in sysOption are never visited. A false child
                // result stops the walk and makes res false.
                return o.isEqual(sysOption.getOption(o.getId()), merge);
            });
            if (!res) {
                // sError is empty here, so only the child's own log line tells which field
                // differed.
                throw new ExitWithError();
            }

            // Without optCrcRow on the other side, the descriptive fields below are skipped and
            // the option counts as equal. result is set before the throw, so the catch returns
            // true without logging.
            if (Utils.isNullOrEmpty(sysOption.getOptCrcRow())) {
                result = true;
                throw new ExitWithError();
            }

            //обязательные параметры
            if (!equalsIgnoreCase(this.name, sysOption.getName())) {
                sError = "Name not equal";
                throw new ExitWithError();
            }
            if (!equalsIgnoreCase(this.optType, sysOption.getOptType())) {
                sError = "OptType not equal";
                throw new ExitWithError();
            }
            if (!equalsIgnoreCase(this.checkType, sysOption.getCheckType())) {
                sError = "CheckType not equal";
                throw new ExitWithError();
            }
            if (!equalsIgnoreCase(this.sql, sysOption.getSql())) {
                sError = "Sql not equal";
                throw new ExitWithError();
            }
            if (!equalsIgnoreCase(this.optCrcRow, sysOption.getOptCrcRow())) {
                sError = "OptCrcRow not equal";
                throw new ExitWithError();
            }
            if (!equalsIgnoreCase(this.crcTree, sysOption.getCrcTree())) {
                sError = "CrcTree not equal";
                throw new ExitWithError();
            }
            if (!equalsIgnoreCase(this.crcObj, sysOption.getCrcObj())) {
                sError = "CrcObj not equal";
                throw new ExitWithError();
            }
            if (!equalsIgnoreCase(this.required, sysOption.getRequired())) {
                sError = "Required not equal";
                throw new ExitWithError();
            }
            if (!equalsIgnoreCase(this.version, sysOption.getVersion())) {
                sError = "Version not equal";
                throw new ExitWithError();
            }
            if (!equalsIgnoreCase(this.versionSQL, sysOption.getVersionSQL())) {
                sError = "VersionSql not equal";
                throw new ExitWithError();
            }
            if (!equalsIgnoreCase(this.licencedApp, sysOption.getLicencedApp())) {
                sError = "LicencedApp not equal";
                throw new ExitWithError();
            }
            if (!equalsIgnoreCase(this.localApp, sysOption.getLocalApp())) {
                sError = "LocalApp not equal";
                throw new ExitWithError();
            }

            // Reached only when every field matched; sensor, baseApp, pck, exc, versionCalc and
            // the validity dates are never compared.
            result = true;
        } catch (ExitWithError e) {
            if (!Utils.isNullOrEmpty(sError)) {
                Log.get().writeFormat(sError, MODULE_NAME, sFunName, LogLevel.LICENSE);
            }
        } catch (Exception e) {
            // Any other exception, such as a ClassCastException from a child that is not a
            // SysOption, is logged at ERROR and also yields false.
            Log.get().write(e.getMessage(), e, Level.ERROR);
        }
        return result;
    }

    /**
     * Treats null and "" as the same value: ("", null) gives true, ("abc", "ABC") gives true,
     * (null, "x") gives false.
     */
    private boolean equalsIgnoreCase(String str1, String str2) {
        if ((str1 == null || str1.isEmpty()) && (str2 == null || str2.isEmpty())) {
            return true;
        }
        // Past the first test at least one side is non-empty, so a null on either side means the
        // values differ.
        if (str1 == null || str2 == null) {
            return false;
        }
        return str1.equalsIgnoreCase(str2);
    }

    public String getStateToString() {
        // Full field dump used in isEqual's recursion log, while toString returns only the id.
        return "id=" + this.id +
                "; name=" + this.name +
                "; usage=" + this.usage +
                "; usageDate=" + this.usageDate +
                "; limit=" + this.limit +
                "; parCrcRow=" + this.parCrcRow +
                "; apiCheck=" + this.apiCheck +
                "; required=" + this.required +
                "; parCrcRow=" + this.parCrcRow +
                "; crcTree=" + this.crcTree +
                "; crcObj=" + this.crcObj +
                "; sensor=" + this.sensor +
                "; licencedApp=" + this.licencedApp +
                "; localApp=" + this.localApp +
                "; baseApp=" + this.baseApp +
                "; checkType=" + this.checkType +
                "; pck=" + this.pck +
                "; exc=" + this.exc +
                "; version=" + this.version +
                "; versionSQL=" + this.versionSQL +
                "; versionCalc=" + this.versionCalc +
                "; validFrom.getCount()=" + this.validFrom.getCount() +
                "; validTo.getCount()=" + this.validTo.getCount() +
                "; parentId=" + (this.parent == null ? "null" : this.parent.getId()) +
                "; options.getCount()=" + this.options.getCount() +
                "; usageAppFromContext=" + this.usageAppFromContext +
                "; warningValue=" + this.warningValue +
                "; value=" + this.value +
                "; parStatus=" + this.parStatus +
                "; valueBound=" + this.valueBound +
                "; optStatus=" + this.optStatus +
                "; optCrcRow=" + this.optCrcRow +
                "; optType=" + this.optType;
    }
}
