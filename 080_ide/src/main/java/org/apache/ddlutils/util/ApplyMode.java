package org.apache.ddlutils.util;

/**
 * What a deployment run works from: the whole model (DDL) or the objects listed in a pck file.
 */
public enum ApplyMode {
    DDL,
    PCK
}
