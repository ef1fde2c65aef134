/*
 * Interface package that lives on an InterfacePackagesStack and hands stack-wide work to it: the
 * WebAPI, the informer, top checks, opening packages above, printing, closing and session-buffer
 * reads all go through ipStack. beginMethod stores the frame ID returned by the server. execute
 * runs the method, marks the package executed and writes the returned controls into storage.
 * closeMethod ends the frame, rolls back changes of a package that never executed and may unlock
 * objects once the stack is empty. Subclasses decide whether the session is held and whether
 * commit is skipped.
 */
package ru.fentetec.platform.web.ui.runtime;

import java.util.List;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteResult;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;
import ru.fentetec.platform.web.ui.api.protocol.method.MethodRequestExecutor;
import ru.fentetec.platform.web.ui.api.protocol.misc.LOBParameters;
import ru.fentetec.platform.web.ui.api.protocol.misc.MiscRequestExecutor;
import ru.fentetec.platform.web.ui.api.protocol.object.ObjectRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaMethod;
import ru.fentetec.platform.web.ui.runtime.accessibility.IInterfacePackageOpenHandler;
import ru.fentetec.platform.web.ui.runtime.accessibility.IInterfacePackagesStatesInformer;

/**
 * Интерфейсный пакет. Предназначен для загрузки на клиента методов с последующим вызовом методов на сервере.
 */
public abstract class InterfacePackage<T extends InterfacePackagesStack<?, ?>> extends BaseInterfacePackage implements
	IInterfacePackage {
  /**
   * Стек интерфейсных пакетов, которому принадлежит этот интерфейсный пакет.
   */
  protected final T ipStack;

  /**
   * Идентификатор текущего интерфейсного пакета, которым оперирует сервер.
   */
  private String frameID;

  /**
   * Если метод был выполнен (execute), то данное поле устанавливается в true.
   */
  private boolean executed;

  /**
   * frameID stays null until beginMethod runs; while it is null, closeMethod sends no endMethod
   * request.
   */
  protected InterfacePackage(T ipStack, MetaMethod method, String objectID, BaseInterfacePackage caller) {
    super(method, objectID, caller);
    this.ipStack = ipStack;
    this.frameID = null;
    this.executed = false;
  }

  @Override
  protected WebAPI getWebAPI() {
    return ipStack.getWebAPI();
  }

  @Override
  protected void beginMethod(WebAPI webAPI, String methodID) throws UIException {
    // The frame ID returned here is what closeMethod later passes to endMethod.
    frameID = MethodRequestExecutor.beginMethod(webAPI, methodID);
  }

  @Override
  protected String getHeadMethodID() {
    return getMethod().getID();
  }

  @Override
  protected void refillCallerState(WebAPI webAPI) throws UIException {
    caller.beforeCalleeOpen(webAPI);
  }

  @Override
  protected IInterfacePackagesStatesInformer getInformer() {
    return ipStack.getInformer();
  }

  @Override
  protected BasePLPCALLValidateMethodParametersCreator<?> createPLPCALLValidateMethodParametersCreator(
	  List<PLPCallExpression> inPLPCALLParameters) {
    return new PLPCALLValidateMethodParametersCreator(this, inPLPCALLParameters);
  }

  @Override
  protected void readSessionBuffer() {
    ipStack.readSessionBuffer();
  }

  @Override
  protected void closeMethod(WebAPI webAPI) {
    // Read once, so ending the frame and the unlock decision below use the same value.
    boolean holdSession = needHoldSession();
    if (frameID != null) {
      try {
	// Failures are swallowed so that rollback and unlocking below still run.
	MethodRequestExecutor.endMethod(webAPI, frameID, holdSession);
      } catch (Exception e) {
	// Не реагируем на возможные исключения.
      }
    }
    // Runs even when endMethod failed or was skipped.
    rollbackChanges(webAPI);
    // Objects are unlocked only when the session is not held and no package remains on the stack;
    // while packages are still open the locks stay.
    if (!holdSession && ipStack.isStackEmpty()) {
      try {
	ObjectRequestExecutor.unlockObjects(webAPI);
      } catch (Exception e) {
	// Не реагируем на возможные исключения.
      }
    }
  }

  protected abstract boolean needHoldSession();

  protected void rollbackChanges(WebAPI webAPI) {
    // Rolls back only for a package that never executed and only when the stack is empty: e.g. an
    // unexecuted package closed as the last one rolls back, one closed with others still below it
    // does not.
    if (!executed && ipStack.isStackEmpty()) {
      try {
	MethodRequestExecutor.rollbackChanges(webAPI);
      } catch (Exception e) {
	// Не реагируем на возможные исключения.
      }
    }
  }

  @Override
  protected void checkSpecific(boolean checkTop) throws UIException {
    // The top-of-stack check runs only when requested; no other check is made here.
    if (checkTop) {
      ipStack.checkTopInterfacePackage(this);
    }
  }

  @Override
  protected BaseValidateMethodParametersCreator<?> createValidateMethodParametersCreator(String pInfo) {
    return new ValidateMethodParametersCreator(this, pInfo);
  }

  @Override
  public void close() throws UIException {
    // Defaults to a nested close, so executed packages directly beneath are closed too.
    close(true);
  }

  @Override
  public void execute() throws UIException {
    checkAndPrepare();
    // The caller hooks run only if this package has out PLPCALL parameters and a caller that has
    // not executed yet; with an already executed caller both hooks are skipped.
    boolean needAdditionalExecuteHandling = hasOutPLPCALLParameters() && caller != null && !caller.isExecuted();
    WebAPI webAPI = getWebAPI();
    if (needAdditionalExecuteHandling) {
      caller.beforeCalleeExecute(webAPI);
    }
    executeMethod(webAPI);
    if (needAdditionalExecuteHandling) {
      caller.afterCalleeExecute(webAPI);
    }
    // Drained after the method and after any after-hook of the caller.
    readSessionBuffer();
  }

  private void executeMethod(WebAPI webAPI) throws UIException {
    MethodExecuteResult result = MethodRequestExecutor.executeMethod(webAPI,
	new ExecuteMethodParametersCreator(this).create());
    // Set before the storage update, so if updateStorageFromServer throws the package still counts
    // as executed and rollbackChanges skips it.
    executed = true;
    updateStorageFromServer(result.getControls());
  }

  protected abstract boolean isSkipCommit();

  @Override
  protected boolean isExecuted() {
    return executed;
  }

  @Override
  public String getCLOBValue(String requisiteName) throws UIException {
    // Only the top package may load a CLOB; the class ID comes from the class that owns the
    // method.
    checkTopInterfacePackage();
    return MiscRequestExecutor.loadCLOB(getWebAPI(), new LOBParameters(getMethod().getOwnClass().getID(), requisiteName,
	getObjectID()));
  }

  @Override
  public void close(boolean nested) throws UIException {
    // The stack checks that this package is on top before popping it.
    ipStack.closeTopInterfacePackage(this, nested);
  }

  @Override
  protected IInterfacePackage openInterfacePackageAboveSpecific(String controlName, BaseInterfacePackage callerForOpened,
      IInterfacePackageOpenHandler openHandler) throws UIException {
    // The stack picks the caller and handler and pushes the new package.
    return ipStack.openInterfacePackage(controlName, callerForOpened, openHandler);
  }

  @Override
  protected void handlePrintCommandSpecific(BaseInterfacePackage callerForPrint, String command, String classId,
	  String requisiteName, String objectId) throws UIException {
    // The stack checks that the print caller is on top before printing.
    ipStack.handlePrintCommand(callerForPrint, command, classId, requisiteName, objectId);
  }
}
