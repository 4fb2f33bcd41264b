package listener;

import com.like.LikeButton;

/**
 * Told when the star button is switched on or off.
 */
public interface LikeListener {
    void onLiked(LikeButton likeButton);

    void onUnliked(LikeButton likeButton);
}
