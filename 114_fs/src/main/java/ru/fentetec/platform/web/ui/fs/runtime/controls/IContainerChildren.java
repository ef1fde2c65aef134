/*
 * Holds a container's child controls: add one, view them as a collection, or clear them all.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import java.util.Collection;

/**
 * Содержимое контейнера.
 */
public interface IContainerChildren {
    void addChild(IFormControl child);

    Collection<? extends IFormControl> getAsCollection();

    void clear();
}
