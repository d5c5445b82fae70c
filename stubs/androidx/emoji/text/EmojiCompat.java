// Stand-in for androidx.emoji's EmojiCompat: the emoji renderer's helper is not served by a
// registry here. No emoji font is loaded: text shows in the system font.
package androidx.emoji.text;

import java.util.ArrayList;
import java.util.List;

/** Initialised once with a Config; reports success to the config's callbacks at once. */
public class EmojiCompat {
    private EmojiCompat() {
    }

    /** Calls every registered callback's onInitialized(). */
    public static EmojiCompat init(Config config) {
        EmojiCompat created = new EmojiCompat();
        for (InitCallback callback : new ArrayList<>(config.callbacks)) {
            callback.onInitialized();
        }
        return created;
    }

    /** Settings for init. */
    public abstract static class Config {
        private final List<InitCallback> callbacks = new ArrayList<>();

        protected Config() {
        }

        /** Without an emoji font there is nothing to replace. */
        public Config setReplaceAll(boolean replaceAll) {
            return this;
        }

        public Config registerInitCallback(InitCallback callback) {
            callbacks.add(callback);
            return this;
        }
    }

    /** Told when init ends. */
    public abstract static class InitCallback {
        public void onInitialized() {
        }

        public void onFailed(Throwable throwable) {
        }
    }
}
