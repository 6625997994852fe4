package com.ralsaro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.afollestad.assent.Assent;
import com.androidquery.AQuery;
import com.ralsaro.components.ActivityModel;
import com.ralsaro.components.InternalStorage;
import com.ralsaro.receivers.BaseBroadcastReceiver;

import icepick.Icepick;

/**
 * Builds a screen from its ActivityModel: layout, toolbar, bound views, click ids and receivers.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected ActivityModel mActivityModel;
    protected InternalStorage mStorage;
    protected boolean mStateSaved;
    protected Toolbar mToolBar;
    private boolean mStopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
        init();
        setContentView(mActivityModel.layout);
        ButterKnife.bind(this);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolBar != null && mActivityModel.hasActionBar) {
            setSupportActionBar(mToolBar);
            if (mActivityModel.title != 0) {
                getSupportActionBar().setTitle(mActivityModel.title);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(mActivityModel.hasBack);
        }
        mActivityModel.setActivity(this);
        mActivityModel.registerReceivers();
    }

    protected void init() {
        mActivityModel = new ActivityModel();
        mStorage = new InternalStorage(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Receivers dropped by onStop come back; those marked onResume never left.
        if (mStopped) {
            for (BaseBroadcastReceiver receiver : mActivityModel.receivers.keySet()) {
                if (!receiver.onResume) {
                    android.support.v4.content.LocalBroadcastManager.getInstance(this)
                            .registerReceiver(receiver, mActivityModel.receivers.get(receiver));
                }
            }
            mStopped = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStateSaved = false;
        Assent.setActivity(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            Assent.setActivity(this, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mStateSaved = true;
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivityModel.unregisterReceiversStop();
        mStopped = true;
    }

    @Override
    protected void onDestroy() {
        mActivityModel.unregisterReceiversResume();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Assent.handleResult(permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mActivityModel.menu != 0) {
            getMenuInflater().inflate(mActivityModel.menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public AQuery aq() {
        return mActivityModel.aq();
    }

    public InternalStorage getStorage() {
        return mStorage;
    }
}
