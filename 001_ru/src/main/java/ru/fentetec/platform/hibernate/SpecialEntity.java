package ru.fentetec.platform.hibernate;

/**
 * Marks entities that the platform session loads, refreshes and evicts with its own rules
 * (loadOrGet, refreshByClass, expired entities).
 */
public interface SpecialEntity {
}
