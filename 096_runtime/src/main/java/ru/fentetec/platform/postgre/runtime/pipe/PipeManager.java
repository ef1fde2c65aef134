/*
 * Declares the pipe operations the runtime calls: setup_pipes sets default pipe names, wait and
 * size; put_pipe writes text to a pipe; get_pipe and get_pipe_text take text from one, returning a
 * code or the text. Subclasses share the static logger.
 */
package ru.fentetec.platform.postgre.runtime.pipe;

import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public abstract class PipeManager {
  /**
   * One logger, named after PipeManager, shared by every subclass.
   */
  protected static final ILogger log = Logger.getLogger(PipeManager.class);

  public abstract void setup_pipes(Varchar2 p_read, Varchar2 p_write, ru.fentetec.platform.core.runtime.type.Number p_time, ru.fentetec.platform.core.runtime.type.Number p_size);
  public abstract ru.fentetec.platform.core.runtime.type.Number put_pipe(Varchar2 p_text, Varchar2 p_pipe, ru.fentetec.platform.core.runtime.type.Number p_time,
                                                                    ru.fentetec.platform.core.runtime.type.Number p_size, ru.fentetec.platform.core.runtime.type.Boolean p_nl, ru.fentetec.platform.core.runtime.type.Boolean p_expand);
  public abstract ru.fentetec.platform.core.runtime.type.Number get_pipe(Varchar2 p_text, Varchar2 p_pipe, ru.fentetec.platform.core.runtime.type.Number p_time);
  public abstract Varchar2 get_pipe_text(Varchar2 p_pipe, ru.fentetec.platform.core.runtime.type.Number p_time);
}
