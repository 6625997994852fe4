/*
 * Lists the editor's menu horizontally and maps the tapped item's adapter position to an action.
 * Position 0 opens the share dialog for the project id in storage. Position 1 starts a purchase
 * through the hosting BillingActivity. Position 2 broadcasts ACTION_START_OVER. A
 * watermark-removal broadcast redraws every item.
 */
package com.ralsaro.fragments.edit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsaro.BillingActivity;
import com.ralsaro.R;
import com.ralsaro.adapters.MenuListAdapter;
import com.ralsaro.components.Constants;
import com.ralsaro.fragments.FragmentNavigator;
import com.ralsaro.receivers.BaseBroadcastReceiver;

/**
 * The editor's menu: share, remove watermark, start over.
 */
public class MenuToolFragment extends ToolFragment implements View.OnClickListener {
    public static final String TAG = "menu_tool_fragment";
    private RecyclerView mRecycler;
    private MenuListAdapter mAdapter;

    @Override
    protected void init() {
        mFragmentModel.layout = R.layout.f_menu_tool;
        mFragmentModel.receivers.put(new BaseBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Refreshes all items so the list can show the new watermark state. BaseFragment
                // keeps this receiver registered from onViewCreated until onDestroyView.
                mAdapter.notifyDataSetChanged();
            }
        }, new IntentFilter(Constants.ACTION_REMOVE_WATERMARK));
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecycler = (RecyclerView) view.findViewById(R.id.menu_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecycler.setAdapter(mAdapter = new MenuListAdapter(aq(), this));
    }

    @Override
    public void onClick(View v) {
        // Positions outside 0..2, including -1 for a view without an adapter position, do nothing.
        switch (mRecycler.getChildAdapterPosition(v)) {
            case 0:
                FragmentNavigator.Dialog.showShare(getFragmentManager(), mStorage.getProjectId());
                break;
            case 1:
                ((BillingActivity) getActivity()).buyAction();
                break;
            case 2:
                // Unlike the synchronous sends elsewhere, sendBroadcast queues delivery, so the
                // receivers run after onClick returns.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(Constants.ACTION_START_OVER));
                break;
        }
    }
}
