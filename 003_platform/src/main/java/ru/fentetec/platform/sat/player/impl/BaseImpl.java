package ru.fentetec.platform.sat.player.impl;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.sat.player.Player;
import ru.fentetec.platform.sat.player.PlayerContext;
import ru.fentetec.platform.sat.player.api.ActionRunner;
import ru.fentetec.platform.sat.player.api.actions.CtrlTransIn;
import ru.fentetec.platform.sat.player.api.actions.CtrlTransOut;
import ru.fentetec.platform.sat.player.api.actions.RollbackSavepoint;
import ru.fentetec.platform.sat.player.api.actions.SetSavepoint;

/**
 * Shared handling of transaction and savepoint actions. Engine-specific actions are left to
 * subclasses.
 */
public abstract class BaseImpl  implements ActionRunner
{
  static final ILogger log = Logger.getLogger(Player.class);
  
  public BaseImpl()
  {    
  }
  
  /** Обработчик кода действий над транзакциями CTRL_TRANS_IN */  
  @Override
  public void action(final CtrlTransIn ctrlTransIn)  throws Exception
  {
    log.debug("CTRL_TRANS_IN "+ctrlTransIn.savepoint);
    PlayerContext.get().ctrlTransIn(ctrlTransIn.savepoint);
    
  } // action(final CtrlTransIn ctrlTransIn)
  
  /** 1. Сохраняем зафиксированные данные для данной транзакции 
      2. Вызываем Commit/Rollback для данной транзакции */
  @Override
  public void action(final CtrlTransOut ctrlTransOut)  throws Exception
  {
    final String out_action= ctrlTransOut.action;
    log.debug("CTRL_TRANS_OUT "+out_action);

    // Only ROLLBACK and COMMIT are accepted, in any letter case. Any other value throws before
    // ctrlTransOut below is reached. A null action fails here with NullPointerException.
    if (out_action.equalsIgnoreCase("ROLLBACK"))
    {
      // The savepoint comes from getCtrlTransSavepoint, which is read before ctrlTransOut is
      // called below.
      PlayerContext.cache_rollback(PlayerContext.get().getCtrlTransSavepoint()); //делаем rollback возвращаются объекты в то состояние каким были для данной транзакции
    }
    else if (out_action.equalsIgnoreCase("COMMIT"))
    {
      // если это корневая транзакция  делаем COMMIT
      if (PlayerContext.get().isScriptIsCommit())
        PlayerContext.commitTransaction();

    }
    else
      throw new Exception("Unsupported value of parameter '"+ctrlTransOut.action+"'");

    // Runs for both ROLLBACK and COMMIT, after the cache or transaction work above.
    PlayerContext.get().ctrlTransOut(out_action);
  } // action(final CtrlTransOut ctrlTransOut)
  
  /** Устанавливаем savepoint */
  @Override
  public void action(final SetSavepoint setSavepoint)  throws Exception
  {
    log.debug("SET_SAVEPOINT "+setSavepoint.savepoint);
    PlayerContext.cache_set_savepoint(setSavepoint.savepoint);
  }
  
  /** Делаем rollback савепоинта */
  @Override
  public void action(final RollbackSavepoint rollbackSavepoint)  throws Exception
  {
    log.debug("ROLLBACK_SAVEPOINT "+rollbackSavepoint.savepoint);
    PlayerContext.cache_rollback(rollbackSavepoint.savepoint);
  }
  
}
