/*
 * Shows a grid of video tiles for one layout pattern and plays them in a timed loop, with a
 * watermark image over each tile. Subclasses supply the pattern and layout. onViewCreated pairs
 * each TileTextureView with a VideoTile and a WatermarkTile inside TilesController. Once every
 * tile reports onPrepared, startPreview schedules each tile on a PreviewTimer at its pattern
 * offset, repeating every Pattern.CYCLE. onPause saves tile geometry and stops playback, and
 * broadcast receivers drive tool switching, playback reset and filling an empty tile. Long click
 * reverts a tile to its default resource, and double tap asks for a video edit.
 */
package com.ralsaro.fragments.pattern;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsaro.BaseActivity;
import com.ralsaro.R;
import com.ralsaro.components.Constants;
import com.ralsaro.components.PreviewTimer;
import com.ralsaro.components.TileGeometry;
import com.ralsaro.components.TileResourceInfo;
import com.ralsaro.components.TileState;
import com.ralsaro.components.VideoTile;
import com.ralsaro.components.WatermarkTile;
import com.ralsaro.data.DataSource;
import com.ralsaro.fragments.BaseFragment;
import com.ralsaro.fragments.LoadFramePattern;
import com.ralsaro.fragments.edit.AudioToolFragment;
import com.ralsaro.fragments.edit.BackgroundChooseToolFragment;
import com.ralsaro.fragments.edit.PatternToolFragment;
import com.ralsaro.fragments.edit.TileToolFragment;
import com.ralsaro.interfaces.ITile;
import com.ralsaro.model.Pattern;
import com.ralsaro.receivers.CheckEmptyTileBroadcastReceiver;
import com.ralsaro.receivers.ResetPlaybackBroadcastReceiver;
import com.ralsaro.receivers.ToolStateBroadcastReceiver;
import com.ralsaro.receivers.ToolSwitchBroadcastReceiver;
import com.ralsaro.utils.AudioPlaybackManager;
import com.ralsaro.utils.DialogHelper;
import com.ralsaro.utils.FileUtils;
import com.ralsaro.utils.LogUtil;
import com.ralsaro.utils.ProjectUtils;
import com.ralsaro.utils.SnackBarHelper;
import com.ralsaro.utils.VideoUtils;
import com.ralsaro.views.TileTextureView;

import icepick.State;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimerTask;

