/*
 * Plays game audio through a singleton whose players are built on first use. Names containing http
 * are sound effects played through a SoundPool from a copy under the app files dir; any other name
 * is streamed from assets as background music through one MediaPlayer. Effects load
 * asynchronously, so the first request only loads the file and the load listener plays it at the
 * stored rate, while later requests replay the cached sample. Tracks whose name contains mainBG
 * play once and alternate through the completion listener; other tracks loop.
 */
package com.pellalix.nativeaccess;

import android.annotation.TargetApi;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.pellalix.MainActivity;

import java.io.IOException;
import java.util.HashMap;

public class SoundTool {
    private AudioAttributes attr;

    private SoundPool soundPool;

    private MediaPlayer mediaPlayer;

    /**
     * Rate requested for each sample still loading; the load listener removes the entry when it
     * plays the sample.
     */
    private HashMap<Integer, Float> SoundRate = new HashMap<Integer, Float>();                  //播放速率,便于异步加载soundPool时播放
    /**
     * Maps a sound name to its sample ID so each file is loaded once; cleared on release.
     */
    private HashMap<String, Integer> soundMap = new HashMap<String, Integer>();                 //音效存放链接及SoundID对象

    /**
     * Set only when pause() actually paused music, so resume() restarts the player only in that
     * case.
     */
    private Boolean isPause = false;
    /**
     * Set to 1 after a mainBG track starts, 2 once the alternate track is queued, and 3 for
     * looping tracks; read by the completion listener.
     */
    private int bgName = 0;

    private static SoundTool s_Singleton = null;
    public static SoundTool getInstance() {
        if (null == s_Singleton) {
            s_Singleton = new SoundTool();
        }
        return s_Singleton;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSound()
    {
    	attr = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
    	
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attr)
                .setMaxStreams(3)
                .build();

        // Each sample plays as soon as it finishes loading, at volume 0.7 and the rate saved by
        // playSound; a NaN rate becomes 1.0.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                Float rate = SoundRate.get(sampleId);
                SoundRate.remove(sampleId);
                if (rate.isNaN()) {
                    rate = 1.0f;
                }
                soundPool.play(sampleId, 0.7f, 0.7f, 0, 0, rate);
            }
        });

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                mp.start();
            }
        });
        mediaPlayer.setVolume(0.3f, 0.3f);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // Trace: with bgName 1, the track switches to mainBG2, setMedio sets 1, then this
                // line sets 2; when that track ends, mainBG is set and bgName returns to 1, so the
                // two tracks alternate.
                mp.reset();
                if (bgName == 1) {
                    SoundTool.getInstance().setMedio("resource/audio/mainBG2.mp3");
                    bgName = 2;
                }else if(bgName==2){
                    SoundTool.getInstance().setMedio("resource/audio/mainBG.mp3");
                }
            }
        });
    }

    private void setMedio(String name){
        if(mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
        mediaPlayer.reset();
        // Names containing mainBG play once so the completion listener can chain them; other names
        // loop.
        int isO1 = name.indexOf("mainBG");
        if (isO1!=-1) {
            bgName =1;
            mediaPlayer.setLooping(false);
        }else{
        	bgName =3;
        	mediaPlayer.setLooping(true);
        }
        try {
        	// Assets are read under a game/ prefix; playback starts in the prepared listener once
        	// prepareAsync finishes, and an IO error is only printed.
        	String fileName = "game/"+name;
        	AssetFileDescriptor afd = MainActivity.Get().getResources().getAssets().openFd(fileName);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepareAsync();
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    // 释放音效资源并重新初始化
    public void releaseAfterCheckpoint(){
    	// The pool is released and the cache cleared so effects reload; initSound builds a new
    	// pool and player, then the new player is released and the previous one kept, so music
    	// carries on.
    	soundPool.release();
        soundMap.clear();
        MediaPlayer player = mediaPlayer;
        initSound();
        mediaPlayer.release();
        mediaPlayer = player;
    }
    // 释放资源
    public void release(){
        // Afterwards pause, resume and stop do nothing, and playSound rebuilds both players
        // because soundPool is null.
        soundPool.release();
        soundPool = null;
        soundMap.clear();
        mediaPlayer.release();
        mediaPlayer = null;

    }
    // 播放音频-暂停
    public void pause() {
    	if(soundPool!=null && mediaPlayer!=null)
    	{
    		soundPool.autoPause();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                isPause = true;
            }        		
    	}
    }
    // 播放音频
    public void playSound(String name, Float rate)
    {
    	// Builds the players on first use or after release.
    	if(attr==null || soundPool==null)
		{
    		initSound();
		}
    	
        Integer isO1 = soundMap.get(name);
        int isO2 = name.indexOf("http");
        if (isO2!=-1) {
            if (isO1!=null) {
                soundPool.play(isO1, 0.7f, 0.7f, 0, 0, rate);
            }else{
                String url = "games/" + name.replace("://", "/").replace("?", "#/");
				url = MainActivity.Get().getFilesDir() + "/" + url;
                Integer sampleId = soundPool.load(url, 1);
                SoundRate.put(sampleId, rate);
                soundMap.put(name, sampleId);
            }
        }else{
            setMedio(name);
        }
    }
    // 暂停单个音效
    public void pauseSound(int streamID){
        // Takes a SoundPool stream ID, not a sample ID from soundMap.
        soundPool.pause(streamID);
    }
    // 恢复单个音效
    public void resumeSound(int streamID){
        soundPool.resume(streamID);
    }
    // 设置音效播放速率
    public void setSoundRate(int streamID, float rate){
        soundPool.setRate(streamID, rate);
    }
    // 播放音频-继续
    public void resume() {
        if (soundPool!=null&&mediaPlayer!=null) {
            soundPool.autoResume();
            if (isPause) {
                isPause = false;
                mediaPlayer.start();
            }
        }
    }
    // 播放音频-停止
    public void stop() {
        if (soundPool!=null&&mediaPlayer!=null) {
            // Effects are auto-paused rather than stopped, so resume() can continue them.
            soundPool.autoPause();
            mediaPlayer.stop();
        }
    }

}
