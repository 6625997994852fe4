package com.ralsaro.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsaro.R;
import com.ralsaro.fragments.pattern.PatternFragment;
import com.ralsaro.model.Pattern;
import com.ralsaro.utils.TextUtils;

/**
 * The pattern tool's list: the eight patterns, the current one selected.
 */
public class PatternListAdapter extends RecyclerView.Adapter<PatternListAdapter.PatternViewHolder> {
    // Same order as PatternToolFragment.getPositionByPattern.
    private static final Pattern[] PATTERNS = {Pattern.H1V1, Pattern.H1, Pattern.V1, Pattern.V2,
            Pattern.H2, Pattern.V1H2, Pattern.V2H1, Pattern.H2V2};
    private static final int[] NAMES = {R.string.pattern_h1v1, R.string.pattern_h1, R.string.pattern_v1,
            R.string.pattern_v2, R.string.pattern_h2, R.string.pattern_v1h2, R.string.pattern_v2h1,
            R.string.pattern_h2v2};

    private final View.OnClickListener mOnClickListener;
    private int mCurrentPosition = 0;

    public PatternListAdapter(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public static String getPatternTagByPosition(int position) {
        return PatternFragment.getFragmentByType(PATTERNS[position]);
    }

    /** The position of the pattern whose fragment has the tag; 0 (H1V1) when none has. */
    public int getPatternPositionByTag(String tag) {
        return positionOf(tag);
    }

    public static Pattern getPatternByTag(String tag) {
        return PATTERNS[positionOf(tag)];
    }

    private static int positionOf(String tag) {
        for (int i = 0; i < PATTERNS.length; i++) {
            if (getPatternTagByPosition(i).equals(tag)) {
                return i;
            }
        }
        return 0;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    public int getmCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public PatternViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PatternViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.i_pattern, viewGroup, false), mOnClickListener);
    }

    @Override
    public void onBindViewHolder(PatternViewHolder viewHolder, int i) {
        viewHolder.name.setText(NAMES[i]);
        viewHolder.itemView.setSelected(i == mCurrentPosition);
    }

    @Override
    public int getItemCount() {
        return PATTERNS.length;
    }

    static class PatternViewHolder extends RecyclerView.ViewHolder {
        private final TextView name; // the image is always ic_pattern, set by the layout

        PatternViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.pattern_name);
            name.setTypeface(TextUtils.getTypeface(itemView.getContext(), "fonts/Roboto-Regular.ttf"));
            itemView.setOnClickListener(onClickListener);
        }
    }
}
