/*
 * Uploads a list of files one by one on a background thread. Each file goes as a
 * multipart/form-data POST and results are reported through a Handler on the thread that built the
 * uploader. Each request carries token, ts and scode fields and then the file part. scode is the
 * lowercase MD5 of the device id, a colon and the time in whole seconds. A file counts as uploaded
 * only on HTTP 200 with a JSON body whose respCode is 0, which posts onFileUploaded. Otherwise the
 * file is tried up to three times in all. After the loop onComplete is posted once.
 */
package com.ralsavex.locallog;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

import okhttp3.OkUrlFactory;

import org.json.JSONException;
import org.json.JSONObject;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.net.HttpClientProvider;

public class LogUploader {

    private final String TAG = getClass().getSimpleName();

    private final int bufferSize = 256;

    private final int maxRetries = 3;

    private final int messageFileUploaded = 0;
    private final int messageComplete = 1;

    private final String PREFIX = "--";
    private final String newline = "\r\n";

    private String URL;

    private List<File> files;
    private UploadListener listener;

    /**
     * Shared attempt counter that the worker thread resets before each file.
     */
    private int retryCount = 0;

    private Handler mHandler;

    public LogUploader(List<File> files, UploadListener listener) {
        URL = LogManager.getInstance().getUploadUrl();
        // A Handler built without a Looper argument binds to the constructing thread's Looper, so
        // the constructor must run on a thread that has one.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // With no listener the messages are consumed and dropped.
                if (LogUploader.this.listener == null) {
                    return true;
                }
                switch (msg.what) {
                    case messageFileUploaded:
                        LogUploader.this.listener.onFileUploaded((File) msg.obj);
                        break;
                    case messageComplete:
                        LogUploader.this.listener.onComplete();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        this.files = files;
        this.listener = listener;
    }

    public void start() {
        if (files == null || files.isEmpty()) {
            // An empty list still posts completion so the caller can clear its uploading flag.
            mHandler.sendEmptyMessage(messageComplete);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (File file : files) {
                    // Resetting here gives every file its own three attempts.
                    retryCount = 0;
                    uploadFile(file);
                }
                mHandler.sendEmptyMessage(messageComplete);
            }
        }).start();
    }

    private void uploadFile(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return;
        }

        // A fresh random boundary per attempt separates the parts of the body.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        InputStream is = null;
        try {

            dos = new DataOutputStream((conn = openConnection(boundary)).getOutputStream());

            //Begin构建参数
            String token = LogManager.getInstance().getDeviceId();
            String ts = String.valueOf(System.currentTimeMillis());
            // Drops the last three digits of the millisecond string, turning it into seconds; for
            // ts 9876543210 the signed text is token + ":9876543".
            String tmpscode = token + ":" + ts.substring(0, ts.length() - 3);
            String scode = Md5Util.md5(tmpscode, "utf-8").toLowerCase();

            String keyParam[] = new String[]{"token", "ts", "scode"};
            String valueParam[] = new String[]{token, ts, scode};

            for (int i = 0; i < keyParam.length; i++) {
                // Each text field is written as --boundary, a Content-Disposition header, a blank
                // line and the value, each ending in CRLF.
                dos.write(
                        (PREFIX + boundary + newline
                                + "Content-Disposition: form-data; name=" + "\"" + keyParam[i] + "\"" + newline
                                + newline
                                + valueParam[i] + newline
                        ).getBytes()
                );
            }

            //构建文件
            dos.write(
                    (PREFIX + boundary + newline
                            + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + newline
                            + newline
                    ).getBytes()
            );

            int count = -1;
            is = new FileInputStream(file);
            byte[] buffers = new byte[bufferSize];
            while ((count = is.read(buffers)) != -1) {
                dos.write(buffers, 0, count);
            }
            is.close();

            // A CRLF ends the file bytes and --boundary-- closes the multipart body.
            dos.write(newline.getBytes());
            dos.write((PREFIX + boundary + PREFIX + newline).getBytes());
            dos.flush();
            //End构建参数
            int resCode = conn.getResponseCode();
            if (resCode == 200) {
                //服务响应
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                int ch;
                StringBuilder sb2 = new StringBuilder();
                // Reads the reply one char at a time into sb2, decoded with the platform default
                // charset.
                while ((ch = br.read()) != -1) {
                    sb2.append((char) ch);
                }
                br.close();

                if (sb2.length() > 0) {
                    Logger.d("%s:%s", TAG, sb2.toString());
                    JSONObject res = new JSONObject(sb2.toString());
                    // Any other outcome falls through to retry: a non-200 code, an empty body, a
                    // missing or non-zero respCode.
                    if (res.has("respCode") && res.getInt("respCode") == 0) {
                        mHandler.obtainMessage(messageFileUploaded, file).sendToTarget();
                        return;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            Logger.error(TAG, e);
        } catch (JSONException e) {
            Logger.error(TAG, e);
        } catch (IOException e) {
            Logger.error(TAG, e);
        } catch (Exception e) {
            // Every exception is logged and treated as a failed attempt, which then leads to a
            // retry.
            Logger.error(TAG, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        //失败项重传
        retry(file);
    }

    /**
     * Counts attempts recursively: the first failure makes the count 1 and the second makes it 2,
     * and both lead to another call; after the third failure the count is 3 and the file is given
     * up.
     */
    private void retry(File file) {
        retryCount++;
        if (retryCount < maxRetries) {
            uploadFile(file);
        }
    }

    private HttpURLConnection openConnection(String boundary) throws IOException, NoSuchAlgorithmException, KeyManagementException {
        // OkUrlFactory wraps the shared OkHttp client so the rest of the code can use the
        // HttpURLConnection API.
        HttpURLConnection conn = new OkUrlFactory(HttpClientProvider.getClient()).open(new URL(URL));

        //设置读取超时为90秒
        conn.setReadTimeout(90000);
        //设置连接超时为90秒
        conn.setConnectTimeout(90000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");

        conn.setRequestProperty("Charset", "utf-8");
        conn.setRequestProperty("Connection", "keep-alive");

        // Sends the provider's cookie, or an empty value when no provider was installed.
        conn.setRequestProperty("Cookie", LogManager.getInstance().getCookie());
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        return conn;
    }

    /**
     * Both callbacks run on the Handler's thread, not on the upload thread.
     */
    public static interface UploadListener {
        void onFileUploaded(File file);

        void onComplete();
    }

}
