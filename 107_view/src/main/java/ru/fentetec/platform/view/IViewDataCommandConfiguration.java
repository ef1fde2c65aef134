package ru.fentetec.platform.view;

/**
 * общий для всех view интерфейс для конфигирования
 * конкретные реализации должны наследоваться от него
 */
public interface IViewDataCommandConfiguration {
}
