/*
 * A checked exception that carries an optional numeric error code. The message-only constructor
 * leaves the code at -1. The code-only constructor builds the message as "error code: " followed
 * by the code.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.exception;

/**
 * 业务异常：服务器错误码或本地错误信息
 */
public class SMException extends Exception {

    private int errorCode = -1;

    public SMException(String message) {
        super(message);
    }

    public SMException(int errorCode) {
        super("error code: " + errorCode);
        this.errorCode = errorCode;
    }

    public SMException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
