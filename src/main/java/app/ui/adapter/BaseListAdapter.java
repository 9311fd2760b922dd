/*
 * A RecyclerView adapter base that holds an untyped item list plus one extra value, binds each row
 * through BaseViewHolder and passes row clicks to a Callback. A full bind goes onBindViewHolder,
 * then bindItem, then holder.bind, which stores the item, calls bindContent and then refreshState.
 * A payload containing "state" calls only refreshState, so setExtra and the notify helpers repaint
 * row state without rebinding content. Because getItemSpan returns 0 here, the inherited scroll
 * tracking reports progress 0 unless a subclass overrides it.
 */
package app.ui.adapter;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.CollectionUtils;

import java.util.List;

import listener.Callback;

public abstract class BaseListAdapter extends ScrollProgressHelper {
    protected final LayoutInflater inflater;
    private final Point sizeHint;
    protected List items;
    protected Object extra;
    protected Callback onItemClickListener;

    public BaseListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        sizeHint = new Point(-1, -1);
    }

    @Override
    protected int getItemSpan(int viewType) {
        // With 0 for every view type, each tracked offset and the total height are 0, so
        // getScrollProgress returns 0 and setScrollProgress does nothing.
        return 0;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.getSize(items);
    }

    public Object getExtra() {
        return extra;
    }

    public Object getItem(int position) {
        // A position that CollectionUtils reports as invalid yields null instead of reaching
        // items.get.
        return CollectionUtils.isInvalidIndex(items, position) ? null : items.get(position);
    }

    public List getItems() {
        return items;
    }

    public void notifyItemsChanged(Object payload) {
        int itemCount = getItemCount();
        // With no items nothing is sent. A null payload asks RecyclerView for a full rebind, while
        // a non-null one reaches bindItemWithPayload.
        if (itemCount > 0) {
            if (payload == null) {
                notifyItemRangeChanged(0, itemCount);
            } else {
                notifyItemRangeChanged(0, itemCount, payload);
            }
        }
    }

    public void notifyStateChanged() {
        // The "state" payload matches the check in bindItemWithPayload, so every row only runs
        // refreshState.
        notifyItemsChanged("state");
    }

    public void notifyItemStateChanged(int position) {
        notifyItemChanged(position, "state");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    public void bindItem(BaseViewHolder baseViewHolder, int position) {
        // Unlike getItem, this indexes the list directly and relies on RecyclerView passing a
        // position below getItemCount.
        baseViewHolder.bind(this.items.get(position));
    }

    public void bindItemWithPayload(BaseViewHolder holder, int position, List payloads) {
        // contains uses equals, so "state" among other payloads still takes only the refresh path.
        // Any other list, including an empty one, goes to the superclass, which performs a full
        // bind through the two-argument onBindViewHolder.
        if (payloads.contains("state")) {
            holder.refreshState();
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    protected void dispatchClick(Object item, View view, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(item, view, position);
        }
    }

    protected void onItemsChanged() {

    }

    public void setExtra(Object extra) {
        this.extra = extra;
        // Changing the extra repaints state on every row instead of rebinding content.
        notifyStateChanged();
    }

    public void setItems(List items) {
        this.items = items;
        // This also fires the data observer registered by ScrollProgressHelper, which rebuilds its
        // offsets before onItemsChanged runs.
        notifyDataSetChanged();
        onItemsChanged();
    }

    public void setOnItemClickListener(Callback callback) {
        this.onItemClickListener = callback;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Both bind overrides cast to BaseViewHolder, so a subclass's onCreateViewHolder must
        // return BaseViewHolder instances.
        bindItemWithPayload((BaseViewHolder) holder, position, payloads);
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final BaseListAdapter adapter;
        public Object item;

        public BaseViewHolder(BaseListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        public final void bind(Object object) {
            // The item is stored before bindContent so that onClick reports the item currently
            // shown, and refreshState runs after content is set.
            this.item = object;
            bindContent(object);
            refreshState();
        }

        public BaseListAdapter getAdapter() {
            return adapter;
        }

        public abstract void bindContent(Object object);

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder's position
            // is pending an update.
            adapter.dispatchClick(item, v, getAdapterPosition());
        }

        public abstract void refreshState();
    }
}
