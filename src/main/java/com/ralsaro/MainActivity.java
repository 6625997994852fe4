/*
 * Shows the saved clips as a scrolling list of videos and lets the user open, share, mute or
 * delete a clip, or start a new project. onCreate builds the recycler around a ClipsAdapter fed by
 * DataSource.getClips() and one shared video player manager. Scroll events and onResume feed a
 * visibility calculator that picks the active item, while onPause and onStop stop playback and
 * reset the player. One onClick tells item buttons apart by id and finds the row through the
 * view's parents. Results from the project screen add or update clips, and the inner MenuHelper
 * owns the settings popup.
 */
package com.ralsaro;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import com.afollestad.assent.Assent;
import com.afollestad.assent.AssentCallback;
import com.afollestad.assent.PermissionResultSet;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.ralsaro.adapters.ClipsAdapter;
import com.ralsaro.adapters.holders.ClipViewHolder;
import com.ralsaro.adapters.items.SdCardVideoItem;
import com.ralsaro.data.DataSource;
import com.ralsaro.fragments.FragmentNavigator;
import com.ralsaro.model.Clip;
import com.ralsaro.utils.DialogHelper;
import com.ralsaro.utils.LogUtil;
import com.ralsaro.utils.ProjectUtils;
import com.ralsaro.utils.TextUtils;
import com.ralsaro.utils.ViewUtils;
import com.ralsaro.views.ProjectsRecyclerView;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.visibility_utils.calculator.DefaultSingleItemCalculatorCallback;
import com.volokh.danylo.visibility_utils.calculator.ListItemsVisibilityCalculator;
import com.volokh.danylo.visibility_utils.calculator.SingleListViewItemActiveCalculator;
import com.volokh.danylo.visibility_utils.scroll_utils.RecyclerViewItemPositionGetter;

