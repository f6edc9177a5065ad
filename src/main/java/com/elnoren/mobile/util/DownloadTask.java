/*
 * Downloads one URL to a local file on a background thread and tells the listener the URL once the
 * copy succeeds. doInBackground streams the response body into the file in 10 KiB chunks and sets
 * failed on any IOException. onPostExecute runs on the UI thread afterwards and reads that flag.
 */
package com.elnoren.mobile.util;

import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Void, Void> {
    private String url;
    private String destPath;
    private boolean failed;

    public void setFilePrinterListener(FilePrinterListener filePrinterListener) {
        this.filePrinterListener = filePrinterListener;
    }

    private FilePrinterListener  filePrinterListener;
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(String... fileInfo) {
        // Arguments must be ordered with the URL first and the destination path second; fewer than
        // two throws.
        url=fileInfo[0];
        destPath = fileInfo[1];
        HttpURLConnection gzipConn = null;
        OutputStream os=null;
        try {
            gzipConn = (HttpURLConnection) new URL(
                    fileInfo[0]).openConnection();
            // Both limits are 15000 ms; a timeout throws IOException and marks the task failed.
            gzipConn.setConnectTimeout(15000);
            gzipConn.setReadTimeout(15000);
            InputStream ins = gzipConn.getInputStream();
            os = new FileOutputStream(
                    fileInfo[1]);
            final byte[] buf = new byte[10 * 1024];
            int len;
            while ((len = ins.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            // The input stream is closed only on the success path; the finally block disconnects
            // the connection in every case.
            ins.close();
        } catch (IOException e) {
            failed = true;
        } finally {
            if (gzipConn != null)
                gzipConn.disconnect();
            if (os != null)
                try {
                    os.close();
                } catch (IOException e) {
                    // A failure while closing the file also marks the download failed, even if
                    // every byte was written.
                    failed = true;
                }
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        // Reports the source URL, not the destination path; the listener must be set before the
        // task finishes, or a successful download throws here.
        if (!failed)
            filePrinterListener.printerFile(url);
    }


    public interface FilePrinterListener{
        void printerFile(String fileUrl);
    }

}
