/*
 * Installs the signed license items chosen in the installation wizard and then verifies the
 * result. install() runs four stages in order. checkData matches incoming items in activateData
 * against existing items in data and moves entries between the collections. checkLicense asks
 * InstallationManager which items become unused, then checks the signed installation and option
 * versions. installAll applies the deactivate, uninstall, install and activate phases through one
 * LicenseInstaller, and checkAll runs post-install checks and re-registers the session. Every
 * stage reads and changes the same collections, so each one relies on the earlier stages having
 * run.
 */
package ru.fentetec.platform.pjadmin.installation;

import java.sql.SQLException;

import ru.fentetec.platform.licensing.tools.Global;
import ru.fentetec.platform.licensing.tools.Lib;
import ru.fentetec.platform.licensing.tools.license.AbstractLicenseSignedData;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.licensing.tools.util.Classes;
import ru.fentetec.platform.pjadmin.connection.StandaloneConnection;
import ru.fentetec.platform.pjadmin.dao.ExecutorDao;
import ru.fentetec.platform.pjadmin.dao.OptMgrDao;
import ru.fentetec.platform.pjadmin.dao.SysInfoDao;
import ru.fentetec.platform.pjadmin.license.LicInstallCreatorSig;
import ru.fentetec.platform.pjadmin.license.LicenseInstaller;
import ru.fentetec.platform.pjadmin.license.ModLic;

/**
 * Обработчик лицензий для установки посредствам мастера
 */
public class WizardInstallHelper {
  /**
   * Items to deactivate. It must be set before install(), because checkData adds to it and
   * installAll iterates it without a null check.
   */
  private Classes deactivateData;
  /**
   * The only collection created here, because checkData and checkLicense add to it before
   * installAll uninstalls its items. The setter replaces it.
   */
  private Classes uninstallData = new Classes();
  /**
   * Items whose data is written in the third phase. checkData removes incoming items that restore
   * an existing one. Must be set before install().
   */
  private Classes installData;
  /**
   * Incoming items keyed by data id. checkData swaps restored items in, and checkAll removes the
   * "I" and "L" entries, so after install() it no longer holds them.
   */
  private Classes activateData;
  /**
   * Existing items, looked up by data id to detect coincidences. checkLicense also uses them as
   * the fallback source for "I", "L" and options.
   */
  private Classes data;
  /**
   * Passed to removeUnusedData and set on the signed installation. install() returns false at once
   * when it is null or empty.
   */
  private String installationId;

  public Classes getDeactivateData() {
    return deactivateData;
  }

  public void setDeactivateData(Classes deactivateData) {
    this.deactivateData = deactivateData;
  }

  public Classes getUninstallData() {
    return uninstallData;
  }

  public void setUninstallDataList(Classes uninstallData) {
    this.uninstallData = uninstallData;
  }

  public Classes getInstallData() {
    return installData;
  }

  public void setInstallData(Classes installData) {
    this.installData = installData;
  }

  public Classes getActivateData() {
    return activateData;
  }

  public void setActivateData(Classes activateData) {
    this.activateData = activateData;
  }

  public Classes getData() {
    return data;
  }

  public void setData(Classes data) {
    this.data = data;
  }

  public String getInstallationId() {
    return installationId;
  }

  public void setInstallationId(String installationId) {
    this.installationId = installationId;
  }

  /**
   * Установка лицензий
   *
   * @return результат установки
   */
  public boolean install() {
    // Each stage runs only if the previous one returned true. A false from any stage ends install
    // with false.
    if (installationId != null && !installationId.isEmpty()) {
      // Проверка на дубликаты, соответствие
      if (!checkData()) {
        return false;
      }

      // Проверка установки
      if (!checkLicense()) {
        return false;
      }

      // Конкретно установка
      if (!installAll()) {
        return false;
      }

      // Для перестраховки проверим все ли вменяемо.
      return checkAll();
    }
    return false;
  }

