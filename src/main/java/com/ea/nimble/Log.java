/*
 * Formats each line as "[title] text" and writes it to the platform log under one tag, with the
 * level chosen by the method name. Methods taking an Object derive the title from it, and the S
 * methods take the title as given. FUNC methods log the calling method's name instead of a
 * message, at verbose for FUNC and at debug for PUBLICFUNC.
 */
package com.ea.nimble;

/**
 * Nimble's log, written through android.util.Log under the tag "Nimble". Each line starts with
 * its source's title: a LogSource's own title, a given title for the S variants, otherwise the
 * source's class name.
 */
public class Log
{
    public static final String TAG = "Nimble";

    public static class Helper
    {
        private static String title(Object source)
        {
            if (source instanceof LogSource)
                return ((LogSource) source).getLogSourceTitle();
            // A null source gets an empty title, so its line starts with "[] ".
            return source == null ? "" : source.getClass().getSimpleName();
        }

        private static String line(String title, String format, Object... args)
        {
            // Without arguments the format is logged as is, so a lone percent sign needs no
            // escaping. With arguments String.format applies, so ("%d laps", 3) gives "3 laps".
            return "[" + title + "] " + (args.length == 0 ? format : String.format(format, args));
        }

        /** The name of the method that called the LOG*FUNC* helper. */
        private static String caller()
        {
            // The fixed index skips the frames of getStackTrace itself, of caller and of the
            // LOG*FUNC* helper. It therefore names the helper's caller only while caller is
            // invoked directly from such a helper.
            return Thread.currentThread().getStackTrace()[4].getMethodName() + "()";
        }

        public static void LOGD(Object source, String format, Object... args)
        {
            android.util.Log.d(TAG, line(title(source), format, args));
        }

        public static void LOGE(Object source, String format, Object... args)
        {
            android.util.Log.e(TAG, line(title(source), format, args));
        }

        public static void LOGV(Object source, String format, Object... args)
        {
            android.util.Log.v(TAG, line(title(source), format, args));
        }

        public static void LOGW(Object source, String format, Object... args)
        {
            android.util.Log.w(TAG, line(title(source), format, args));
        }

        public static void LOGES(String title, String format, Object... args)
        {
            android.util.Log.e(TAG, line(title, format, args));
        }

        public static void LOGIS(String title, String format, Object... args)
        {
            android.util.Log.i(TAG, line(title, format, args));
        }

        public static void LOGWS(String title, String format, Object... args)
        {
            android.util.Log.w(TAG, line(title, format, args));
        }

        public static void LOGFUNC(Object source)
        {
            android.util.Log.v(TAG, line(title(source), caller()));
        }

        public static void LOGFUNCS(String title)
        {
            android.util.Log.v(TAG, line(title, caller()));
        }

        public static void LOGPUBLICFUNC(Object source)
        {
            android.util.Log.d(TAG, line(title(source), caller()));
        }

        public static void LOGPUBLICFUNCS(String title)
        {
            android.util.Log.d(TAG, line(title, caller()));
        }
    }
}
