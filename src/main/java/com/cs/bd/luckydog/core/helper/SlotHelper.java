/*
 * Process-wide holder for the slot-machine raffle request. It builds one RaffleSlotAction and
 * wraps it as a task requester that callers obtain through get(). refreshIf drops the cached
 * result when the event list's slot no longer matches it.
 */
package com.cs.bd.luckydog.core.helper;

import android.content.Context;

import com.cs.bd.luckydog.core.http.api.RaffleSlotAction;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.async.requester.TaskRequester;

public class SlotHelper {

    public static final String TAG = "SlotHelper";

    private static volatile SlotHelper instance = null;

    /**
     * Double-checked locking on the volatile field gives one instance per process; only the
     * application context is kept.
     */
    public static SlotHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SlotHelper.class) {
                if (instance == null) {
                    instance = new SlotHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private final Context context;

    private final RaffleSlotAction action;
    private final TaskRequester<RaffleResp> mRequester;

    private SlotHelper(Context context) {
        this.context = context.getApplicationContext();
        action = new RaffleSlotAction();
        mRequester = action.asTask()
                .requester("SlotHelper");
    }

    public TaskRequester<RaffleResp> get() {
        return mRequester;
    }

    /**
     * 如果事件不一致，则抛弃缓存，并进行刷新
     */
    public void refreshIf(Events events) {
        Event slot = events != null ? events.getSlot() : null;

        RaffleResp resp = mRequester.get();
        Event firstEvent = resp != null ? resp.getFirstEvent() : null;
        // Nothing happens when either side is missing; only two known, different IDs count as a
        // mismatch.
        if (slot != null && firstEvent != null && slot.getId() != firstEvent.getId()) {
            // The action's cache is cleared first, and then consume(null) empties the requester's
            // current value.
            action.clear();
            mRequester.consume(null);

            LogUtils.d(TAG, "refreshIf: 老虎机缓存和详情页的老虎机不再一致，强制刷新");
        }

    }
}
