/*
 * Direction of a logged call parameter: input, input-output or output.
 */
package ru.fentetec.platform.pjadmin.dao;

public enum Type {
  IN, INOUT, OUT
}
