// Stand-in for androidx.emoji's bundled config: the emoji renderer's helper is not served by a
// registry here. No emoji font is bundled: text shows in the system font.
package androidx.emoji.bundled;

import android.content.Context;

import androidx.emoji.text.EmojiCompat;

/** The config the app passes to EmojiCompat.init. */
public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    public BundledEmojiCompatConfig(Context context) {
        super();
    }
}
