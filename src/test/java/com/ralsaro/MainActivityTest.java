/*
 * Robolectric tests of the home screen's actions on one clip: creating and opening projects,
 * deleting, sharing, muting, the settings menu and editor results. setUp creates clip 7 as an
 * empty mp4 and jpg pair with a saved project that has audio, enables the love dialog and starts
 * the activity. The helpers tap a view and advance the looper, read the latest dialog, and take
 * the next started intent. They also reach buttons in the first row, the share dialog or the
 * settings popup.
 */
package com.ralsaro;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsaro.components.Constants;
import com.ralsaro.data.DataSource;
import com.ralsaro.fragments.FragmentNavigator.ShareDialogFragment;
import com.ralsaro.model.Project;
import com.ralsaro.utils.DialogHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// App classes instrumented so the tap debounce's System.currentTimeMillis follows the looper clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralsaro")
public class MainActivityTest {
    MainActivity a;
    File mp4 = new File(Constants.getVideosPath(), "ralsaro_7.mp4"), jpg = new File(Constants.getVideosPath(), "ralsaro_7.jpg");

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        mp4.getParentFile().mkdirs();
        mp4.createNewFile();
        jpg.createNewFile();
        Project p = new Project("7");
        p.setAudioPath("/a.mp3");
        DataSource.saveProject(p);
        // Set so the love dialog can appear after a share, as shareEmailThenLoveDialog expects.
        DialogHelper.sLoveDialogShow = true;
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    void idle() {
        // Each idle moves the looper clock, which the instrumented currentTimeMillis follows, by
        // 1.1 s, so taps in a row are that far apart for the debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    void tap(View v) {
        v.performClick();
        idle();
    }

    View row(int id) {
        // Every test works on the first row, which is clip 7 unless a test has added clips.
        return a.mRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    String text() {
        return dialog().getContentView().getText().toString();
    }

    void press(DialogAction action) {
        tap(dialog().getActionButton(action));
    }

    IntentForResult started() {
        return shadowOf(a).getNextStartedActivityForResult();
    }

    String view() {
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    void share(int id) {
        tap(row(R.id.share_clip_btn));
        // The option is looked up in the share dialog fragment that the first tap showed.
        tap(a.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.TAG).getView().findViewById(id));
    }

    void menu(int id) {
        // The options item opens a popup, and the option is tapped inside the latest popup window.
        shadowOf(a).clickMenuItem(R.id.op_settings);
        idle();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
    }

    @Test
    public void createOpensEditorForNewProject() {
        tap(a.mAddProject);
        IntentForResult r = started();
        assertEquals(EditProjectActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(MainActivity.PROJECT_REQUEST_CODE, r.requestCode);
        // A new project starts without an id extra, and its result comes back under
        // PROJECT_REQUEST_CODE.
        assertFalse(r.intent.hasExtra("id"));
    }

    @Test
    public void openPassesClipId() {
        tap(row(R.id.player_view));
        assertEquals("7", started().intent.getStringExtra("id"));
    }

    @Test
    public void deleteCancelKeepsThenOkRemovesAll() {
        tap(row(R.id.delete_clip_btn));
        // Cancelling must keep both the adapter item and the file.
        press(DialogAction.NEGATIVE);
        assertEquals(1, a.mAdapter.getItemCount());
        assertTrue(mp4.exists());
        tap(row(R.id.delete_clip_btn));
        press(DialogAction.POSITIVE);
        assertEquals(0, a.mAdapter.getItemCount());
        // Deleting removes the mp4, its jpg and the project directory, and the empty list then
        // shows the create-movie picture.
        assertFalse(mp4.exists() || jpg.exists() || DataSource.getProjectDir("7").exists());
        assertEquals(R.drawable.img_create_movie, shadowOf(a.mBackground.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareExportAndInstagramTellUser() {
        share(R.id.share_export);
        // Export copies the clip under the same name into the public Movies folder and tells the
        // user in a dialog.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), mp4.getName()).exists());
        assertTrue(text().contains("Movies"));
        share(R.id.share_instagram);
        // Instagram sharing is expected to report that the app is not installed.
        assertEquals(a.getString(R.string.instagram_not_installed), text());
    }

    @Test
    public void shareEmailThenLoveDialog() {
        share(R.id.share_email);
        IntentForResult r = started();
        assertEquals(Intent.ACTION_SEND, r.intent.getAction());
        assertEquals(ShareActivity.MAIL_RESULT_CODE, r.requestCode);
        // Returning RESULT_OK for the mail request is expected to show the love dialog.
        shadowOf(a).receiveResult(r.intent, MainActivity.RESULT_OK, null);
        assertEquals(a.getString(R.string.love_title), dialog().getTitleView().getText().toString());
    }

    @Test
    public void muteTogglesClipAndIcon() {
        tap(row(R.id.mute));
        // After one tap the clip reports unmuted and the button shows ic_unmute.
        assertFalse(a.mAdapter.getClip(0).isMuted());
        assertEquals(R.drawable.ic_unmute, shadowOf(((ImageButton) row(R.id.mute)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsUnpaidTutorialAndRate() {
        menu(R.id.remove_watermark);
        // Without a completed purchase the watermark stays.
        assertEquals(a.getString(R.string.purchase_not_completed), text());
        assertFalse(a.getStorage().isWatermarkRemoved());
        menu(R.id.view_tutorial);
        assertEquals(Constants.SUPPORT_URI, view());
        menu(R.id.rate_app);
        ((RatingBar) dialog().getCustomView().findViewById(R.id.rating_bar)).setRating(5);
        press(DialogAction.POSITIVE);
        assertTrue(view().startsWith("market://"));
    }

    @Test
    public void editorResultAddsOnceAndUpdatesAudio() {
        tap(a.mAddProject);
        Intent req = started().intent, data = new Intent().putExtra("new", true).putExtra("id", "9");
        shadowOf(a).receiveResult(req, MainActivity.RESULT_OK, data);
        // The same new-clip result delivered twice must add clip 9 only once, at the top, above
        // clip 7.
        shadowOf(a).receiveResult(req, MainActivity.RESULT_OK, data);
        assertEquals(2, a.mAdapter.getItemCount());
        assertEquals("9", a.mAdapter.getClip(0).getId());
        // putExtra changes data in place, so this result is for existing clip 7 and carries no
        // hasAudio extra. Clip 7, now at index 1, must then report no audio.
        shadowOf(a).receiveResult(req, MainActivity.RESULT_OK, data.putExtra("new", false).putExtra("id", "7"));
        assertFalse(a.mAdapter.getClip(1).hasAudio());
    }
}
