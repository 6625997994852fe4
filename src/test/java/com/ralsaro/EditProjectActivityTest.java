/*
 * Robolectric tests of the project editor: opening new and saved projects, tool tabs, pattern
 * switching, tile controls, leaving and sharing. They also check the Pattern table and DataSource
 * saving and loading. Each test starts from a freshly built activity whose project id is read from
 * InternalStorage. Helpers advance the main looper and find the fragment in the pattern container,
 * whose tag names the pattern shown.
 */
package com.ralsaro;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.support.v4.content.LocalBroadcastManager;
import android.view.*;
import android.widget.ImageView;

import com.ralsaro.components.*;
import com.ralsaro.data.DataSource;
import com.ralsaro.fragments.LoadFramePattern;
import com.ralsaro.fragments.edit.ToolNavigationFragment;
import com.ralsaro.fragments.pattern.PatternFragment;
import com.ralsaro.model.*;
import com.ralsaro.receivers.ShareBroadcastReceiver;
import com.ralsaro.utils.ProjectUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProjectActivityTest {
    EditProjectActivity a;
    String id;

    @Before
    public void open() {
        // Clears the changed flag and the loading flag that tests set, so each test starts with an
        // unchanged project whose pattern taps are not blocked.
        ProjectUtils.markProjectClear();
        LoadFramePattern.ACTIVE = false;
        a = Robolectric.buildActivity(EditProjectActivity.class).setup().get();
        id = new InternalStorage(a).getProjectId();
    }

    void idle() {
        // Advances the main looper by one second so posted work, such as fragment transactions,
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    PatternFragment fragment() {
        return (PatternFragment) a.getSupportFragmentManager().findFragmentById(R.id.pattern_container);
    }

    String pattern() {
        return fragment().getTag();
    }

    @Test
    public void opensNewOrSavedProject() {
        assertEquals("h1v1_pattern_fragment", pattern());
        Project p = DataSource.loadProject(id);
        assertEquals(Pattern.H1V1, p.getPattern());
        assertNull(p.getBackgroundPath());
        assertFalse(p.hasAudio());
        p.setPattern(Pattern.V2);
        DataSource.saveProject(p);
        // A second activity built with the id extra must load the saved V2 pattern rather than
        // create a new project.
        a = Robolectric.buildActivity(EditProjectActivity.class, new Intent().putExtra("id", id)).setup().get();
        assertEquals("v2_pattern_fragment", pattern());
    }

    @Test
    public void tabShowsAndStoresItsTool() {
        // The tab bar is the parent of tab_menu, and its first five children map in order to
        // TOOL_TAGS.
        ViewGroup tabs = (ViewGroup) a.findViewById(R.id.tab_menu).getParent();
        for (int i = 0; i < 5; i++) {
            tabs.getChildAt(i).performClick();
            idle();
            String tag = ToolNavigationFragment.TOOL_TAGS[i];
            assertEquals(tag, a.getSupportFragmentManager().findFragmentById(R.id.tool_container).getTag());
            // The chosen tool is also stored, so a later editor can restore it.
            assertEquals(tag, new InternalStorage(a).getCurrentTool());
        }
    }

    @Test
    public void answersReadyFragments() {
        Bundle got = new Bundle();
        IntentFilter f = new IntentFilter(Constants.CURRENT_STATE_TOOL_ACTION);
        f.addAction(Constants.CURRENT_PATTERN_SELECTION_ACTION);
        // The receiver merges the extras of both actions into one bundle, so at the end the test
        // only needs both keys present.
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context x, Intent i) {
                got.putAll(i.getExtras());
            }
        }, f);
        a.findViewById(R.id.tab_pattern).performClick();
        // A second editor is built after the pattern tab stored the pattern tool; it is expected
        // to broadcast both fragments' tags as it starts.
        Robolectric.buildActivity(EditProjectActivity.class).setup();
        assertEquals("h1v1_pattern_fragment", got.getString("pattern_tag"));
        assertEquals("pattern_tool_fragment", got.getString("tool_tag"));
    }

    @Test
    public void patternTapSwitchesUnlessLoading() {
        a.findViewById(R.id.tab_pattern).performClick();
        idle();
        ViewGroup list = (ViewGroup) a.findViewById(R.id.gallery_recycler);
        // While a frame pattern is loading, a tap must only show the wait toast and keep the
        // current pattern.
        LoadFramePattern.ACTIVE = true;
        list.getChildAt(1).performClick();
        assertEquals(a.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());
        assertEquals("h1v1_pattern_fragment", pattern());
        LoadFramePattern.ACTIVE = false;
        // The old fragment and its view are kept so the test can check what was released after the
        // replacement.
        PatternFragment old = fragment();
        View v = old.getView();
        list.getChildAt(2).performClick();
        idle();
        assertEquals("v1_pattern_fragment", pattern());
        assertEquals(Pattern.V1, DataSource.loadProject(id).getPattern());
        // The replaced pattern released each of its four video and watermark tiles
        int[] videos = {R.id.v_tile1, R.id.v_tile2, R.id.v_tile3, R.id.v_tile4};
        int[] images = {R.id.i_tile1, R.id.i_tile2, R.id.i_tile3, R.id.i_tile4};
        for (int i = 0; i < 4; i++) {
            assertFalse(old.getController().isFilled(videos[i]));
            // Each watermark ImageView still holds a BitmapDrawable, but its bitmap must be null.
            assertNull(((BitmapDrawable) ((ImageView) v.findViewById(images[i])).getDrawable()).getBitmap());
        }
    }

    @Test
    public void tileControlsWaitForTheirSurface() {
        // No surface texture has become available, so no tile has a playback thread yet
        VideoTile tile = (VideoTile) fragment().getController().get(R.id.v_tile1);
        // The test makes no assertions; it passes when none of these calls throws.
        tile.pause();
        tile.restart();
        tile.stopPlayback();
        tile.play();
    }

    @Test
    public void leavingRendersChangedProject() {
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // A back press renders and returns RESULT_OK only after this mark; the first press above
        // had nothing to save.
        ProjectUtils.markProjectChanged();
        a.onBackPressed();
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(id, r.getStringExtra("id"));
        // The result reports a new clip without audio, and the clip and its preview file both
        // exist.
        assertTrue(r.getBooleanExtra("new", false));
        assertFalse(r.getBooleanExtra("hasAudio", true));
        assertTrue(ProjectUtils.getClipById(id).exists());
        assertTrue(ProjectUtils.getClipPreviewById(id).exists());
    }

    @Test
    public void shareRendersChangedProjectFirst() {
        ProjectUtils.markProjectChanged();
        // Because the broadcast is synchronous, the email intent has already started when the next
        // line reads it, and the clip must be rendered before it is attached.
        LocalBroadcastManager.getInstance(a).sendBroadcastSync(new Intent(Constants.ACTION_SHARE)
                .putExtra(Constants.SHARE_ID, ShareBroadcastReceiver.SHARE_EMAIL).putExtra(Constants.ID, id));
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        File clip = ProjectUtils.getClipById(id);
        assertTrue(clip.exists());
        assertEquals(Uri.fromFile(clip), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void patternCountsAndStarts() {
        int[] counts = {2, 3, 2, 3, 4, 6, 6, 9};
        for (Pattern p : Pattern.values()) {
            // counts is indexed by ordinal, so it has to follow the declaration order of Pattern's
            // eight values.
            assertEquals(counts[p.ordinal()], p.getCountTiles());
            long[] s = p.getStarts();
            int[] o = p.getOrder().clone();
            Arrays.sort(o);
            for (int i = 0; i < o.length; i++) {
                // Starts must rise strictly within [0, CYCLE), and the sorted order must be a
                // permutation of 1..n; for example, an order of {2,1,3} sorts to {1,2,3}.
                assertTrue(s[i] >= 0 && s[i] < Pattern.CYCLE && (i == 0 || s[i] > s[i - 1]));
                assertEquals(i + 1, o[i]);
            }
        }
    }

    @Test
    public void saveLoadRoundTrip() {
        TileResourceInfo.MediaInfo m = new TileResourceInfo.MediaInfo("/p.mp4", true, new long[]{1, 5});
        DataSource.updateProjectMediaSourceInfo(id, new TileResourceInfo(2, false, m, m));
        TileGeometry g = new TileGeometry();
        g.setPattern(Pattern.H2V2);
        g.setScale(2);
        DataSource.updateGeometryForTiles(id, new ArrayList<>(Arrays.asList(g)));
        // The first filled tile must be the one just stored, with its source and the end of its
        // time range intact.
        TileResourceInfo t = DataSource.getFirstFilledTile(a, id);
        assertEquals(2, t.getId());
        assertEquals(m.getSource(), t.getPreviewInfo().getSource());
        assertEquals(5, t.getPreviewInfo().getTimeRange()[1]);
        // Index 0 is the position of the single geometry in the saved list.
        g = DataSource.getTileGeometry(id, 0);
        assertEquals(Pattern.H2V2, g.getPattern());
        assertEquals(2f, g.getScale(), 0);
    }
}
