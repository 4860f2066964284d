/*
 * Collects log strings and, on each saveAndUpload, joins and encrypts them, then on one background
 * thread appends the text to a file under the public Downloads folder, uploads that file to an OSS
 * bucket and deletes it. start must run first: it creates the executor, buffer and pending set,
 * fixes the file name and puts the calling Service in the foreground with a notification whose
 * stop button broadcasts ACTION_FINISH_RECEIVER. release shuts the executor and nulls the buffer
 * and set, so addLog or saveAndUpload after it throw until start runs again. Results return
 * through UploadCallback, with onFinish called last after onSuccess or onError.
 */
package com.valderia.core.func.test_tool.inner;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.valderia.core.R;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.test_tool.component.LogMonitorService;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.io.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

/**
 * 上传日志
 */
public class LogUploadManager {
    /**
     * Action of the broadcast sent by the notification's stop button, which carries TEST_TOOL_STOP
     * under EXTRA_TYPE.
     */
    public static final String ACTION_FINISH_RECEIVER = "com.zbm.test_tool.action_finish_receiver";
    public static final String EXTRA_TYPE = "type";
    public static final String TEST_TOOL_STOP = "test_tool_stop";
    public static final String TEST_TOOL_GRANT = "test_tool_grant";
    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and class
     * initialization runs once, so only one LogUploadManager exists.
     */
    private static class InstanceHolder {
        static LogUploadManager instance = new LogUploadManager();
    }
    /**
     * Single-thread pool, so saves run one after another in submit order; null until start.
     */
    private ExecutorService executor;
    /**
     * Logs waiting for the next save; as a set, a string added twice before a save is kept once,
     * and CopyOnWriteArraySet keeps insertion order and lets addLog run from other threads while
     * saveAndUpload iterates.
     */
    private Set<String> pendingLogs;
    /**
     * Scratch buffer reused and cleared on every saveAndUpload, touched only on the caller's
     * thread.
     */
    private StringBuilder logBuffer;
    /**
     * MediaStore entry for the current file on API 29+; volatile because the worker thread sets
     * and clears it.
     */
    private volatile Uri outputUri;
    private String fileName;
    /**
     * Folder under public Downloads from which the upload path is built on every API level; it is
     * passed to FileUtils.deleteFile after each upload.
     */
    private final String logDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            + File.separator + "arerepus";
    /**
     * SimpleDateFormat is not thread-safe; here it is used only in start.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

    private LogUploadManager() {
    }

    public static LogUploadManager getInstance() {
        return InstanceHolder.instance;
    }
    /**
     * Leaves outputUri, fileName and the notification untouched; shutdown lets queued saves finish
     * but rejects new ones, and calling this before start throws NullPointerException because
     * executor is still null.
     */
    public void release(){
        executor.shutdown();
        logBuffer = null;
        pendingLogs.clear();
        pendingLogs = null;
    }

