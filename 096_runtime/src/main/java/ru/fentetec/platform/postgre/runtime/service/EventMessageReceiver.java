/*
 * Pulls pending event text for the session. It lazily creates one StdioPipe and asks it to process
 * events, returning null when that reports false. Otherwise it reads the stdio package buffer and,
 * if the text is non-empty, passes it to stdio.write_buf with the output size limit switched off.
 * It then returns the text it read.
 */
package ru.fentetec.platform.postgre.runtime.service;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.IEventMessageReceiver;
import ru.fentetec.platform.business.runtime.OutputPackage;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.postgre.runtime.pipe.StdioPipe;

public class EventMessageReceiver implements IEventMessageReceiver {
    private StdioPipe pipe;

    private synchronized void initPipe() {
        if (pipe == null) {
            pipe = new StdioPipe();
        }
    }

    private StdioPipe getPipe() {
        if (pipe == null) {
            initPipe();
        }
        return pipe;
    }

    @Override
    public String getEventMessageBuffer() {
        // A false result means the buffer is never read and the caller gets null.
        if (!getPipe().process_events()) {
            return null;
        }
        String result = Packages.stdio().get_buf_text().getValue();
        if (result != null && !result.isEmpty()) {
            OutputPackage output = Context.getPackage(OutputPackage.class);
            // The limit is off only around the write, and the finally block turns it back on even
            // if write_buf throws.
            output.setBufSizeEnabled(false);
            try {
                Packages.stdio().write_buf(new Varchar2(result));
            } finally {
                output.setBufSizeEnabled(true);
            }
        }

        return result;
    }
}
