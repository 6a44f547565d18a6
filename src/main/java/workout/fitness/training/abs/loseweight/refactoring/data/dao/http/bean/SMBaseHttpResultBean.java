/*
 * Holds the error code and message of a server reply, read from "error_code" and "msg".
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 服务器返回的公共部分
 */
public class SMBaseHttpResultBean implements Serializable {
    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("msg")
    private String msg;

    /**
     * Success means an error code of exactly 0. A reply without an "error_code" key also counts as
     * success, because the int field keeps its default of 0.
     */
    public boolean isSuccess() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
