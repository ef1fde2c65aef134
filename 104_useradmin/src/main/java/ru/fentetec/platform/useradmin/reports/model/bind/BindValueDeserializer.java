/*
 * Reads a bind's value from JSON into the class chosen by that bind's type, looking the type up in
 * the factory map that BindValueBeanPostProcessor writes into the static field.
 */
package ru.fentetec.platform.useradmin.reports.model.bind;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class BindValueDeserializer extends JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JacksonException {
        // The parent parsing context holds the Bind being filled, so its type must already have
        // been read, which means type has to come before value in the JSON; an unknown type makes
        // get return null and fails.
        Bind bind = (Bind) ctxt.getParser().getParsingContext().getParent().getCurrentValue();

        // the bind's type selects the class the value is read into
        Class<?> valueType = bindValueFactory.get(bind.getType()).getValueType();
        TreeNode node = p.getCodec().readTree(p);
        return p.getCodec().treeToValue(node, valueType);
    }

    @BindValueFactoryes
    private static Map<String, BindValueFactory<?>> bindValueFactory;
}
