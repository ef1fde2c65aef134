/*
 * Factory for view data commands. It maps a CommandType to a new command, configures it with the
 * given configuration and returns it, throwing CommandNotFound for types it cannot build.
 */
package ru.fentetec.platform.web.view;

import ru.fentetec.platform.view.IViewDataCommand;
import ru.fentetec.platform.view.IViewDataCommandConfiguration;
import ru.fentetec.platform.view.service.ViewDataCommandService;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCommand;

public class CommandService implements ViewDataCommandService {

  public IViewDataCommand createCommand(CommandType commandType, IViewDataCommandConfiguration configuration)
      throws CommandNotFound {
    IViewDataCommand command = createCommand(commandType);
    if (command == null) {
      throw new CommandNotFound();
    }
    command.configure(configuration);
    return command;
  }

  private IViewDataCommand createCommand(CommandType commandType) {
    switch (commandType) {
      case VIEW_DATA_COMMAND:
        return new ViewDataCommand();
      default:
        // Only VIEW_DATA_COMMAND is built; every other type returns null, which the public method
        // turns into CommandNotFound.
        return null;
    }
  }
}
