/*
 * Turns the clickable descendants of this layout into a single-choice group. After inflation it
 * walks the child tree, keeps the matching views in a list and makes itself their click listener.
 * A click, or a call to setSelectIndex, selects the view at one list position and clears every
 * other view, and that position is stored as the current index. The list is only filled in
 * onFinishInflate, so selecting or enabling before inflation finishes acts on an empty list.
 */
package com.prisario.music.view.select;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.styles.StyleableIds;

import util.ViewUtils;

/**
 * 单选分组控件
 */
public class SingleSelectGroup extends LinearLayout implements View.OnClickListener {

    public interface OnSingleSelectListener {

    }

    private final List<View> selectableViews;
    /**
     * Bit flags read from attribute index 0: 4 takes every direct child as it is, 2 takes
     * TextViews and 1 takes ImageViews, so the default 3 takes both text and image views.
     */
    private int selectableTypes = 3;
    /**
     * -1 means that nothing is selected.
     */
    private int selectIndex = -1;

    public SingleSelectGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getResources().obtainAttributes(attrs, StyleableIds.attrIds163);
        selectableTypes = typedArray.getInt(0, selectableTypes);
        typedArray.recycle();
        selectableViews = new ArrayList<>();
    }

    private void collectSelectableViews(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);
            // With bit 4, each direct child is taken, ViewGroups included, and nothing below them
            // is searched; otherwise a ViewGroup is searched recursively instead of being added
            // itself.
            if ((selectableTypes & 4) != 0) {
                selectableViews.add(childView);
            } else if (childView instanceof ViewGroup) {
                collectSelectableViews((ViewGroup) childView);
            } else if ((selectableTypes & 2) != 0 && childView instanceof TextView) {
                childView.setOnClickListener(this);
                selectableViews.add(childView);
            } else if ((selectableTypes & 1) != 0 && childView instanceof ImageView) {
                childView.setOnClickListener(this);
                selectableViews.add(childView);
            }
        }
        // Runs at every recursion level over the whole list, so views taken under bit 4 also get
        // this listener.
        for (View child : selectableViews) {
            child.setOnClickListener(this);
        }
    }

    /**
     * 获得当前view在集合中的位置
     */
    private int indexOfView(View target) {
        for (int i = 0; i < selectableViews.size(); i++) {
            if (selectableViews.get(i) == target) {
                return i;
            }
        }
        return -1;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public void onClick(View v) {
        // A view that is not in the list gives -1, which deselects every view.
        int index = indexOfView(v);
        // Clicking the view that is already selected changes nothing, so a choice cannot be
        // cleared by tapping it again.
        if (!v.isSelected()) {
            for (int i = 0; i < selectableViews.size(); i++) {
                ViewUtils.setViewSelected(selectableViews.get(i), index == i);
            }
            selectIndex = index;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Cleared first because collecting only appends, so a second inflate would otherwise
        // duplicate the entries.
        selectableViews.clear();
        collectSelectableViews(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < selectableViews.size(); i++) {
            ViewUtils.setViewEnabled(selectableViews.get(i), enabled);
        }
    }

    public void setOnSingleSelectListener(OnSingleSelectListener listener) {

    }

    public void setSelectIndex(int selectIndex) {
        // Compares only with the stored index. For example, with four views setSelectIndex(2)
        // selects the third view and clears the others, and any index outside 0..3 clears all of
        // them.
        if (this.selectIndex != selectIndex) {
            this.selectIndex = selectIndex;
            for (int i = 0; i < selectableViews.size(); i++) {
                ViewUtils.setViewSelected(selectableViews.get(i), selectIndex == i);
            }
        }
    }
}
