/*
 * Drives the editor's tile tab under Robolectric. setUp writes a 200 x 100 JPEG into the photos
 * folder and an empty MP4 into the public Movies folder, then opens EditProjectActivity on the
 * tile tab. Each test acts through small helpers that tap gallery cells, feed MotionEvent runs to
 * a TileTextureView, drop files on the pattern container or press dialog buttons, each followed by
 * idling the main looper. It then checks the saved per-tile state through DataSource. Reopening a
 * project replaces ctl and a, and tearDown shuts down whichever controller is current.
 */
package com.ralsaro;

import android.content.ClipData;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsaro.components.*;
import com.ralsaro.data.DataSource;
import com.ralsaro.views.TileTextureView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import static android.media.MediaMetadataRetriever.*;
import static android.view.DragEvent.*;
import static com.afollestad.materialdialogs.DialogAction.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

@RunWith(RobolectricTestRunner.class)
public class TilesTest {
    ActivityController<EditProjectActivity> ctl;
    EditProjectActivity a;
    File jpg, mp4;

    @Before
    public void setUp() throws Exception {
        jpg = new File(Constants.getPhotosPath(), "a.jpg");
        ImageIO.write(new BufferedImage(200, 100, 1), "jpg", jpg);
        // The old timestamp sorts the JPEG behind the freshly created MP4, so gallery position 1
        // is the MP4 and position 2 the JPEG, as every test assumes.
        jpg.setLastModified(1000);
        mp4 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "b.mp4");
        mp4.getParentFile().mkdirs();
        mp4.createNewFile();
        // With a null id no saved project is named; tests read the id back through a.getProject().
        open(null);
    }

    @After
    public void tearDown() {
        ctl.pause().stop().destroy();
    }

    void open(String id) {
        ctl = Robolectric.buildActivity(EditProjectActivity.class, new Intent().putExtra("id", id)).setup();
        a = ctl.get();
        a.findViewById(R.id.tab_tile).performClick();
        // The gallery fills later, so idling repeats in 2-second steps until the adapter reports
        // at least one item.
        do idle(); while (gallery().getAdapter().getItemCount() == 0);
    }

    void idle() {
        // Advances the looper clock by 2 s, running every task posted or delayed within that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    RecyclerView gallery() {
        return (RecyclerView) a.findViewById(R.id.gallery_recycler);
    }

    void tap(int pos) {
        gallery().findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
    }

    TileResourceInfo info(int o) {
        return DataSource.getTileResourceInfo(a, a.getProject().getId(), o);
    }

    TileTextureView tile(int id) {
        return (TileTextureView) a.findViewById(id);
    }

    /**
     * Reads the tile's horizontal pan by letting it fill a fresh TileGeometry.
     */
    float tx(int id) {
        TileGeometry g = new TileGeometry();
        tile(id).bindGeometryData(g);
        return g.getTranslateX();
    }

    /**
     * ax holds (action, x) pairs, and y is fixed at 50. Event times step 120 ms per pair, so
     * (0,50, 2,150, 1,150) is a down, a move and an up: a 100 px drag right. (0,50, 1,50, 0,50,
     * 1,50) is two taps 240 ms apart.
     */
    void touch(int id, int... ax) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ax.length; i += 2)
            tile(id).onTouchEvent(MotionEvent.obtain(t, t + 60L * i, ax[i], ax[i + 1], 50, 0));
        idle();
    }

    /**
     * fx and fy are fractions of the container size. The same point and the file path, sent as
     * plain text, go with both DRAG_STARTED and DROP.
     */
    void drop(float fx, float fy, File f) {
        View c = a.findViewById(R.id.pattern_container);
        for (int act : new int[]{ACTION_DRAG_STARTED, ACTION_DROP})
            c.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(act).setX(c.getWidth() * fx)
                    .setY(c.getHeight() * fy).setClipData(ClipData.newPlainText("path", f.getPath())).build());
        idle();
    }

    MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    String content() {
        return ((TextView) dialog().getContentView()).getText().toString();
    }

    void press(DialogAction b) {
        dialog().getActionButton(b).performClick();
        idle();
    }

    @Test
    public void tapFillsFirstEmptyTileUntilFull() {
        tap(2);
        assertEquals(jpg.getPath(), info(0).getSourceInfo().getSource().getPath());
        assertTrue(info(1).isDefault());
        tap(1);
        assertEquals(mp4.getPath(), info(1).getSourceInfo().getSource().getPath());
        assertTrue(info(1).getPreviewInfo().getSource().getPath()
                .startsWith(String.format(Constants.TILE_BUF_DIR_FORMAT, a.getProject().getId(), 1)));
        // Tiles 2 and 3 take the next two taps without a toast, so the fifth tap finds all four
        // tiles full.
        tap(1);
        tap(1);
        assertNull(ShadowToast.getLatestToast());
        tap(1);
        assertEquals(a.getString(R.string.sorry_no_space), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dropFillsTileItLandsOn() {
        // A point at 90% of width and height lands on tile 3, leaving tile 0 empty.
        drop(.9f, .9f, mp4);
        assertEquals(mp4.getPath(), info(3).getSourceInfo().getSource().getPath());
        assertTrue(info(0).isDefault());
    }

    @Test
    public void longPressClearsOnlyOnOk() {
        tap(2);
        tile(R.id.v_tile1).performLongClick();
        assertEquals(a.getString(R.string.delete_this_image), content());
        // Cancel keeps the tile; only OK clears both the saved record and the view's resources.
        press(NEGATIVE);
        assertFalse(info(0).isDefault());
        tile(R.id.v_tile1).performLongClick();
        press(POSITIVE);
        assertTrue(info(0).isDefault());
        assertTrue(tile(R.id.v_tile1).getTileResources().isDefault());
    }

    @Test
    public void doubleTapTrimsVideoKeepingGeometry() throws Exception {
        // Registers 200 x 100 size metadata for video.mp4 in tile 0's buffer folder.
        String p = String.format(Constants.TILE_BUF_DIR_FORMAT, a.getProject().getId(), 0) + "/video.mp4";
        addMetadata(p, METADATA_KEY_VIDEO_WIDTH, "200");
        addMetadata(p, METADATA_KEY_VIDEO_HEIGHT, "100");
        // The trimmed range asserted later ends at this 3000 ms duration.
        addMetadata(mp4.getPath(), METADATA_KEY_DURATION, "3000");
        byte[] source = "source".getBytes();
        Files.write(mp4.toPath(), source);
        // Every tile is empty, so the MP4 lands in tile 0, which v_tile1 shows.
        tap(1);
        touch(R.id.v_tile1, 0, 50, 2, 150, 1, 150);
        float x = tx(R.id.v_tile1);
        assertTrue(x > 0);
        File preview = info(0).getPreviewInfo().getSource();
        // The extractor has no track for the source yet, so trimming fails. An error is shown, no
        // range is stored, and the preview keeps the "source" bytes.
        trimFrom(1000);
        assertEquals(a.getString(R.string.error_cannot_run_this_video), content());
        assertNull(info(0).getPreviewInfo().getTimeRange());
        assertArrayEquals(source, Files.readAllBytes(preview.toPath()));
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 200, 100);
        byte[] samples = {1, 2, 3, 4};
        // With one 200 x 100 track of four samples, the second trim stores the range 1000 to 3000
        // ms. The samples become the new preview's bytes.
        ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(mp4.getPath()), format, samples);
        trimFrom(1000);
        assertArrayEquals(new long[]{1000, 3000}, info(0).getPreviewInfo().getTimeRange());
        assertArrayEquals(samples, Files.readAllBytes(info(0).getPreviewInfo().getSource().toPath()));
        // Exact equality shows that trimming left the pan untouched.
        assertEquals(x, tx(R.id.v_tile1), 0);
        mp4.delete();
        touch(R.id.v_tile1, 0, 50, 1, 50, 0, 50, 1, 50);
        assertEquals(a.getString(R.string.error_source_not_found), content());
    }

    /**
     * A double tap opens the trim dialog, whose trim_start progress is in milliseconds, as the
     * 1000 ms range start shows.
     */
    void trimFrom(int startMs) {
        touch(R.id.v_tile1, 0, 50, 1, 50, 0, 50, 1, 50);
        ((SeekBar) dialog().getCustomView().findViewById(R.id.trim_start)).setProgress(startMs);
        press(POSITIVE);
    }

    @Test
    public void panComesBackOnReopenAndNewSourceResetsIt() {
        // 90% across and 10% down is the top-right tile, v_tile2.
        drop(.9f, .1f, jpg);
        touch(R.id.v_tile2, 0, 50, 2, 150, 1, 150);
        float x = tx(R.id.v_tile2);
        assertTrue(x > 0);
        // open() replaces ctl, so tearDown later shuts down the reopened activity, not this
        // destroyed one.
        ctl.pause().stop().destroy();
        open(a.getProject().getId());
        assertEquals(x, tx(R.id.v_tile2), 0);
        drop(.9f, .1f, mp4);
        // Dropping a new source on the tile resets its pan to 0.
        assertEquals(0, tx(R.id.v_tile2), 0);
    }
}
