package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Kernel settings and pipe/buffer output. Other core packages use it through the Interface
 * (CorePackageProvider.stdio()).
 */
public class stdio extends CorePackage {

    private static final long serialVersionUID = 2410968311432911530L;

    public stdio(CorePackageProvider packageProvider) {
        super(packageProvider);
    }

    public interface Interface {

        Varchar2 setting(Varchar2 p_name);

        Varchar2 get_setting(Varchar2 p_name);

        /**
         * The setting as a number.
         */
        ru.fentetec.platform.core.runtime.type.Number num_set(Varchar2 p_name);

        /**
         * Fills the four out parameters with the session's pipe settings.
         */
        void get_pipe_info(Varchar2 p_read, Varchar2 p_write, ru.fentetec.platform.core.runtime.type.Number p_time,
                           ru.fentetec.platform.core.runtime.type.Number p_size);

        void setup_pipes(Varchar2 p_read, Varchar2 p_write, ru.fentetec.platform.core.runtime.type.Number p_time,
                         ru.fentetec.platform.core.runtime.type.Number p_size);

        void put_line_pipe(Varchar2 p_text, Varchar2 p_pipe, ru.fentetec.platform.core.runtime.type.Number p_time,
                           ru.fentetec.platform.core.runtime.type.Number p_size, ru.fentetec.platform.core.runtime.type.Boolean p_nl);

        /**
         * Reads a line into p_text and returns the receive status.
         */
        ru.fentetec.platform.core.runtime.type.Number get_line_pipe(Varchar2 p_text, Varchar2 p_pipe, ru.fentetec.platform.core.runtime.type.Number p_time);

        void put_line_buf(Varchar2 p_text, ru.fentetec.platform.core.runtime.type.Boolean p_nl);
    }
}