  /**
   * Процесс установки лицензионной информации
   *
   * @return результат установки
   */
  private boolean installAll() {
    // Of the keys this method logs, only this one produces log text; writeLogInSilentMode silences
    // the per-phase keys.
    writeLogInSilentMode("WZ_INSTHELP_INSTALL_LIC");

    LicenseInstaller licenseInstaller = new LicenseInstaller();

    InstallationManager.clearCache();

    // Блок деактивации данных
    writeLogInSilentMode("WZ_INSTHELP_DATA_DEACTIVATING");
    // For each item, the context is uninstalled before its data is deactivated. The failing step
    // is logged and returns false, and the later phases then do not run.
    boolean result = deactivateData.forEach((dat) -> {
      if (!licenseInstaller.uninstallContext((AbstractLicenseSignedData) dat)) {
        Log.get().write("Uninstall context failed.", LogLevel.DEBUG_LOWLEVEL);
        return false;
      }
      if (!licenseInstaller.deactivateData((AbstractLicenseSignedData) dat)) {
        Log.get().write("Deactivate data failed.", LogLevel.DEBUG_LOWLEVEL);
        return false;
      }
      return true;
    });
    if (!result) {
      return false;
    }

    // Блок деинсталяции данных и контекста
    writeLogInSilentMode("WZ_INSTHELP_DATA_UNINSTALL");
    // Items queued by checkData (replaced options) and by checkLicense (unused items) lose both
    // their data and their context in one uninstall call.
    result = uninstallData.forEach((dat) -> {
      if (!licenseInstaller.uninstall((AbstractLicenseSignedData) dat)) {
        Log.get().write("Uninstall data and context failed.", LogLevel.DEBUG_LOWLEVEL);
        return false;
      }
      return true;
    });
    if (!result) {
      return false;
    }

    // Блок инсталяции данных
    writeLogInSilentMode("WZ_INSTHELP_DATA_INSTALL");
    result = installData.forEach((dat) -> {
      if (!licenseInstaller.installData((AbstractLicenseSignedData) dat)) {
        Log.get().write("Install data failed.", LogLevel.DEBUG_LOWLEVEL);
        return false;
      }
      return true;
    });
    if (!result) {
      return false;
    }

    // Блок активации данных
    writeLogInSilentMode("WZ_INSTHELP_DATA_ACTIVATING");
    // Mirrors the deactivation block, in reverse order: the context is installed before the data
    // is activated. This phase's result is the method's result.
    result = activateData.forEach((dat) -> {
      if (!licenseInstaller.installContext((AbstractLicenseSignedData) dat)) {
        Log.get().write("Install context failed.", LogLevel.DEBUG_LOWLEVEL);
        return false;
      }
      if (!licenseInstaller.activateData((AbstractLicenseSignedData) dat)) {
        Log.get().write("Activate data failed.", LogLevel.DEBUG_LOWLEVEL);
        return false;
      }
      return true;
    });

    return result;
  }

