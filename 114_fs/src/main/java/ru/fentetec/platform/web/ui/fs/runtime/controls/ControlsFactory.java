/*
 * Creates form controls from the type string used in the form description. A static registry maps
 * each type to its class and is filled once, when the class is initialised. createControl then
 * instantiates the registered class through its no-argument constructor. Abstract classes and
 * classes marked IFormNotFactoryControl are never put in the registry, so requests for their types
 * fail as unsupported.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.utilities.Utilities;

/**
 * Фабрика контролов.
 */
public class ControlsFactory {

    private static final String CONTROLS_OF_TYPE_NOT_SUPPORTED_ERROR_TEXT = "Контролы типа %s не поддерживаются";

    private static final String CREATE_CONTROL_ERROR_TEXT = "Ошибка создания контрола";

    private static final Logger LOG = Logger.getLogger(ControlsFactory.class);

    public static IFormControl createControl(String type) throws UIException {
        // Unknown or unregistered types fail here with a message naming the type, before any
        // reflection is attempted.
        if (!controlsClasses.containsKey(type)) {
            throw new UIException(String.format(CONTROLS_OF_TYPE_NOT_SUPPORTED_ERROR_TEXT, type));
        }
        try {
            // Reflection needs an accessible no-argument constructor; any failure, including an
            // exception thrown by the constructor, is logged and rethrown as a detailed
            // UIException.
            return controlsClasses.get(type).newInstance();
        } catch (Exception e) {
            LOG.error(CREATE_CONTROL_ERROR_TEXT, e);
            throw Utilities.createDetalizedUIException(CREATE_CONTROL_ERROR_TEXT, e);
        }
    }

    //Все имеющиеся виды контролов.
    private static final Map<String, Class<? extends IFormControl>> controlsClasses = new HashMap<>();

    /**
     * Type strings are the registry keys; registering the same key twice keeps the later class,
     * because the map replaces the entry.
     */
    private static void registerControls() {
        registerControl("PANEL", Panel.class);
        registerControl("BUTTON", Button.class);
        registerControl("LABEL", Label.class);
        registerControl("TEXT", Text.class);
        registerControl("TEXTAREA", Textarea.class);
        registerControl("NUMBER", Number.class);
        registerControl(Date.TYPE, Date.class);
        registerControl("CHECKBOX", Checkbox.class);
        registerControl(DropdownList.TYPE, DropdownList.class);
        registerControl(ComboboxFiltered.TYPE, ComboboxFiltered.class);
        registerControl(Download.TYPE, Download.class);
        registerControl("PRINT", Print.class);
        registerControl("UPLOAD", Upload.class);
        registerControl("CAMERA", Camera.class);
        registerControl(CloseButton.TYPE, CloseButton.class);
        registerControl("TAB", Tab.class);
        registerControl("RADIO_STATIC", RadioStatic.class);
        registerControl(EmbeddedPanel.TYPE, EmbeddedPanel.class);
        registerControl("TABLE", Table.class);
        registerControl(HierarchicalTable.TYPE, HierarchicalTable.class);
        registerControl("TABLE_COLUMN", TableColumn.class);
        registerControl("BOOLEAN_TABLE_COLUMN", BooleanTableColumn.class);
        registerControl("NUMBER_TABLE_COLUMN", NumberTableColumn.class);
        registerControl(DateTableColumn.TYPE, DateTableColumn.class);
        registerControl("ICON_TABLE_COLUMN", IconTableColumn.class);
        registerControl(DropdownListTableColumn.TYPE, DropdownListTableColumn.class);
        registerControl("IMAGE", Image.class);
        registerControl("PREVIEW", Preview.class);
        registerControl("PROGRESS_BAR", ProgressBar.class);
        registerControl("TIMER", Timer.class);
        registerControl("WEBSOCKET", ru.fentetec.platform.web.ui.fs.runtime.controls.WebSocket.class);
        registerControl("INTERNAL_HYPERLINK", InternalHyperlink.class);
        registerControl("NOVO", Novo.class);

        registerControl("SUBFORMS_SET", SubformsSet.class);
    }

    /**
     * Filtering happens at registration, so a skipped class is silently absent and only shows up
     * when createControl reports its type as unsupported.
     */
    private static void registerControl(String type, Class<? extends IFormControl> controlClass) {
        if (!Modifier.isAbstract(controlClass.getModifiers())
            && !IFormNotFactoryControl.class.isAssignableFrom(controlClass)) {
            controlsClasses.put(type, controlClass);
        }
    }

    static {
        // Static initialisers run in textual order, so the registry map declared above already
        // exists when registration runs; moving this block above that declaration would make it
        // use a null map.
        registerControls();
    }
}