public abstract class PatternFragment extends BaseFragment implements
		ToolSwitchBroadcastReceiver.IToolSwitch,
		ToolStateBroadcastReceiver.IToolState, View.OnLongClickListener,
		TileTextureView.IDoubleTap,
		ResetPlaybackBroadcastReceiver.IResetPlayback,
		CheckEmptyTileBroadcastReceiver.ICheckEmptySpace {

	public static final String TAG = "pattern_fragment";

	/**
	 * Index i holds the view id of tile i; initController reads only the first getCountTiles()
	 * entries, so a pattern may have at most nine tiles.
	 */
	private static final int[] TEXTURE_IDS = { R.id.v_tile1, R.id.v_tile2,
			R.id.v_tile3, R.id.v_tile4, R.id.v_tile5, R.id.v_tile6,
			R.id.v_tile7, R.id.v_tile8, R.id.v_tile9 };

	private static final int[] IMAGES_IDS = { R.id.i_tile1, R.id.i_tile2,
			R.id.i_tile3, R.id.i_tile4, R.id.i_tile5, R.id.i_tile6,
			R.id.i_tile7, R.id.i_tile8, R.id.i_tile9 };

	/**
	 * Static and shared by every instance: onViewCreated overwrites it with the subclass pattern,
	 * and onCheckEmptySpace sends it as the "pattern" extra.
	 */
	public static Pattern sPattern = Pattern.H1V1;

	protected final TilesController mController = new TilesController();
	private final ArrayList<TileTextureView> mTextures = new ArrayList<TileTextureView>();

	/**
	 * Saved across state restore; onPrepared starts playback only while this is true, and
	 * updateTileSource sets it back to true.
	 */
	@State
	boolean mAutoRunVideo = true;

	/**
	 * One-shot flag: when set, onViewCreated clears it and hides the view for 1000 ms.
	 */
	boolean mVisibleDelay = false;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		sPattern = getPattern();

		initController(view);

		// Watermark files arrive asynchronously; file i goes to watermark tile i in list order,
		// and nothing is assigned if the fragment is being removed by then.
		VideoUtils.generateWatermarkTilesAsync(view.getContext(),
				getPattern(), new VideoUtils.WatermarkTileCallback() {

					@Override
					public void onLoaded(File[] tiles) {
						if (!isRemoving()) {
							for (int i = 0; i < mController.mWatermarkTiles
									.size(); i++) {
								((WatermarkTile) mController.mWatermarkTiles
										.get(i)).setTileFile(tiles[i],
										mFragmentModel.aq());
							}
						}

					}
				});

		if (mVisibleDelay) {
			mVisibleDelay = false;
			view.setVisibility(View.INVISIBLE);
			view.postDelayed(new Runnable() {

				@Override
				public void run() {
					view.setVisibility(View.VISIBLE);
				}
			}, 1000);
		}

		LogUtil.d(getClass(), "View created");

	}

	@Override
	public void onCheckEmptySpace(final String path) {
		// Tiles are checked in order, and only the first default tile gets the fill broadcast with
		// its id before returning, so one call fills at most one tile; with no default tile a
		// toast is shown instead.
		for (TileTextureView view : mTextures) {
			final int order = view.getTileResources().getId();
			if (view.getTileResources().isDefault()) {
				LocalBroadcastManager.getInstance(
						mFragmentModel.aq().getContext())
						.sendBroadcastSync(
								new Intent(Constants.PATTERN_FILL_SPACE_ACTION) {
									{
										putExtra("pattern", sPattern);
										putExtra("order", order);
										putExtra("path", path);
									}
								});
				return;
			}
		}
		Toast.makeText(mFragmentModel.aq().getContext(),
				R.string.sorry_no_space, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDoubleTap(final TileResourceInfo tileResourceInfo) {
		LogUtil.d(getClass(), "Double tap clicked: "
				+ tileResourceInfo.getId() + ", source: "
				+ tileResourceInfo.getSourceInfo().getSource().getPath());
		// A video whose source file is missing gets an alert; a present video gets an edit
		// broadcast only while LoadFramePattern is inactive, and images do nothing.
		if (tileResourceInfo.getSourceInfo().isVideo()
				&& !tileResourceInfo.getSourceInfo().getSource().exists()) {
			DialogHelper.showAlertDialog((BaseActivity) getActivity(), R.string.error,
					R.string.error_source_not_found, R.string.okay);
		} else if (tileResourceInfo.getSourceInfo().isVideo()
				&& !LoadFramePattern.ACTIVE) {

			LocalBroadcastManager.getInstance(
					mFragmentModel.aq().getContext())
					.sendBroadcastSync(
							new Intent(Constants.EDIT_VIDEO_ACTION) {
								{
									putExtra(
											"resource_info",
											tileResourceInfo);
								}
							});
		}

	}

	@Override
	public boolean onLongClick(View v) {
		final TileTextureView tileTextureView = (TileTextureView) v;
		final int orderId = tileTextureView.getmId();
		// While LoadFramePattern.ACTIVE is set no dialog appears, yet true is still returned so
		// the long click is consumed.
		if (!LoadFramePattern.ACTIVE) {
			int alertMsg = R.string.delete_this_video;
			// The dialog text is chosen from the file extension: supported image formats get the
			// image message, everything else the video message.
			if (FileUtils.checkFormats(tileTextureView.getTileResources()
					.getSourceInfo().getSource().getPath(),
					ProjectUtils.SUPPORTED_IMAGE_FORMATS)) {
				alertMsg = R.string.delete_this_image;
			}
			DialogHelper.showOkCancelDialog(getBaseActivity(), R.string.alert,
					alertMsg, R.string._ok, R.string._cancel,
					new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
							LogUtil.d(getClass(), "Tile clicked: " + orderId);
							// Listeners are dropped before the tile reverts to default, matching
							// updateTileSource, which leaves default tiles without listeners.
							tileTextureView.setOnLongClickListener(null);
							tileTextureView.setDoubleTapListener(null);

							// Stops tiles without releasing surfaces and sets the state to
							// STOPPED, which lets the preparePreview call inside updateTileSource
							// prepare the tiles again.
							mController.stopPreview(false);

							updateTileSource(
									DataSource.getDefaultTileResource(
											tileTextureView.getContext(),
											mStorage.getProjectId(), orderId),
									true);
							ProjectUtils.markProjectChanged();
						}
					});
		}
		return true;
	}

	/**
	 * Builds the per-tile views and controller entries in index order, so mTextures, mTiles and
	 * mWatermarkTiles share indices.
	 */
	private void initController(View v) {
		for (int i = 0; i < getPattern().getCountTiles(); i++) {
			final TileTextureView tileTextureView = (TileTextureView) v
					.findViewById(TEXTURE_IDS[i]);
			mTextures.add(tileTextureView);
			tileTextureView.setmId(i);

			Point tileSize = getPattern().getTileSize(
					mFragmentModel.aq().getContext(), -1);

			TileResourceInfo tileResourceInfo = DataSource
					.getTileResourceInfo(v.getContext(),
							mStorage.getProjectId(), i);
			TileGeometry tileGeometry = DataSource.getTileGeometry(
					mStorage.getProjectId(), i);
			// Stored geometry is reused only if it was saved under this same pattern and the tile
			// holds real media; otherwise the default layout is used and geometry is saved again,
			// but only for the views added so far.
			if (getPattern().equals(tileGeometry.getPattern())
					&& !tileResourceInfo.isDefault()) {
				tileTextureView.configurePreview(tileResourceInfo,
						tileGeometry, tileSize);
			} else {
				tileTextureView.configurePreview(tileResourceInfo, tileSize);
				saveTilesGeometry();
			}
			VideoTile videoTile = new VideoTile(tileTextureView, mController,
					tileResourceInfo.getPreviewInfo().getSource().getPath());
			// The tile id is the view id from TEXTURE_IDS, not the index i, so get and isFilled
			// must be given view ids.
			videoTile.setId(TEXTURE_IDS[i]);
			mController.addVideo(videoTile);

			WatermarkTile watermarkTile = new WatermarkTile(
					(ImageView) v.findViewById(IMAGES_IDS[i]), getPattern(), i);
			mController.addWatermark(watermarkTile);
			tileTextureView
					.setOnLongClickListener(tileResourceInfo.isDefault() ? null
							: this);
			tileTextureView
					.setDoubleTapListener(tileResourceInfo.isDefault() ? null
							: this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d(getClass(), "View resumed");
		// Layout is refreshed first, then preparePreview, which only prepares tiles again after
		// stop has set the state to STOPPED.
		for (final TileTextureView view : mTextures) {
			view.onGlobalLayout();
		}
		mController.preparePreview();
		// Announces readiness with this fragment's tag as the requester, sent synchronously.
		LocalBroadcastManager.getInstance(
				mFragmentModel.aq().getContext()).sendBroadcastSync(
				new Intent(Constants.FRAGMENT_READY_TO_GET_CURRENT_EDIT_STATE_ACTION) {
					{
						putExtra(Constants.EDIT_REQUESTER_TAG, getFragmentTag());
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		saveTilesGeometry();
		// Surfaces are released on stop except on API level 18, where they are kept.
		mController.stopPreview(Build.VERSION.SDK_INT != 18);
	}

	/**
	 * Forces a layout pass on each view, copies its geometry and tags it with the current pattern;
	 * initController compares that tag on the next start.
	 */
	private void saveTilesGeometry() {
		ArrayList<TileGeometry> tileGeometries = new ArrayList<TileGeometry>();
		for (TileTextureView tileTextureView : mTextures) {
			tileTextureView.onGlobalLayout();
			TileGeometry tileGeometry = new TileGeometry();
			tileTextureView.bindGeometryData(tileGeometry);
			tileGeometry.setPattern(getPattern());
			tileGeometries.add(tileGeometry);
		}
		DataSource.updateGeometryForTiles(mStorage.getProjectId(),
				tileGeometries);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops, releases and removes every video and watermark tile, then breaks and replaces the
		// timer.
		mController.releaseItems();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void init() {
		// Subclasses call super.init() and then replace this default layout; the four receivers
		// are registered here for every subclass.
		mFragmentModel.layout = R.layout.f_pattern;
		mFragmentModel.receivers.put(new ToolSwitchBroadcastReceiver(this),
				ToolSwitchBroadcastReceiver.getDefaultFilter());
		mFragmentModel.receivers.put(new ToolStateBroadcastReceiver(this),
				ToolStateBroadcastReceiver.getDefaultFilter());
		mFragmentModel.receivers.put(new ResetPlaybackBroadcastReceiver(this),
				ResetPlaybackBroadcastReceiver.getDefaultFilter());
		mFragmentModel.receivers.put(
				new CheckEmptyTileBroadcastReceiver(this),
				CheckEmptyTileBroadcastReceiver.getDefaultFilter());
	}

	/**
	 * Replaces the media of the tile whose index equals tileResourceInfo.getId() and then prepares
	 * playback again; an id outside the pattern changes nothing but still calls preparePreview.
	 */
	public void updateTileSource(
			final TileResourceInfo tileResourceInfo, boolean isDefault) {
		LogUtil.d(getClass(), "Update tile source: "
				+ tileResourceInfo.getSourceInfo().getSource().getPath());
		mAutoRunVideo = true;
		for (int i = 0; i < getPattern().getCountTiles(); i++) {
			if (tileResourceInfo.getId() != i) {
				continue;
			}
			// For id 2, the buffer directory is TILE_BUF_DIR_FORMAT filled with the project id and
			// 2; the old preview file there is always deleted, and a new preview is moved in only
			// when the resource is not default.
			File bufDir = new File(String.format(
					Constants.TILE_BUF_DIR_FORMAT, mStorage.getProjectId(), i));
			File destFile = new File(bufDir, Constants.TILE_PREVIEW_VIDEO);
			destFile.delete();
			if (!isDefault) {
				tileResourceInfo.getPreviewInfo().renameTo(destFile.getPath());
			}
			final TileTextureView tileView = mTextures.get(i);

			Point tileSize = getPattern().getTileSize(
					mFragmentModel.aq().getContext(), -1);

			boolean save = false;
			// The same source path means only trim or source details changed, so the view keeps
			// its geometry and takes the new source info and time range. A different path resets
			// geometry and configures the view from scratch.
			if (FileUtils.equalsPaths(
					tileResourceInfo.getSourceInfo().getSource(),
					tileView.getTileResources().getSourceInfo().getSource())) {
				save = true;
				tileView.getTileResources().setSourceInfo(
						tileResourceInfo.getSourceInfo());

				tileView.getTileResources().getPreviewInfo()
						.setTimeRange(tileResourceInfo.getPreviewInfo().getTimeRange());
			} else {
				LogUtil.d(getClass(), "Paths not equals: ");
				tileView.resetGeometry();
				tileView.configurePreview(tileResourceInfo, tileSize);
			}
			tileView.setOnLongClickListener(isDefault ? null : this);
			tileView.setDoubleTapListener(isDefault ? null : this);
			// Relies on mTiles still being index-aligned with mTextures, so this must not run
			// after onDestroyView has emptied the list.
			VideoTile videoTile = (VideoTile) mController.mTiles.get(i);
			videoTile.setVideoPath(tileResourceInfo.getPreviewInfo()
					.getSource().getPath());
			// When the source is unchanged, the view's own resources are stored so its geometry is
			// kept; otherwise the incoming info is stored.
			DataSource
					.updateProjectMediaSourceInfo(
							mStorage.getProjectId(),
							save && !isDefault ? tileView.getTileResources()
									: tileResourceInfo);
			tileView.onGlobalLayout();

			break;
		}
		mController.preparePreview();
	}

	public TilesController getController() {
		return mController;
	}

	public void setRunVideo(boolean runVideo) {
		mAutoRunVideo = runVideo;
	}

	public ArrayList<TileGeometry> getGeometryForTiles() {
		ArrayList<TileGeometry> tileGeometries = new ArrayList<TileGeometry>();
		for (TileTextureView tileTextureView : mTextures) {
			TileGeometry tileGeometry = new TileGeometry();
			tileTextureView.bindGeometryData(tileGeometry);
			tileGeometry.setPattern(getPattern());
			tileGeometries.add(tileGeometry);
		}
		return tileGeometries;
	}

	/**
	 * Holds video tiles and watermark tiles in two lists indexed by tile order, counts prepared
	 * callbacks, and owns the PreviewTimer. The timer is replaced with a fresh one after every
	 * cancel.
	 */
	public class TilesController implements ITile.Callback {

		protected ArrayList<ITile> mTiles = new ArrayList<ITile>();
		protected ArrayList<ITile> mWatermarkTiles = new ArrayList<ITile>();
		/**
		 * Counts onPrepared calls and is reset to 0 once it reaches count().
		 */
		protected int mPreparedCount = 0;

		private PreviewTimer mTimer = new PreviewTimer(PatternFragment.this
				.getClass().getSimpleName());

		/**
		 * Null until the first stop; stop sets STOPPED, and onPrepared sets READY when playback
		 * starts.
		 */
		TileState mState;

		public void addVideo(ITile tile) {
			mTiles.add(tile);
		}

		public void addWatermark(ITile tile) {
			mWatermarkTiles.add(tile);
		}

		/**
		 * getOrder() holds 1-based tile numbers paired with getStarts() delays. For example, order
		 * {2,1} with starts {0,500} plays mTiles[1] at 0 ms and mTiles[0] at 500 ms, each
		 * repeating every cycle. Audio restarts with the tile at order position 0, so it realigns
		 * every cycle. If a tile number exceeds the list, the method returns and watermarks are
		 * not scheduled either.
		 */
		private void startPreview() {
			LogUtil.d(getClass(), "Ready count: " + mPreparedCount);
			if (mTimer.isLoopBreaked())
				return;
			// Schedule each tile to play at its pattern start offset, repeating every 15 s
			for (int i = 0; i < getPattern().getOrder().length; i++) {
				final int index = getPattern().getOrder()[i];
				final int orderPosition = i;
				if (mTiles.size() <= index - 1) {
					return;
				}
				final ITile tile = mTiles.get(index - 1);

				mTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						tile.play();
						if (orderPosition == 0
								&& AudioPlaybackManager.getInstance() != null
								&& AudioPlaybackManager.getInstance()
										.isPlayable()) {
							AudioPlaybackManager.getInstance().restartPlayer();
						}
					}
				}, getPattern().getStarts()[i],
						Pattern.CYCLE);

			}
			// Checked both when scheduling and on each run, so removing the watermark mid-session
			// stops it from the next cycle.
			if (!mStorage.isWatermarkRemoved())
				for (int i = 0; i < mWatermarkTiles.size(); i++) {
					final int watermarkId = i;
					mTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							if (!mStorage.isWatermarkRemoved())
								mWatermarkTiles.get(watermarkId).play();
						}
					}, getPattern().getWatermarkStarts()[i],
							Pattern.CYCLE);
				}
		}

		public void preparePreview() {
			if (TileState.STOPPED.equals(mState)) {
				for (int i = 0; i < mTiles.size(); i++) {
					((VideoTile) mTiles.get(i)).preparePreview(mTextures.get(i));
				}
			}
		}

		/**
		 * Unlike releaseTimer, this also stops every tile and sets STOPPED before replacing the
		 * timer.
		 */
		public void stopPreview(boolean releaseSurface) {
			stop(releaseSurface);
			mTimer.cancel();
			mTimer.purge();
			mTimer = new PreviewTimer(PatternFragment.this.getClass()
					.getSimpleName());
		}

		public void releaseTimer() {
			mTimer.cancel();
			mTimer.purge();
			mTimer = new PreviewTimer(PatternFragment.this.getClass()
					.getSimpleName());
		}

		/**
		 * Matches by tile id, which is a view id from TEXTURE_IDS, and returns null when none
		 * matches.
		 */
		public ITile get(int position) {
			LogUtil.d(getClass(), "Get tile by id: " + position);
			for (int i = 0; i < mTiles.size(); i++) {
				ITile tile = mTiles.get(i);
				if (position == tile.getId()) {
					return tile;
				}
			}
			return null;
		}

		public void pause(int position) {
			LogUtil.d(getClass(), "Pause controller by id: " + position);
		}

		public void pause() {
			LogUtil.d(getClass(), "Pause controller");
			for (ITile tile : mTiles) {
				tile.pause();
			}
		}

		public void restart() {
			LogUtil.d(getClass(), "Restart controller");
			for (int i = 0; i < mTiles.size(); i++) {
				ITile tile = mTiles.get(i);
				tile.restart();
			}
		}

		public void play() {
			for (int i = 0; i < mTiles.size(); i++) {
				ITile tile = mTiles.get(i);
				tile.play();
			}
		}

		public void releaseItems() {
			LogUtil.d(getClass(), "Release controller");
			releaseItem(-1);
			mTimer.breakLoop();
			mTimer.cancel();
			mTimer.purge();
			mTimer = new PreviewTimer(PatternFragment.this.getClass()
					.getSimpleName());
		}

		/**
		 * Video tiles are cast to VideoTile to pass the surface flag, while watermark tiles stop
		 * without it.
		 */
		public void stop(boolean releaseSurface) {
			LogUtil.d(getClass(), "Stop controller");
			for (Iterator<ITile> iterator = mTiles.iterator(); iterator
					.hasNext();) {
				VideoTile tile = (VideoTile) iterator.next();
				tile.stop(releaseSurface);
			}
			for (Iterator<ITile> iterator = mWatermarkTiles.iterator(); iterator
					.hasNext();) {
				ITile tile = iterator.next();
				tile.stop();
			}
			mState = TileState.STOPPED;

		}

		/**
		 * Only id -1 removes anything: it stops, releases and removes every video and watermark
		 * tile. Any other id leaves both lists unchanged.
		 */
		public void releaseItem(int id) {
			LogUtil.d(getClass(), "Remove id");
			for (Iterator<ITile> iterator = mTiles.iterator(); iterator
					.hasNext();) {
				ITile tile = iterator.next();
				if (id == -1) {
					iterator.remove();
					tile.stop();
					tile.release();
					LogUtil.d(getClass(), "Removed tile: " + id);
				}
			}

			for (Iterator<ITile> iterator = mWatermarkTiles.iterator(); iterator
					.hasNext();) {
				ITile tile = iterator.next();
				if (id == -1) {
					iterator.remove();
					tile.stop();
					tile.release();
					LogUtil.d(getClass(), "Removed tile: " + id);
				}
			}

		}

		public boolean isFilled(int tileId) {
			for (int i = 0; i < mTiles.size(); i++) {
				ITile tile = mTiles.get(i);
				if (tileId == tile.getId()) {
					return true;
				}
			}
			return false;
		}

		@Override
		public void onError(final int errorTileId, final int errorCode) {
			// The UI work runs on mHandler's thread. Error code 1 maps to the cannot-run message,
			// 0 to file-not-found, and any other code to the generic error. No snackbar is shown
			// once state is saved.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					int msgId = R.string.error;
					if (errorCode == 1) {
						msgId = R.string.error_cannot_run_this_video;
					} else if (errorCode == 0) {
						msgId = R.string.error_video_file_not_found;
					}
					releaseItem(errorTileId);

					if (!mStateSaved) {
						SnackBarHelper.show(mFragmentModel.aq()
								.getView(), msgId, R.string._ok, null);
					}
				}
			});
		}

		@Override
		public void onPrepared(int tileId) {
			// With count() 3, the third call resets the counter to 0 and starts playback only if
			// mAutoRunVideo is set. The target comes from the pattern's tile count, not the list
			// size.
			mPreparedCount++;
			if (mPreparedCount == count()) {
				mPreparedCount = 0;
				if (mAutoRunVideo) {
					mState = TileState.READY;
					mController.startPreview();
				}
			}
			LogUtil.d(getClass(), "Prepared count: " + mPreparedCount
					+ " from: " + count());
		}

		public int count() {
			return getPattern().getCountTiles();
		}
	}

	@Override
	public void resetPlayback() {
		// Drops all scheduled tasks, then schedules every tile again from time zero.
		mController.releaseTimer();
		mController.startPreview();
	}

	/**
	 * Maps each pattern to its subclass tag; any pattern not listed keeps the H1V1 tag.
	 */
	public static String getFragmentByType(Pattern pattern) {
		String tag = H1V1PatternFragment.TAG;
		switch (pattern) {
		case H1:
			tag = H1PatternFragment.TAG;
			break;
		case H2:
			tag = H2PatternFragment.TAG;
			break;
		case V1:
			tag = V1PatternFragment.TAG;
			break;
		case V2:
			tag = V2PatternFragment.TAG;
			break;
		case H1V1:
			tag = H1V1PatternFragment.TAG;
			break;
		case V1H2:
			tag = V1H2PatternFragment.TAG;
			break;
		case V2H1:
			tag = V2H1PatternFragment.TAG;
			break;
		case H2V2:
			tag = H2V2PatternFragment.TAG;
			break;
		}
		return tag;
	}

	public abstract Pattern getPattern();

	public void setVisibleDelay(boolean visibleDelay) {
		mVisibleDelay = visibleDelay;
	}

	@Override
	public void onSwitchTool(String tag) {
		// Any tag not matched, including the menu tool, falls to menuToolSelected; the hooks are
		// empty here and subclasses override them.
		if (tag.equals(BackgroundChooseToolFragment.TAG))
			backgroundToolSelected();
		else if (tag.equals(PatternToolFragment.TAG))
			patternToolSelected();
		else if (tag.equals(TileToolFragment.TAG))
			tileToolSelected();
		else if (tag.equals(AudioToolFragment.TAG))
			audioToolSelected();
		else menuToolSelected();

	}

	@Override
	public void onRestoreToolState(String tag) {
		onSwitchTool(tag);
	}

	protected void backgroundToolSelected() {
	}

	protected void patternToolSelected() {
	}

	protected void tileToolSelected() {
	}

	protected void audioToolSelected() {
	}

	protected void menuToolSelected() {
	}

}
