/*
 * Checks the siren end to end under Robolectric. A silent phone is switched to normal ringing at
 * full music volume while the siren loops, and it is put back to silent once the player is
 * released.
 */
package com.mivirel.parenting.lookoutmykid;

import static android.media.AudioManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.*;

import com.mivirel.parenting.lookoutmykid.etc.AlertSound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.*;

@RunWith(RobolectricTestRunner.class)
public class AlertSoundTest {

    @Test
    public void sirenLoopsLoudThenStopsAndRestoresRinger() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(RINGER_MODE_SILENT);
        File siren = new File(app.getExternalFilesDir(null), "siren.mp3");
        // Registers a 5000 ms clip at the path the siren is copied to, so the shadow player can
        // prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(siren.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // Captures the player that AlertSound creates, since the test has no other handle to it.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);

        AlertSound.startAlertSirenSound(app, 300);
        // The asset must have been copied byte for byte into the app's external files folder.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/siren.mp3")),
                Files.readAllBytes(siren.toPath()));
        assertTrue(player[0].isPlaying());
        assertTrue(player[0].isLooping());
        assertEquals(RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(audio.getStreamMaxVolume(STREAM_MUSIC), audio.getStreamVolume(STREAM_MUSIC));

        // Polls for up to 50 × 100 ms, that is 5 seconds, for the ringer to go back to silent.
        for (int i = 0; i < 50 && audio.getRingerMode() != RINGER_MODE_SILENT; i++) {
            Thread.sleep(100);
        }
        assertEquals(RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }
}
