package cn.nodemedia;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Part of the NodeMedia player stand-in (see {@link NodePlayer}): in place of the video, the
 * stream address the player was given and whether it plays or is paused.
 */
public class NodePlayerView extends FrameLayout {
    private final TextView text;

    public NodePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void show(String url, boolean playing) {
        text.setText((playing ? "Playing" : "Paused") + "\n" + url);
    }

    /** What the view shows: the player's state and the stream address. */
    public CharSequence getText() {
        return text.getText();
    }

    /** How the video fills the view; the stand-in shows no video, so it only keeps the mode. */
    public enum UIViewContentMode { ScaleToFill, ScaleAspectFit, ScaleAspectFill }

    private UIViewContentMode contentMode = UIViewContentMode.ScaleAspectFit;

    public void setUIViewContentMode(UIViewContentMode mode) {
        contentMode = mode;
    }
}
