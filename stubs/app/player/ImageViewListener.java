// Stand-in for the ijkplayer widget's thumbnail callback (com.dou361.ijkplayer, not served; the
// app names it app.player.ImageViewListener): hands the player's cover image to the app.
package app.player;

import android.widget.ImageView;

public interface ImageViewListener {
    void onImageView(ImageView imageView);
}
