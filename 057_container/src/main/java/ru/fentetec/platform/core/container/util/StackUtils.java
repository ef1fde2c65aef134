package ru.fentetec.platform.core.container.util;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.util.CallStackUtil;

/**
 * The Java counterparts of DBMS_UTILITY.FORMAT_CALL_STACK, FORMAT_ERROR_STACK and
 * FORMAT_ERROR_BACKTRACE. Stacks come as CallStackUtil writes them, one "\tat frame" line each,
 * so a caller finds the frame after its own by searching the text. The int overloads cut the text
 * to at most that many characters.
 */
public class StackUtils {

    /**
     * The stack of the calling thread, starting with the frame that called this method.
     */
    public static String format_call_stack() {
        return CallStackUtil.getCallStackAsString(callerFrames());
    }

    public static String format_call_stack(int maxLength) {
        return cut(CallStackUtil.getCallStackAsString(callerFrames()), maxLength);
    }

    /**
     * The messages of the exceptions being handled in the current operation, the most recent
     * first, each ended by "\n". Empty when none is being handled or there is no operation.
     */
    public static String format_error_stack() {
        StringBuilder sb = new StringBuilder();
        for (CoreRuntimeException e : exceptionStack()) {
            sb.append(e.getMessage()).append('\n');
        }
        return sb.toString();
    }

    public static String format_error_stack(int maxLength) {
        return cut(format_error_stack(), maxLength);
    }

    /**
     * Where the most recent exception being handled was raised: its stack trace. Empty when no
     * exception is being handled.
     */
    public static String format_error_backtrace() {
        CoreRuntimeException[] stack = exceptionStack();
        if (stack.length == 0) {
            return "";
        }
        return CallStackUtil.getCallStackAsString(stack[0].getStackTrace());
    }

    public static String format_error_backtrace(int maxLength) {
        return cut(format_error_backtrace(), maxLength);
    }

    /**
     * Frames 0 to 2 are Thread.getStackTrace, this method and the StackUtils method that asked.
     */
    private static StackTraceElement[] callerFrames() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StackTraceElement[] frames = new StackTraceElement[Math.max(stack.length - 3, 0)];
        System.arraycopy(stack, stack.length - frames.length, frames, 0, frames.length);
        return frames;
    }

    /**
     * Index 0 holds the most recent exception.
     */
    private static CoreRuntimeException[] exceptionStack() {
        if (!OperationContext.isEstablished()) {
            return new CoreRuntimeException[0];
        }
        return OperationContext.get().getExceptionStack();
    }

    private static String cut(String text, int maxLength) {
        return text.length() > maxLength ? text.substring(0, Math.max(maxLength, 0)) : text;
    }
}
