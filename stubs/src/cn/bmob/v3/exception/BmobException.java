/*
 * Stand-in for the Bmob SDK (not served by any registry): a failed request.
 */
package cn.bmob.v3.exception;

public class BmobException extends Exception {
    public BmobException(String message) {
        super(message);
    }
}
