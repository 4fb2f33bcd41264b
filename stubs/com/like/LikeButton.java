package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import listener.LikeListener;

/**
 * Stand-in for the LikeButton library's view (not served here): a star toggle that a tap switches
 * between liked and not liked, telling its listener which. Liked shows amber, not liked grey; no
 * animation.
 */
public class LikeButton extends ImageView implements View.OnClickListener {

    private boolean liked;
    private LikeListener likeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setLiked(false);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setBackgroundColor(liked ? 0xFFFFB300 : 0xFFBDBDBD);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(LikeListener likeListener) {
        this.likeListener = likeListener;
    }

    @Override
    public void onClick(View v) {
        setLiked(!liked);
        if (likeListener != null) {
            if (liked) {
                likeListener.onLiked(this);
            } else {
                likeListener.onUnliked(this);
            }
        }
    }
}
