/*
 * Holds static helpers that add fragments outside a screen's layout. Dialog.showShare builds a
 * ShareDialogFragment that carries a project id and adds it under its TAG. The dialog tags each of
 * its four buttons with the button's index in BUTTONS. On a tap it dismisses itself and sends a
 * synchronous local broadcast with that index and the id, so the listeners run before onClick
 * returns.
 */
package com.ralsaro.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsaro.R;
import com.ralsaro.components.Constants;

/**
 * Shows the app's fragments that are not part of a screen's layout.
 */
public final class FragmentNavigator {
    /**
     * Private constructor: only the static members are meant to be used.
     */
    private FragmentNavigator() {
    }

    public static final class Dialog {
        private Dialog() {
        }

        /** Allows state loss, so a broadcast may call it after the state is saved. */
        public static void showShare(FragmentManager fragmentManager, String id) {
            fragmentManager.beginTransaction()
                    .add(ShareDialogFragment.newInstance(id), ShareDialogFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * A tap sends Constants.ACTION_SHARE with the choice (SHARE_ID) and project id (ID), then closes.
     */
    public static class ShareDialogFragment extends DialogFragment implements View.OnClickListener {
        public static final String TAG = "share_dialog_fragment";
        /** Indexed by ShareBroadcastReceiver.SHARE_FACEBOOK, _EXPORT, _EMAIL, _INSTAGRAM (0..3). */
        private static final int[] BUTTONS = {R.id.share_facebook, R.id.share_export, R.id.share_email,
                R.id.share_instagram};

        /**
         * The id travels in the arguments Bundle, so it is still there when the system recreates
         * the fragment.
         */
        public static ShareDialogFragment newInstance(String id) {
            ShareDialogFragment fragment = new ShareDialogFragment();
            Bundle args = new Bundle();
            args.putString(Constants.ID, id);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // getDialog() is null when the fragment is embedded instead of shown as a dialog, so
            // the title is set only in dialog mode.
            if (getDialog() != null) {
                getDialog().setTitle(R.string.share);
            }
            View view = inflater.inflate(R.layout.d_share, container, false);
            for (int i = 0; i < BUTTONS.length; i++) {
                // The tag holds the button's index; for example R.id.share_email, the third entry,
                // gets 2, which onClick later sends as SHARE_ID.
                view.findViewById(BUTTONS[i]).setTag(i);
                view.findViewById(BUTTONS[i]).setOnClickListener(this);
            }
            return view;
        }

        @Override
        public void onClick(View v) {
            // Dismissing with state loss allowed means a tap that arrives after the state is saved
            // does not throw.
            dismissAllowingStateLoss();
            Intent intent = new Intent(Constants.ACTION_SHARE);
            // Reads back the index stored as the view's tag in onCreateView.
            intent.putExtra(Constants.SHARE_ID, (Integer) v.getTag());
            intent.putExtra(Constants.ID, getArguments().getString(Constants.ID));
            LocalBroadcastManager.getInstance(v.getContext()).sendBroadcastSync(intent);
        }
    }
}
