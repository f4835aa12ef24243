package cn.nodemedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the NodeMedia live stream player, which no package registry serves: it plays
 * nothing. It shows the stream address it was given on its {@link NodePlayerView}, says there
 * whether it plays or is paused, and tells its delegate, as the player does, that the stream
 * buffers (1101) and then plays (1102) after {@link #start()}.
 */
public class NodePlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NodePlayerView view;
    private String url = "";
    private boolean playing;
    private NodePlayerDelegate delegate;

    public NodePlayer(Context context) {
    }

    public void setPlayerView(NodePlayerView view) {
        this.view = view;
        show();
    }

    public void setInputUrl(String url) {
        this.url = url;
        show();
    }

    public void setNodePlayerDelegate(NodePlayerDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int start() {
        playing = true;
        show();
        handler.post(() -> event(1101, "buffering"));
        handler.post(() -> event(1102, "playing"));
        return 0;
    }

    public int pause() {
        playing = false;
        show();
        return 0;
    }

    public int stop() {
        playing = false;
        show();
        return 0;
    }

    public void release() {
        stop();
        delegate = null;
    }

    private void event(int event, String message) {
        if (delegate != null && playing) {
            delegate.onEventCallback(this, event, message);
        }
    }

    private void show() {
        if (view != null) {
            view.show(url, playing);
        }
    }
}
