/*
 * Lets a reader carry a local flag and push it onto each parsed object; update does nothing unless
 * overridden.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader;

public interface IContextUpdater<T> {

    default void update(T t) {

    }

    boolean isLocal();

    void setLocal(boolean isLocal);

}
