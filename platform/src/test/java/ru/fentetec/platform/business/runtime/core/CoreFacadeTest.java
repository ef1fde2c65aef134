package ru.fentetec.platform.business.runtime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class CoreFacadeTest {

    /**
     * The stdio.Service registered for the tests (META-INF/services): it keeps the arguments of
     * the last put_pipe and answers get_pipe with the pipe name.
     */
    public static class RecordingStdio implements stdio.Service {
        static Object[] put;

        @Override
        public Number put_pipe(Varchar2 p_text, Varchar2 p_pipe, Number p_time, Number p_size, Boolean p_nl, Boolean p_expand) {
            put = new Object[] {p_text, p_pipe, p_time, p_size, p_nl, p_expand};
            return new Number(0);
        }

        @Override
        public Number get_pipe(Varchar2 p_text, Varchar2 p_pipe, Number p_time) {
            p_text.assign("reply from " + p_pipe.getValue());
            return new Number(p_time.getIntValue() > 0 ? 0 : 1);
        }

        @Override
        public void setup_pipes(Varchar2 p_read, Varchar2 p_write, Number p_time, Number p_size) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Varchar2 get_pipe_text(Varchar2 p_pipe, Number p_time) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Number run(Varchar2 ev_i, Varchar2 a0_i, Varchar2 a1_i, Varchar2 a2_i, Varchar2 a3_i, Varchar2 a4_i, Varchar2 a5_i,
                Varchar2 a6_i, Varchar2 a7_i, Varchar2 a8_i, Varchar2 a9_i, Boolean p_env) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Number zip(Varchar2 p_arcname, Varchar2 p_dirname) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Number get_fio_pid() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void fio_open() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Varchar2 get_env(Varchar2 env) {
            throw new UnsupportedOperationException();
        }
    }

    @Test
    public void pipeCallsReachTheRegisteredServiceWithTheirDefaults() {
        // The short form sends to the session's write pipe (null), ends the line and does not
        // expand line feeds.
        stdio.put_line_pipe(new Varchar2("hello"));
        assertEquals("hello", ((Varchar2) RecordingStdio.put[0]).getValue());
        assertTrue(((Varchar2) RecordingStdio.put[1]).isNull_booleanValue());
        assertTrue(((Number) RecordingStdio.put[2]).isNull_booleanValue());
        assertTrue(((Boolean) RecordingStdio.put[4]).booleanValue());
        assertFalse(((Boolean) RecordingStdio.put[5]).booleanValue());

        // An explicit "no line feed" is passed on.
        stdio.put_line_pipe(new Varchar2("part"), new Varchar2("P2"), new Number(3), new Number(100), Boolean.FALSE);
        assertEquals("P2", ((Varchar2) RecordingStdio.put[1]).getValue());
        assertFalse(((Boolean) RecordingStdio.put[4]).booleanValue());

        // The received message comes back in the out parameter, with the service's status.
        Varchar2 text = new Varchar2();
        assertEquals(0, stdio.get_line_pipe(text, new Varchar2("P1"), new Number(5)).getIntValue());
        assertEquals("reply from P1", text.getValue());
        assertEquals(1, stdio.get_line_pipe(text, new Varchar2("P1"), new Number(0)).getIntValue());
    }
}
