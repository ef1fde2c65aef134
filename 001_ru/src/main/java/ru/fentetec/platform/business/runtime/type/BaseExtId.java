/*
 * Base for composite external ids whose text form is the Base64 of the Java-serialized object.
 * toString serializes this object, and assign(String) decodes and deserializes such text, handing
 * the result to the subclass's assign(E) to copy its fields. Deserialization accepts only classes
 * assignable to types reachable through the serializable fields of the concrete class, and that
 * set grows as each accepted class is resolved. The comparison and null-check operations of the
 * interface all throw CoreRuntimeException, so these ids cannot be tested for null, compared or
 * sorted through it.
 */
package ru.fentetec.platform.business.runtime.type;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectStreamField;
import java.io.Serializable;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class BaseExtId<E extends IExtId<E, I>, I extends IIntId<E, I>>
        implements IExtId<E, I> {

    private static final long serialVersionUID = 1L;

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean isNull() {
        throw new CoreRuntimeException("CompositeId. Not implemented");
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean in(E[] list) {
        throw new CoreRuntimeException("CompositeId. Not implemented");
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean eq(E other) {
        throw new CoreRuntimeException("CompositeId. Not implemented");
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean ne(E other) {
        throw new CoreRuntimeException("CompositeId. Not implemented");
    }

    @Override
    public int compareTo(E o) {
        throw new CoreRuntimeException("CompositeId. Not implemented");
    }

    /**
     * Copies the state of other into this; called by assign(String) with the deserialized object.
     */
    protected abstract void assign(E other);

    @Override
    public String toString() {
        try (ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(arrayOutputStream)) {
            // The flush pushes buffered stream data into the byte array before toByteArray reads
            // it; any failure, such as a non-serializable field, becomes a CoreRuntimeException
            // without the original cause.
            objectOutputStream.writeObject(this);
            objectOutputStream.flush();
            return new String(Base64.getEncoder().encode(arrayOutputStream.toByteArray()));
        }
        catch (Exception e) {
            throw new CoreRuntimeException("Serialize for composite id error");
        }
    }

    @Override
    public Varchar2 toVarchar2() {
        return new Varchar2(toString());
    }

    @SuppressWarnings("unchecked")
    protected void assign(String objectString) {
        Set<Class<?>> expectedTypes = new HashSet<>();
        // Seeds the allowed types with the runtime class, its superclasses and their field types.
        collectFieldTypes(getClass(), expectedTypes);
        try (ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(Base64.getDecoder().decode(objectString));
             ObjectInputStream objectInputStream = new ObjectInputStream(arrayInputStream) {
                 @Override
                 protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                     Class<?> cls = super.resolveClass(desc);
                     if (!isExpectedType(cls, expectedTypes)) {
                         throw new InvalidClassException(cls.getName(), "Unexpected class in composite id");
                     }
                     collectFieldTypes(cls, expectedTypes);
                     return cls;
                 }
             }) {
            assign((E) objectInputStream.readObject());
        }
        catch (IOException | ClassNotFoundException e) {
            // I/O errors, unknown classes and classes rejected by resolveClass all end here as
            // CoreRuntimeException.
            throw new CoreRuntimeException("Deserialize for composite id error");
        }
    }

    /**
     * Walks the class and its superclasses, stopping before Object, adding each class and the
     * non-primitive element types of its serializable fields; a String[][] field adds String, an
     * int[] field adds nothing. A class with no ObjectStreamClass contributes only itself.
     */
    private static void collectFieldTypes(Class<?> type, Set<Class<?>> types) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            types.add(c);
            ObjectStreamClass streamClass = ObjectStreamClass.lookup(c);
            if (streamClass == null) {
                continue;
            }
            for (ObjectStreamField field : streamClass.getFields()) {
                Class<?> fieldType = field.getType();
                while (fieldType.isArray()) {
                    fieldType = fieldType.getComponentType();
                }
                if (!fieldType.isPrimitive()) {
                    types.add(fieldType);
                }
            }
        }
    }

    private static boolean isExpectedType(Class<?> cls, Set<Class<?>> types) {
        while (cls.isArray()) {
            cls = cls.getComponentType();
        }
        if (cls.isPrimitive()) {
            return true;
        }
        for (Class<?> type : types) {
            // Object and Serializable are skipped because any stream class would match them, so a
            // field declared as Object does not widen what is accepted.
            if (type != Object.class && type != Serializable.class && type.isAssignableFrom(cls)) {
                return true;
            }
        }
        return false;
    }

}
