/*
 * Static logcat wrapper that prefixes each message with the calling class, line and method,
 * formats any number of arguments, and splits long messages into pieces. log builds the tag, body
 * and location prefix through buildLogInfo and stringify. logChunked then slices the text, and
 * printLog maps the numeric level onto the matching android.util.Log call. The whole path,
 * including the stack walk, is skipped while disabled; Tracer sets that flag from its debug
 * setting.
 */
package com.daltedex.matrix.tracer.fragment;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class Logger {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static boolean enabled = true;
    private static boolean useClassTag = true;
    private static String tag;

    public static void setEnabled(boolean enabled1) {
        enabled = enabled1;
    }

    public static void logDebug(String tag, Object... objects) {
        log(2, tag, objects);
    }

    public static void logError(String tag, Object... objects) {
        log(5, tag, objects);
    }

    // type: 1 verbose, 2 debug, 3 info, 4 warn, 5 error, 6 assert
    private static void log(int type, String tagStr, Object... objects) {
        if (enabled) {
            String[] infoArr = buildLogInfo(tagStr,objects);
            String tag = infoArr[0];
            String stringBody = infoArr[1];
            String msg = infoArr[2];
            switch (type) {
                case 1:
                    logChunked(1, tag, msg + stringBody);
                    break;
                case 2:
                    logChunked(2, tag, msg + stringBody);
                    break;
                case 3:
                    logChunked(3, tag, msg + stringBody);
                    break;
                case 4:
                    logChunked(4, tag, msg + stringBody);
                    break;
                case 5:
                    logChunked(5, tag, msg + stringBody);
                    break;
                case 6:
                    logChunked(6, tag, msg + stringBody);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     *  防止日志溢出
     */
    private static void logChunked(int type, String tag, String string) {
        int maxLogSize = 4000;
        // Example: a 9000-character message gives offset 2, so two 4000-character pieces are
        // printed and the remaining 1000 follow. An exact multiple such as 8000 ends with an empty
        // final piece.
        int offset = string.length() / maxLogSize;
        if (offset > 0) {
            int index = 0;
            for (int i = 0; i < offset; i++) {
                printLog(type, tag, string.substring(index, index + maxLogSize));
                index += maxLogSize;
            }
            printLog(type, tag, string.substring(index, string.length()));//避免遗漏
        } else {
            printLog(type, tag, string);
        }
    }

    private static void printLog(int type, String tag, String msg) {
        switch (type) {
            case 2:
                Log.d(tag, msg);
                break;
            case 4:
                Log.w(tag, msg);
                break;
            case 5:
                Log.e(tag, msg);
                break;
            case 6:
                Log.wtf(tag, msg);
                break;
            case 3:
                Log.i(tag, msg);
                break;
            case 1:
                Log.v(tag, msg);
                break;
            default:
                break;
        }
    }

    private static String[] buildLogInfo(String tag, Object... objects) {
        // Walks the caller's stack starting at frame 5 and steps past consecutive frames whose
        // file name contains "AdLog". If that runs off the end of the stack, it falls back to
        // frame 5.
        int index = 5;
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        //收集堆栈中log方法的位置
        for (int i = 5; i < stacks.length; i++) {
            String file = stacks[i].getFileName();
            if(file.contains("AdLog")){
                index ++;
            } else{
                break;
            }
        }
        if (index >= stacks.length) {
            index = 5;
        }
        StackTraceElement targetStack = stacks[index];
        String className = targetStack.getClassName();
        // Example: "com.x.Foo$Bar" becomes "Foo$Bar.java" here and then "Foo.java" below, so inner
        // classes are reported under their outer file.
        String[] classNameInfo = className.split("\\.");
        if (classNameInfo.length > 0) {
            className = classNameInfo[classNameInfo.length - 1] + ".java";
        }

        if (className.contains("$")) {
            className = className.split("\\$")[0] + ".java";
        }

        String methodName = targetStack.getMethodName();
        int lineNumber = targetStack.getLineNumber();

        if (lineNumber < 0) {
            lineNumber = 0;
        }

        // Capitalises the first letter, so "onCreate" becomes "OnCreate".
        String methodNameShort = methodName.substring(0, 1).toUpperCase(Locale.US) + methodName.substring(1);
        String targetTag = "KLog";

        // An explicit tag wins over the class name. Because useClassTag is true, an empty result
        // falls back to "KLog"; with it off, the static tag field would be used instead.
        if (null != tag) {
            targetTag = tag;
        } else {
            targetTag = className;
        }

        if (useClassTag && TextUtils.isEmpty(targetTag)) {
            targetTag = "KLog";
        } else if (!useClassTag) {
            targetTag = Logger.tag;
        }


        // Returns the tag, the formatted body and the "[ (File.java:line)#Method ] " prefix, in
        // the order log reads them.
        return new String[]{targetTag, null == objects ? "Log with null object" : stringify(objects),
                "[ (" + className + ":" + lineNumber + ")" + "#" + methodNameShort + " ] "};
    }

    private static String stringify(Object... objects) {
        String stringBody;
        // Example: ("a", null) renders as a leading newline, then "Param[0] = a" and "Param[1] =
        // null", each on its own line. One argument renders as its toString or "null", and none
        // renders as an empty string.
        if (objects.length > 1) {
            StringBuilder sb = new StringBuilder();
            sb.append("\n");
            for (int i = 0; i < objects.length; i++) {
                Object object = objects[i];
                if (object == null) {
                    sb.append("Param").append("[").append(i).append("]").append(" = ").append("null").append("\n");
                } else {
                    sb.append("Param").append("[").append(i).append("]").append(" = ").append(object.toString()).append("\n");
                }
            }
            stringBody = sb.toString();
        } else {
            Object object = objects.length > 0 ? objects[0] : "";
            stringBody = object == null ? "null" : object.toString();

        }
        return stringBody;
    }
}
