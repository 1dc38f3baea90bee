/*
 * Downloads the resource at a URL into a local file on a background thread and reports start,
 * percentage progress, errors and the final result to an optional listener. A partial wake lock
 * keeps the CPU running while the copy loop reads the response in 1 MiB chunks. The background
 * step returns null on success and an error text when the server does not answer 200 or an
 * exception is thrown. That value goes to onFinished through onPostExecute.
 */
package org.miravik.tavanmandelevator.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("deprecation")
public class FileDownloader {
    private static final int MEGA_BYTE = 1024 * 1024;
    /**
     * Takes two strings, the source URL first and the destination file path second; progress
     * values are whole percentages and the result is an error message or null.
     */
    public static class DownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private OnDownloadListener onDownloadListener;

        public DownloadTask(Context context, OnDownloadListener onDownloadListener) {
            this.context = context;
            this.onDownloadListener = onDownloadListener;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            // The lock is taken with no timeout, so the finally block must release it on every
            // exit path, including the early returns below.
            wakeLock.acquire();
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // The connection is wrapped so Firebase Performance Monitoring records its timing;
                // a non-HTTP URL makes the cast fail, which the catch below turns into an error
                // result.
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(sUrl[0]).openConnection());
                connection.connect();

                int fileLength;

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // Opening the stream this way replaces any existing file at the target path.
                output = new FileOutputStream(sUrl[1]);

                byte data[] = new byte[MEGA_BYTE];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled())
                        return null;
                    // total is a long, so total * 100 cannot overflow for large files; for example
                    // 1,048,576 bytes of a 4,000,000-byte file gives 26 percent.
                    total += count;
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // onError runs here on the worker thread, and onFinished later receives the same
                // exception as text.
                if (this.onDownloadListener != null)
                    this.onDownloadListener.onError(e);
                return e.toString();
            } finally {
                // Errors while closing are swallowed so they cannot replace the result already
                // chosen.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();

                // Runs after every return in the try, including cancellation and error exits, so
                // the lock is never left held.
                wakeLock.release();
            }
            // A null result means the whole body was copied without error.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (this.onDownloadListener != null)
                this.onDownloadListener.onStarted();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (this.onDownloadListener != null)
                this.onDownloadListener.onProgressUpdate(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // When the task was cancelled, AsyncTask calls onCancelled instead of this method, so
            // the listener gets no onFinished call in that case.
            if (this.onDownloadListener != null) {
                this.onDownloadListener.onFinished(result);
            }
        }
    }

    public interface OnDownloadListener {
        void onStarted();

        void onProgressUpdate(int percent);

        void onError(Exception e);

        void onFinished(String result);
    }
}
