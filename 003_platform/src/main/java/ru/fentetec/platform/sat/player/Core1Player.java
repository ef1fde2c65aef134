/*
 * Player that runs a stored script on the engine it names PLSQL. It starts the run with the script
 * id, trace flag, shared Player settings and repeat count, then reads the outcome back by script
 * id and engine name. init also initializes the user context through dao after the base player
 * setup.
 */
package ru.fentetec.platform.sat.player;

import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.sat.player.orm.Scripts;
import ru.fentetec.platform.sat.player.util.dao;

public class Core1Player extends Player {

    public Core1Player(String testId) {
        super(testId);
    }

    public Core1Player(Scripts script) {
        super(script);
    }

    @Override
    protected Varchar2 runTest() {
        dao.runTestCore1(getSc().getId().getLongValue(), this.isSQLTrace(),
                Player.test_sql_run_stat_action, -1, getRepeats(), Player.buildId);
        Varchar2 res = dao.testResults(getSc().getId(), getEngineName());
        // Any result other than SUCCESS or ERROR falls to the last branch, so each run maps to one
        // of three Varchar2 values.
        if (res.eq("SUCCESS").booleanValue())
            return new Varchar2(1, 1);
        else if (res.eq("ERROR").booleanValue())
            return new Varchar2(2, -1);
        else
            return new Varchar2(1, 0);
    }

    @Override
    public Varchar2 getEngineName() {
        return new Varchar2("PLSQL");
    }

    @Override
    protected void init() {
        super.init();
        Varchar2 result = dao.initUserContext();
        log.debug("Инициализация пользовательского контекста: " + result);
    }
}
