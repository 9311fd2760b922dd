package app.ui.expandable;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * A list of groups, each a title row followed by the rows of its children that are shown.
 * Subclasses give the number of groups and, through getItemType, how many child rows a group
 * shows now (0 when it is folded). After a group folds or unfolds, updatePositions must run
 * before the change is notified.
 */
public abstract class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    /** The adapter position of each group's title row. */
    private int[] groupPositions = new int[0];
    private int itemCount;

    public abstract int getGroupCount();

    /** The number of child rows the group shows now. */
    public abstract int getItemType(int group);

    public abstract RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent);

    public abstract void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int group, List payloads);

    public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, int group, int child, List payloads);

    public void updatePositions() {
        int count = getGroupCount();
        int[] positions = new int[count];
        int position = 0;
        for (int i = 0; i < count; i++) {
            positions[i] = position;
            position += 1 + getItemType(i);
        }
        groupPositions = positions;
        itemCount = position;
    }

    /** The groups were replaced: rows are counted again and all of them redrawn. */
    public void notifyGroupsChanged() {
        updatePositions();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /** The group holding the row at the position. */
    private int groupAt(int position) {
        int low = 0;
        int high = groupPositions.length - 1;
        while (low < high) {
            int mid = (low + high + 1) >>> 1;
            if (groupPositions[mid] <= position) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }

    @Override
    public int getItemViewType(int position) {
        return groupPositions[groupAt(position)] == position ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        int group = groupAt(position);
        int groupPosition = groupPositions[group];
        if (position == groupPosition) {
            onBindGroupViewHolder(holder, group, payloads);
        } else {
            onBindChildViewHolder(holder, group, position - groupPosition - 1, payloads);
        }
    }
}
