/*
 * Manages a per-session stack of forms. It opens start, called, debug and reopened forms on top
 * and answers client requests only for the top form. Each form's result becomes a directive, sent
 * to the client as JSON. Form IDs are drawn at random and kept unique among open forms, and IDs of
 * closed forms are reported once in the next description. Subclasses supply the interface packages
 * stack and session closing, and may override the emptiness, repeat and response hooks.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import net.sf.ehcache.CacheManager;

import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.metamodel.MetaModel;
import ru.fentetec.platform.web.ui.runtime.IInterfacePackagesStack;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

public abstract class FormsStack<T extends IRuntimeFormsStackContainer> implements IFormsStack {

    /**
     * Request flag telling whether the client has already initialized the form under the top one.
     */
    private static final String UNDER_FORM_INITIALIZED_FIELD_NAME = "underFormInitialized";

    private static final String OPEN_FORM_ERROR_TEXT = "Ошибка открытия формы: %s";
    private static final String OPEN_START_FORM_ERROR_TEXT = "Ошибка открытия начальной формы: %s";
    private static final String FORMS_STACK_EMPTY_ERROR_TEXT = "Стек форм пуст";
    private static final String NON_TOP_FORM_ACCESS_ERROR_TEXT = "Обращение к не верхней в стеке форме";
    private static final String REOPEN_FORM_ERROR_TEXT = "Ошибка переоткрытия формы: %s";
    private static final String OPEN_DEBUG_FORM_ERROR_TEXT = "Ошибка открытия отладочной формы: %s";
    private static final String NO_START_FORM_ERROR_TEXT = "Не указана начальная форма в свойстве профиля " +
            IRuntimeFormsStackContainer.START_FORM_PROFILE_PROPERTY_NAME;

    private static final String TOP_FIELD_NAME = "top";
    private static final String UNDER_FIELD_NAME = "under";
    private static final String CLOSED_FIELD_NAME = "closed";

    private static final String DIRECTIVE_FIELD_NAME = "directive";

    private static final String REMOVE_COMMAND_DIRECTIVE = "REMOVE_COMMAND";

    protected final T container;

    /**
     * Created by the subclass, given to every form as it opens, and read on each ping.
     */
    private final IInterfacePackagesStack stackIP;

    /**
     * The head of the deque is the top form; push, peek and pop all work on the head.
     */
    private final Deque<Form> stack;
    /**
     * IDs of forms still open; new IDs are drawn until they avoid this set.
     */
    private final Set<String> openedFormIDs;
    /**
     * IDs closed since the last full description; drained when that description is built.
     */
    private final Set<String> closedFormIDs;
    /**
     * Set to false only after the start form has opened, so a failed start can be retried, but a
     * stack emptied later does not reopen it.
     */
    private boolean canOpenStartForm;

    private final FormLoader loader;

    protected FormsStack(T container) {
        this.container = container;
        MetaModel model = this.container.getModel();
        // Called from the constructor, so a subclass override runs before that subclass's own
        // fields are initialized.
        stackIP = createInterfacePackagesStack(this.container.getWebAPI(), model);
        stack = new LinkedList<Form>();
        openedFormIDs = new HashSet<String>();
        closedFormIDs = new HashSet<String>();
        canOpenStartForm = true;
        loader = new FormLoader(model);
    }

    protected abstract IInterfacePackagesStack createInterfacePackagesStack(WebAPI webAPI, MetaModel model);

    @Override
    public JSONObject getTopFormDescriptionOnStartup(String command) throws UIException {
        JSONObject response = checkCommandAndPrepare(command);
        if (response != null) {
            return response;
        }
        return getTopFormDescription();
    }

    /**
     * A non-null command yields a response carrying only the REMOVE_COMMAND directive, and no form
     * is opened. Null makes sure the start form is open and returns null so the caller goes on to
     * describe the top form.
     */
    protected JSONObject checkCommandAndPrepare(String command) throws UIException {
        if (command != null) {
            JSONObject response = new JSONObject();
            addDirectiveToResponse(response, REMOVE_COMMAND_DIRECTIVE);
            return response;
        }
        openStartFormIfNeeded();
        return null;
    }

    private static void addDirectiveToResponse(JSONObject response, String directive) {
        response.put(DIRECTIVE_FIELD_NAME, directive);
    }

    private void openStartFormIfNeeded() throws UIException {
        if (canOpenStartForm && isStackEmpty()) {
            openFormInternal(getStartFormCommand(), OPEN_START_FORM_ERROR_TEXT);
            canOpenStartForm = false;
        }
    }

    protected boolean isStackEmpty() {
        return stack.isEmpty();
    }

    protected String getStartFormCommand() throws UIException {
        String startFormCommand = container.getStartFormCommand();
        // An empty start command is an error rather than opening a form with no command.
        if (startFormCommand.isEmpty()) {
            throw new UIException(NO_START_FORM_ERROR_TEXT);
        }
        return startFormCommand;
    }

    protected void openForm(String command, BaseForm<?> caller) throws UIException {
        openForm(command, caller, OPEN_FORM_ERROR_TEXT);
    }

    private void openForm(String command, String openFormErrorText) throws UIException {
        openForm(command, null, openFormErrorText);
    }

    protected void openForm(String command, BaseForm<?> caller, String openFormErrorText) throws UIException {
        openFormInternal(command, caller, openFormErrorText);
    }

    protected void openFormInternal(String command) throws UIException {
        openFormInternal(command, OPEN_FORM_ERROR_TEXT);
    }

    private void openFormInternal(String command, String openFormErrorText) throws UIException {
        openFormInternal(command, null, openFormErrorText);
    }

    /**
     * Any failure is rethrown as a UIException whose text is the given template filled with the
     * cause's message.
     */
    private void openFormInternal(String command, BaseForm<?> caller, String openFormErrorText) throws UIException {
        try {
            openFormInternal(command, caller, false);
        } catch (Exception e) {
            throw new UIException(String.format(openFormErrorText, e.getMessage()), e);
        }
    }

    private void openFormInternal(Form formToReopen) throws UIException {
        openFormInternal(formToReopen.getCommand(), formToReopen.getCaller(), true);
    }

    private void openFormInternal(String command, BaseForm<?> caller, boolean reopen) throws UIException {
        if (command == null) {
            command = "";
        }
        // The second argument is true when no form on the stack is still unexecuted, including
        // when the stack is empty. The form is pushed only after open succeeds.
        Form form = new Form(this, getFirstNonExecutedForm(false) == null, generateNextFormID(), command, caller);
        form.open(stackIP, reopen);
        stack.push(form);
    }

    /**
     * Walks from top to bottom, optionally skipping the top, and returns the first form not yet
     * executed, or null if there is none.
     */
    private Form getFirstNonExecutedForm(boolean skipTop) {
        if (isStackEmpty()) {
            return null;
        }
        Iterator<Form> it = stack.iterator();
        if (skipTop) {
            it.next();
        }
        while (it.hasNext()) {
            Form form = it.next();
            if (!form.isExecuted()) {
                return form;
            }
        }
        return null;
    }

    private String generateNextFormID() {
        String formID = null;
        // Draws IDs from the container until one is not in use, then reserves it.
        do {
            formID = container.generateRandomId();
        } while (openedFormIDs.contains(formID));
        openedFormIDs.add(formID);
        return formID;
    }

    @Override
    public JSONObject getTopFormDescription() throws UIException {
        checkStackNotEmpty();
        Form topForm = null;
        Directive directive = Directive.UPDATE;
        // A SWITCH means another form came to the top while after-actions were handled, so the new
        // top is peeked and handled again.
        do {
            topForm = stack.peek();
            directive = calculateResultDirective(topForm.handleAfterActions());
        } while (repeatHandleAfterActions(directive));
        return composeDirectiveResponse(directive, topForm, new IDirectiveResponseComposer() {
            @Override
            public JSONObject onUpdate(Form topForm) throws UIException {
                Form underTopForm = getUnderTopForm(topForm);
                JSONObject top = topForm.composeDescription();
                JSONObject under = underTopForm != null ? underTopForm.composeDescription() : null;
                JSONObject response = composeTopFormResponse(top, under);
                // Closed IDs are copied and then cleared, so each ID reaches the client in exactly
                // one UPDATE response.
                JSONArray closed = new JSONArray();
                for (String closedFormId : closedFormIDs) {
                    closed.put(closedFormId);
                }
                closedFormIDs.clear();
                response.put(CLOSED_FIELD_NAME, closed);
                return response;
            }
        });
    }

    /**
     * For example, SWITCH on an empty stack becomes CLOSE_TAB. CLOSE_TAB is then replaced by
     * whatever closeSession returns.
     */
    private Directive calculateResultDirective(Directive directive) {
        if (directive == Directive.SWITCH && isStackReallyEmpty()) {
            directive = Directive.CLOSE_TAB;
        }
        if (directive == Directive.CLOSE_TAB) {
            directive = closeSession();
        }
        return directive;
    }

    /**
     * Hook letting a subclass count more than the local stack when deciding the tab should close.
     */
    protected boolean isStackReallyEmpty() {
        return isStackEmpty();
    }

    protected abstract Directive closeSession();

    protected boolean repeatHandleAfterActions(Directive directive) {
        return directive == Directive.SWITCH;
    }

    /**
     * UPDATE lets the composer build the body. Any other directive gets an empty object plus
     * subclass additions. The directive name is added in both cases.
     */
    private JSONObject composeDirectiveResponse(Directive directive, Form topForm,
            IDirectiveResponseComposer composer) throws UIException {
        JSONObject response = null;
        if (directive == Directive.UPDATE) {
            response = composer.onUpdate(topForm);
        } else {
            response = new JSONObject();
            composeDirectiveResponseSpecific(response);
        }
        addDirectiveToResponse(response, directive);
        return response;
    }

    protected void composeDirectiveResponseSpecific(JSONObject response) {
        // nothing
    }

    /**
     * A full-screen top form hides everything below it. Otherwise the nearest unexecuted form
     * beneath the top is shown.
     */
    private Form getUnderTopForm(Form topForm) {
        if (topForm.isFullScreen()) {
            return null;
        }
        return getFirstNonExecutedForm(true);
    }

    private JSONObject composeTopFormResponse(JSONObject top, JSONObject under) {
        JSONObject response = new JSONObject();
        response.put(TOP_FIELD_NAME, top);
        if (under != null) {
            response.put(UNDER_FIELD_NAME, under);
        }
        return response;
    }

    @Override
    public JSONObject getTopFormInitialData(JSONObjectHolder request) throws UIException {
        checkTopForm(request);
        Form topForm = stack.peek();
        // Data for the form below is sent only when the client says it has not initialized it yet.
        Form underTopForm =
                !request.getBoolean(UNDER_FORM_INITIALIZED_FIELD_NAME) ? getUnderTopForm(topForm) : null;
        JSONObject top = topForm.getInitialData();
        JSONObject under = underTopForm != null ? underTopForm.getInitialData() : null;
        return composeTopFormResponse(top, under);
    }

    private void checkTopForm(JSONObjectHolder request) throws UIException {
        checkStackNotEmpty();
        // The ID in the request must belong to the current top form.
        stack.peek().checkID(request);
    }

    private void checkStackNotEmpty() throws UIException {
        if (isStackEmpty()) {
            throw new UIException(FORMS_STACK_EMPTY_ERROR_TEXT);
        }
    }

    @Override
    public JSONObject actionOnTopForm(JSONObjectHolder request) throws UIException {
        checkTopForm(request);
        Form topForm = stack.peek();
        // The action's result goes through the same directive mapping; an UPDATE answer carries
        // only the top form's changed data.
        Directive directive = calculateResultDirective(topForm.onAction(request));
        return composeDirectiveResponse(directive, topForm, new IDirectiveResponseComposer() {
            @Override
            public JSONObject onUpdate(Form topForm) throws UIException {
                return topForm.getUpdatedData();
            }
        });
    }

    protected static void addDirectiveToResponse(JSONObject response, Directive directive) {
        addDirectiveToResponse(response, directive.name());
    }

    /**
     * Lets a form confirm it is the top one before it acts on the stack.
     */
    protected void checkTopForm(Form form) throws UIException {
        checkStackNotEmpty();
        if (stack.peek() != form) {
            throw new UIException(NON_TOP_FORM_ACCESS_ERROR_TEXT);
        }
    }

    protected void closeTopForm() throws UIException {
        // After the top form closes, executed forms under it are popped too, so the stack ends
        // empty or with an unexecuted top.
        stack.pop().closeMe();
        while (!isStackEmpty() && stack.peek().isExecuted()) {
            stack.pop();
        }
    }

    @Override
    public void reopenTopForm() throws UIException {
        try {
            // All caches are emptied before the top form is closed and reopened with the same
            // command and caller in reopen mode; the reopened form gets a new ID.
            clearCache();
            checkStackNotEmpty();
            Form formToReopen = stack.peek();
            formToReopen.closeMe(false);
            stack.pop();
            try {
                openFormInternal(formToReopen);
            } catch (Exception e) {
                // restore the previous form if reopening failed
                String formID = formToReopen.getId();
                // Puts the old form back and restores its ID as open and not closed, then rethrows
                // so the outer handler adds the reopen error text.
                openedFormIDs.add(formID);
                closedFormIDs.remove(formID);
                stack.push(formToReopen);
                throw e;
            }
        } catch (Exception e) {
            throw new UIException(String.format(REOPEN_FORM_ERROR_TEXT, e.getMessage()), e);
        }
    }

    private void clearCache() {
        // Empties every cache of the shared Ehcache CacheManager, not only those tied to this
        // stack.
        CacheManager cm = CacheManager.getInstance();
        for (String n : cm.getCacheNames()) {
            cm.getCache(n).removeAll();
        }
    }

    @Override
    public JSONObject openDebugForm() throws UIException {
        Directive directive = Directive.UPDATE;
        String debugFormCommand = container.getDebugFormCommand();
        // With a debug command configured, the form is opened and SWITCH tells the client to fetch
        // the new top. Otherwise UPDATE is answered with an empty body.
        if (!debugFormCommand.isEmpty()) {
            directive = Directive.SWITCH;
            openForm(debugFormCommand, OPEN_DEBUG_FORM_ERROR_TEXT);
        }
        // No top form is passed because this composer never uses it.
        return composeDirectiveResponse(directive, null, new IDirectiveResponseComposer() {
            @Override
            public JSONObject onUpdate(Form topForm) throws UIException {
                return new JSONObject();
            }
        });
    }

    @Override
    public void ping() {
        stackIP.readSessionBuffer();
    }

    /**
     * Moves the ID from the open set to the closed set, so it is reported in the next description.
     */
    protected void markFormClosed(String formID) {
        openedFormIDs.remove(formID);
        closedFormIDs.add(formID);
    }

    @Override
    public void clear() {
        try {
            // Closes forms from the top down. The first exception ends the loop silently and can
            // leave forms on the stack.
            while (!isStackEmpty()) {
                closeTopForm();
            }
        } catch (Exception ignored) {
        }
    }

    protected FormLoader getFormLoader() {
        return loader;
    }

    /**
     * Builds the response body when the directive is UPDATE.
     */
    private interface IDirectiveResponseComposer {
        JSONObject onUpdate(Form topForm) throws UIException;
    }

}
