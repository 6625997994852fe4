package com.ralsaro.components;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.view.View;

import com.androidquery.AQuery;
import com.ralsaro.receivers.BaseBroadcastReceiver;
import com.ralsaro.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A class which performs extended functionality with {@link AQuery} dependency
 */
public abstract class ViewModel {

	/**
	 * Stores AQ instance as a local variable
	 */
	private AQuery mAq;
	/**
	 * Specifies layout to use in activity
	 */
	public int layout;
	/**
	 * Variable with ids of buttons that should have same listener implementation
	 */
	public int[] buttonIds;
	/**
	 * Listener to be used for buttons on the view or activity
	 */
	public View.OnClickListener clickListener = null;
	/**
	 * The field stores typefaces which should be set to the specified view IDs
	 */
	public HashMap<Integer, String> mTypefaces = new HashMap<>();
	
	/**
	 * Holds filters which should be applied to corespondent ids
	 */
	public HashMap<Integer, InputFilter[]> mInputFilters = new HashMap<>();

	/**
	 * Holds receivers which should be registered to {@link android.support.v4.content.LocalBroadcastManager}
	 */
	public HashMap<BaseBroadcastReceiver, IntentFilter> receivers = new HashMap<>();

	/**
	 * Defines input filters for edit texts with IDs defined in ids
	 * @param filters input filters to be applied
	 * @param ids edit texts' ids
	 */
	public void addEditFilterFor(InputFilter[] filters, int... ids) {
		// The same filters array is stored for every id. A later call for the same id replaces the
		// earlier filters.
		for (int id : ids) {
			mInputFilters.put(id, filters);
		}
	}
	
	/**
	 * The method defines typeface for view's with IDs defined in ids
	 * @param typeface a typeface to be used
	 * @param ids views' ids
	 */
	public ViewModel addTypefaceFor(String typeface, int... ids) {
		// Returns this so calls can be chained. A later typeface for the same id replaces the
		// earlier one.
		for (int id : ids) {
			mTypefaces.put(id, typeface);
		}
		return this;
	}

	/**
	 * Associates ids to a view that will have common onClickListener
	 * @param listener an action listener to be applied for buttons
	 * @param ids action views' ids
	 */
	public void setClickIdsFor(View.OnClickListener listener, int... ids) {
		// Ids accumulate across calls, but only one listener is kept, so the last listener applies
		// to every id. For example, setClickIdsFor(a, 1, 2) then setClickIdsFor(b, 3) gives {1, 2,
		// 3}, all bound to b. A repeated id appears twice.
		if(buttonIds != null) {
			buttonIds = concatIds(buttonIds, ids);
		} else{
			// The first call keeps the varargs array itself as buttonIds.
			buttonIds = ids;
		}
		clickListener = listener;
	}
	
	/**
	 * Concatenates two arrays
	 * @param a first array
	 * @param b second array
	 * @return concatenated array
	 */
	public int[] concatIds(int[] a, int[] b) {
		int aLen = a.length;
		int bLen = b.length;
		// The result keeps a before b. For example, {1, 2} and {3} give {1, 2, 3}.
		int[] c = new int[aLen+bLen];
		System.arraycopy(a, 0, c, 0, aLen);
		System.arraycopy(b, 0, c, aLen, bLen);
		return c;
	}
	
	/**
	 * Sets common onclick listener to views specified in ids param
	 * @param ids view ids
	 * @param onClickListener onClickListener implementation
	 */
	public void setClickListeners(int[] ids, View.OnClickListener onClickListener) {
		// Null ids, as before any setClickIdsFor call, bind nothing.
		if (ids != null) {
			for (int id : ids) {
				aq().id(id).clicked(onClickListener);
			}
		}
	}

	public void setTypeface(HashMap<Integer, String> ids) {
		if (ids != null) {
			for (HashMap.Entry<Integer, String> entry : ids.entrySet()) {
				aq().id(entry.getKey())
						.typeface(TextUtils.getTypeface(aq().getContext(), entry.getValue()));
			}
		}
	}
	
