/*
 * Checks that BindingService.setBinding returns null for a STRING parameter whose value is null.
 */
package ru.fentetec.platform.core1;

import static org.junit.Assert.assertNull;

import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.view.IParameter;

/**
 * The Core1 binding of a view's string parameters.
 */
public class BindingServiceTest {

    @BeforeClass
    public static void settings() throws Exception {
        // Initializes GlobalSettings with empty properties once for the class, before any test
        // runs.
        GlobalSettings.initalize(new Properties());
    }

    /**
     * A parameter without a value binds as a null string.
     */
    @Test
    public void parameterWithoutValueBindsNull() {
        // An anonymous IParameter with a fixed name and type and a null value.
        IParameter parameter = new IParameter() {
            public String getName() {
                return "P";
            }

            public String getValue() {
                return null;
            }

            public String getType() {
                return "STRING";
            }
        };

        assertNull(new BindingService().setBinding(parameter));
    }
}