  /**
   * Проверка данных на вменяемые значения
   *
   * @return результат
   */
  private boolean checkAll() {
    // Read before the removals below. After "I" and "L" are dropped, any remaining entry counts as
    // option data. For example, "L" plus one option gives insDataInstalled false and
    // optDataInstalled true.
    boolean insDataInstalled = activateData.getItem("I") != null;
    activateData.remove("I");
    activateData.remove("L");
    boolean optDataInstalled = activateData.getCount() > 0;

    // The checks run when nothing beyond "I" or "L" was activated, or when checkValue("", true,
    // true) passes. Otherwise the method logs the failure and returns false.
    if ((!insDataInstalled && !optDataInstalled) || InstallationManager.checkValue("", true, true)) {
      writeLogInSilentMode("WZ_INSTHELP_GETLIMIT");
      boolean installed = false;

      // Проверять значение ограничения допустимо только при установленной лиценхии
      try {
        // installed is true only when the INSTALLATION_ID limit reads non-empty. An SQLException
        // leaves it false, which skips session registration and the value checks below.
        installed = !new OptMgrDao().getLimit("INSTALLATION_ID").isEmpty();
      } catch (SQLException e) {
      }

      // Получаем данные по "SYS_INFO"
      SysInfoDao sysInfo = new SysInfoDao();
      String apiVersion = new SysInfoDao().getLicVersion();
      // The report is collected only when the stored licensing version, compared as a parsed
      // version, is 2.4 or later.
      if (Lib.text2Version(apiVersion).compareTo(Lib.text2Version("2.4")) >= 0) {
        sysInfo.collectReport("REPORT");
      }
      
      // Инициализация сессии
      boolean sessionRegistered = false;
      ExecutorDao executorDao = new ExecutorDao();
      if (installed) {
        boolean isErrorDisabled = true;
        // A non-zero result from lockOpen counts as a registered session.
        sessionRegistered = executorDao.lockOpen(null, StandaloneConnection.get().getUniqueSessionId()) != 0;
        isErrorDisabled = false;
        //  Инициализация бд ИБСО
        if (!sessionRegistered && insDataInstalled && initSessionIBSO()) {
          sessionRegistered = executorDao.lockOpen(null, StandaloneConnection.get().getUniqueSessionId()) != 0;
        }
        if (!sessionRegistered) {
          ModLic.licensingSetError("Перерегистрация сессии неуспешна.");
          return false;
        }
      }
      
      if ((insDataInstalled || optDataInstalled) && installed) {
        // A non-empty text from checkOptions is only reported as a warning.
        String errorCompile = InstallationManager.checkOptions("", true);
        if (errorCompile != null && !errorCompile.isEmpty()) {
          ModLic.licensingSetWarning(errorCompile);
        }
      }

      if ((insDataInstalled || optDataInstalled) && installed) {
        // Silent mode checks all values in one call; otherwise runCheckValueOneByOne is used with
        // "I".
        if (Global.getSilentMode()) {
          if (!InstallationManager.checkValue("", true)) {
            return false;
          }
        } else {
          if (!InstallationManager.runCheckValueOneByOne("I")) {
            return false;
          }
        }
      }
      // Обновление блокировки зарегистрированной сессии
      if (sessionRegistered && insDataInstalled) {
        // The lock is refreshed only when this call registered a session and an "I" item was
        // activated.
        executorDao.lockRefresh();
      }
    } else {
      Log.get().write("Check value general failed.", LogLevel.DEBUG_LOWLEVEL);
      return false;
    }
    return true;
  }
  /**
   * Инициализация сессии ИБСО
   *
   * @return всегда true
   */
  private boolean initSessionIBSO() {
    // Does nothing else, so the second lockOpen attempt in checkAll happens whenever its other
    // conditions hold.
    return true;
  }

  /**
   * Проверка, является ли лицензия опцией
   *
   * @return признак опции
   */
  private boolean isOption(AbstractLicenseSignedData data) {
    // An item is an option when its data type is "S". A null item gives false, so lookups that may
    // miss can be passed directly.
    return data != null && "S".equals(data.getDataType());
  }

