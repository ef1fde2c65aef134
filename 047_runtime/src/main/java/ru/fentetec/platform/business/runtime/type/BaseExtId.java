/*
 * Base for composite external identifiers whose text form is a pretty-printed JSON object of field
 * names to values, produced with Jackson. assign(String) parses such text back into a Map and
 * hands it to setFields, so toString and assign work as a pair. Equality, ordering and membership
 * are not supported and throw CoreRuntimeException.
 */
package ru.fentetec.platform.business.runtime.type;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;
import java.util.stream.Collectors;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class BaseExtId<E extends IExtId<E, I>, I extends IIntId<E, I>> implements IExtId<E, I> {

    private static final long serialVersionUID = 1L;
    
    /**
     * Wraps the subclass's isNull_booleanValue in the platform Boolean type.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean isNull() {
        return new ru.fentetec.platform.core.runtime.type.Boolean(isNull_booleanValue());
    }
    
    public ru.fentetec.platform.core.runtime.type.Boolean in(E[] list) {
        throw new CoreRuntimeException("CompositeId. Not implemented");
    }
    
    public ru.fentetec.platform.core.runtime.type.Boolean eq(E other) {
        throw new CoreRuntimeException("CompositeId. Not implemented");
    }
    
    public ru.fentetec.platform.core.runtime.type.Boolean ne(E other) {
        throw new CoreRuntimeException("CompositeId. Not implemented");
    }
    
    public int compareTo(E o) {
        throw new CoreRuntimeException("CompositeId. Not implemented");
    }

    /**
     * Every value is turned into a String with String.valueOf before serialising, so a null field
     * becomes the text "null". That also keeps Collectors.toMap from rejecting null values.
     */
    @Override
    public String toString() {
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper
                    .writerWithDefaultPrettyPrinter()
                    .writeValueAsString(getFields()
                            .entrySet()
                            .stream()
                            .collect(Collectors.toMap(Map.Entry::getKey, e -> String.valueOf(e.getValue()))));
        } catch (JsonProcessingException e) {
            throw new CoreRuntimeException("Serialize for composite id error", e);
        }
    }

    public ru.fentetec.platform.core.runtime.type.Varchar2 toVarchar2() {
        return new ru.fentetec.platform.core.runtime.type.Varchar2(toString());
    }

    /**
     * Because toString wrote every value as a string, a round trip gives setFields a Map whose
     * values are strings.
     */
    protected void assign(String objectString) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            setFields(mapper.readValue(objectString, Map.class));
        } catch (JsonProcessingException e) {
            throw new CoreRuntimeException("Serialize for composite id error", e);
        }
    }

    protected abstract void assign(E value);
}
