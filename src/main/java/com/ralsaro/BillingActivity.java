package com.ralsaro;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.vending.billing.BillingService;
import com.ralsaro.components.Constants;
import com.ralsaro.utils.DialogHelper;
import com.ralsaro.utils.LogUtil;

/**
 * Base for screens that sell the watermark removal.
 */
public abstract class BillingActivity extends BaseActivity {

    /**
     * Buys Constants.WATERMARK_SKU. Paid: the watermark is stored as removed and
     * Constants.ACTION_REMOVE_WATERMARK is broadcast; unpaid: the user is told.
     */
    public void buyAction() {
        boolean paid = BillingService.purchase(this, Constants.WATERMARK_SKU);
        LogUtil.d(getClass(), "Buy watermark removal, paid: " + paid);
        if (paid) {
            mStorage.setWatermarkRemoved(true);
            LocalBroadcastManager.getInstance(this).sendBroadcastSync(new Intent(Constants.ACTION_REMOVE_WATERMARK));
        } else if (!mStateSaved) {
            DialogHelper.showAlertDialog(this, R.string.remove_watermark, R.string.purchase_not_completed, R.string._ok);
        }
    }
}
