/*
 * Serializes the slot possibility into the intent and starts the screen, and SlotFun reads it back
 * under EXTRA_POSSIBILITY. A possibility that yields no award makes SlotFun finish at once.
 */
package com.cs.bd.luckydog.core.activity.slot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.cs.bd.luckydog.core.SlotPossibility;

import flow.frame.activity.Fun;
import flow.frame.activity.FunProxy;

import java.util.List;

/**
 * Slot screen for a possibility granted by the SDK: the pre-fetched result travels in the intent
 * as JSON. Made of SlotFun.
 */
public class SlotActivity extends FunProxy {

    public static final String TAG = "SlotActivity";

    /**
     * Key shared with SlotFun, which parses the string back with SlotPossibility.from.
     */
    static final String EXTRA_POSSIBILITY = "possibility";

    public static void startActivity(Context context, SlotPossibility possibility) {
        // The possibility must not be null, because its toString is called without a check.
        Intent intent = newIntent(context, SlotActivity.class)
                .putExtra(EXTRA_POSSIBILITY, possibility.toString());
        // NEW_TASK lets callers start this from a non-Activity context such as the host context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }

    @Override
    protected void onCreateFun(@NonNull Activity activity, @NonNull Context resContext, List<Fun> funs) {
        super.onCreateFun(activity, resContext, funs);
        funs.add(new SlotFun());
    }
}
