package ru.fentetec.platform.web.jmx;

/**
 * Маркерный интерфейс для сервисов, регистрируемых в консоли JMX
 */
public interface MXBean {
	
}
