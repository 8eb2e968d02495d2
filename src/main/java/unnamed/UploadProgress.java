package unnamed;

/**
 * Progress of an upload (a Volley multipart call or a ProgressRequestBody).
 */
public interface UploadProgress {

    interface Listener {
        /**
         * @param progress percent of the body written, 0 to 100, told on the thread that writes it
         */
        void onProgress(int progress);
    }
}
