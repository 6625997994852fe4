package com.ralsaro;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsaro.adapters.PatternListAdapter;
import com.ralsaro.components.Constants;
import com.ralsaro.components.TileResourceInfo;
import com.ralsaro.data.DataSource;
import com.ralsaro.fragments.LoadFramePattern;
import com.ralsaro.fragments.edit.AudioToolFragment;
import com.ralsaro.fragments.edit.BackgroundChooseToolFragment;
import com.ralsaro.fragments.edit.MenuToolFragment;
import com.ralsaro.fragments.edit.PatternToolFragment;
import com.ralsaro.fragments.edit.TileToolFragment;
import com.ralsaro.fragments.edit.ToolNavigationFragment;
import com.ralsaro.fragments.pattern.H1PatternFragment;
import com.ralsaro.fragments.pattern.H1V1PatternFragment;
import com.ralsaro.fragments.pattern.H2PatternFragment;
import com.ralsaro.fragments.pattern.H2V2PatternFragment;
import com.ralsaro.fragments.pattern.PatternFragment;
import com.ralsaro.fragments.pattern.V1H2PatternFragment;
import com.ralsaro.fragments.pattern.V1PatternFragment;
import com.ralsaro.fragments.pattern.V2H1PatternFragment;
import com.ralsaro.fragments.pattern.V2PatternFragment;
import com.ralsaro.model.Pattern;
import com.ralsaro.model.Project;
import com.ralsaro.receivers.BaseBroadcastReceiver;
import com.ralsaro.receivers.PatternSwitchBroadcastReceiver;
import com.ralsaro.receivers.ShareBroadcastReceiver;
import com.ralsaro.render.ClipRenderer;
import com.ralsaro.utils.AudioPlaybackManager;
import com.ralsaro.utils.DialogHelper;
import com.ralsaro.utils.FileUtils;
import com.ralsaro.utils.LogUtil;
import com.ralsaro.utils.ProjectUtils;
import com.ralsaro.utils.VideoUtils;

import icepick.State;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The editor: the project's background under its pattern, the tool tabs and the tool below;
 * answers the pattern's and the tools' broadcasts and renders the project on leaving.
 */
public class EditProjectActivity extends ShareActivity implements PatternSwitchBroadcastReceiver.IPatternSwitch {
    public static final int TAKE_PHOTO_REQUEST_CODE = 301;
    public static final int PICK_AUDIO_REQUEST_CODE = 302;
    public static final int RECORD_AUDIO_REQUEST_CODE = 303;
    @State String mProjectId;
    @State boolean mRendered;
    @State boolean mNewClip;
    Project mProject;
    private boolean mExpanded;

