/*
 * Records microphone audio to one fixed AMR-NB file in the app cache folder and plays audio files
 * back, keeping at most one recorder and one player in static fields. doStart must run before
 * stop. stop returns the file path, which can then be passed to playRecord. Both objects are
 * static, so all callers share the recording and playback state.
 */
package com.pellalix.nativeaccess;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pellalix.MainActivity;
import com.pellalix.utility.Debugger;

import java.io.IOException;

final public class AudioRecorder {

    static private MediaRecorder mediaRecorder;
    private static MediaPlayer mediaPlayer;

    // 录音开始
    static public boolean doStart() {
        Debugger.LogI("RECORD_AUDIO doStart");
        // Without permission the call may open the system prompt and returns false; the caller has
        // to start again once access is granted.
        if (!hasAudioPermission(Boolean.TRUE)) {
            return false;
        }
        // If a recorder already exists the method returns false without touching it, so a second
        // call never restarts a running recording.
        if (mediaRecorder == null) {
            Debugger.LogI("RECORD_AUDIO doStart");
            String cacheDir = FileUtil.externalCacheDir();
            if (!FileUtil.isDirectoryExist(cacheDir))
                FileUtil.addDirectory(cacheDir);

            // cacheDir ends with a slash, so this yields .../files/cache/record.amr, the same path
            // that stop returns.
            String path = cacheDir+"record.amr";
            mediaRecorder = new MediaRecorder();
            // The setters follow the order MediaRecorder requires: audio source, then output
            // format, then file and encoder, all before prepare.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
                return true;
            } catch (Exception e) {
                mediaRecorder.release();
                mediaRecorder = null;
                Log.e("AudioRecorder",e.getMessage());
                return false;
            }
        }
        return false;
    }

    public final static boolean hasAudioPermission(Boolean request) {
        // Runtime permission checks exist only from API 23; on older versions the permission is
        // granted at install, so true is returned.
        if (Build.VERSION.SDK_INT >= 23) {
            MainActivity activity = MainActivity.Get();

            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (request) {
                    ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.RECORD_AUDIO },
                            0);
                }
                return false;
            }
        }
        return true;
    }

    // 录音停止
    static public String stop() {
        // The finally block releases the recorder even if stop throws; in that case the exception
        // propagates and no path is returned.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } finally {
                mediaRecorder.release();
                mediaRecorder = null;
            }

            return FileUtil.externalCacheDir()+"record.amr";
        } else return "";
    }

    // 播放录音
    static public boolean playRecord(String path) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(false);
            return true;
        } catch (IOException e) {
            Log.e("PlayRecord", "播放失败");
            return false;
        }
    }

    static public void stopPlayRecord(){
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
