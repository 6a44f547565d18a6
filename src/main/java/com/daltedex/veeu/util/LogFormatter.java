/*
 * Turns one log call into a line prefix of space-separated fields: optional index and running
 * sequence, then date, level letter, optional tag, thread, optional caller and optional elapsed
 * time. Bit flags in Logger.LogParams pick the optional fields, and padding keeps the columns
 * aligned. The caller comes from the passed stack trace, skipping frames from this package and
 * from the configured ignored packages.
 */
package com.daltedex.veeu.util;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logger message formatter.
 */
public class LogFormatter
{
    // level letters, indexed by android.util.Log priority
    private static final String[] levelNames = new String[8];
    static
    {
        // Slots with no letter, indexes 0 and 1, print as "--" rather than "-null-".
        for (int i = 0; i < levelNames.length; i++)
        {
            levelNames[i] = "";
        }
        levelNames[Log.VERBOSE] = "V";
        levelNames[Log.DEBUG] = "D";
        levelNames[Log.INFO] = "I";
        levelNames[Log.WARN] = "W";
        levelNames[Log.ERROR] = "E";
        levelNames[Log.ASSERT] = "A";
    }

    LogFormatter()
    {
    }

    /**
     * Shared by every call that asks for a sequence, so the first numbered line shows #000001.
     */
    private static int sequence = 0;

    /**
     * Flags: 1 index, 2 sequence, 4 tag, 8 thread sequence, 16 class and line, 32 method, 64
     * elapsed. With flag 8 off, -1 tells formatThread to omit the sequence. Every field is
     * followed by one space.
     */
    static String format(Context context, Logger.LogParams params, long index, int level, String tag, Date date, long elapsed,
                         int uiThreadId, int currentThread, StackTraceElement[] stack)
    {
        StringBuilder sb = new StringBuilder();
        if (params.hasFlag(1)) appendField(sb, formatIndex(params.index));
        if (params.hasFlag(2)) appendField(sb, formatSequence());
        appendField(sb, formatDate(date));
        appendField(sb, formatLevel(level));
        if (params.hasFlag(4)) appendField(sb, String.format("%-22s", formatTag(tag)));
        appendField(sb, String.format("%-18s", formatThread(context, params.hasFlag(8) ? index : -1L, currentThread, uiThreadId)));
        // Width 42 fits the longest form formatLocation builds when both the class and method
        // parts are on.
        if (params.hasFlag(16) && params.hasFlag(32))
            appendField(sb, String.format("%-42s", formatCaller(params, stack)));
        else if (params.hasFlag(16)) appendField(sb, String.format("%-30s", formatCaller(params, stack)));
        else if (params.hasFlag(32)) appendField(sb, String.format("%-20s", formatCaller(params, stack)));
        if (params.hasFlag(64)) appendField(sb, formatElapsed(elapsed));
        return sb.toString();
    }

    private static StringBuilder appendField(StringBuilder sb, String field)
    {
        return sb.append(field).append(" ");
    }

    private static String formatIndex(int index)
    {
        // Zero and below print <000>, while 1234 widens the field to <1234>.
        if (index<=0){
            index = 0;
        }
        return String.format("<%03d>", index);
    }

    private static String formatSequence()
    {
        return String.format("#%06d", ++sequence);
    }

    private static String formatDate(Date date)
    {
        // '#' is not a pattern letter, so it prints literally before the date, and Locale.US keeps
        // the digits ASCII.
        return new SimpleDateFormat("#MM-dd HH:mm:ss.SSS", Locale.US).format(date);
    }

    private static String formatLevel(int level)
    {
        // Log.INFO (4) gives -I-, and an out-of-range 9 gives -C-.
        return "-"+(level>=0 && level < levelNames.length ?levelNames[level]:"C")+"-";
    }

    private static String formatTag(String tag)
    {
        // Cut to 20 characters, so the result is at most 22 wide and fits the %-22s column; tag
        // must not be null.
        return "#"+((tag.length() > 20)?tag.substring(0,20):tag)+"#";
    }

    private static String formatThread(Context context, long sequence, int currentThread, int uiThreadId)
    {
        StringBuilder sb = new StringBuilder();
        String name = ProcessUtils.getProcessName(context);
        sb.append("[").append(name);
        sb.append("-");
        // For example, the UI thread with sequence 5 gives [main-UI-!000005] when the process name
        // is main, and thread 42 gives [main-42].
        if (uiThreadId == currentThread) {
            sb.append("UI");
            if (sequence >= 0 && "main".equals(name)) {
                sb.append(String.format("-!%06d", sequence));
            }
        } else {
            sb.append(currentThread);
        }
        return sb.append("]").toString();
    }

    private static String formatCaller(Logger.LogParams params, StackTraceElement[] stack)
    {
        if (stack != null)
        {
            // If the stack is null or every frame from 3 on is skipped, the caller field is empty.
            int index = -1;
            // the first frames belong to the logging call itself
            for (int i = 3; i < stack.length; i++)
            {
                if (!isFromIgnoredPackage(params, stack[i].getClassName()))
                {
                    index = i;
                    break;
                }
            }
            if (index < 0)
            {
                return "";
            }
            StackTraceElement current = stack[index];
            String className = current.getClassName();
            // Keeps the simple name up to the first $, so com.a.Foo$1 reports Foo.
            String[] parts = className.split("\\.");
            if (parts.length > 0)
            {
                className = parts[parts.length - 1];
            }
            String method = current.getMethodName();

            String clazz = className;
            if (className.contains("$"))
            {
                clazz = className.split("\\$")[0];
            }
            int line = current.getLineNumber();
            if (line < 0)
            {
                line = 0;
            }

            return formatLocation(params, clazz, line, method);
        }

        return "";
    }

    /**
     * Tells whether the caller class lies in this package or in one of the
     * packages configured to be skipped.
     *
     * @param className class name of caller
     * @return true if the caller should be skipped, false otherwise.
     */
    private static boolean isFromIgnoredPackage(Logger.LogParams params, String className)
    {
        // Prefix match: subpackages such as util.visibility are skipped too, and an ignored entry
        // com.a also matches com.ab.
        boolean ret = className.startsWith(LogFormatter.class.getPackage().getName());
        if (!ret)
        {
            for (int i = 0; i < params.ignoredPackages.size(); i++)
            {
                if (className.startsWith(params.ignoredPackages.get(i)))
                {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    private static String formatLocation(Logger.LogParams params, String className, int line, String method)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        if (params.hasFlag(16))
        {
            sb.append(className).append(":").append(line);
        }
        if (params.hasFlag(32))
        {
            // Caps the whole text at 42 characters including # and ); for example "(Foo:55" is 7
            // long, so a 50-character method keeps 33. A class part of 40 or more leaves the
            // method whole.
            int newLen = 40 - sb.length();
            if (newLen > 0 && newLen < method.length())
            {
                method = method.substring(0, newLen);
            }
            sb.append("#").append(method);
        }
        return sb.append(")").toString();
    }

    private static String formatElapsed(long nanos)
    {
        // Integer division truncates each unit; 3,723,456,000,000 ns gives #01:02:03.456, and
        // hours may exceed two digits.
        long micros = nanos / 1000;
        long millis = micros / 1000;

        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;

        return String.format("#%02d:%02d:%02d.%03d",
                             hours, minutes % 60, seconds % 60, millis % 1000);
    }
}
