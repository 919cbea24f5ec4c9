/*
 * Unchecked exception, so callers need not declare it; the message is optional.
 */
package exception;

public class ConvertException extends RuntimeException {
    public ConvertException() {
        super();
    }

    public ConvertException(String message) {
        super(message);
    }
}
