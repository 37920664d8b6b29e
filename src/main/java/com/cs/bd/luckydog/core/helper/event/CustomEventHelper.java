/*
 * Process-wide access to custom events and their raffles. One EventsAction task is built, with a
 * cache condition that holds only when unchecked custom events exist, and a requester over it is
 * exposed to asynchronous callers. The synchronous query and launch methods run the task and look
 * up the event by sequence. Launches then raffle that event's ID through RaffleAction or
 * SafeRaffleAction. Failures become a CustomEventResult carrying a Msg string instead of being
 * thrown, and an ApiException with mErr 10001 clears the cached events.
 */
package com.cs.bd.luckydog.core.helper.event;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.helper.event.CustomEventResult.Msg;
import com.cs.bd.luckydog.core.http.api.ApiException;
import com.cs.bd.luckydog.core.http.api.EventsAction;
import com.cs.bd.luckydog.core.http.api.RaffleAction;
import com.cs.bd.luckydog.core.http.api.SafeRaffleAction;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.async.CacheableTask;
import flow.frame.async.requester.TaskRequester;
import flow.frame.util.callback.ResultCallback;

public class CustomEventHelper {

    public static final String TAG = "CustomEventHelper";

    private static volatile CustomEventHelper instance = null;

    public static CustomEventHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CustomEventHelper.class) {
                if (instance == null) {
                    instance = new CustomEventHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public TaskRequester<Events> getRequester() {
        return mRequester;
    }

    /**
     * When nothing is loaded yet, this only starts a load and returns false; a later call can see
     * the loaded events.
     */
    private boolean has(int sequence) {
        Events map = mRequester.get();
        if (map == null) {
            mRequester.load();
        }
        return map != null && map.getUncheckedCustomEvents().get(sequence) != null;
    }

    /**
     * Like has, it returns null on the call that starts the load.
     */
    @Nullable
    private Event get(int sequence) {
        Events map = mRequester.get();
        if (map == null) {
            mRequester.load();
        }
        return map != null ? map.getUncheckedCustomEvents().get(sequence) : null;
    }

    private final Context context;

    private final CacheableTask<Void, Events> task;
    private final TaskRequester<Events> mRequester;

    /**
     * Clears the task's cache and empties the requester, so both synchronous and requester-based
     * reads fetch again.
     */
    public void clear() {
        task.clear();
        mRequester.consume(null);
    }

    private CustomEventHelper(Context context) {
        this.context = context.getApplicationContext();
        task = new EventsAction(true)
                .asTask()
                .cache(new ResultCallback<Events, Boolean>() {
                    @Override
                    public Boolean onCall(Events events) {
                        // The condition is false for a result without unchecked custom events.
                        return (events.getUncheckedCustomEvents().size() > 0);
                    }
                });
        mRequester = task.requester("CustomEventHelper");
    }

    @NonNull
    public CustomEventResult querySync(int sequence) {
        Events events = null;
        try {
            // Any exception is logged and leaves events null, which is reported as
            // BAD_NETWORK_OR_NO_DATA.
            events = task.exec(null);
        } catch (Exception e) {
            LogUtils.e(TAG, "querySync: ", e);
        }
        CustomEventResult result;
        if (events == null) {
            result = new CustomEventResult(sequence, Msg.BAD_NETWORK_OR_NO_DATA, null, null);
        } else {
            Event event = events.getUncheckedCustomEvents().get(sequence);
            if (event == null) {
                result = new CustomEventResult(sequence, Msg.SEQUENCE_NOT_EXISTS, null, null);
            } else {
                result = new CustomEventResult(sequence, Msg.SUCCESS, event, null);
            }
        }
        return result;
    }

    @NonNull
    public CustomEventResult launchSync(int sequence) {
        Events events = null;
        try {
            events = task.exec(null);
        } catch (Exception e) {
            LogUtils.e(TAG, "launchSync: ", e);
        }

        return raffle(sequence, events, false);
    }

    @NonNull
    public CustomEventResult launchWithLocalSettlementSync(int sequence) {
        Events events = null;
        try {
            events = task.exec(null);
        } catch (Exception e) {
            LogUtils.e(TAG, "launchSync: ", e);
        }

        return raffle(sequence, events, true);
    }

    /**
     * Outcomes in order: no events gives BAD_NETWORK_OR_NO_DATA and an unknown sequence gives
     * SEQUENCE_NOT_EXISTS. An ApiException gives LOTTERY_FAILED with its mErr, and any other
     * exception or a null response gives RAFFLE_FAILED. Only a non-null response gives SUCCESS
     * with both the event and the response.
     */
    private CustomEventResult raffle(int sequence, @Nullable Events events, boolean localSettlement) {
        CustomEventResult result;
        if (events == null) {
            result = new CustomEventResult(sequence, Msg.BAD_NETWORK_OR_NO_DATA, null, null);
        } else {
            Event event = events.getUncheckedCustomEvents().get(sequence);
            if (event == null) {
                result = new CustomEventResult(sequence, Msg.SEQUENCE_NOT_EXISTS, null, null);
            } else {
                RaffleResp resp = null;
                try {
                    if (localSettlement) {
                        resp = new SafeRaffleAction(true, new int[]{event.getId()}).proceed();
                    } else {
                        resp = new RaffleAction(true, new int[]{event.getId()}).proceed();
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, "raffle: ", e);
                    // Only ApiException returns early; other exceptions fall through with resp
                    // still null.
                    if (e instanceof ApiException) {
                        ApiException exception = (ApiException) e;
                        if (exception.mErr == 10001) {
                            // 强制刷新事件缓存
                            clear();
                        }
                        return new CustomEventResult(sequence, Msg.LOTTERY_FAILED,
                                null, null, exception.mErr);
                    }
                }
                if (resp != null) {
                    result = new CustomEventResult(sequence, Msg.SUCCESS, event, resp);
                } else {
                    result = new CustomEventResult(sequence, Msg.RAFFLE_FAILED, null, null);
                }
            }
        }
        return result;
    }
}
