package uz.muloqot.daryo.api.exception;

/**
 * Carries an empty message unless one is given; the exception type alone signals the failure.
 */
public class JsonResultException extends RuntimeException {

    public JsonResultException() {
        super("");
    }

    public JsonResultException(String message) {
        super(message);
    }
}
