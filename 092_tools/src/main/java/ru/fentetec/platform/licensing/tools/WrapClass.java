package ru.fentetec.platform.licensing.tools;

/**
 * Holder of one value, used as an output parameter.
 */
public class WrapClass<T> {

    private T value;

    public WrapClass() {
    }

    public WrapClass(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
