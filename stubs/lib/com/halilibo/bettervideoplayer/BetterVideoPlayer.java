// Stands in for BetterVideoPlayer (com.halilibo.bettervideoplayer), which no registry here serves.
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays a video URL in a VideoView, with play / pause / seek controls shown on a tap. */
public class BetterVideoPlayer extends FrameLayout {
    private final VideoView video;
    private MediaPlayer player;
    private boolean autoPlay;
    private boolean loop;
    private boolean startWhenPrepared;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        video.setMediaController(new MediaController(context));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                player = mediaPlayer;
                player.setLooping(loop);
                if (autoPlay || startWhenPrepared) {
                    video.start();
                }
            }
        });
    }

    public void setSource(Uri source) {
        player = null;
        video.setVideoURI(source);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (player != null) {
            player.setLooping(loop);
        }
    }

    /** Plays now if the video is ready, else as soon as it is. */
    public void start() {
        if (player != null) {
            video.start();
        } else {
            startWhenPrepared = true;
        }
    }
}