    /**
     * Delegates to AESUtil with a fixed key and returns its hex output; any exception becomes
     * null, which saveAndUpload reports through onError.
     */
    private String encrypt(String text) {
        try {
            return AESUtil.encryptAesEcbP5_128_hex("AES_KEY_16_CHARS", text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Calling start again replaces the executor, set and file name, so later saves go to a new
     * file.
     */
    public void start(Service service) {
        executor = Executors.newFixedThreadPool(1);
        logBuffer = new StringBuilder();
        pendingLogs = new CopyOnWriteArraySet<>();
        // For example "ext_" + puid + "_" + a yyyyMMdd_HHmmss timestamp; the .txt extension is
        // added only where paths and object keys are built.
        fileName = "ext_" + Puid.getPuid(service) + "_" + dateFormat.format(new Date());
        showForegroundNotification(service);
    }

    /**
     * On API 26+ the channel must exist before the notification is built, so it is created first;
     * below 26 NotificationCompat ignores the empty channel id.
     */
    private void showForegroundNotification(Service service) {
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel2(service, "log_am", "log_help_tool");
        }
        RemoteViews contentView = new RemoteViews(service.getPackageName(), R.layout.mobile_test_tool_panel);
        Intent intent = new Intent(ACTION_FINISH_RECEIVER);
        intent.putExtra(EXTRA_TYPE,TEST_TOOL_STOP);
        // API 31+ requires a mutability flag on pending intents, so FLAG_IMMUTABLE is used; below
        // that FLAG_UPDATE_CURRENT refreshes the extras of the existing intent with the same
        // action and request code 0.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(service, 0, intent,android.os.Build.VERSION.SDK_INT >=31 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.btn_stop,pendingIntent);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service,channelId)
                .setOngoing(true)
                .setContentText(service.getResources().getString(R.string.mobile_log_handle_notification_title))
                .setSmallIcon(R.drawable.bg_handle_panel)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCustomContentView(contentView)
                .setCategory(NotificationCompat.CATEGORY_SERVICE);
        Notification notification = builder.build();
        // Id 1 identifies this notification; startForeground keeps it shown while the service runs
        // in the foreground.
        service.startForeground(1,notification);
    }

    /**
     * Throws NullPointerException before start or after release, since pendingLogs is then null.
     */
    public void addLog(String log) {
        pendingLogs.add(log);
    }

    /**
     * Snapshots and clears the pending logs on the caller's thread, then hands encryption,
     * writing, upload and deletion to the executor, so it returns before any callback fires.
     * Strings are joined with no separator, so lines only split if each log ends with its own line
     * break.
     */
    public void saveAndUpload(final Context context, @NonNull UploadCallback callback) {
        logBuffer.delete(0, logBuffer.length());
        for (String theLog : pendingLogs) {
            logBuffer.append(theLog);
        }
        pendingLogs.clear();
        // Captured as a final local so the worker never reads logBuffer, which the next call
        // clears.
        final String logInfo = logBuffer.toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Log.i("test_tool",LogMonitorService.class.getName() + "---start write to file");
                String text = encrypt(logInfo);
                if (text == null) {
                    callback.onError(new RuntimeException("create text fail"));
                }
                // API 29+ uses scoped storage, so the file is created and written through
                // MediaStore rather than a File path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //大于或等于29的包保存方式
                    ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
                    // The entry is inserted once per file; if an upload fails outputUri stays set,
                    // so the next save appends to the same entry.
                    if (outputUri == null) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "arerepus");
                        values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
                        values.put(MediaStore.Downloads.MIME_TYPE, "text/plain");
                        Uri external = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                        outputUri = contentResolver.insert(external, values);
                    }
                    OutputStream os = null;
                    try {
                        // Mode "wa" opens for append, so text kept from an earlier failed save
                        // stays ahead of the new text.
                        os = contentResolver.openOutputStream(outputUri, "wa");
                        os.write(text.getBytes(StandardCharsets.UTF_8));
                        // The upload reads the file by its absolute path built from logDir and
                        // fileName, not through outputUri.
                        String outPutFilePath = logDir + File.separator + fileName + ".txt";
                        File outPutFile = new File(outPutFilePath);
                        // uploadToOss blocks until the put finishes and throws RuntimeException on
                        // failure, so deletion and onSuccess run only after a successful upload; a
                        // failure jumps to onError.
                        uploadToOss(context, outPutFile.getAbsolutePath(), fileName + ".txt");
                        boolean deleteFileResult = outPutFile.delete();
                        FileUtils.deleteFile(logDir);
                        // Cleared so the next save inserts a fresh MediaStore entry.
                        outputUri = null;
                        Log.d("test_tool","delete file:" + deleteFileResult);
                        callback.onSuccess();
                    } catch (Exception e) {
                        callback.onError(e);
                    } finally {
                        if (os != null) {
                            try {
                                os.flush();
                                os.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else { // 小于或等于28的包保存方式
                    // API 28 and below write with plain file access under Downloads.
                    BufferedWriter writer = null;
                    try {
                        String outPutFilePath = logDir + File.separator + fileName + ".txt";
                        // The mkdirs result is ignored; when the folder already exists it returns
                        // false and writing goes on.
                        new File(logDir).mkdirs();
                        // true opens in append mode, so leftovers from a failed save stay ahead of
                        // the new text.
                        FileWriter outputFileWriter = new FileWriter(outPutFilePath,true);
                        writer = new BufferedWriter(outputFileWriter);
                        writer.write(text);
                        // 上传前把缓冲内容写入文件
                        writer.flush();
                        File outPutFile = new File(outPutFilePath);
                        uploadToOss(context, outPutFilePath, fileName + ".txt");
                        boolean deleteFileResult = outPutFile.delete();
                        FileUtils.deleteFile(logDir);
                        Log.d("test_tool","delete file:" + deleteFileResult);
                        callback.onSuccess();
                    } catch (Exception ex) {
                        callback.onError(ex);
                    } finally {
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                // Reached after either branch, following onSuccess or onError.
                callback.onFinish();
            }
        });

    }

    /**
     * Returns the id unchanged for the builder; creating a channel whose id already exists does
     * not change its importance, so repeated start calls reuse the same channel.
     */
    @RequiresApi(26)
    private String createNotificationChannel2(Context context, String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_NONE;
            NotificationChannel channel = new NotificationChannel(channelId, channelName,importance);
            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
            manager.createNotificationChannel(channel);
        }
        return channelId;
    }

    /**
     * Chooses region, bucket and STS server by distributor: "GOOGLE_PLAY" selects the hongkong
     * set, any other value including null selects hangzhou. A new client is built per call and
     * fetches temporary credentials from the STS server; putObject is synchronous, so this must
     * run on the worker thread, and SDK exceptions are rethrown unchecked so the caller's catch
     * reports them.
     */
    private void uploadToOss(Context context, String inPutFilePath, String objectKey) {
        String region;
        String bucketName;
        String stsServer;
        String distributor = SDKConfigManager.getInstance().getFinalDistributor(context);
        if ("GOOGLE_PLAY".equals(distributor)) {
            region = "hongkong";
            bucketName = "log-client-hk";
            stsServer = "https://sts-hk.example";
        } else {
            region = "hangzhou";
            bucketName = "log-client-hz";
            stsServer = "https://sts-cn.example";
        }
        // For region "hongkong" this gives the host oss-cn-hongkong on the aliyuncs.com domain.
        String endPoint = "https://oss-cn-" + region + ".aliyuncs.com";
        // Groups uploads by the app_name string, for example sdk/player_logs/<app
        // name>/<fileName>.txt.
        String ossKey = "sdk/player_logs/" + context.getResources().getString(R.string.app_name) + "/" + objectKey;

        OSS client = new OSSClient(context.getApplicationContext(), endPoint, new OSSAuthCredentialsProvider(stsServer));

        try {
            client.putObject(new PutObjectRequest(bucketName, ossKey, inPutFilePath));
        } catch (ClientException e) {
            Log.e("test_tool", "Upload client error:" + e.getMessage());
            throw new RuntimeException(e);
        } catch (ServiceException e) {
            Log.e("test_tool", "Upload service error:" + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * All three methods are called on the executor thread, not the main thread, with onFinish
     * last.
     */
    public interface UploadCallback {
        void onSuccess();

        void onError(Exception e);

        void onFinish();
    }
}