  /**
   * Проверка данных на дубликаты, конфликты
   *
   * @return результат
   */
  private boolean checkData() {

    Classes inData = new Classes();

    // Проверка продуктовой лицензии
    boolean result = this.activateData.forEach((obj) -> {

      AbstractLicenseSignedData aData = (AbstractLicenseSignedData) obj;

      // Each incoming item is matched with the existing item that has the same data id. Items with
      // no match are left as they are.
      AbstractLicenseSignedData sData = (AbstractLicenseSignedData) this.data.getItem(aData.getDataId());
      // В случае дубликата входящих и устанавливаемых
      if (sData != null) {
        // Проверка опций
        if (!isOption(aData)) {
          // For a non-option with a different id, the existing item is queued for deactivation.
          // With the same id, the incoming item is treated as a restore.
          if (!aData.getId().equals(sData.getId())) {
            deactivateData.add(sData);
          } else {

            // Блок действий, в случае если в системе уже установлена лицензия с таким номером (возможно попытка восстановиться)
            if (Global.getSilentMode()) {
              Log.get().write(String.format("%s [%s] уже существует.\nУстановка возможна только с восстановлением. Продолжить?",
                      ModLic.licensingType2Name(aData.getDataType()),
                      aData.getDataId()));
              // Значение <= 0 - нет, иначе - да
              int imsg = Global.getActionOnCoincidence();
              // The answer comes from Global.getActionOnCoincidence: zero or below cancels the
              // whole install. Outside silent mode nothing is asked and the restore proceeds.
              if (imsg <= 0) {
                Log.get().write("Нет");
                return false;
              }
              Log.get().write("Да");
            }

            // On restore, the incoming item is deactivated under its id and its data is not
            // installed. The existing item is kept in inData so it can take the incoming item's
            // place.
            deactivateData.add(aData, aData.getId());
            installData.remove(aData.getDataId());
            inData.add(sData, sData.getDataId());
          }
        } else {

          // Блок действий, в случае если в системе уже установлена лицензия с таким номером (возможно попытка восстановиться)
          // три варианта - удалить существующие и установить,  в установленном использовать или отменить установку 
          int imsg = Global.getActionOnCoincidence();
          // For options, 1 keeps the existing option as with a restore. 2 queues the existing
          // option for uninstall so the incoming one replaces it. Any other value cancels.
          if (Global.getSilentMode()) {
            Log.get().write(String.format("%s [%s] уже существует. Выберите действие (Восстановить|Заменить|Отмена).",
                    ModLic.licensingType2Name(aData.getDataType()),
                    aData.getDataId()));
            int gbActionOnCoincidence = Global.getActionOnCoincidence();
            Log.get().write(String.format("%s",
                    gbActionOnCoincidence == 0 ? "Отмена" : ((gbActionOnCoincidence == 1) ? "Восстановить" : "Заменить")));
          }

          if (imsg == 1) {        // Восстановить
            installData.remove(aData.getDataId());
            inData.add(sData, sData.getDataId());
          } else if (imsg == 2) { // замена
            uninstallData.add(sData, sData.getDataId());
          } else {
            return false;
          }
        }
      }

      return true;
    });
    if (!result) {
      return false;
    }

    // Перенести все восстановленные
    inData.forEach((obj) -> {
      // Removing before adding makes each kept existing item occupy the activateData slot of the
      // incoming item with the same data id.
      AbstractLicenseSignedData iData = (AbstractLicenseSignedData) obj;
      activateData.remove(iData.getDataId());
      activateData.add(iData, iData.getDataId());
    });

    // Если активируется инсталляция, она должна быть и среди деактивируемых
    if (activateData.getItem("I") != null) {

      // A one-element array is used because the lambda cannot assign a local variable. It records
      // whether any queued deactivation has data type "I".
      boolean[] existType = new boolean[1];
      deactivateData.forEach((obj) -> {
        if ("I".equals(((AbstractLicenseSignedData) obj).getDataType())) {
          existType[0] = true;
        }
      });

      if (!existType[0]) {
        // If none has that type, an "I" item is queued for deactivation, taken from installData
        // when present and otherwise from activateData.
        if (installData.getItem("I") != null) {
          deactivateData.add(installData.getItem("I"));
        } else {
          deactivateData.add(activateData.getItem("I"));
        }
      }
    }

    return true;
  }