public final class MainActivity extends ShareActivity implements View.OnClickListener {
    /**
     * onActivityResult handles only results that arrive with this request code; all others go to
     * the base class alone.
     */
    public static final int PROJECT_REQUEST_CODE = 1101;
    /**
     * The three bound views are assigned by MainActivity$$ViewBinder from these ids, and its
     * unbind sets them back to null.
     */
    @Bind(R.id.clips_bg) ImageView mBackground;
    @Bind(R.id.add_project) ImageView mAddProject;
    @Bind(R.id.recycler_view) ProjectsRecyclerView mRecycler;
    ClipsAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Created in resumeCurrentPlayback and again after each deletion, always over the adapter's
     * current list. The scroll callbacks use it only when the adapter has items.
     */
    ListItemsVisibilityCalculator mVideoVisibilityCalculator;
    /**
     * Holds the last state the scroll listener reported. onScrolled passes it to the calculator
     * along with each scroll.
     */
    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;
    private MenuHelper mMenuHelper = new MenuHelper();
    /**
     * Starts at construction time, so onClick also drops clicks made within the first second after
     * the activity is created.
     */
    private long lastClicked = System.currentTimeMillis();
    /**
     * One player manager is handed to the adapter and to every clip later added in
     * updateClipsList. The item-change callback does nothing.
     */
    private final VideoPlayerManager<MetaData> mVideoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData metaData) {

        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setupBackground, which reads mAdapter's item count and would hit a
        // null adapter otherwise.
        initRecycler();
        setupBackground();
        LogUtil.d(getClass(), "Create: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCurrentPlayback();
        ProjectUtils.markProjectClear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the settings popup so it is not left showing while the activity is paused.
        mMenuHelper.onPause();
        mVideoPlayerManager.stopAnyPlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mVideoPlayerManager.resetMediaPlayer();
        AQUtility.cleanCacheAsync(getApplicationContext());
    }

    /**
     * Fills the shared activity model with this screen's layout, menu and title, shows an action
     * bar without a back button, and sends clicks on add_project to onClick.
     */
    @Override
    protected void init() {
        super.init();
        mActivityModel.layout = R.layout.a_main;
        mActivityModel.menu = R.menu.projects_menu;
        mActivityModel.title = R.string.app_name;
        mActivityModel.hasActionBar = true;
        mActivityModel.hasBack = false;
        mActivityModel.setClickIdsFor(this, R.id.add_project);
    }

    /**
     * The flag is true when there are clips, and then the background is plain white. With zero
     * clips the create-movie image is shown instead.
     */
    private void setupBackground() {
        boolean showIntroBackground = mAdapter.getItemCount() != 0;
        mBackground.setImageResource(showIntroBackground ? R.color.white : R.drawable.img_create_movie);
    }

    /**
     * mLayoutManager is kept in a field because the scroll callbacks and resumeCurrentPlayback
     * read visible positions from it. This activity is registered as the click listener for item
     * views.
     */
    private void initRecycler() {
        mRecycler.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));
        mRecycler.setHasFixedSize(true);
        mRecycler.setAdapter(mAdapter = new ClipsAdapter(this, mVideoPlayerManager, DataSource.getClips()));
        mAdapter.setItemsPositionGetter(new RecyclerViewItemPositionGetter(mRecycler.getCurrentLayoutManager(), mRecycler));
        mAdapter.setItemClickListener(this);
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                mScrollState = scrollState;
                // Once scrolling stops, the active item is recalculated from the first and last
                // visible positions. An empty list is skipped.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && !mAdapter.isEmpty()) {
                    mVideoVisibilityCalculator.onScrollStateIdle(mAdapter.getItemsPositionGetter(), mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!mAdapter.isEmpty()) {
                    try {
                        // The second argument is a count of visible items, last − first + 1. For
                        // example, first 2 and last 4 gives 3. Any exception from the calculation
                        // is printed and swallowed, so scrolling goes on.
                        mVideoVisibilityCalculator.onScroll(mAdapter.getItemsPositionGetter(), mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition() - mRecycler.getCurrentLayoutManager().findFirstVisibleItemPosition() + 1, mScrollState);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are debounced. A click is accepted only if at least 1000 ms have passed since the
        // last accepted one, and Math.abs also lets a clock that moved backwards through. For
        // example, clicks at 0, 600 and 1200 ms accept the first and third. lastClicked changes
        // only on accepted clicks.
        if (Math.abs(System.currentTimeMillis() - lastClicked) >= 1000) {
            lastClicked = System.currentTimeMillis();
            int itemPosition;
            if (v.getId() == R.id.player_view) {
                // For the player view, its grandparent is taken as the row whose adapter position
                // is looked up.
                itemPosition = mRecycler.getChildAdapterPosition((View) v.getParent().getParent());
                try {
                    // Any exception from the clip lookup or the transition start is printed and
                    // ignored.
                    animateSelectClip((View) v.getParent().getParent(), mAdapter.getClip(itemPosition));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.add_project) {
                animateCreateProject();
            } else {
                // Every other item button is treated as sitting three levels below its row, so the
                // great-grandparent's adapter position is used.
                itemPosition = mRecycler.getChildAdapterPosition((View) v.getParent().getParent().getParent());
                if (v.getId() == R.id.delete_clip_btn) {
                    deleteClip(itemPosition);
                } else if (v.getId() == R.id.share_clip_btn) {
                    shareClip(mAdapter.getClip(itemPosition));
                } else if (v.getId() == R.id.mute) {
                    // Toggles mute. The playing item is muted or unmuted to the opposite of the
                    // clip's current flag, then the flag is flipped. The SdCardVideoItem at the
                    // same position is updated to match, and the row redraws its mute state.
                    ClipViewHolder clipViewHolder = (ClipViewHolder) mRecycler.findViewHolderForAdapterPosition(itemPosition);
                    Clip clip = mAdapter.getClip(itemPosition);
                    if (clip.isMuted()) {
                        clipViewHolder.mPlayer.unMuteVideo();
                    } else {
                        clipViewHolder.mPlayer.muteVideo();
                    }
                    clip.setMute(!clip.isMuted());
                    ((SdCardVideoItem) mAdapter.getList().get(itemPosition)).setMuted(clip.isMuted());
                    clipViewHolder.updateMuteState(clip, true);
                }
            }
        }
    }

    /**
     * Opens the project editor with no clip id, using a shared-element transition from the add
     * button under the fab_transition name.
     */
    private void animateCreateProject() {
        ViewCompat.setTransitionName(mAddProject, getString(R.string.fab_transition));
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                        mAddProject,   // The view which starts the transition
                        getString(R.string.fab_transition) // The transitionName of the view we’re transitioning to
                );
        ActivityNavigator.showEditProject(this, null, options, R.string.fab_transition);
    }

    /**
     * Shared-element transitions start from the row's cover image only on Lollipop and later.
     * Older versions open the editor with null options.
     */
    private void animateSelectClip(View parent, Clip clip) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImageView view = (ImageView) parent.findViewById(R.id.player_cover);
            ViewCompat.setTransitionName(view, getString(R.string.clip_transition));
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                            view,   // The view which starts the transition
                            getString(R.string.clip_transition) // The transitionName of the view we’re transitioning to
                    );
            ActivityNavigator.showEditProject(this, clip.getId(), options, R.string.clip_transition);
        } else {
            ActivityNavigator.showEditProject(this, clip.getId(), null, R.string.clip_transition);
        }
    }

    private void shareClip(Clip clip) {
        LogUtil.d(getClass(), "Share clip");
        FragmentNavigator.Dialog.showShare(getSupportFragmentManager(), clip.getId());
    }

    /**
     * Each resume rebuilds the calculator over the current list. After 500 ms, posted on the
     * recycler, it runs an idle calculation on the visible range, and an out-of-range index at
     * that point is printed and ignored. With an empty list nothing changes and the calculator
     * keeps its previous value.
     */
    private void resumeCurrentPlayback() {
        if (!mAdapter.isEmpty()) {
            mVideoVisibilityCalculator = new SingleListViewItemActiveCalculator(new DefaultSingleItemCalculatorCallback(), mAdapter.getList());
            long delayToUpdate = 500;
            mRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mVideoVisibilityCalculator.onScrollStateIdle(mAdapter.getItemsPositionGetter(), mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }, delayToUpdate);
        }
    }

    /**
     * The settings item shows or hides the popup menu. Any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.op_settings:
                mMenuHelper.showHideMenu();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Asks for confirmation first. pos is captured when the dialog opens and used unchanged when
     * OK is pressed.
     */
    private void deleteClip(final int pos) {
        final Clip clip = mAdapter.getClip(pos);
        DialogHelper.showOkCancelDialog(this, R.string.alert, R.string.delete_clip_confirmation, R.string._ok, R.string._cancel, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                // The holder is null when the row is off screen, so muting is skipped in that
                // case.
                ClipViewHolder clipViewHolder = (ClipViewHolder) mRecycler.findViewHolderForAdapterPosition(pos);
                if (clipViewHolder != null) {
                    clipViewHolder.mPlayer.muteVideo();
                }
                mAdapter.removeClip(pos);
                // The calculator is rebuilt after removal so it works over the shortened list.
                mVideoVisibilityCalculator = new SingleListViewItemActiveCalculator(new DefaultSingleItemCalculatorCallback(), mAdapter.getList());
                mAdapter.notifyItemRemoved(pos);
                // Stored resources and the project are deleted by the clip's id. setupBackground
                // then shows the create-movie image if this was the last clip.
                DataSource.deleteResourcesById(clip.getId());
                DataSource.deleteProjectAtAll(clip.getId());
                setupBackground();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result with data adds or updates a clip. A cancel rebinds every row from 0 to the
        // item count. Other result codes change nothing here.
        if (requestCode == PROJECT_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                updateClipsList(data);
            }
        } else if (requestCode == PROJECT_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
        }
    }

    /**
     * Reads the extras "new", "hasAudio" and "id", where a missing boolean counts as false.
     */
    private void updateClipsList(Intent data) {
        boolean isNew = data.getBooleanExtra("new", false);
        boolean hasAudio = data.getBooleanExtra("hasAudio", false);
        String projectId = data.getStringExtra("id");
        // For a new project whose id is already listed, the method returns early and does not
        // touch the background. Otherwise the clip is inserted at the top, the list is redrawn and
        // scrolled to position 0.
        if (isNew) {
            for (int i=0; i<mAdapter.getItemCount(); i++) {
                Clip clip = mAdapter.getClips().get(i);
                if (clip.getId().equals(projectId)) {
                    return;
                }
            }
            mAdapter.addFirstItem(projectId, hasAudio, mVideoPlayerManager);
            mAdapter.notifyDataSetChanged();
            mRecycler.scrollToPosition(0);
        } else {
            // For an existing project, only the matching clip's audio flag is changed and its row
            // redrawn. If no id matches, the method falls through to setupBackground.
            for (int i=0; i<mAdapter.getItemCount(); i++) {
                Clip clip = mAdapter.getClips().get(i);
                if (clip.getId().equals(projectId)) {
                    clip.setHasAudio(hasAudio);
                    mAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
        setupBackground();
    }

    /**
     * Owns the settings popup. mMenu is non-null only while a popup is showing, and showHideMenu
     * creates or closes it on alternate calls.
     */
    class MenuHelper {
        /**
         * Added as raw pixels to the popup's vertical offset.
         */
        private static final int popupTopMargin = 15;
        PopupWindow mMenu;

        public void showHideMenu() {
            if (mMenu == null) {
                View popupView = View.inflate(MainActivity.this, R.layout.projects_popup_menu, null);
                TextUtils.setTypeface(getApplicationContext(), "fonts/Roboto-Regular.ttf",
                        popupView.findViewById(R.id.rate_app),
                        popupView.findViewById(R.id.remove_watermark),
                        popupView.findViewById(R.id.view_tutorial),
                        popupView.findViewById(R.id.support));
                TextUtils.setTypeface(getApplicationContext(), "fonts/Roboto-Regular.ttf",
                        popupView.findViewById(R.id.price));

                View poppedView = mToolBar;
                setMenuItemsClickListener(popupView);
                int popupWidth = getResources().getDimensionPixelSize(R.dimen.popup_item_width);
                int paddingTopBottom = getResources().getDimensionPixelSize(R.dimen.project_popup_top);
                int popupElevation = getResources().getDimensionPixelSize(R.dimen.popup_elevation);
                // The watermark row is hidden once the watermark has been removed, so the height
                // counts 3 rows instead of 4. Height is row height × rows + 2 × padding + 2 ×
                // elevation. For example, rows of 48, padding 8 and elevation 4 with 4 rows give
                // 192 + 16 + 8 = 216.
                int rowCount = mStorage.isWatermarkRemoved() ? 3 : 4;
                int popupHeight = getResources().getDimensionPixelSize(R.dimen.popup_item_height) * rowCount
                        + paddingTopBottom * 2 + popupElevation * 2;
                int displayWidth = mRecycler.getMeasuredWidth();
                Rect viewRect = ViewUtils.locateView(poppedView);
                mMenu = new PopupWindow(popupView, popupWidth, popupHeight);
                // A background drawable, together with setOutsideTouchable(true) below, lets a
                // touch outside the popup dismiss it.
                mMenu.setBackgroundDrawable(new BitmapDrawable());
                mMenu.setAnimationStyle(R.style.PopupAnimationStyle);
                mMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // Clearing mMenu here means any dismissal, including an outside touch, makes the
                // next showHideMenu build a fresh popup.
                mMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mMenu = null;
                    }
                });
                mMenu.setOutsideTouchable(true);
                mMenu.setFocusable(true);
                mMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                // x is the toolbar's right edge minus half the recycler width; for example, left
                // 0, width 1080 and recycler 1080 give 540. y places the popup's bottom 15 px
                // below the toolbar's bottom, which is viewRect.bottom − popupHeight + 15.
                mMenu.showAtLocation(mRecycler, Gravity.TOP,
                        poppedView.getLeft() + poppedView.getMeasuredWidth() - displayWidth / 2,
                        viewRect.bottom - popupHeight + popupTopMargin);

            } else {
                dismissPopup();
            }
        }

        private void setMenuItemsClickListener(View popupView) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Without the INTERNET permission, Assent requests it together with
                    // ACCESS_NETWORK_STATE under request code 72. The menu action runs only if
                    // every requested permission is granted.
                    if (!Assent.isPermissionGranted("android.permission.INTERNET")) {
                        Assent.requestPermissions(new AssentCallback() {
                            @Override
                            public void onPermissionResult(PermissionResultSet result) {
                                if (result.allPermissionsGranted()) {
                                    onMenuClicked(v);
                                }
                            }
                        }, 72, "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
                    } else {
                        onMenuClicked(v);
                    }
                }

                private void onMenuClicked(View v) {
                    // Dismissing first also triggers the dismiss listener, which clears mMenu.
                    mMenu.dismiss();
                    switch (v.getId()) {
                        case R.id.rate_app:
                            DialogHelper.showRate(MainActivity.this, new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    // For example, a stored rating of 4 or 5 opens the store page,
                                    // and anything below 4 opens the mail agent.
                                    final int googlePlayRateThreshold = 4;
                                    // rate用户想要给app的评分
                                    if (getStorage().getRating() >= googlePlayRateThreshold) {
                                        // 好评， 去google play
                                        ActivityNavigator.showInGooglePlay(MainActivity.this);
                                    } else {
                                        // 差评， 去email
                                        ActivityNavigator.showMailAgent(MainActivity.this);
                                    }
                                }
                            });
                            break;
                        case R.id.remove_watermark:
                            LogUtil.d(getClass(), "Remove watermark");
                            buyAction();
                            break;
                        case R.id.view_tutorial:
                            LogUtil.d(getClass(), "View tutorial");
                            ActivityNavigator.showTutorial(MainActivity.this);
                            break;
                        case R.id.support:
                            LogUtil.d(getClass(), "Support");
                            ActivityNavigator.showMailAgent(MainActivity.this);
                            break;
                    }
                }
            };

            TextView rate = (TextView) popupView.findViewById(R.id.rate_app);
            rate.setOnClickListener(clickListener);
            TextView watermark = (TextView) popupView.findViewById(R.id.remove_watermark);
            watermark.setOnClickListener(clickListener);
            // When the watermark is removed its row is hidden, which matches the 3-row height
            // above, and its entrance animation is skipped.
            if (mStorage.isWatermarkRemoved()) {
                popupView.findViewById(R.id.watermark_container).setVisibility(View.GONE);
            }
            TextView tutorial = (TextView) popupView.findViewById(R.id.view_tutorial);
            tutorial.setOnClickListener(clickListener);
            TextView support = (TextView) popupView.findViewById(R.id.support);
            support.setOnClickListener(clickListener);
            // Each row gets its own entrance animation through AQuery.
            aq().id(rate).animate(R.anim.add_item_anim_50);
            if (!mStorage.isWatermarkRemoved()) {
                aq().id(watermark).animate(R.anim.add_item_anim_100);
            }
            aq().id(tutorial).animate(R.anim.add_item_anim_150);
            aq().id(support).animate(R.anim.add_item_anim_175);
        }

        /**
         * Calling this with no popup shown only clears the field.
         */
        private void dismissPopup() {
            if (mMenu != null) {
                mMenu.dismiss();
            }
            mMenu = null;
        }

        /**
         * Called from the activity's onPause.
         */
        public void onPause() {
            dismissPopup();
        }
    }
}
