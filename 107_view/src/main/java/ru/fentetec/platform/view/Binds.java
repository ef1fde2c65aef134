/*
 * Holds two binding stores and pushes their contents onto a Query as named parameters. The stores
 * are filled before setBinds is called, for example through ViewSqlBindings.add while the SQL is
 * generated. setBinds sets scalar bindings first, then object bindings typed by their runtime
 * class, then list bindings from the second store as parameter lists.
 */
package ru.fentetec.platform.view;

import java.util.Collection;
import java.util.Map;

import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.hibernate.StandardBasicTypes;
import ru.fentetec.platform.view.nested.ViewQueryBinds;
import ru.fentetec.platform.view.util.NString;

/**
 * Класс хранения информации по биндингу
 *
 * @see ViewQueryBinds
 */
public class Binds {

    private final ViewSqlBindings sqlBindings;
    private final ViewSqlBindings bindingsList;

    public Binds() {
        this(new ViewSqlBindings(), new ViewSqlBindings());
    }

    public Binds(ViewSqlBindings sqlBindings, ViewSqlBindings bindingsList) {
        this.sqlBindings = sqlBindings;
        this.bindingsList = bindingsList;
    }

    public ViewSqlBindings getSqlBindings() {
        return sqlBindings;
    }

    public ViewSqlBindings getBindingsList() {
        return bindingsList;
    }


    /**
     * Each scalar value gets its type from its kind: an NString is bound as NSTRING, a TypedValue
     * gives its own value and type, and any other value is bound untyped.
     */
    public void setBinds(Query query) {
        if (sqlBindings.getBindings() != null && !sqlBindings.getBindings().isEmpty()) {
            for (Map.Entry<String, Object> binding : sqlBindings.getBindings().entrySet()) {
                String key = binding.getKey();
                Object value = binding.getValue();

                if (value instanceof NString) {
                    query.setParameter(key, value, StandardBasicTypes.NSTRING);
                } else if (value instanceof ViewQueryBinds.TypedValue) {
                    ViewQueryBinds.TypedValue typedValue = (ViewQueryBinds.TypedValue) value;
                    query.setParameter(key, typedValue.getValue(), typedValue.getType());
                } else {
                    query.setParameter(key, value);
                }
            }
        }

        if (sqlBindings.getObjectBindings() != null && !sqlBindings.getObjectBindings().isEmpty()) {
            for (Map.Entry<String, Object> binding : sqlBindings.getObjectBindings().entrySet()) {
                // Every object binding value must be non-null, because its runtime class supplies
                // the parameter type.
                query.setParameter(binding.getKey(), binding.getValue(), binding.getValue().getClass());
            }
        }

        // Every plain-map value of bindingsList must be a Collection, or the cast fails; that
        // store's object bindings are not read.
        bindingsList.getBindings().forEach((key, value) -> query.setParameterList(key, (Collection) value));
    }
}
