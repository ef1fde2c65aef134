package ru.fentetec.platform.web.ui.rest.model.value;

import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.fentetec.platform.web.ui.rest.model.MetaMethodFactory;

/**
 * The call value that reads an expression: a PLPCALL expression gives a PlpCallValue, any other
 * null.
 */
public class CallValueFactory {

    @Inject
    private Provider<PlpCallValue> plpCallValueProvider;
    @Inject
    private MetaMethodFactory metaMethodFactory;

    public AbstractCallValue create(String expression) {
        if (expression != null && expression.toUpperCase().contains(PlpCallValue.PLPCALL_TERM)) {
            PlpCallValue value = plpCallValueProvider.get();
            value.setMetaMethodFactory(metaMethodFactory);
            return value;
        }
        return null;
    }
}
