package ru.fentetec.platform.view.service;

import ru.fentetec.platform.view.IViewDataCommand;
import ru.fentetec.platform.view.IViewDataCommandConfiguration;

/**
 * Создание команд получения данных представлений.
 */
public interface ViewDataCommandService {

    enum CommandType {
        VIEW_DATA_COMMAND
    }

    /**
     * Creates a command of the given type and configures it with configuration.
     *
     * @throws CommandNotFound the type has no command
     */
    IViewDataCommand createCommand(CommandType commandType, IViewDataCommandConfiguration configuration)
            throws CommandNotFound;

    class CommandNotFound extends Exception {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Class id and short name of the view a VIEW_DATA_COMMAND reads.
     */
    class ViewDataCommandConfiguration implements IViewDataCommandConfiguration {
        private final String classID;
        private final String viewShortName;

        public ViewDataCommandConfiguration(String classID, String viewShortName) {
            this.classID = classID;
            this.viewShortName = viewShortName;
        }

        public String getClassID() {
            return classID;
        }

        public String getViewShortName() {
            return viewShortName;
        }
    }
}
