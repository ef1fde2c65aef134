/*
 * Routes the pipe operations of the stdio service to the StdioPipe package obtained from Context.
 * The package is fetched again on every call, and its results are returned unchanged. Environment
 * lookups are answered from profile resources, with a container setting as the last resort for the
 * two file-server directories.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.ProfileDataAccess;
import ru.fentetec.platform.core.container.orm.Resource;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.postgre.runtime.pipe.StdioPipe;

/**
 * Thin facade over the StdioPipe package. The program-running, zip and fio calls throw
 * NotImplemented; the file server is the application server itself (settings.xml stdio.home_path).
 */
public class stdio implements ru.fentetec.platform.business.runtime.core.stdio.Service {

    @Override
    public void setup_pipes(Varchar2 inp, Varchar2 out, Number status, Number size) {
        // Each pipe method fetches StdioPipe from Context at call time and forwards every argument
        // in order, so behaviour and return values are exactly those of that package.
        Context.getPackage(StdioPipe.class).setup_pipes(inp, out, status, size);
    }

    @Override
    public Number put_pipe(Varchar2 msg, Varchar2 id, Number timeout, Number port, Boolean c, Boolean clear_buf) {
        return Context.getPackage(StdioPipe.class).put_pipe(msg, id, timeout, port, c, clear_buf);
    }

    @Override
    public Number get_pipe(Varchar2 msg, Varchar2 id, Number timeout) {
        return Context.getPackage(StdioPipe.class).get_pipe(msg, id, timeout);
    }

    @Override
    public Varchar2 get_pipe_text(Varchar2 id, Number timeout) {
        return Context.getPackage(StdioPipe.class).get_pipe_text(id, timeout);
    }

    @Override
    public Number run(Varchar2 ev_i, Varchar2 a0_i, Varchar2 a1_i, Varchar2 a2_i, Varchar2 a3_i, Varchar2 a4_i, Varchar2 a5_i, Varchar2 a6_i, Varchar2 a7_i,
            Varchar2 a8_i, Varchar2 a9_i, Boolean p_env) {
        throw new NotImplemented("stdio");
    }

    @Override
    public Number zip(Varchar2 p_arcname, Varchar2 p_dirname) {
        // todo: implements
        throw new NotImplemented("stdio");
    }

    @Override
    public Number get_fio_pid() {
        throw new NotImplemented("stdio");
    }

    @Override
    public void fio_open() {
        throw new NotImplemented("stdio");
    }

    /**
     * The file server's environment is its profile: the resource of that name in the profile of
     * the session's user, else in DEFAULT. Without one, FIO_ROOT_DIR and FIO_HOME_DIR are the
     * folder of the file server (stdio.home_path).
     */
    @Override
    public Varchar2 get_env(Varchar2 env) {
        // env is dereferenced directly, so a null argument throws here.
        String name = env.getValue();
        SessionContext session = SessionContext.get();
        // An unauthenticated session gets an empty profile name, which skips the user-profile
        // lookup on the next line.
        String profile = session.isAuthenticated() ? session.getAuthenticatedUser().getProfile() : "";
        Resource resource = profile.isEmpty() ? null : ProfileDataAccess.getInstance().getResource(profile, name);
        // A resource that exists but holds a null value counts as absent. For example, if the
        // user's profile has FIO_HOME_DIR with no value, the DEFAULT profile's entry is consulted
        // instead.
        if (resource == null || resource.getValue() == null) {
            resource = ProfileDataAccess.getInstance().getResource("DEFAULT", name);
        }
        if (resource != null && resource.getValue() != null) {
            return new Varchar2(resource.getValue());
        }
        // The container-setting fallback applies only to these two names; any other unresolved
        // name ends in the null Varchar2 below.
        if ("FIO_ROOT_DIR".equals(name) || "FIO_HOME_DIR".equals(name)) {
            return new Varchar2(GlobalSettings.get().getContainerSetting("stdio.home_path"));
        }
        return Null.toVarchar2();
    }

}
