/*
 * Copies three views from the activity's layout into its fields and clears them again. bind looks
 * up each required view by id and casts it to the field's type, and unbind sets the same three
 * fields back to null.
 */
package com.ralsaro;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralsaro.views.ProjectsRecyclerView;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewBinder<T extends com.ralsaro.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is only used in the error Butter Knife reports when the required view
    // is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.clips_bg, "field 'mBackground'");
    target.mBackground = finder.castView(view, R.id.clips_bg, "field 'mBackground'");
    view = finder.findRequiredView(source, R.id.add_project, "field 'mAddProject'");
    target.mAddProject = finder.castView(view, R.id.add_project, "field 'mAddProject'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.recycler_view, "field 'mRecycler'");
  }

  @Override public void unbind(T target) {
    target.mBackground = null;
    target.mAddProject = null;
    target.mRecycler = null;
  }
}