    private final BaseBroadcastReceiver mEditReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onEditAction(intent);
        }
    };

    @Override
    protected void init() {
        super.init();
        mActivityModel.layout = R.layout.a_edit_project;
        mActivityModel.title = R.string.edit_project;
        mActivityModel.hasActionBar = true;
        mActivityModel.hasBack = true;
        mActivityModel.receivers.put(new PatternSwitchBroadcastReceiver(this), PatternSwitchBroadcastReceiver.getDefaultFilter());
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{Constants.FRAGMENT_READY_TO_GET_CURRENT_EDIT_STATE_ACTION,
                Constants.RENDER_PROJECT_WITH_POST_ACTION, Constants.PATTERN_FILL_SPACE_ACTION,
                Constants.EDIT_VIDEO_ACTION, Constants.EDIT_BACKGROUND_ACTION, Constants.EDIT_TAKE_PHOTO_ACTION,
                Constants.DO_GALLERY_EXPAND_ACTION, Constants.ON_FORCE_GALLERY_COLLAPSE_ACTION,
                Constants.ACTION_START_OVER, Constants.EDIT_AUDIO_ACTION, Constants.EDIT_PICK_AUDIO_ACTION,
                Constants.ON_RECORD_NEW_SOUND_ACTION}) {
            filter.addAction(action);
        }
        mActivityModel.receivers.put(mEditReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mProjectId == null) {
            mProjectId = getIntent().getStringExtra(Constants.ID);
        }
        mProject = mProjectId == null ? null : DataSource.loadProject(mProjectId);
        if (mProject == null) {
            mProject = DataSource.createProject(this);
            mProjectId = mProject.getId();
        }
        mStorage.setProjectId(mProjectId);
        mStorage.setCurrentEditPattern(PatternFragment.getFragmentByType(mProject.getPattern()));
        showBackground(mProject.getBackgroundPath());
        AudioPlaybackManager.init(this, mProject.getAudioPath());
        getWindow().getDecorView().findViewById(R.id.pattern_container).setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    onDropOnPattern(v, event.getX(), event.getY(), event.getClipData());
                }
                return true;
            }
        });
        if (savedInstanceState == null) {
            String tool = mStorage.getCurrentTool() == null ? MenuToolFragment.TAG : mStorage.getCurrentTool();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.pattern_container, createPatternFragment(mProject.getPattern()), PatternFragment.getFragmentByType(mProject.getPattern()))
                    .add(R.id.tool_navigation_container, new ToolNavigationFragment(), ToolNavigationFragment.TAG)
                    .commit();
            showTool(tool);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            AudioPlaybackManager.releaseInstance();
        }
    }

    public Project getProject() {
        return mProject;
    }

    public static PatternFragment createPatternFragment(Pattern pattern) {
        switch (pattern) {
            case H1:
                return H1PatternFragment.newInstance();
            case H2:
                return H2PatternFragment.newInstance();
            case V1:
                return V1PatternFragment.newInstance();
            case V2:
                return V2PatternFragment.newInstance();
            case V1H2:
                return V1H2PatternFragment.newInstance();
            case V2H1:
                return V2H1PatternFragment.newInstance();
            case H2V2:
                return H2V2PatternFragment.newInstance();
            default:
                return H1V1PatternFragment.newInstance();
        }
    }

    private PatternFragment getPatternFragment() {
        return (PatternFragment) getSupportFragmentManager().findFragmentById(R.id.pattern_container);
    }

    /**
     * Shows the tool with this tag below the pattern, stores it and tells the pattern.
     */
    public void showTool(final String tag) {
        Fragment tool;
        if (BackgroundChooseToolFragment.TAG.equals(tag)) {
            tool = BackgroundChooseToolFragment.newInstance(mProject);
        } else if (PatternToolFragment.TAG.equals(tag)) {
            tool = PatternToolFragment.newInstance();
        } else if (TileToolFragment.TAG.equals(tag)) {
            tool = new TileToolFragment();
        } else if (AudioToolFragment.TAG.equals(tag)) {
            tool = new AudioToolFragment();
        } else {
            tool = new MenuToolFragment();
        }
        ToolNavigationFragment.animateGallery = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToolNavigationFragment.animateGallery = false;
            }
        }, 1000);
        getSupportFragmentManager().beginTransaction().replace(R.id.tool_container, tool, tag).commitAllowingStateLoss();
        mStorage.setCurrentTool(tag);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.TOOL_SWITCHED_ACTION).putExtra(Constants.TOOL_TAG_EXTRA, tag));
    }

    @Override
    public void onSwitchPattern(String patternTag) {
        Pattern pattern = PatternListAdapter.getPatternByTag(patternTag);
        if (pattern == mProject.getPattern()) {
            return;
        }
        mProject.setPattern(pattern);
        DataSource.saveProject(mProject);
        new Handler().post(new LoadFramePattern(getSupportFragmentManager(), R.id.pattern_container, createPatternFragment(pattern)));
    }

    private void onEditAction(Intent intent) {
        String action = intent.getAction();
        LogUtil.d(getClass(), "Edit action: " + action);
        if (Constants.FRAGMENT_READY_TO_GET_CURRENT_EDIT_STATE_ACTION.equals(action)) {
            String requester = intent.getStringExtra(Constants.EDIT_REQUESTER_TAG);
            Intent reply = PatternToolFragment.TAG.equals(requester)
                    ? new Intent(Constants.CURRENT_PATTERN_SELECTION_ACTION).putExtra(Constants.PATTERN_TAG_EXTRA, PatternFragment.getFragmentByType(mProject.getPattern()))
                    : new Intent(Constants.CURRENT_STATE_TOOL_ACTION).putExtra(Constants.TOOL_TAG_EXTRA, mStorage.getCurrentTool());
            LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
        } else if (Constants.RENDER_PROJECT_WITH_POST_ACTION.equals(action)) {
            render();
            ShareBroadcastReceiver.share(this, intent.getIntExtra(Constants.RENDER_POST_ACTION_EXTRA, -1), ProjectUtils.getClipById(mProjectId).getPath());
        } else if (Constants.PATTERN_FILL_SPACE_ACTION.equals(action)) {
            fillTile(intent.getIntExtra("order", 0), intent.getStringExtra("path"));
        } else if (Constants.EDIT_VIDEO_ACTION.equals(action)) {
            showTrimDialog((TileResourceInfo) intent.getSerializableExtra("resource_info"));
        } else if (Constants.EDIT_BACKGROUND_ACTION.equals(action)) {
            mProject.setBackgroundPath(intent.getStringExtra("path"));
            DataSource.saveProject(mProject);
            showBackground(mProject.getBackgroundPath());
            ProjectUtils.markProjectChanged();
        } else if (Constants.EDIT_TAKE_PHOTO_ACTION.equals(action)) {
            File photo = new File(Constants.getPhotosPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)), TAKE_PHOTO_REQUEST_CODE);
        } else if (Constants.DO_GALLERY_EXPAND_ACTION.equals(action) || Constants.ON_FORCE_GALLERY_COLLAPSE_ACTION.equals(action)) {
            boolean expand = Constants.DO_GALLERY_EXPAND_ACTION.equals(action);
            if (expand != mExpanded) {
                mExpanded = expand;
                View tools = findViewById(R.id.tool_container);
                tools.getLayoutParams().height = tools.getHeight() * (expand ? 2 : 1) / (expand ? 1 : 2);
                tools.requestLayout();
            }
        } else if (Constants.ACTION_START_OVER.equals(action)) {
            DialogHelper.showOkCancelDialog(this, R.string.alert, R.string.start_over_confirmation, R.string._ok, R.string._cancel, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    startOver();
                }
            });
        } else if (Constants.EDIT_AUDIO_ACTION.equals(action)) {
            mProject.setAudioPath(intent.getStringExtra("path"));
            DataSource.saveProject(mProject);
            AudioPlaybackManager.init(this, mProject.getAudioPath());
            ProjectUtils.markProjectChanged();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.ACTION_RESET_PLAYBACK));
        } else if (Constants.EDIT_PICK_AUDIO_ACTION.equals(action)) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), PICK_AUDIO_REQUEST_CODE);
        } else if (Constants.ON_RECORD_NEW_SOUND_ACTION.equals(action)) {
            startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), RECORD_AUDIO_REQUEST_CODE);
        }
    }

    private void showBackground(String path) {
        ImageView background = (ImageView) findViewById(R.id.edit_background);
        if (path == null) {
            background.setImageDrawable(null);
        } else {
            background.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    /**
     * Puts the media at path into the tile: a copy of it is the tile's preview.
     */
    private void fillTile(int order, String path) {
        boolean video = !FileUtils.checkFormats(path, ProjectUtils.SUPPORTED_IMAGE_FORMATS);
        File preview = new File(String.format(Constants.TILE_BUF_DIR_FORMAT, mProjectId, order),
                video ? Constants.TILE_VIDEO_TO_PREPARE : Constants.TILE_IMAGE_BUF);
        preview.getParentFile().mkdirs();
        try {
            FileUtils.copy(new File(path), preview);
        } catch (IOException e) {
            LogUtil.d(getClass(), "Cannot copy tile media: " + e);
            return;
        }
        updateTile(new TileResourceInfo(order, false, new TileResourceInfo.MediaInfo(path, video, null),
                new TileResourceInfo.MediaInfo(preview.getPath(), video, null)));
    }

    private void updateTile(TileResourceInfo info) {
        PatternFragment patternFragment = getPatternFragment();
        patternFragment.getController().stopPreview(false);
        patternFragment.updateTileSource(info, false);
        ProjectUtils.markProjectChanged();
    }

    private void onDropOnPattern(View pattern, float x, float y, ClipData data) {
        Pattern current = mProject.getPattern();
        int column = Math.min(current.getColumns() - 1, (int) (x * current.getColumns() / pattern.getWidth()));
        int row = Math.min(current.getRows() - 1, (int) (y * current.getRows() / pattern.getHeight()));
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(new Intent(Constants.PATTERN_FILL_SPACE_ACTION)
                .putExtra("order", row * current.getColumns() + column)
                .putExtra("path", data.getItemAt(0).getText().toString()));
    }

    /**
     * Asks for a range of the tile's video and cuts it into the tile's preview.
     */
    private void showTrimDialog(final TileResourceInfo info) {
        final File source = info.getSourceInfo().getSource();
        if (!source.exists()) {
            DialogHelper.showAlertDialog(this, R.string.error, R.string.error_source_not_found, R.string.okay);
            return;
        }
        long duration = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(source.getPath());
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
        } catch (IOException | RuntimeException e) {
            LogUtil.d(getClass(), "Cannot read duration: " + e);
        }
        final View view = View.inflate(this, R.layout.d_trim, null);
        final SeekBar start = (SeekBar) view.findViewById(R.id.trim_start);
        final SeekBar end = (SeekBar) view.findViewById(R.id.trim_end);
        start.setMax((int) duration);
        end.setMax((int) duration);
        long[] range = info.getSourceInfo().getTimeRange();
        start.setProgress(range == null ? 0 : (int) range[0]);
        end.setProgress(range == null ? (int) duration : (int) range[1]);
        new MaterialDialog.Builder(this).title(R.string.trim_title).customView(view, false)
                .positiveText(R.string._ok).negativeText(R.string._cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        trim(info, Math.min(start.getProgress(), end.getProgress()), Math.max(start.getProgress(), end.getProgress()));
                    }
                }).show();
    }

    void trim(TileResourceInfo info, long startMs, long endMs) {
        File preview = new File(String.format(Constants.TILE_BUF_DIR_FORMAT, mProjectId, info.getId()), Constants.TILE_VIDEO_TO_PREPARE);
        preview.getParentFile().mkdirs();
        File source = info.getSourceInfo().getSource();
        if (!VideoUtils.trimVideo(source, preview, startMs, endMs)) {
            DialogHelper.showAlertDialog(this, R.string.error, R.string.error_cannot_run_this_video, R.string.okay);
            return;
        }
        long[] range = {startMs, endMs};
        updateTile(new TileResourceInfo(info.getId(), false, new TileResourceInfo.MediaInfo(source.getPath(), true, range),
                new TileResourceInfo.MediaInfo(preview.getPath(), true, range)));
    }

    private void startOver() {
        DataSource.resetTiles(mProjectId);
        mProject.setBackgroundPath(null);
        mProject.setAudioPath(null);
        DataSource.saveProject(mProject);
        AudioPlaybackManager.releaseInstance();
        showBackground(null);
        ProjectUtils.markProjectChanged();
        new Handler().post(new LoadFramePattern(getSupportFragmentManager(), R.id.pattern_container, createPatternFragment(mProject.getPattern())));
    }

    /**
     * Renders the project into its clip; the first render of a project makes a new clip.
     */
    private void render() {
        mNewClip |= !mProject.isRendered();
        ClipRenderer.render(this, mProjectId);
        mProject.setRendered(true);
        DataSource.saveProject(mProject);
        ProjectUtils.markProjectClear();
        mRendered = true;
    }

    @Override
    public void onBackPressed() {
        if (ProjectUtils.isProjectChanged()) {
            render();
        }
        if (mRendered) {
            setResult(RESULT_OK, new Intent().putExtra("id", mProjectId).putExtra("new", mNewClip)
                    .putExtra("hasAudio", mProject.hasAudio()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
            LocalBroadcastManager.getInstance(this).sendBroadcastSync(new Intent(Constants.UPDATE_GALLERY_ACTION));
        } else if ((requestCode == PICK_AUDIO_REQUEST_CODE || requestCode == RECORD_AUDIO_REQUEST_CODE) && data != null && data.getData() != null) {
            boolean song = requestCode == PICK_AUDIO_REQUEST_CODE;
            String name = data.getData().getLastPathSegment();
            File file = new File(song ? Constants.getSongsPath() : Constants.getRecordsPath(),
                    (song ? "" : "record_" + System.currentTimeMillis() + "_") + new File(name == null ? "audio" : name).getName());
            try {
                FileUtils.copy(getContentResolver().openInputStream(data.getData()), file);
                if (song) {
                    FileWriter list = new FileWriter(Constants.getSongListFilePath(), true);
                    list.write(file.getPath() + "\n");
                    list.close();
                }
            } catch (IOException | RuntimeException e) {
                LogUtil.d(getClass(), "Cannot copy audio: " + e);
                return;
            }
            LocalBroadcastManager.getInstance(this).sendBroadcastSync(new Intent(Constants.UPDATE_GALLERY_ACTION));
        }
    }
}
