/*
 * Checks control qualifiers against one MetaMethod and remembers which ones have been claimed, so
 * that conflicting uses are rejected. Input, input-output and exclusive checks all go through
 * checkParameter. It refuses a qualifier already held exclusively, asks the method to resolve it,
 * and only then records it. Input-output and exclusive checks add their own rule first. Reference,
 * number and string checks leave the sets alone and only query meta-model type information.
 * Because the sets build up across calls, one instance must cover all controls of one method.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import java.util.HashSet;
import java.util.Set;

import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.NumberParameterSize;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.ParameterSize;
import ru.fentetec.platform.web.ui.metamodel.IMetaMethodBindable;
import ru.fentetec.platform.web.ui.metamodel.MetaClass;
import ru.fentetec.platform.web.ui.metamodel.MetaMethod;
import ru.fentetec.platform.web.ui.metamodel.MetaModelHelper;

/**
 * Осуществляет проверку параметров элементов управления по квалификаторам метода.
 */
public class ControlParametersChecker implements IControlParametersChecker {

    private static final String DESTINATION_WITH_QUALIFIER_ALREADY_USED_ERROR_TEXT = "Приёмник с квалификатором %s уже используется";

    private static final String QUALIFIER_ALREADY_USED_ERROR_TEXT = "Квалификатор %s уже используется и не может быть эксклюзивным";

    private static final String EXCLUSIVE_QUALIFIER_ALREADY_USED_ERROR_TEXT = "Квалификатор %s уже используется как эксклюзивный";

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private final MetaMethod method;

    /**
     * Every qualifier that has passed checkParameter, whatever kind of check it came from.
     */
    private final Set<String> usedQualifiers;
    /**
     * Qualifiers already bound as input-output destinations; a second such binding is refused.
     */
    private final Set<String> usedDestinationQualifiers;
    /**
     * Qualifiers claimed exclusively; any later input, input-output or exclusive use of them
     * fails.
     */
    private final Set<String> usedExclusiveQualifiers;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Конструктор

    /**
     * Конструктор проверщика.
     *
     * @param method Проверяемый метод.
     */
    public ControlParametersChecker(final MetaMethod method) {
        this.method = method;

        this.usedQualifiers = new HashSet<String>();
        this.usedDestinationQualifiers = new HashSet<String>();
        this.usedExclusiveQualifiers = new HashSet<String>();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Реализация интерфейса IControlParametersChecker

    /**
     * @see IControlParametersChecker#checkInputParameter(String)
     */
    public void checkInputParameter(final String qualifier) throws UIException {
        checkInputParameter(qualifier, false);
    }

    /**
     * @see IControlParametersChecker#checkInputParameter(String, boolean)
     */
    public void checkInputParameter(final String qualifier, final boolean slave) throws UIException {
        checkParameter(qualifier, slave);
    }

    /**
     * @see IControlParametersChecker#checkInputOutputParameter(String)
     */
    public void checkInputOutputParameter(final String qualifier) throws UIException {
        checkInputOutputParameter(qualifier, false);
    }

    /**
     * @see IControlParametersChecker#checkInputOutputParameter(String, boolean)
     */
    public void checkInputOutputParameter(final String qualifier, final boolean slave) throws UIException {
        if (usedDestinationQualifiers.contains(qualifier)) {
            // Example: calling checkInputOutputParameter("x") twice fails on the second call here.
            throw new UIException(DESTINATION_WITH_QUALIFIER_ALREADY_USED_ERROR_TEXT, qualifier);
        }

        checkParameter(qualifier, slave);
        // Recorded only after checkParameter succeeds, so a failed check does not block the
        // qualifier.
        usedDestinationQualifiers.add(qualifier);
    }

    /**
     * @see IControlParametersChecker#checkExclusiveParameter(String)
     */
    public void checkExclusiveParameter(final String qualifier) throws UIException {
        checkExclusiveParameter(qualifier, false);
    }

    /**
     * @see IControlParametersChecker#checkExclusiveParameter(String, boolean)
     */
    public void checkExclusiveParameter(final String qualifier, final boolean slave) throws UIException {
        // Exclusive must be the first use. Input "a" followed by exclusive "a" fails here, and so
        // does exclusive "a" twice, because the first call added "a" to usedQualifiers.
        if (usedQualifiers.contains(qualifier)) {
            throw new UIException(QUALIFIER_ALREADY_USED_ERROR_TEXT, qualifier);
        }

        checkParameter(qualifier, slave);
        usedExclusiveQualifiers.add(qualifier);
    }

    private void checkParameter(final String qualifier, final boolean slave) throws UIException {
        // This covers the reverse order: exclusive "a" followed by input "a" fails here.
        if (usedExclusiveQualifiers.contains(qualifier)) {
            throw new UIException(EXCLUSIVE_QUALIFIER_ALREADY_USED_ERROR_TEXT, qualifier);
        }

        // The result is discarded. If this throws UIException, none of the three sets has been
        // changed.
        method.getControlByQualifier(qualifier, slave);
        // Plain input checks never fail on duplicates; checkInputParameter("a") twice passes.
        usedQualifiers.add(qualifier);
    }

    /**
     * @see IControlParametersChecker#checkReferenceParameter(String)
     */
    public String checkReferenceParameter(final String qualifier) throws UIException {
        IMetaMethodBindable bindable = method.getBindableByQualifier(qualifier);
        // Returns the class id the bound reference points to; nothing is recorded.
        return MetaModelHelper.getReferenceTargetClassId(bindable);
    }

    /**
     * @see IControlParametersChecker#checkNumberParameter(String)
     */
    public NumberParameterSize checkNumberParameter(final String qualifier) throws UIException {
        return new NumberParameterSize(getParameterClass(qualifier, BaseClass.NUMBER));
    }

    /**
     * @see IControlParametersChecker#checkStringParameter(String)
     */
    public ParameterSize checkStringParameter(final String qualifier) throws UIException {
        // A string parameter may have any of four base classes, including the memo and national
        // variants.
        return new ParameterSize(getParameterClass(qualifier, BaseClass.STRING,
                BaseClass.NSTRING, BaseClass.MEMO, BaseClass.NMEMO));
    }

    private MetaClass getParameterClass(final String qualifier, BaseClass... baseClasses) throws UIException {
        // Resolves the qualifier's meta-class, limited to the listed base classes.
        return MetaModelHelper.getClassByQualifier(method, qualifier, baseClasses);
    }

}
