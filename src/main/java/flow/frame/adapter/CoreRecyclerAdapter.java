/*
 * Holds the item list for a RecyclerView and turns each list change into the matching RecyclerView
 * notification. Subclasses supply createViewHolder and bindViewData, and onCreateViewHolder and
 * onBindViewHolder call them in a fixed order. Clicks and long clicks go through one shared
 * listener of each kind, which looks up the holder by its item view and then calls onItemClick or
 * onItemLongClick. Those hooks forward to the registered listeners, together with the RecyclerView
 * this adapter is attached to. Context and LayoutInflater are taken lazily from the first parent
 * passed in.
 */
package flow.frame.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import flow.frame.util.DataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @param <Item> item data type
 */
public abstract class CoreRecyclerAdapter<Item> extends RecyclerView.Adapter<SimpleRecyclerViewHolder> {

    /**
     * Backing list for every operator below; getSrcData exposes it directly, while getData returns
     * a copy.
     */
    private final ArrayList<Item> data = new ArrayList<>();

    public CoreRecyclerAdapter() {
    }

    /**
     * A null collection leaves the adapter empty instead of throwing.
     */
    public CoreRecyclerAdapter(Collection<Item> data) {
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public CoreRecyclerAdapter(Item... data) {
        if (data != null) {
            Collections.addAll(this.data, data);
        }
    }

    //-------------------------------------------------------------
    // Attach to recyclerView
    //-------------------------------------------------------------

    private RecyclerView recyclerView;

    /**
     * The attached RecyclerView is kept so click callbacks can pass it on as the parent; it is
     * null before attach and after detach.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    //-------------------------------------------------------------
    // Inflater and Context
    //-------------------------------------------------------------

    private Context context;

    private LayoutInflater inflater;

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    //-------------------------------------------------------------
    // Override methods
    //-------------------------------------------------------------

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The first parent supplies the Context and inflater, which are cached and reused for every
     * later holder.
     */
    @Override
    public final SimpleRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
        }
        SimpleRecyclerViewHolder viewHolder = createViewHolder(context, inflater, parent, viewType);
        // Listeners are wired once per holder at creation, not on every bind, so recycled holders
        // keep their wiring.
        bindClick(viewHolder);
        return viewHolder;
    }

    /**
     * 创建ViewHolder<br>
     */
    @NonNull
    protected abstract SimpleRecyclerViewHolder createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent, int viewType);

    /**
     * Binding first resolves the item and view type for the position, then calls the
     * afterBindViewData hook.
     */
    @Override
    public final void onBindViewHolder(SimpleRecyclerViewHolder holder, int position) {
        Item item = getItem(position);
        bindViewData(holder, position, item, getItemViewType(position));
        afterBindViewData(holder, position);
    }

    /**
     * 绑定View数据<br>
     */
    protected abstract void bindViewData(SimpleRecyclerViewHolder holder, int position, Item item, int viewType);

    protected void afterBindViewData(SimpleRecyclerViewHolder holder, int position) {
    }

    //-------------------------------------------------------------
    // Item view click dispatch
    //-------------------------------------------------------------

    private Map<View, SimpleRecyclerViewHolder> clickMap = new HashMap<>();

    /**
     * One listener is shared by all item views; clickMap maps the clicked view back to its holder.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SimpleRecyclerViewHolder vh = clickMap.get(v);
            if (vh != null) {
                // getAdapterPosition can be -1 (NO_POSITION) while an update is pending, so the
                // range check stops onItemClick from getting a stale index.
                int position = vh.getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    onItemClick(vh, v, position);
                }
            }
        }
    };

    private Map<View, SimpleRecyclerViewHolder> longClickMap = new HashMap<>();

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            SimpleRecyclerViewHolder vh = longClickMap.get(v);
            if (vh != null) {
                int position = vh.getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    // Returning false for an unmapped view or an invalid position leaves the long
                    // click unconsumed.
                    return onItemLongClick(vh, v, position);
                }
            }
            return false;
        }
    };

    private void bindClick(SimpleRecyclerViewHolder viewHolder) {
        // Item views that are themselves an AdapterView, RecyclerView or ViewPager get no click or
        // long-click listener.
        if (viewHolder.itemView instanceof AdapterView
                || viewHolder.itemView instanceof RecyclerView
                || viewHolder.itemView instanceof ViewPager) {
            return;
        }
        // Each holder chooses separately whether it takes clicks and long clicks.
        if (viewHolder.isNeedClick()) {
            viewHolder.itemView.setOnClickListener(clickListener);
            clickMap.put(viewHolder.itemView, viewHolder);
        }
        if (viewHolder.isNeedLongClick()) {
            viewHolder.itemView.setOnLongClickListener(longClickListener);
            longClickMap.put(viewHolder.itemView, viewHolder);
        }
    }

    /**
     * Subclasses can override this to handle clicks themselves; by default the registered listener
     * is called with the attached RecyclerView as parent.
     */
    protected void onItemClick(SimpleRecyclerViewHolder vh, View clickView, int adapterPosition) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(recyclerView, clickView, adapterPosition);
        }
    }

    protected boolean onItemLongClick(SimpleRecyclerViewHolder vh, View longClickView, int adapterPosition) {
        // A long click is consumed only when a listener is set and that listener returns true.
        return onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(recyclerView, longClickView, adapterPosition);
    }

    //-------------------------------------------------------------
    // Item view click listener
    //-------------------------------------------------------------

    private OnItemClickListener onItemClickListener;

    private OnItemLongClickListener onItemLongClickListener;

    protected OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    protected OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    /**
     * Returns this so calls can be chained.
     */
    public CoreRecyclerAdapter setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public CoreRecyclerAdapter setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
        return this;
    }

    //-------------------------------------------------------------
    // Operators
    //-------------------------------------------------------------

    public void display(Item... data) {
        // Replaces the whole list and refreshes every row; a null array just empties the adapter.
        this.data.clear();
        if (data != null) {
            Collections.addAll(this.data, data);
        }

        notifyDataSetChanged();
    }

    public void display(Collection<? extends Item> data) {
        // If the caller passes the backing list itself, clearing it first would wipe the source,
        // so the contents are kept and only the refresh runs.
        if (this.data != data) {
            this.data.clear();
            if (data != null) {
                this.data.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void add(Item... data) {
        if (data != null) {
            if (Collections.addAll(this.data, data)) {
                // The new items sit at the end. For example, 5 existing items plus 2 added give
                // size 7, so the inserted range starts at 7 - 2 = 5. An empty array changes
                // nothing and sends no notification.
                notifyItemRangeInserted(this.data.size() - data.length, data.length);
            }
        }
    }

    @SuppressWarnings(value = "unchecked")
    public void add(Collection<? extends Item> data) {
        // When the backing list is passed in, a snapshot is taken first. Otherwise data.size()
        // would report the grown length after addAll: 3 items added to themselves would give 6 - 6
        // = 0 instead of the correct start of 3.
        if (this.data == data) {
            data = (Collection<Item>) this.data.clone();
        }

        if (data != null) {
            if (this.data.addAll(data)) {
                notifyItemRangeInserted(this.data.size() - data.size(), data.size());
            }
        }
    }

    /**
     * The position must be in 0..size; ArrayList.add throws otherwise.
     */
    public void insert(int position, Item data) {
        this.data.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * The item is matched with equals through indexOf; if it is absent, nothing happens.
     */
    public void remove(Item data) {
        int index = indexOf(data);
        if (index >= 0) {
            removeAt(index);
        }
    }

    public void removeAt(int... position) {
        int count = DataUtil.getSize(position);
        if (count > 0) {
            // The caller's array is sorted in place.
            Arrays.sort(position);
            // Removing from the highest index down keeps the lower indices valid. For example, [1,
            // 3] on 5 items removes index 3 and then index 1.
            for (int i = position.length-1; i>=0; i--) {
                int pos = position[i];
                this.data.remove(pos);
                notifyItemRemoved(pos);
            }
            // Rows from the lowest removed index to the end are rebound so their positions update;
            // in the [1, 3] case, 3 items remain and range (1, 2) is refreshed.
            notifyItemRangeChanged(position[0], getItemCount()-position[0]);
        }
    }

    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

    /**
     * Matching uses equals, so an equal but new object replaces the stored one in place, and only
     * that row is rebound.
     */
    public boolean refresh(Item data) {
        int index = this.data.indexOf(data);
        if (index >= 0) {
            this.data.set(index, data);
            notifyItemChanged(index);
            return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    //-------------------------------------------------------------
    // GetData
    //-------------------------------------------------------------

    protected List<Item> getSrcData() {
        // Changes made through this list bypass the notifications, so callers must notify the
        // adapter themselves.
        return data;
    }

    /**
     * A copy, so the caller can change it without affecting the adapter.
     */
    public List<Item> getData() {
        return new ArrayList<>(data);
    }

    /**
     * Iterates the backing list; a removal through it sends no notification.
     */
    public Iterator<Item> getIterator() {
        return data.iterator();
    }

    /**
     * Throws IndexOutOfBoundsException outside 0..size-1; getItemSafe is the nullable alternative.
     */
    public Item getItem(int index) {
        return data.get(index);
    }

    @Nullable
    public Item getItemSafe(int index) {
        return DataUtil.get(data, index);
    }

    public int indexOf(Item data) {
        return this.data.indexOf(data);
    }

    public boolean contains(Item data) {
        return this.data.contains(data);
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int index);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ViewGroup parent, View view, int index);
    }

}
