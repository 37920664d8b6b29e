/*
 * Checks that CoreRecyclerAdapter shows its strings in a real RecyclerView under Robolectric,
 * keeps the shown rows in step with add, insert, remove and refresh, and sends row clicks to its
 * item click listener. Each step changes the adapter's data, then shown() lays the list out again
 * and reads the row texts back for comparison.
 */
package flow.frame.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreRecyclerAdapterTest {

    /**
     * Each item becomes a bare TextView whose text is the string, so shown() can read the data
     * straight back from the child views.
     */
    static class TextAdapter extends CoreRecyclerAdapter<String> {
        @Override
        protected SimpleRecyclerViewHolder createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent,
                                                            int viewType) {
            return new SimpleRecyclerViewHolder(new TextView(context));
        }

        @Override
        protected void bindViewData(SimpleRecyclerViewHolder holder, int position, String s, int viewType) {
            ((TextView) holder.itemView).setText(s);
        }
    }

    private RecyclerView mList;

    /**
     * Idles the main looper first so that queued adapter notifications are applied. It then
     * measures and lays out the list at exactly 480 by 800 so RecyclerView creates its rows, and
     * collects the row texts in child order. Only rows that are laid out count, so the checks rely
     * on every item fitting in 800 pixels.
     */
    private List<String> shown() {
        shadowOf(Looper.getMainLooper()).idle();
        mList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < mList.getChildCount(); i++) {
            texts.add(((TextView) mList.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void displaysEditsAndDispatchesClicks() {
        // The layout and the view id are looked up by name at run time, so the test resources must
        // hold a layout named test_list containing a RecyclerView with the id test_list.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(activity.getResources().getIdentifier("test_list", "layout",
            activity.getPackageName()));
        mList = activity.findViewById(activity.getResources().getIdentifier("test_list", "id",
            activity.getPackageName()));
        // Without a layout manager, RecyclerView lays out no children and shown() would return an
        // empty list.
        mList.setLayoutManager(new LinearLayoutManager(activity));
        TextAdapter adapter = new TextAdapter();
        mList.setAdapter(adapter);
        final List<Integer> clicks = new ArrayList<>();
        adapter.setOnItemClickListener(new CoreRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int index) {
                clicks.add(index);
            }
        });

        adapter.display("a", "b", "c");
        assertEquals(Arrays.asList("a", "b", "c"), shown());
        adapter.add("d");
        adapter.insert(0, "z");
        assertEquals(Arrays.asList("z", "a", "b", "c", "d"), shown());
        // As the next assertion shows, removeAt(3, 1) drops the items at positions 3 and 1 of
        // z,a,b,c,d, which are c and a. That leaves z,b,d, and refresh("d") keeps that order.
        adapter.removeAt(3, 1);
        adapter.refresh("d");
        assertEquals(Arrays.asList("z", "b", "d"), shown());
        // Appends the adapter's own three items to itself, giving 3 + 3 = 6. The list is not laid
        // out again before the click below.
        adapter.add(adapter.getData());
        assertEquals(6, adapter.getItemCount());

        // Child 2 is the row for "d" from the last layout, so the listener should get index 2.
        mList.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), clicks);
        // Position 9 is past the six items, and getItemSafe gives null rather than throwing.
        assertEquals(null, adapter.getItemSafe(9));
    }
}
