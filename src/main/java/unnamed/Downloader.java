package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files one after another in the background. A download that cannot start (no
 * connection) or is cut keeps what it has; recoverAllDownload continues each from where it stopped.
 */
public class Downloader {

    /** One unfinished download. */
    private static class Task {
        final String url;
        final File file;
        boolean running;

        Task(String url, File file) {
            this.url = url;
            this.file = file;
        }
    }

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<Task> tasks = new ArrayList<>();

    public Downloader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Downloads url into file, after what the file already holds. Without a connection it waits for
     * recoverAllDownload.
     */
    public synchronized void download(String url, File file) {
        Task task = null;
        for (Task each : tasks) {
            if (each.url.equals(url) && each.file.equals(file)) {
                task = each;
            }
        }
        if (task == null) {
            task = new Task(url, file);
            tasks.add(task);
        }
        if (!task.running && isConnected()) {
            start(task);
        }
    }

    /**
     * Continues every unfinished download that is not running.
     */
    public synchronized void recoverAllDownload() {
        for (Task task : tasks) {
            if (!task.running) {
                start(task);
            }
        }
    }

    /**
     * Stops the downloads and forgets them; the files keep what they have.
     */
    public synchronized void release() {
        executor.shutdownNow();
        tasks.clear();
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void start(final Task task) {
        task.running = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                try {
                    transfer(task);
                    done = true;
                } catch (IOException e) {
                    Logger.logError("Downloader", "download cut: " + task.url + " " + e);
                }
                synchronized (Downloader.this) {
                    task.running = false;
                    if (done) {
                        tasks.remove(task);
                    }
                }
            }
        });
    }

    /**
     * Asks for the bytes after those the file holds (Range); a 200 reply starts the file afresh.
     */
    private void transfer(Task task) throws IOException {
        File parent = task.file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        long have = task.file.length();
        HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (have > 0) {
            connection.setRequestProperty("Range", "bytes=" + have + "-");
        }
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(task.file, code == HttpURLConnection.HTTP_PARTIAL);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
