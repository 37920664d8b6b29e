/*
 * A plain RecyclerView holder: getViewById looks up a child of the item view. The two flags ask
 * for click and long-click handling and stay true unless a subclass overrides them.
 */
package flow.frame.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A holder that wants item clicks and long clicks by default.
 */
public class SimpleRecyclerViewHolder extends RecyclerView.ViewHolder {

    public SimpleRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View getViewById(int id) {
        return itemView.findViewById(id);
    }

    public boolean isNeedClick() {
        return true;
    }

    public boolean isNeedLongClick() {
        return true;
    }
}