  /**
   * Проверка проверка установки
   *
   * @return результат
   */
  private boolean checkLicense() {
    if (installationId != null && !installationId.isEmpty()) {
      // Составление неудаляемых данных, для вызова функции проверки
      Classes inData = new Classes();
      Classes unData = new Classes();

      // Приоритеты на предыдущие елементы
      if (activateData.getItem("I") != null) {
        // inData lists the items that must remain. An incoming "I" or "L" takes priority, and the
        // item in data is used only when there is no incoming one.
        inData.add(activateData.getItem("I"),
                ((AbstractLicenseSignedData) activateData.getItem("I")).getDataId());
      } else {
        AbstractLicenseSignedData inst = (AbstractLicenseSignedData) data.getItem("I");
        if (inst != null) {
          inData.add(inst, inst.getDataId());
        }
      }

      if (activateData.getItem("L") != null) {
        inData.add(activateData.getItem("L"),
                ((AbstractLicenseSignedData) activateData.getItem("L")).getDataId());
      } else {
        AbstractLicenseSignedData lic = (AbstractLicenseSignedData) data.getItem("L");
        if (lic != null) {
          inData.add(lic, lic.getDataId());
        }
      }

      // Все установленные опции
      activateData.forEach((o) -> {
        // Every option, both incoming and existing, is listed as kept.
        AbstractLicenseSignedData lsData = (AbstractLicenseSignedData) o;
        if (isOption(lsData)) {
          inData.add(lsData, lsData.getDataId());
        }
      });

      // Все опции которые хранятся в архиве
      data.forEach((o) -> {
        AbstractLicenseSignedData lsData = (AbstractLicenseSignedData) o;
        if (isOption(lsData)) {
          inData.add(lsData, lsData.getDataId());
        }
      });

      // Удаляет только ненужные данные
      if (InstallationManager.removeUnusedData(installationId, inData, unData)) {
        // When removeUnusedData returns true, unData holds the items to drop. Incoming items among
        // them fail the check, their type names and ids joined by CRLF into one error; other items
        // are queued for uninstall.
        StringBuilder unResult = new StringBuilder("");
        unData.forEach((o) -> {
          AbstractLicenseSignedData lsData = (AbstractLicenseSignedData) o;
          if (activateData.getItem(lsData.getDataId()) != null) {
            unResult.append((unResult.length() > 0 ? "\r\n" : "") + ModLic.licensingType2Name(lsData.getDataType()) + " (" + lsData.getDataId() + ")");
          } else {
            uninstallData.add(lsData, lsData.getDataId());
          }
        });
        if (unResult.length() > 0) {
          ModLic.licensingSetError(String.format("Лицензия не содержит приложения: \r\n%s", unResult.toString()));
          return false;
        }
      }

      // Проверка подписанной инсталляции
      if (!checkInstallation(inData)) {
        return false;
      }

      // Проверка опций на разные версии
      return activateData.forEach((o) -> {
        // Only options replaced in checkData are version-checked against the existing option in
        // data, that is, those queued in uninstallData but not listed in unData.
        AbstractLicenseSignedData lsData = (AbstractLicenseSignedData) o;
        // Проверка по версиям
        if (isOption(lsData) && uninstallData.getItem(lsData.getDataId()) != null && unData.getItem(lsData.getDataId()) == null) {
          String optVer2 = ((AbstractLicenseSignedData) data.getItem(lsData.getDataId())).getOption().getVersion();
          String optVer1 = ((AbstractLicenseSignedData) lsData).getOption().getVersion();

          // Versions are compared in parsed form. Incoming 1.2 against existing 1.3 is lower,
          // which sets an error and fails; an equal or higher version passes.
          if (Lib.text2Version(optVer1).compareTo(Lib.text2Version(optVer2)) < 0) {
            ModLic.licensingSetError("Версия "
                    + optVer1
                    + " устанавливаемого приложения ["
                    + lsData.getDataId()
                    + "] ниже, чем текущая "
                    + optVer2
                    + ".");
            return false;
          }

        }
        return true;
      });

    }
    // Reached only when installationId is null or empty.
    return false;
  }

  /**
   * Проверяем всё на инсталяцию
   *
   * @param data данные для подписанной инсталляции
   * @return результат
   */
  private boolean checkInstallation(Classes data) {
    if (installationId.length() == 0) {
      return false;
    }

    // The installation is built in install mode from the kept items, and its success decides
    // whether this pre-install check passes.
    ru.fentetec.platform.licensing.tools.installation.Installation inst = new ru.fentetec.platform.licensing.tools.installation.Installation();
    inst.setId(installationId);
    LicInstallCreatorSig licInstallCreatorSig = new LicInstallCreatorSig();
    licInstallCreatorSig.setInstallRegim(true);
    licInstallCreatorSig.setData(data);
    // Обработка если установка разрешена
    if (licInstallCreatorSig.createInstallation(inst)) {
      Log.get().write("Pre. Install, Signed installation checked.", LogLevel.DEBUG_LOWLEVEL);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Пишет в лог в случае если включен тихий режим
   */
  private void writeLogInSilentMode(String logMessage) {
    // Nothing is written outside silent mode, or for a null or empty message.
    if (!Global.getSilentMode() || (logMessage == null) || (logMessage.isEmpty())) {
      return;
    }
    // The phase keys produce no output. The install key is turned into readable text, and any
    // other message is written as given.
    if ("WZ_INSTHELP_DATA_ACTIVATING".equals(logMessage)) {
      return;
    }
    if ("WZ_INSTHELP_DATA_DEACTIVATING".equals(logMessage)) {
      return;
    }
    if ("WZ_INSTHELP_DATA_INSTALL".equals(logMessage)) {
      return;
    }
    if ("WZ_INSTHELP_DATA_UNINSTALL".equals(logMessage)) {
      return;
    }
    if ("WZ_INSTHELP_GETLIMIT".equals(logMessage)) {
      return;
    }
    if ("WZ_INSTHELP_INSTALL_LIC".equals(logMessage)) {
      Log.get().write("Установка лицензионной информации.");
      return;
    }

    Log.get().write(logMessage);
  }
}
