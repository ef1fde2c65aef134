/*
 * Marks meta objects as serializable and adds no methods of its own.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;

public interface IMetaObject extends Serializable {}
