package unnamed;

final class ConnectionCloser implements Runnable {

    private final ChunkLoader loader;

    ConnectionCloser(ChunkLoader loader) {
        this.loader = loader;
    }

    /**
     * Each close is attempted separately, so a failure on the stream still lets the connection
     * close. Errors are ignored.
     */
    public final void run() {
        try {
            if (loader.input != null) {
                loader.input.close();
            }
        } catch (Exception e) {
        }
        try {
            if (loader.connection != null) {
                loader.connection.close();
            }
        } catch (Exception e) {
        }
    }
}
