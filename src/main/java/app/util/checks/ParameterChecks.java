/*
 * Static null-argument checks that throw a NullPointerException naming the calling class, method
 * and parameter. checkParameterNotNull hands off to throwNullParameter, which builds the message
 * from the current thread's stack and then trims this class's frames from the exception through
 * filterStackTrace, so the trace starts at the caller.
 */
package app.util.checks;

import java.util.Arrays;

public class ParameterChecks {
    private ParameterChecks(){}

    public static void checkParameterNotNull(Object parameter, String parameterName) {
        if (parameter == null) {
            throwNullParameter(parameterName);
            throw null;
        }
    }
    private static void throwNullParameter(String parameterName) {
        NullPointerException e = new NullPointerException(buildNullParameterMessage(parameterName));
        throw sanitizeStackTrace( e );
    }

    private static String buildNullParameterMessage(String parameterName) {
        // Frame 4 is the caller of checkParameterNotNull
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        return "Parameter specified as non-null is null: method "+stackTraceElement.getClassName()+"."+stackTraceElement.getMethodName()+", parameter " + parameterName;
    }

    /**
     * Object equality that supports nulls.
     */
    public static boolean areEqual(Object o, Object o2) {
        return o == null ? o2 == null : o.equals(o2);
    }
    private static <T extends Throwable> T sanitizeStackTrace(T throwable) {
        return filterStackTrace(throwable, ParameterChecks.class.getName());
    }
    // Drops all frames up to and including the last one belonging to the given class
    static <T extends Throwable> T filterStackTrace(T throwable, String classNameToStopFiltering) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int size = stackTrace.length;
        int lastValidIndex = -1;
        // The whole array is scanned so the last match wins: frames [ParameterChecks,
        // ParameterChecks, Foo, Main] give index 1 and keep [Foo, Main]; with no match the index
        // stays -1 and every frame is kept.
        for (int i = 0; i < size; i++) {
            if (classNameToStopFiltering.equals(stackTrace[i].getClassName())) {
                lastValidIndex = i;
            }
        }
        throwable.setStackTrace( Arrays.copyOfRange(stackTrace, lastValidIndex + 1, size) );
        return throwable;
    }
}
