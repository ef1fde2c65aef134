/*
 * Base for named control actions. Each one reads three parameters named after itself with the
 * suffixes .VALIDATE, .VERB and .CALL, keeps a handleability property under its bare name, and
 * registers itself with its control. handle() validates, executes the verb, lets the verb close,
 * opens the CALL form if one is needed, and may notify after-action. Subclasses adjust that
 * sequence only through the protected hooks for verb and call resolution, validation-error
 * handling and after-action notification.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.verbs.Verb;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.InputBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.InternalProperty;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.Property;

/**
 * Абстрактный класс, представляющий действие, в том числе определяемое по FS-формату.
 */
public abstract class Action implements IAction {
    protected final IControl control;
    private final String name;
    private final VALIDATEProperty validate;
    private final VERBBinding verb;
    private final CALLBinding call;
    private final HandleabilityProperty handleability;

    /**
     * control and name are assigned before the parameter objects are built, because their
     * inner-class constructors read Action.this.control and getName(); for the name CLICK the
     * parameters become CLICK.VALIDATE, CLICK.VERB and CLICK.CALL.
     */
    protected Action(IControl control, String name) {
        this.control = control;
        this.name = name;

        this.validate = new VALIDATEProperty();
        this.verb = new VERBBinding();
        this.call = new CALLBinding();
        this.handleability = new HandleabilityProperty();

        // Registration comes last, once every field is set.
        this.control.addAction(this);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Определяет, может ли действие обрабатываться клиентом в смысле вызова проверки доступности по методу handle
     * @return true, если может.
     */
    @Override
    public boolean isHandleable() {
        // True when at least one of VALIDATE, VERB or CALL is defined; subclasses override this or
        // isVerbable.
        return this.isDefined();
    }

    protected boolean isDefined() {
        return this.isValidateable() || this.isVerbable() || this.isCallable();
    }

    protected boolean isValidateable() {
        return this.validate.isDefined();
    }

    protected boolean isVerbable() {
        return this.verb.isDefined();
    }

    protected boolean isCallable() {
        return this.call.isDefined();
    }

    /**
     * "Обрабатывает" действие: выполняет проверку, команду VERB и, при необходимости, вызов CALL,
     * после чего сообщает директиву, то есть, следует ли возвратиться в update, произвести переключение
     * куда-либо без обновления, закрыть вкладку, разлогиниться.
     * @return директива
     */
    @Override
    public Directive handle() throws UIException {
        // Validation runs only for a non-empty VALIDATE value. Any exception from reading or
        // validating is rethrown, unless shouldNoticeValidationError returns false, in which case
        // handling goes on to the verb.
        try {
            String pInfo = validate.getValue();
            if (!pInfo.isEmpty()) {
                control.validateForm(pInfo);
            }
        } catch (Exception e) {
            if (this.shouldNoticeValidationError()) {
                throw e;
            }
        }

        // The verb executes before CALL is read, and CALL is consulted only when the verb accepts
        // a call; an empty CALL value means no form is opened.
        Verb verbCommand = getVerbCommand();
        verbCommand.execute(control);

        String callCommand = null;
        boolean needCall = false;
        if (verbCommand.acceptCall()) {
            callCommand = getCallCommand();
            if (!callCommand.isEmpty()) {
                needCall = true;
            }
        }

        // close learns whether a form will be opened, and it runs before openForm.
        verbCommand.close(control, needCall);

        boolean acceptActionAfter = verbCommand.acceptActionAfter();
        if (needCall) {
            control.openForm(callCommand, acceptActionAfter);
        }

        // Notification needs both the verb's consent and the subclass hook.
        if (acceptActionAfter && this.shouldNotifyAfterAction()) {
            control.notifyAfterAction();
        }

        // The same verb can yield a different directive depending on whether a call was made.
        return verbCommand.getDirective(needCall);
    }

    protected boolean shouldNoticeValidationError() {
        return true;
    }


    protected Verb getVerbCommand() throws UIException {
        // The VERB binding's value object is unwrapped to its string, which Verb.fromString maps
        // to a command.
        return Verb.fromString(verb.getValue().getValue());
    }

    protected String getCallCommand() throws UIException {
        return call.getValue().getValue();
    }

    protected boolean shouldNotifyAfterAction() {
        return true;
    }

    @Override
    public boolean mayAddAfterCallAction() {
        return true;
    }

    private class VALIDATEProperty extends Property {
        private static final String PARAMETER_SHORT_NAME_POSTFIX = ".VALIDATE";

        public VALIDATEProperty() {
            super(Action.this.control, Action.this.getName() + PARAMETER_SHORT_NAME_POSTFIX, false, false);
        }
    }

    private class VERBBinding extends InputBinding {
        private static final String PARAMETER_SHORT_NAME_POSTFIX = ".VERB";

        public VERBBinding() {
            super(Action.this.control, Action.this.getName() + PARAMETER_SHORT_NAME_POSTFIX, false, false);
        }
    }

    private class CALLBinding extends InputBinding {
        private static final String PARAMETER_SHORT_NAME_POSTFIX = ".CALL";

        public CALLBinding() {
            super(Action.this.control, Action.this.getName() + PARAMETER_SHORT_NAME_POSTFIX, false, false);
        }
    }

    /**
     * Uses the bare action name; it is defined only when the action is handleable, and its value
     * is always YES.
     */
    private class HandleabilityProperty extends InternalProperty {
        public HandleabilityProperty() {
            super(Action.this.control, Action.this.getName());
        }

        @Override
        public boolean isDefined() {
            return Action.this.isHandleable();
        }

        @Override
        public String getValue() {
            return "YES";
        }
    }
}
