/*
 * Reports an arriving push's status, and the reason when one is given, through LamechPush.report
 * under one fixed key.
 */
package com.daltedex.lamech.push.upload;

import com.daltedex.lamech.push.LamechPush;
import com.daltedex.lamech.push.PushAnalyzeInfo;

/**
 * Reports what became of each arriving push.
 */
public class RecStatusReporter {
    public static void report(RecStatus status, RecStatus.Info info, PushAnalyzeInfo analyzeInfo) {
        // A null info is passed on as null.
        LamechPush.report("/LAMECH/REC_STATUS", status.name(), info != null ? info.name() : null, analyzeInfo);
    }
}