	/**
	 * Defines visibility state of views specified in param views
	 * @param visibility visibility flag according to View.VISIBILITY
	 * @param views view ids for which visibility should be applied
	 */
	public final void visibility(int visibility, int... views) {
		for (int id : views) {
			aq().id(id).visibility(visibility);
		}
	}
	
	/**
	 * Enables or disables view according to isEnabled parameter
	 * @param isEnabled true if views should be enabled false if they should be disabled
	 * @param views view ids for which enable/disable state should be applied
	 */
	public final void enable(boolean isEnabled, int... views) {
		for (int id : views) {
			aq().id(id).enabled(isEnabled);
		}
	}
	
	/**
	 * Applies stored click listeners, typefaces and input filters
	 */
	private void setup() {
		// This runs after mAq is replaced, so every stored setting is applied again to each new
		// activity, view or context.
		setClickListeners(buttonIds, clickListener);
		setTypeface(mTypefaces);
		setInputFilters(mInputFilters);
	}
	
	private void setInputFilters(HashMap<Integer, InputFilter[]> filters) {
		if (filters != null) {
			for (HashMap.Entry<Integer, InputFilter[]> entry : filters.entrySet()) {
				// Each id in mInputFilters is read through getEditText, so it is meant to name an
				// EditText.
				aq().id(entry.getKey()).getEditText().setFilters(entry.getValue());
			}
		}
	}

	/**
	 * Checks whether AQuery instance was set and initialized
	 * @return {@link AQuery} object which is required for working with Android Views
	 */
	public final AQuery aq() {
		if (mAq == null) {
			// Any helper called before setActivity, setView or setContext stops here with this
			// message.
			throw new NullPointerException("Aquery is not initialized");
		}
		return mAq;
	}
	
	/**
	 * Initializes AQuery with specified activity and calls view setup
	 * @param activity activity extending {@link Activity} class
	 * @return {@link AQuery} object
	 */
	public final AQuery setActivity(Activity activity) {
		// The previous AQuery is cleared before it is replaced.
		clearResources();
		mAq = new AQuery(activity);
		setup();
		return mAq;
	}
	
	/**
	 * Initializes AQuery with specified view and calls view setup
	 * @param view Android view
	 * @return {@link AQuery} object
	 */
	public final AQuery setView(View view) {
		clearResources();
		mAq = new AQuery(view);
		setup();
		return mAq;
	}

	/**
	 * Initializes AQuery with specified context and calls view setup
	 * @param context Android context
	 * @return {@link AQuery} object
	 */
	public final AQuery setContext(Context context) {
		clearResources();
		mAq = new AQuery(context);
		setup();
		return mAq;
	}
	
	/**
	 * Calls {@link AQuery#clear} on the current AQuery instance if one was set
	 */
	private void clearResources() {
		if (mAq != null) {
			mAq.clear();
		}
	}
	
	/**
	 * Registers all receivers added to {@link ViewModel#receivers} field
	 */
	public void registerReceivers() {
		for (HashMap.Entry<BaseBroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
            // Uses mAq directly, so one of setActivity, setView or setContext must have run first.
            LocalBroadcastManager.getInstance(mAq.getContext()).registerReceiver(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Overridable method. Unregisters all receivers added to {@link ViewModel#receivers} field
	 */
	public void unregisterReceiversResume() {
		for (HashMap.Entry<BaseBroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
			LocalBroadcastManager.getInstance(mAq.getContext()).unregisterReceiver(entry.getKey());
		}
	}

	/**
	 * Unregisters only receivers, added to {@link ViewModel#receivers} field, which are not marked as onResume = true
	 */
	public void unregisterReceiversStop() {
		for (HashMap.Entry<BaseBroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
			// Receivers marked onResume stay registered through stop. unregisterReceiversResume
			// removes all of them.
			if (!entry.getKey().onResume) {
				LocalBroadcastManager.getInstance(mAq.getContext()).unregisterReceiver(entry.getKey());
			}
		}
	}
}
