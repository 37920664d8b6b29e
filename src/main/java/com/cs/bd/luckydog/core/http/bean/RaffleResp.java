/*
 * Result of one raffle play: a play id, the awards won, related events and their extension ids. A
 * play counts as a hit only with a positive play id and at least one award. Two responses are
 * equal when their play ids match, whatever their awards. clone makes a deep copy of the lists,
 * awards, events and id array, and forceToken builds on it to return a copy in which every award,
 * direct or inside an event, is a token award of one fixed amount, leaving this one unchanged.
 */
package com.cs.bd.luckydog.core.http.bean;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import flow.frame.util.DataUtil;
import flow.frame.util.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RaffleResp extends AbsCurrencyBean implements Cloneable {

    /**
     * 流水 id
     */
    @SerializedName("play_id") private long play_id;
    /**
     * 真正的奖品数据
     */
    @SerializedName("awards") private List<WinAward> awards;
    /**
     * 事件数据
     */
    @SerializedName("events") private List<Event> events;
    /**
     * Event 拓展对应的 ids
     */
    @SerializedName("eventIds") private int[] eventIds;

    @Nullable
    public static RaffleResp from(final String json) {
        return JSON.from(json, RaffleResp.class);
    }

    @Override
    public boolean equals(final Object o) {
        // Equality uses play_id alone, so hashCode hashes it alone too, keeping sets and maps
        // consistent.
        return this == o
                       || (o != null && getClass() == o.getClass() &&
                                   play_id == ((RaffleResp) o).play_id);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits as Long.hashCode does; e.g. play_id 2^32 + 5 gives 1 ^
        // 5 = 4.
        return (int) (play_id ^ (play_id >>> 32));
    }

    public boolean isHit() {
        return play_id > 0 && !DataUtil.isEmpty(awards);
    }

    public long getPlayId() {
        return play_id;
    }

    public RaffleResp setPlayId(long play_id) {
        this.play_id = play_id;
        return this;
    }

    public List<WinAward> getAwards() {
        return awards;
    }

    public RaffleResp setAwards(List<WinAward> awards) {
        this.awards = awards;
        return this;
    }

    public List<Event> getEvents() {
        return events;
    }

    public RaffleResp setEvents(final Event... events) {
        // Copies the varargs into a new ArrayList, so the stored list can grow, unlike one from
        // Arrays.asList.
        final List<Event> list = new ArrayList<>(events.length);
        Collections.addAll(list, events);
        return setEvents(list);
    }

    public RaffleResp setEvents(final List<Event> events) {
        this.events = events;
        return this;
    }

    public int[] getEventIds() {
        return eventIds;
    }

    public RaffleResp setEventIds(final int[] eventIds) {
        this.eventIds = eventIds;
        return this;
    }

    @Override
    public void setCurrencySymbol(String symbol) {
        super.setCurrencySymbol(symbol);
        // Only the awards receive the symbol; the events of this response are not updated here.
        injectCurrencySymbol(awards, symbol);
    }

    @Override
    public void setTimestamp(final long timestamp) {
        super.setTimestamp(timestamp);
        injectTimestamp(awards, timestamp);
    }

    public WinAward getFirstAward() {
        return DataUtil.getFirst(awards);
    }

    public Event getFirstEvent() {
        return DataUtil.getFirst(events);
    }

    public boolean isSupport() {
        final WinAward first = getFirstAward();
        return first != null && first.isSupport();
    }

    @Nullable public WinAward getAward(final int id) {
        for (int i = 0, len = DataUtil.getSize(awards); i < len; i++) {
            final WinAward award = awards.get(i);
            // Matches on the award's lottery id, not its own id; the first match wins.
            if (id == award.getLottery_id()) return award;
        }
        return null;
    }

    @Override
    public RaffleResp clone() {
        RaffleResp clone = null;
        try {
            clone = (RaffleResp) super.clone();
            // The new lists are filled with clones, so the copy and this object share no list,
            // award or event.
            clone.awards = clone.awards != null ? new ArrayList<>(clone.awards) : null;
            for (int i = 0, len = DataUtil.getSize(clone.awards); i < len; i++) {
                final WinAward item = clone.awards.get(i);
                clone.awards.set(i, item.clone());
            }
            clone.events = clone.events != null ? new ArrayList<>(clone.events) : null;
            for (int i = 0, len = DataUtil.getSize(clone.events); i < len; i++) {
                final Event item = clone.events.get(i);
                clone.events.set(i, item.clone());
            }
            // A plain array clone is enough because int values have no inner state.
            clone.eventIds = clone.eventIds != null ? clone.eventIds.clone() : null;
        } catch (CloneNotSupportedException ignored) {}
        return clone;
    }

    public RaffleResp forceToken(final int token) {
        // Works on a clone, so this response keeps its own awards; content becomes the decimal
        // text, e.g. token 50 gives "50".
        RaffleResp forced = clone();
        for (int i = 0, len = DataUtil.getSize(forced.awards); i < len; i++) {
            final WinAward award = forced.awards.get(i);
            award.setType(AbsAwardBean.VAL_TYPE_TOKEN);
            award.setContent(String.valueOf(token));
        }
        for (int i = 0, len = DataUtil.getSize(forced.events); i < len; i++) {
            final Event event = forced.events.get(i);
            // These are awards of the clone's events, which clone already replaced with copies.
            final List<EventAward> awards = event.getAwards();
            for (int j = 0, count = DataUtil.getSize(awards); j < count; j++) {
                final EventAward award = awards.get(j);
                award.setType(AbsAwardBean.VAL_TYPE_TOKEN);
                award.setContent(String.valueOf(token));
            }
        }
        return forced;
    }

}
