package uz.muloqot.daryo.api.exception;

/**
 * Carries an empty message; the exception type alone signals the failure.
 */
public class JsonResultException extends RuntimeException {

    public JsonResultException() {
        super("");
    }
}
