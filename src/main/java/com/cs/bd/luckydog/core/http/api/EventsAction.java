/*
 * Fetches /api/v1/events with GET, reads the data as a list of Event and wraps it in Events. The
 * wrapper, not the list, is what the parents' timestamp and currency hooks then receive.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.google.gson.reflect.TypeToken;

import flow.frame.util.JSON;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The event table (lotteries, bonus card, slot, custom events), wrapped in {@link Events}.
 */
public class EventsAction extends AbsCurrencyAction<Events> {
    public static final String TAG = "EventsAction";
    /**
     * The TypeToken captures the generic list type, which a plain class literal cannot express.
     */
    private static final Type TYPE = new TypeToken<List<Event>>() {}.getType();

    public EventsAction() {
        this(false);
    }

    /**
     * @param forceSettlement true to send the local settlement records first (see
     *                        {@link #setForceSettlement()})
     */
    public EventsAction(boolean forceSettlement) {
        super(TAG, TYPE, "/api/v1/events");
        if (forceSettlement) {
            // This only sets the flag. The records are sent later, in proceed(), so constructing
            // the action sends nothing.
            setForceSettlement();
        }
    }

    @Override
    protected Events parseData(String data) throws Exception {
        // mType is TYPE here, so the list is read directly and then wrapped instead of being
        // returned as a List.
        List<Event> events = JSON.from(data, mType);
        return new Events(events);
    }
}
