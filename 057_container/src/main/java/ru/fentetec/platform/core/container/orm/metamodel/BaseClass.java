package ru.fentetec.platform.core.container.orm.metamodel;

/**
 * Базовый класс типа метамодели (колонка CLASSES.BASE_CLASS_ID).
 * The constant names are the stored codes, so valueOf(code) and name() convert both ways.
 */
public enum BaseClass {
	STRING,
	NSTRING,
	NUMBER,
	DATE,
	BOOLEAN,
	MEMO,
	NMEMO,
	OLE,
	REFERENCE,
	COLLECTION,
	STRUCTURE,
	TABLE
}
