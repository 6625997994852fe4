package com.ralsaro.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsaro.R;
import com.ralsaro.components.Constants;
import com.ralsaro.receivers.ShareBroadcastReceiver;
import com.ralsaro.utils.LogUtil;

/**
 * Shows the app's fragments that are not part of a screen's layout.
 */
public final class FragmentNavigator {
    private FragmentNavigator() {
    }

    public static final class Dialog {
        private Dialog() {
        }

        /**
         * The share dialog for the clip of project id; committed allowing state loss, so it may be
         * called from a broadcast after the state is saved.
         */
        public static void showShare(FragmentManager fragmentManager, String id) {
            fragmentManager.beginTransaction()
                    .add(ShareDialogFragment.newInstance(id), ShareDialogFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Facebook, export, e-mail and Instagram; a tap sends Constants.ACTION_SHARE with the choice
     * (SHARE_ID) and the project id (ID), then closes the dialog.
     */
    public static class ShareDialogFragment extends DialogFragment implements View.OnClickListener {
        public static final String TAG = "share_dialog_fragment";

        public static ShareDialogFragment newInstance(String id) {
            ShareDialogFragment fragment = new ShareDialogFragment();
            Bundle args = new Bundle();
            args.putString(Constants.ID, id);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            if (getDialog() != null) {
                getDialog().setTitle(R.string.share);
            }
            View view = inflater.inflate(R.layout.d_share, container, false);
            view.findViewById(R.id.share_facebook).setOnClickListener(this);
            view.findViewById(R.id.share_export).setOnClickListener(this);
            view.findViewById(R.id.share_email).setOnClickListener(this);
            view.findViewById(R.id.share_instagram).setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            int shareId;
            switch (v.getId()) {
                case R.id.share_facebook:
                    shareId = ShareBroadcastReceiver.SHARE_FACEBOOK;
                    break;
                case R.id.share_export:
                    shareId = ShareBroadcastReceiver.SHARE_EXPORT;
                    break;
                case R.id.share_email:
                    shareId = ShareBroadcastReceiver.SHARE_EMAIL;
                    break;
                case R.id.share_instagram:
                    shareId = ShareBroadcastReceiver.SHARE_INSTAGRAM;
                    break;
                default:
                    return;
            }
            String id = getArguments().getString(Constants.ID);
            LogUtil.d(getClass(), "Share: " + shareId + ", id: " + id);
            Context context = v.getContext();
            dismissAllowingStateLoss();
            Intent intent = new Intent(Constants.ACTION_SHARE);
            intent.putExtra(Constants.SHARE_ID, shareId);
            intent.putExtra(Constants.ID, id);
            LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
        }
    }
}
