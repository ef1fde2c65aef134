/*
 * Keeps the open interface packages in a LIFO deque whose head is the top package. Opening picks
 * the caller (the given one after a top check, or the current top), falls back to a default open
 * handler, builds the package through BaseInterfacePackage, passing this stack, and pushes it.
 * Only the top package may be accessed or closed; closing pops it and can keep popping executed
 * packages beneath. Through the shared WebAPI the stack also saves printed PDFs on the server and
 * drains the session buffer.
 */
package ru.fentetec.platform.web.ui.runtime;

import java.util.Deque;
import java.util.LinkedList;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.api.protocol.misc.LOBParameters;
import ru.fentetec.platform.web.ui.api.protocol.misc.MiscRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaModel;
import ru.fentetec.platform.web.ui.runtime.accessibility.IInterfacePackageOpenHandler;
import ru.fentetec.platform.web.ui.runtime.accessibility.IInterfacePackagesStatesInformer;
import ru.fentetec.platform.web.ui.runtime.rtf.PDFComposer;
import ru.fentetec.platform.web.util.Base64;

public abstract class InterfacePackagesStack<TInterfacePackage extends InterfacePackage<?>, TInformer extends IInterfacePackagesStatesInformer>
    implements IInterfacePackagesStack, IInterfacePackageCreator<TInterfacePackage> {
  private static final String INTERFACE_PACKAGES_STACK_EMPTY_ERROR_TEXT = "Стек интерфейсных пакетов пуст";
  private static final String NON_TOP_INTERFACE_PACKAGE_ACCESS_ERROR_TEXT = "Обращение к не верхнему в стеке интерфейсному пакету";
  /**
   * Two placeholders: the print command, then the message of the failure.
   */
  private static final String HANDLE_PRINT_COMMAND_ERROR_TEXT = "Ошибка обработки команды запуска операции типа печать:\nКоманда: %s\nОшибка: %s";

  private final WebAPI webAPI;
  private final TInformer informer;

  /**
   * Стек открытых интерфейсных пакетов.
   */
  protected final Deque<TInterfacePackage> stack;

  /**
   * Used whenever openInterfacePackage gets a null handler.
   */
  private final IInterfacePackageOpenHandler defaultOpenHandler;

  protected InterfacePackagesStack(WebAPI webAPI, MetaModel model, TInformer informer) {
    this.webAPI = webAPI;
    this.informer = informer;
    // push, peek and pop all act on the head, so the head is always the most recently opened
    // package still open.
    stack = new LinkedList<TInterfacePackage>();
    defaultOpenHandler = new SimpleInterfacePackageOpenHandler(model);
  }

  @Override
  public IInterfacePackage openInterfacePackage(String controlName, IInterfacePackageOpenHandler openHandler)
      throws UIException {
    return openInterfacePackage(controlName, null, openHandler);
  }

  protected IInterfacePackage openInterfacePackage(String controlName, BaseInterfacePackage caller,
	  IInterfacePackageOpenHandler openHandler) throws UIException {
    // Without a caller the current top becomes the caller; on an empty stack peek returns null, so
    // the first package opens with no caller.
    if (caller == null) {
      caller = stack.peek();
    } else {
      // An explicit caller must itself be the top package.
      caller.checkTopInterfacePackage();
    }
    if (openHandler == null) {
      openHandler = defaultOpenHandler;
    }
    @SuppressWarnings("unchecked")
    TInterfacePackage ip = BaseInterfacePackage.openInterfacePackage(controlName, caller,
	openHandler, this);
    // Pushed only after creation succeeded; if creation throws, the stack is unchanged.
    stack.push(ip);
    return ip;
  }

  protected void checkTopInterfacePackage(InterfacePackage<?> ip) throws UIException {
    checkStackNotEmpty();
    // Identity comparison, not equals.
    if (stack.peek() != ip) {
      throw new UIException(NON_TOP_INTERFACE_PACKAGE_ACCESS_ERROR_TEXT);
    }
  }

  private void checkStackNotEmpty() throws UIException {
    if (isStackEmpty()) {
      throw new UIException(INTERFACE_PACKAGES_STACK_EMPTY_ERROR_TEXT);
    }
  }

  protected boolean isStackEmpty() {
    return stack.isEmpty();
  }

  protected void closeTopInterfacePackage(InterfacePackage<?> ip, boolean nested) throws UIException {
    // A non-top package throws here, and nothing is popped.
    checkTopInterfacePackage(ip);
    closeTopInterfacePackage();
    if (nested) {
      // Pops while the new top is executed: with top-to-bottom A, B executed, C unexecuted,
      // closing A nested pops A and B and stops at C.
      while (!isStackEmpty() && stack.peek().isExecuted()) {
	closeTopInterfacePackage();
      }
    }
  }

  private void closeTopInterfacePackage() {
    // Popped before closeMe runs, so the package is already off the stack while it closes.
    stack.pop().closeMe();
  }

  protected void handlePrintCommand(BaseInterfacePackage caller, String command, String classId, String requisiteName,
	  String objectId) throws UIException {
    // The top check applies even when the command is empty.
    caller.checkTopInterfacePackage();
    // A null or empty command prints nothing and raises no error.
    if (command != null && !command.isEmpty()) {
      // Выполняем печать.
      try {
	LOBParameters parameters = new LOBParameters(classId, requisiteName, objectId);
	// The PDF is composed from the calling package, Base64-encoded and saved as a BLOB for the
	// given class, requisite and object.
	byte[] pdf = PDFComposer.compose(caller, command);
	String pdfBase64 = Base64.encode(pdf);
	MiscRequestExecutor.saveBLOB(getWebAPI(), parameters, pdfBase64);
      } catch (Exception e) {
	// Any failure, from composing to saving, is rethrown as UIException with the command and the
	// cause's message.
	throw new UIException(e, HANDLE_PRINT_COMMAND_ERROR_TEXT, command, e.getMessage());
      }
    }
  }

  @Override
  public void readSessionBuffer() {
    try {
      String bufferContent = null;
      // Reads again until the server returns null or an empty string; any exception ends the loop
      // silently.
      do {
	bufferContent = MiscRequestExecutor.readSessionBuffer(getWebAPI());
      } while (bufferContent != null && !bufferContent.isEmpty());

    } catch (Exception e) {
    }
  }

  protected WebAPI getWebAPI() {
    return webAPI;
  }

  protected TInformer getInformer() {
    return informer;
  }
}
