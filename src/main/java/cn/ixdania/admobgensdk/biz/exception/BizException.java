/*
 * Unchecked exception with an optional message; throwing it needs no throws clause.
 */
package cn.ixdania.admobgensdk.biz.exception;

public class BizException extends RuntimeException {

    public BizException() {
        super();
    }

    public BizException(String message) {
        super(message);
    }

}
