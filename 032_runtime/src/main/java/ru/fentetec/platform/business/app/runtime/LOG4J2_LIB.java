package ru.fentetec.platform.business.app.runtime;

import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunctionParam;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Библиотека для логирования. 
 * <br>Данная библиотечная функция позволяет
 * пользовательской программе вести протоколирование своих действий
 *
 */
public class LOG4J2_LIB extends BusinessPackage {
    private static final long serialVersionUID = 1L;
    private static final ILogger LOG = Logger.getLogger(LOG4J2_LIB.class);

    /*
     * является ли уровень логирования INFO
     */
    @PackageImplFunction(name = "is_info")
    public final ru.fentetec.platform.core.runtime.type.Boolean IS_INFO() {
        return new ru.fentetec.platform.core.runtime.type.Boolean(LOG.isInfoEnabled());
    }

    /**
     * записывает информационное сообщение в протокол
     * @param text - текст информационного сообщения
     */
    @PackageImplFunction(name = "info")
    public final void INFO(@PackageImplFunctionParam(dir = "in", name = "p_text", base = "varchar2") Varchar2 text) {
        LOG.info(text.getValue());
    }

    /*
     * является ли уровень логирования DEBUG 
     */
    @PackageImplFunction(name = "is_debug")
    public final ru.fentetec.platform.core.runtime.type.Boolean IS_DEBUG() {
        return new ru.fentetec.platform.core.runtime.type.Boolean(LOG.isDebugEnabled());
    }

    /**
     * записывает отладочное сообщение в протокол
     * @param text - текст отладочного сообщения
     */
    @PackageImplFunction(name = "debug")
    public final void DEBUG(@PackageImplFunctionParam(dir = "in", name = "p_text", base = "varchar2") Varchar2 text) {
        LOG.debug(text.getValue());
    }

    /*
     * является ли уровень логирования TRACE
     */
    @PackageImplFunction(name = "is_trace")
    public final ru.fentetec.platform.core.runtime.type.Boolean IS_TRACE() {
        return new ru.fentetec.platform.core.runtime.type.Boolean(LOG.isTraceEnabled());
    }

    /**
     * записывает запись с прилагаемым уровнем TRACE в протокол
     * @param text - текст отладочного сообщения
     */
    @PackageImplFunction(name = "trace")
    public final void TRACE(@PackageImplFunctionParam(dir = "in", name = "p_text", base = "varchar2") Varchar2 text) {
        LOG.trace(text.getValue());
    }

    public void initialize() {
    }

    @Override
    public String getClassId() {
        return "RUNTIME";
    }

    @Override
    public String getShortName() {
        return "LOG4J2_LIB";
    }

    static final Varchar2 EMPTY_VARCHAR2 = new Varchar2();
}
