package ru.fentetec.platform.web.jmx;

/**
 * Implementation of {@link ConfigReloaderMXBean}.
 *
 */
public class ConfigReloader implements ConfigReloaderMXBean{
	/**
	 * LoggersBean.preRegister sets this. Until then resetLog4j has no bean to delegate to.
	 */
	private LoggersBean bean;

	@Override
	public String resetLog4j() {
		return bean.ResetLog4j();
	}

	/**
	 * Задаёт бин, которому делегируется сброс настроек журналирования.
	 * @param bean	{@link LoggersBean}
	 */
	public void setBean(LoggersBean bean) {
		this.bean = bean;
	}
}
