package ru.fentetec.platform.business.runtime.archive;

/**
 * Which rows of an archived (partitioned) class a reference or a count looks at: the actual
 * partition only, or the archive rows as well.
 */
public enum ArchiveCondition {
    ACTUAL,
    ARCHIVE
}
