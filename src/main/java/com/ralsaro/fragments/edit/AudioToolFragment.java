/*
 * Shows two tabs of audio tracks in a horizontal list: songs named in the song list file and files
 * in the records folder. showList is the single place that switches tabs. It stores the tag, which
 * Icepick keeps across recreation, marks the tab views, and builds a fresh adapter from disk each
 * time. A gallery-update broadcast reloads the current tab. A tap at position 0 asks to pick a
 * song or record a sound, depending on the tab, and any other tap asks to edit that file. Both
 * requests go out as synchronous local broadcasts.
 */
package com.ralsaro.fragments.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsaro.R;
import com.ralsaro.adapters.AudioListAdapter;
import com.ralsaro.adapters.items.AudioFileItem;
import com.ralsaro.components.Constants;
import com.ralsaro.receivers.UpdateGalleryBroadcastReceiver;

import icepick.State;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The project's music: added songs and recorded sounds; a tapped track becomes the music.
 */
public class AudioToolFragment extends ToolFragment implements View.OnClickListener,
        UpdateGalleryBroadcastReceiver.IUpdateGallery {
    public static final String TAG = "audio_tool_fragment";
    public static final String MUSIC_TAG = "music_gallery_fragment";
    public static final String RECORDS_TAG = "records_gallery_fragment";
    @State String mListTag = MUSIC_TAG;
    private RecyclerView mRecycler;
    private AudioListAdapter mAdapter;

    @Override
    protected void init() {
        mFragmentModel.layout = R.layout.f_audio_tool;
        mFragmentModel.setClickIdsFor(this, R.id.music_tab, R.id.records_tab);
        // BaseFragment registers this receiver in onViewCreated and unregisters it in
        // onDestroyView.
        mFragmentModel.receivers.put(new UpdateGalleryBroadcastReceiver(this), UpdateGalleryBroadcastReceiver.getDefaultFilter());
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecycler = (RecyclerView) view.findViewById(R.id.audio_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        showList(mListTag);
    }

    private void showList(String tag) {
        mListTag = tag;
        aq().id(R.id.music_tab).getView().setSelected(MUSIC_TAG.equals(tag));
        aq().id(R.id.records_tab).getView().setSelected(RECORDS_TAG.equals(tag));
        mAdapter = new AudioListAdapter(getActivity(), aq(), tag, this);
        // Every call reads the files again; nothing is cached between tab switches or updates.
        mAdapter.setItems(MUSIC_TAG.equals(tag) ? songs() : records());
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * The songs listed in the song list file that still exist, newest first.
     */
    private ArrayList<AudioFileItem> songs() {
        ArrayList<AudioFileItem> items = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(Constants.getSongListFilePath()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (new File(line).isFile()) {
                    // Inserting at 0 reverses the file's order, so lines a, b, c give c, b, a.
                    // Lines that do not name an existing regular file are skipped.
                    items.add(0, AudioFileItem.fromFile(new File(line)));
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }

    private ArrayList<AudioFileItem> records() {
        ArrayList<AudioFileItem> items = new ArrayList<>();
        File[] files = new File(Constants.getRecordsPath()).listFiles();
        // listFiles gives null when the folder is missing or unreadable, which leaves the list
        // empty. Otherwise the order is whatever listFiles returns.
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    items.add(AudioFileItem.fromFile(file));
                }
            }
        }
        return items;
    }

    @Override
    public void onUpdateGallery() {
        showList(mListTag);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.music_tab) {
            showList(MUSIC_TAG);
        } else if (v.getId() == R.id.records_tab) {
            showList(RECORDS_TAG);
        } else {
            int position = mRecycler.getChildAdapterPosition(v);
            final AudioFileItem item = mAdapter.getItem(position);
            Intent intent;
            // Position 0 is treated as the add entry whatever its item is, and the action depends
            // on the current tab.
            if (position == 0) {
                intent = new Intent(MUSIC_TAG.equals(mListTag) ? Constants.EDIT_PICK_AUDIO_ACTION : Constants.ON_RECORD_NEW_SOUND_ACTION);
            } else if (item != null) {
                intent = new Intent(Constants.EDIT_AUDIO_ACTION).putExtra("path", item.getFile().getPath());
            } else {
                return;
            }
            // sendBroadcastSync runs the local receivers before returning.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(intent);
        }
    }
}
