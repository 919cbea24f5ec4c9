/*
 * Unchecked exception that always takes a message; callers need not declare it.
 */
package exception;

public class ParamException extends RuntimeException {
    public ParamException(String message) {
        super(message);
    }
}
