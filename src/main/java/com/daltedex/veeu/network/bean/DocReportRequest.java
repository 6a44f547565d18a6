/*
 * Carries the single report_type value sent with a report. The constants list the strings the code
 * defines for it, though the constructor and setter accept any string.
 */
package com.daltedex.veeu.network.bean;

public class DocReportRequest {
    public static final String REPORT_TYPE_PORN = "porn";
    public static final String REPORT_TYPE_FRAUD = "fraud";
    public static final String REPORT_TYPE_INTELLECTUAL = "ip_violation";
    public static final String REPORT_TYPE_NOT_INTEREST = "not_interest";
    public static final String REPORT_TYPE_REACTIONARY = "reactionary";
    private String report_type;

    public String getReport_type() {
        return report_type;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public DocReportRequest(String report_type) {
        this.report_type = report_type;
    }
}
