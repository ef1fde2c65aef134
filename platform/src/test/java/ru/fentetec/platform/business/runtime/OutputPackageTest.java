/*
 * Checks that OutputPackage buffers lines only while enabled and that get_line reports status 0
 * with a line, or 1 with none. It also checks that the buffer size limit can be lifted either with
 * setBufSizeEnabled or with a NULL size. Each test builds its own instance and calls initialize
 * first.
 */
package ru.fentetec.platform.business.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import ru.fentetec.platform.core.runtime.exception.ApplicationErrorException;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class OutputPackageTest {

    /** The next line as "status:text". */
    private static String line(OutputPackage output) {
        // get_line writes into out parameters: status 0 with the line, or status 1 with a null
        // line, which prints as "1:null".
        Varchar2 line = new Varchar2();
        Number status = new Number();
        output.get_line(line, status);
        return status.getIntValue() + ":" + line.getValue();
    }

    private static String text(int length) {
        // A string of length x characters, used to fill the buffer by known amounts.
        return new String(new char[length]).replace('\0', 'x');
    }

    @Test
    public void linesAreBufferedOnlyWhileEnabled() {
        OutputPackage output = new OutputPackage();
        output.initialize();
        // Written before enable, so it is not kept.
        output.put_line(new Varchar2("dropped"));
        output.enable();
        output.put(new Varchar2("a"));
        output.put(new Varchar2("b"));
        // An unfinished line is not readable yet.
        assertEquals("1:null", line(output));
        output.new_line();
        output.put_line(new Varchar2("c"));
        assertEquals("0:ab", line(output));
        assertEquals("0:c", line(output));
        assertEquals("1:null", line(output));
        output.put_line(new Varchar2("gone"));
        // Disabling and enabling again drops "gone", which was buffered but never read.
        output.disable();
        output.enable();
        assertEquals("1:null", line(output));
    }

    @Test
    public void bufferLimitCanBeLifted() {
        OutputPackage output = new OutputPackage();
        output.initialize();
        // Sizes below the minimum become 2000.
        output.enable(new Number(10));
        // 1500 characters fit in the 2000 limit; another 600 would bring the total to 2100.
        output.put_line(new Varchar2(text(1500)));
        try {
            output.put_line(new Varchar2(text(600)));
            fail("buffer overflow expected");
        } catch (ApplicationErrorException e) {
            // The overflow error code is −20000.
            assertEquals(-20000, e.getErrorCode().getIntValue());
        }
        // With the size check off, the same 600 characters are accepted.
        output.setBufSizeEnabled(false);
        output.put_line(new Varchar2(text(600)));
        output.setBufSizeEnabled(true);
        // The first line read is "0:" followed by the 1500 x's, which makes 1502 characters.
        assertEquals(1500 + 2, line(output).length());
        // Reading frees the space again.
        output.put_line(new Varchar2(text(600)));
        // NULL means no limit.
        output.enable(new Number());
        // With no limit, 5000 characters are accepted even though they exceed 2000.
        output.put_line(new Varchar2(text(5000)));
    }
}
