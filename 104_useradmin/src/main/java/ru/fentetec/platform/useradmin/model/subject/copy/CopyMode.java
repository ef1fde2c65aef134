package ru.fentetec.platform.useradmin.model.subject.copy;

/*
**  Режимы копирования
*/
public enum CopyMode {
    NONE,   /*Не копировать*/
    ALL,    /*Копировать все*/
    SELECT   /*Копировать выбранные*/
}
