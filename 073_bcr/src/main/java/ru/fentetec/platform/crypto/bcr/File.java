/*
 * Wraps a RandomAccessFile in open, read, write, lseek and close calls shaped like the C file API,
 * for the code that walks signature trailers. A failure records the Error's negative code for
 * getErrorCode and throws a File.Exception whose message names the file. read, write, lseek and
 * setof close the file before throwing. open must come before any other call, and it sets the name
 * and mode that later error reports use.
 */
package ru.fentetec.platform.crypto.bcr;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public class File {
    /**
     * Each failure kind pairs a negative code with a message template filled in with the file
     * name; for example, READ for a.dat gives "ERROR: read(a.dat)".
     */
    public enum Error {
        OPEN(-1, "open(%s)"),
        READ(-2, "read(%s)"),
        CLOSE(-3, "close(%s)"),
        WRITE(-4, "write(%s)"),
        LSEEK(-5, "lseek(%s)"),
        SETOF(-6, "setof(%s)");

        private int code;
        private String message;

        Error(int code, String message) {
            this.code = code;
            this.message = "ERROR: " + message;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public enum Whence {SEEK_SET, SEEK_CUR, SEEK_END}

    /**
     * Non-static, so it is created through a File's throwError. Every instance shares the id
     * bicrypt.file_exception and the code -20402, and the extended form appends ":" and the extra
     * text, as in "ERROR: read(a.dat):EOF".
     */
    public class Exception extends CoreRuntimeException {
        private static final long serialVersionUID = 1L;
        private static final int code = -20402;
        private static final String id = "bicrypt.file_exception";

        public Exception(Error e, String filename) {
            super(id, code, String.format(e.getMessage(), filename));
        }

        public Exception(Error e, String filename, String extend) {
            super(id, code, String.format(e.getMessage(), filename) + ":" + extend);
        }
    }

    private RandomAccessFile f = null;
    private int error_code = 0;
    private String name = null;
    private String mode = null;

    /**
     * An "a" in the mode means append: it is removed, an empty remainder becomes "rw", and after
     * opening the pointer moves to the end, so "rwa" writes after the existing bytes. getMode
     * returns the mode string as it was passed. A file that cannot be opened throws OPEN.
     */
    public void open(String name, String mode) throws Exception {
        try {
            boolean append = false;
            this.mode = mode;
            if (mode.contains("a")) {
                mode = mode.replace("a", "");
                if (mode.isEmpty()) {
                    mode = "rw";
                }
                append = true;
            }
            this.name = name;
            f = new RandomAccessFile(name, mode);
            if (append) {
                this.lseek(0, Whence.SEEK_END);
            }
        } catch (FileNotFoundException ex) {
            throwError(Error.OPEN);
        }
    }

    /**
     * Returns the count read, or -1 at end of file; the final return is never reached because
     * throwError always throws.
     */
    public int read(byte[] buffer) throws Exception {
        try {
            return f.read(buffer);
        } catch (IOException e) {
            close();
            throwError(Error.READ);
        }
        return -1;
    }

    public int read(byte[] buffer, int length) throws Exception {
        try {
            return f.read(buffer, 0, length);
        } catch (IOException e) {
            close();
            throwError(Error.READ);
        }
        return -1;
    }

    public void close() throws Exception {
        try {
            f.close();
        } catch (IOException e) {
            throwError(Error.CLOSE);
        }
    }

    public void write(byte[] buffer) throws Exception {
        try {
            f.write(buffer);
        } catch (IOException e) {
            close();
            throwError(Error.WRITE);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Records the code before throwing, so the caller's catch block can read it through
     * getErrorCode.
     */
    public void throwError(Error e) throws Exception {
        this.setErrorCode(e.getCode());
        throw new Exception(e, this.name);
    }

    public void throwError(Error e, String extend) throws Exception {
        this.setErrorCode(e.getCode());
        throw new Exception(e, this.name, extend);
    }

    public int getErrorCode() {
        return error_code;
    }

    private void setErrorCode(int error_code) {
        this.error_code = error_code;
    }

    /**
     * Turns offset and whence into an absolute position (SEEK_CUR adds the current pointer,
     * SEEK_END the file length) and returns the new pointer; for example, lseek(-1, SEEK_END) on a
     * 200-byte file returns 199. A negative target makes seek fail, which closes the file and
     * throws LSEEK.
     */
    public int lseek(int offset, Whence whence) {
        int result = offset - 1;
        try {
            long p_offset = offset;
            switch (whence) {
                case SEEK_CUR:
                    p_offset += f.getFilePointer();
                    break;
                case SEEK_END:
                    p_offset += f.length();
                    break;
                case SEEK_SET:
                default:
                    break;
            }
            f.seek(p_offset);
            result = (int) f.getFilePointer();
            if (result < 0) throw new IOException();
        } catch (IOException e) {
            close();
            throwError(Error.LSEEK);
        }
        return result;
    }

    /**
     * Sets the file length to newLength, cutting off or adding bytes at the end; a failure closes
     * the file and throws SETOF.
     */
    public void setof(int newLength) {
        try {
            f.setLength(newLength);
        } catch (IOException e) {
            close();
            throwError(Error.SETOF);
        }
    }

    public String getMode() {
        return mode;
    }
}
