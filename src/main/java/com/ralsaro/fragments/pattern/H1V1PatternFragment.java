/*
 * Pattern fragment for Pattern.H1V1 with the tag h1v1_pattern_fragment. It sets no layout of its
 * own, so it keeps whatever PatternFragment's init sets.
 */
package com.ralsaro.fragments.pattern;

import com.ralsaro.model.Pattern;

public class H1V1PatternFragment extends PatternFragment {

	public static final String TAG = "h1v1_pattern_fragment";

	public static H1V1PatternFragment newInstance() {
		return new H1V1PatternFragment();
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public Pattern getPattern() {
		return Pattern.H1V1;
	}

}
