package unnamed;

/**
 * Custom application exception.
 */
public final class AppException extends Exception {

    /**
     * Creates a new AppException.
     *
     * @param message the error message
     */
    public AppException(final String message) {
        super(message);
    }

    /**
     * Creates a new AppException from an exception.
     *
     * @param wrappedError the exception to get the message from
     */
    public AppException(final Throwable wrappedError) {
        // Keeps only the wrapped message, so its cause and stack trace are dropped.
        super(wrappedError.getMessage());
    }
}
