// Stand-in for DKVideoPlayer's VideoView (not rebuilt): a FrameLayout that "plays" a URL by reporting prepared, then completed, on the main looper.
package xyz.doikki.videoplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's VideoView, which plays the media at the URL, this stub loads nothing: start
 * reports prepared then playing and completes after a fixed 1000 ms.
 */
public class VideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final long DURATION = 1000;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private String url;
    private int state;
    private long position;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void start() {
        handler.post(() -> {
            if (url == null || url.length() == 0) {
                setState(STATE_ERROR);
                return;
            }
            setState(STATE_PREPARED);
            setState(STATE_PLAYING);
            handler.postDelayed(this::complete, DURATION);
        });
    }

    private void complete() {
        if (state != STATE_PLAYING) return;
        position = DURATION;
        setState(STATE_PLAYBACK_COMPLETED);
    }

    public void pause() {
        if (state == STATE_PLAYING) setState(STATE_PAUSED);
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            setState(STATE_PLAYING);
            handler.postDelayed(this::complete, DURATION);
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = 0;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public long getDuration() {
        return DURATION;
    }

    public long getCurrentPosition() {
        return position;
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    private void setState(int newState) {
        state = newState;
        // Only onPlayStateChanged fires here; onPlayerStateChanged, which the library uses for
        // screen-mode changes, never does.
        for (OnStateChangeListener l : new ArrayList<>(listeners)) {
            l.onPlayStateChanged(newState);
        }
    }
}
