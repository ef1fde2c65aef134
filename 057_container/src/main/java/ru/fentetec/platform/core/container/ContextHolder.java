/*
 * Wraps a map of session attributes so it can sit in a session as a serializable attribute while
 * its contents are never serialized. The map is transient and writeObject and readObject only do
 * the default work, so a deserialized instance has a null map. isEmpty reports that state, and
 * getSessionContext replaces it with a new empty map.
 */
package ru.fentetec.platform.core.container;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Класс-обертка, чтобы можно было не сериализуемые объекты класть в сессию при помощи  setAttribute или setAttribute.
 *
 */
public class ContextHolder implements Serializable {

	private static final long serialVersionUID = 1L;
	private transient Map<String, Object> sessionAttrMap = new HashMap<String, Object>();

    ContextHolder() {
        sessionAttrMap = new HashMap<String, Object>();
    }

    Map<String, Object> getSessionContext() {
        if (sessionAttrMap == null) {
            sessionAttrMap = new HashMap<String, Object>();
        }
        return sessionAttrMap;
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
    }

    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
        ois.defaultReadObject();
    }

    public boolean isEmpty() {
        return sessionAttrMap == null;
    }

}
