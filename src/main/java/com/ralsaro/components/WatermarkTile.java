/*
 * Shows a still watermark image in an ImageView as an ITile, with a FadeInFadeOutWatermark built
 * from the pattern and id driving its appearance. setTileFile loads the image asynchronously and
 * keeps the view hidden. play then posts to the view's thread to start the effect and make the
 * view visible. stop hides the view again, and release replaces the image with an empty drawable.
 */
package com.ralsaro.components;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.ralsaro.interfaces.ITile;
import com.ralsaro.model.Pattern;
import com.ralsaro.utils.LogUtil;

import java.io.File;

public class WatermarkTile implements ITile {

	private ImageView mTileView;
	private File mTileFile;
	private Effect mTileEffect;
	private int mId;

	public WatermarkTile(ImageView tv, Pattern pattern, int id) {
		mTileView = tv;
		mId = id;
		mTileEffect = new FadeInFadeOutWatermark(tv, pattern, id);
	}

	@Override
	public int getId() {
		return mId;
	}

	@Override
	public void play() {
		mTileView.post(new Runnable() {

			@Override
			public void run() {
				LogUtil.d(getClass(), "Start watermark tile id: " + mId);
				mTileEffect.start();
				mTileView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void pause() {
		mTileEffect.pause();
	}

	@Override
	public void stop() {
		mTileEffect.stop();
		mTileView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void restart() {
		// Restarts only the effect; visibility is left as it is.
		mTileEffect.start();
	}

	@Override
	public void release() {
		mTileView.setImageDrawable(new BitmapDrawable(mTileView.getContext().getResources(),
				(Bitmap) null));
		LogUtil.d(getClass(), "Recycle Watermark tile with Id: " + mId);
	}

	public void setTileFile(File tileFile, AQuery aq) {
		mTileFile = tileFile;
		// Memory caching is off for this load; the callback sets the bitmap but keeps the view
		// INVISIBLE, so the image shows only once play runs.
		aq.id(mTileView).image(mTileFile, false, -1, new BitmapAjaxCallback() {

			@Override
			protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
			{
				mTileView.setVisibility(View.INVISIBLE);
				mTileView.setImageBitmap(bm);
			}
		});
	}
}
