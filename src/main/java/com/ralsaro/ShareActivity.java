/*
 * Adds sharing to the activity chain. init registers a ShareBroadcastReceiver with this activity
 * as its callback, and each share target is forwarded to ShareHelper with the clip's path.
 * needPreRender asks for a render with a follow-up action through a synchronous local broadcast.
 * Returning from Instagram or mail, or closing a share message, may show a one-off rating prompt.
 */
package com.ralsaro;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsaro.components.Constants;
import com.ralsaro.components.TutorialDialogsTypes;
import com.ralsaro.receivers.ShareBroadcastReceiver;
import com.ralsaro.utils.DialogHelper;
import com.ralsaro.utils.LogUtil;
import com.ralsaro.utils.ShareHelper;
import com.sromku.simple.fb.SimpleFacebook;

abstract public class ShareActivity extends BillingActivity implements ShareBroadcastReceiver.IShare {
    /**
     * Request codes that onActivityResult compares against to decide whether to offer the rating
     * prompt.
     */
    public static final int INSTAGRAM_RESULT_CODE = 201;
    public static final int MAIL_RESULT_CODE = 200;

    @Override
    protected void init() {
        super.init();
        // The receiver is paired with its default filter in the activity model's receivers map.
        mActivityModel.receivers.put(new ShareBroadcastReceiver(this), ShareBroadcastReceiver.getDefaultFilter());
    }

    @Override
    public void onFacebook(String clipPath) {
        ShareHelper.toFacebook(this, clipPath);
    }

    @Override
    public void onExport(String clipPath) {
        ShareHelper.toVideoDir(this, clipPath);
    }

    @Override
    public void onEmail(String clipPath) {
        ShareHelper.toEmail(this, clipPath);
    }

    @Override
    public void onInstagram(String clipPath) {
        ShareHelper.toInstagram(this, clipPath);
    }

    @Override
    public void needPreRender(final int shareId) {
        LogUtil.d(getClass(), "Share. needPreRender. ShareId: " + shareId);
        // sendBroadcastSync delivers to matching local receivers before it returns. The anonymous
        // Intent subclass adds the share id as an extra in its initializer block.
        LocalBroadcastManager.getInstance(this)
                .sendBroadcastSync(new Intent(Constants.RENDER_PROJECT_WITH_POST_ACTION) {
                    {
                        putExtra(Constants.RENDER_POST_ACTION_EXTRA, shareId);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Call simple facebook
        SimpleFacebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
        // Every result reaches SimpleFacebook before the base class, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        // Only returns from Instagram or mail lead to the rating prompt.
        if (requestCode == INSTAGRAM_RESULT_CODE || requestCode == MAIL_RESULT_CODE) {
            loveDialog();
        }
    }

    public void showShareMessage(String msg) {
        try {
            // No dialog is shown once mStateSaved is set, and any exception while showing it is
            // printed and ignored. Closing the dialog with any button leads to the rating prompt.
            if (!mStateSaved) {
                DialogHelper.showAlertDialog(this, getString(R.string.share), msg, R.string._ok, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onAny(MaterialDialog dialog) {
                        loveDialog();
                    }
                });
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void loveDialog() {
        // Positive and negative answers store LOVE_RALSARO, so the dialog never returns; neutral
        // only clears the static flag, which lasts until the process ends.
        if (DialogHelper.sLoveDialogShow && !mStorage.getBool(TutorialDialogsTypes.LOVE_RALSARO.name(), false)) {
            DialogHelper.showLoveDialog(this, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    mStorage.putBool(TutorialDialogsTypes.LOVE_RALSARO.name(), true);
                    ActivityNavigator.showInGooglePlay(ShareActivity.this);
                }

                @Override
                public void onNeutral(MaterialDialog dialog) {
                    super.onNeutral(dialog);
                    DialogHelper.sLoveDialogShow = false;
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    mStorage.putBool(TutorialDialogsTypes.LOVE_RALSARO.name(), true);
                    ActivityNavigator.showMailAgent(ShareActivity.this);
                }
            });
        }
    }
}
