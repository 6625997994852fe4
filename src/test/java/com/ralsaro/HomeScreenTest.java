/*
 * Robolectric tests of the home screen's clip list, built from empty files in the videos folder
 * with chosen modification times. They check that the list shows the clips newest first with the
 * first row playing, that an empty list shows the create-movie picture, and which files
 * DataSource.getClips accepts. They also check how getClips decides whether a clip has audio.
 */
package com.ralsaro;

import android.os.Looper;
import android.widget.ImageView;

import com.ralsaro.adapters.holders.ClipViewHolder;
import com.ralsaro.components.Constants;
import com.ralsaro.data.DataSource;
import com.ralsaro.model.Clip;
import com.ralsaro.model.Project;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    static File clip(String name, long modified) throws Exception {
        File file = new File(Constants.getVideosPath(), name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        // The modification times set here decide the newest-first order the tests expect.
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void listsClipsAndPlaysTheFirst() throws Exception {
        clip("ralsaro_1.mp4", 1000000);
        clip("ralsaro_1.jpg", 1000000);
        File newest = clip("ralsaro_2.mp4", 2000000);
        clip("ralsaro_2.jpg", 2000000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles for 600 ms so the list's loading and binding, posted to the main looper, can
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(2, activity.mRecycler.getAdapter().getItemCount());
        // Position 0 must hold the newest clip, and its player is given that clip's file path.
        ClipViewHolder first = (ClipViewHolder) activity.mRecycler.findViewHolderForAdapterPosition(0);
        assertEquals(newest.getPath(), first.mPlayer.getPath());
        assertEquals(R.color.white, shadowOf(activity.mBackground.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noClipsShowsCreateMovie() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView background = activity.mBackground;
        assertEquals(R.drawable.img_create_movie, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void getClipsNewestFirstSkippingOtherFiles() throws Exception {
        clip("ralsaro_a.mp4", 1000000);
        clip("ralsaro_b.mp4", 3000000);
        clip("ralsaro_b.jpg", 4000000);
        // Neither this render_ prefixed file, the jpg, nor the directory below counts as a clip,
        // which leaves a and b.
        clip("render_ralsaro_c.mp4", 5000000);
        new File(Constants.getVideosPath(), "ralsaro_d.mp4").mkdirs();
        Project project = new Project("a");
        // Clip a gets a saved project with an audio path and b has none, so only a reports audio.
        project.setAudioPath("/music.mp3");
        DataSource.saveProject(project);
        ArrayList<Clip> clips = DataSource.getClips();
        assertEquals(2, clips.size());
        // b is newer than a (3000000 against 1000000), so it comes first.
        assertEquals("b", clips.get(0).getId());
        assertEquals(false, clips.get(0).hasAudio());
        assertEquals(true, clips.get(1).hasAudio());
    }
}
