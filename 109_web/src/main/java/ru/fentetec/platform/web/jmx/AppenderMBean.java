/*
 * Wraps a log4j appender as a dynamic JMX MBean, taking its attribute set from log4j's
 * AppenderDynamicMBean. It overrides attribute get and set so that unknown names do not fail. On
 * set, a missing attribute is logged at debug and dropped; on get, it is logged and answered with
 * null. All other JMX exceptions still propagate.
 */
package ru.fentetec.platform.web.jmx;

import java.beans.IntrospectionException;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.ReflectionException;

import org.apache.log4j.Appender;
import org.apache.log4j.jmx.AppenderDynamicMBean;

/**
 * Dynamic MBean for configuring an appender.
 * Extension of {@link AppenderDynamicMBean}. Tolerates attributes that are not found.
 */
public class AppenderMBean extends AppenderDynamicMBean {
    public AppenderMBean(Appender appender) throws IntrospectionException {
        super(appender);
    }

    @Override
    public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException,
                                                         MBeanException, ReflectionException {
        try {
            super.setAttribute(attribute);
        } catch (AttributeNotFoundException ignore) {
            super.getLogger().debug(attribute.getName() + " ignored");
            //Just ignore. :)
        }
    }

    @Override
    public Object getAttribute(String attributeName) throws AttributeNotFoundException, MBeanException,
                                                            ReflectionException {
        try {
            return super.getAttribute(attributeName);
        } catch (AttributeNotFoundException ignore) {
            super.getLogger().debug(attributeName + " ignored");
            // Callers cannot tell this null apart from an attribute whose value is null.
            return null;
        }
    }
}
