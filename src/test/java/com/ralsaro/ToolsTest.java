/*
 * Exercises the editor's background, audio and menu tool tabs under Robolectric at 900 dp width.
 * Before each test it drops LocalBroadcastManager's singleton by reflection and marks the project
 * clear. It then starts a fresh EditProjectActivity and keeps its project id. Tests switch tabs
 * with tool(), tap list cells and press dialog buttons. They check results through DataSource, the
 * activity's storage, the intents started for a result and files on disk.
 */
package com.ralsaro;

import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import com.afollestad.materialdialogs.*;
import com.ralsaro.components.*;
import com.ralsaro.data.DataSource;
import com.ralsaro.model.Project;
import com.ralsaro.utils.ProjectUtils;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp")
public class ToolsTest {
    org.robolectric.android.controller.ActivityController<EditProjectActivity> c;
    EditProjectActivity a;
    String id;

    @Before
    public void open() throws Exception {
        // Nulling the singleton makes the next getInstance build a manager with no receivers, so
        // the broadcast count in trackTapSetsMusicAndResets starts from zero.
        Field f = LocalBroadcastManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null); // drop other tests' receivers
        // Each test starts with the project flagged unchanged; changedProjectRendersThenExports
        // sets the flag itself.
        ProjectUtils.markProjectClear();
        a = (c = Robolectric.buildActivity(EditProjectActivity.class).setup()).get();
        id = a.getProject().getId();
    }

    @After
    public void close() {
        c.destroy();
    }

    void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Clicks the tab and idles 2 s so the list can load before it is looked up.
     */
    RecyclerView tool(int tab, int list) {
        a.findViewById(tab).performClick();
        idle(2000);
        return (RecyclerView) a.findViewById(list);
    }

    File file(String dir, String name) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    void tap(RecyclerView r, int i) {
        // getChildAt counts laid-out children, which matches adapter positions only while the list
        // is unscrolled.
        r.getChildAt(i).performClick();
        idle(0);
    }

    void press(DialogAction b) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(b).performClick();
        idle(0);
    }

    @Test
    public void photoTapSetsBackgroundTutorialOnce() throws Exception {
        File old = file(Constants.getPhotosPath(), "a.jpg");
        // The old timestamp sorts a.jpg behind the newer b.jpg. With the camera at cell 0, a.jpg
        // is cell 2.
        old.setLastModified(1000000);
        file(Constants.getPhotosPath(), "b.jpg");
        RecyclerView g = tool(R.id.tab_background, R.id.gallery_recycler);
        // The first visit to the background tab sets the SELECT_BACKGROUND tutorial flag and shows
        // its dialog.
        assertTrue(a.getStorage().getBool(TutorialDialogsTypes.SELECT_BACKGROUND.name(), false));
        ShadowDialog.getLatestDialog().dismiss();
        Thread.sleep(1000); // 1 s tap guard (wall clock)
        tap(g, 2);
        assertEquals(old.getPath(), DataSource.loadProject(id).getBackgroundPath());
        ImageView v = (ImageView) a.findViewById(R.id.edit_background);
        assertEquals(old.getPath(), shadowOf(((BitmapDrawable) v.getDrawable()).getBitmap()).getCreatedFromPath());
        tool(R.id.tab_menu, R.id.menu_recycler);
        ShadowDialog.reset();
        // After a reset and a return to the tab, no new dialog appears, so the tutorial shows only
        // once.
        tool(R.id.tab_background, R.id.gallery_recycler);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cameraCellStartsCapture() {
        a.getApplicationInfo().targetSdkVersion = 30; // no MediaStore to scan file:// output
        tap(tool(R.id.tab_background, R.id.gallery_recycler), 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void changedProjectRendersThenExports() {
        ProjectUtils.markProjectChanged();
        // A changed project is rendered when exported, leaving a clip at getClipById and a
        // same-named copy in public Movies.
        tap(tool(R.id.tab_menu, R.id.menu_recycler), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_export).performClick();
        idle(0);
        File clip = ProjectUtils.getClipById(id);
        assertTrue(clip.exists());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory("Movies"), clip.getName()).exists());
    }

    @Test
    public void startOverAfterConfirmOnly() {
        Project p = a.getProject();
        p.setBackgroundPath("/b");
        p.setAudioPath("/a");
        DataSource.saveProject(p);
        // Stores a tile record so that start-over has tile data to clear along with the background
        // and audio.
        DataSource.updateProjectMediaSourceInfo(id, new TileResourceInfo(1, false,
                new TileResourceInfo.MediaInfo("/s", true, null), new TileResourceInfo.MediaInfo("/p", true, null)));
        RecyclerView m = tool(R.id.tab_menu, R.id.menu_recycler);
        tap(m, 2);
        // Cell 2 asks for confirmation; Cancel keeps everything, and only OK clears the
        // background, the audio and every tile.
        press(DialogAction.NEGATIVE);
        assertTrue(DataSource.loadProject(id).hasAudio());
        tap(m, 2);
        press(DialogAction.POSITIVE);
        p = DataSource.loadProject(id);
        assertNull(p.getBackgroundPath());
        assertFalse(p.hasAudio());
        assertNull(DataSource.getFirstFilledTile(a, id));
    }

    @Test
    public void trackTapSetsMusicAndResets() throws Exception {
        File song = file(Constants.getSongsPath(), "s.mp3");
        Files.write(Constants.getSongListFilePath().toPath(), song.getPath().getBytes());
        // A one-element array lets the anonymous receiver change a count that the test then reads.
        int[] n = {0};
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { n[0]++; }
        }, new IntentFilter(Constants.ACTION_RESET_PLAYBACK));
        // Cell 2 is the only song listed in the song list file; choosing it saves the audio path
        // and sends exactly one reset broadcast.
        tap(tool(R.id.tab_audio, R.id.audio_recycler), 2);
        assertEquals(song.getPath(), DataSource.loadProject(id).getAudioPath());
        assertEquals(1, n[0]);
    }

    @Test
    public void addSoundCopiesPickedFile() throws Exception {
        RecyclerView l = tool(R.id.tab_audio, R.id.audio_recycler);
        tap(l, 0);
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, i.getAction());
        assertEquals("audio/*", i.getType());
        // -1 is Activity.RESULT_OK. The picked cache file is copied into the songs folder, and the
        // list grows to four cells.
        shadowOf(a).receiveResult(i, -1, new Intent().setData(Uri.fromFile(file(a.getCacheDir().getPath(), "p.mp3"))));
        idle(0);
        assertTrue(new File(Constants.getSongsPath(), "p.mp3").exists());
        assertEquals(4, l.getAdapter().getItemCount());
    }

    @Test
    public void unpaidWatermarkChangesNothing() {
        // Cell 1 offers watermark removal; without a completed purchase the flag stays false and
        // the purchase_not_completed message is shown.
        tap(tool(R.id.tab_menu, R.id.menu_recycler), 1);
        assertFalse(a.getStorage().isWatermarkRemoved());
        assertEquals(a.getString(R.string.purchase_not_completed),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }
}
