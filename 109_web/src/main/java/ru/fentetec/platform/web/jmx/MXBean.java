package ru.fentetec.platform.web.jmx;

/**
 * Маркерный интерфейс для сервисов, регистрируемых в консоли JMX; сам он не MXBean-интерфейс
 * (иначе бин со своим *MXBean-интерфейсом имел бы два и не регистрировался)
 */
@javax.management.MXBean(false)
public interface MXBean {
	
}
