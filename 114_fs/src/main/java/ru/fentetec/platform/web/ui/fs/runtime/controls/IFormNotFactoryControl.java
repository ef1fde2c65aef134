package ru.fentetec.platform.web.ui.fs.runtime.controls;

/**
 * Интерфейс, указывающий на то, что контрол создается не из соответствующей фабрики, а имеет
 * особенности создания.
 */
public interface IFormNotFactoryControl {
}
