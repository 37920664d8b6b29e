/*
 * Sorts a list of Event objects by use: lotteries, one bonus, one slot and custom events keyed by
 * sequence. Each getter scans the list on its first call and caches the result in a field. Later
 * changes to the list, or to an event's fields, are not seen by a getter that has already cached a
 * result.
 */
package com.cs.bd.luckydog.core.http.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;

import flow.frame.util.DataUtil;

import java.util.Collections;
import java.util.List;

/**
 * Events 内部数据模型为 {@link Event}, 直接提供每种事件的 getter
 */
public class Events extends AbsCurrencyBean {
	/**
	 * Shared by every instance and created on the first getLotteries call; its creation is not
	 * synchronized.
	 */
	private static DataUtil.Filter<Event> sLotteryFilter;
	private final List<Event> events;
	private List<Event> lotteries;
	private Event bonus;
	private Event slot;
	private SparseArrayCompat<Event> customEvents;
	private SparseArrayCompat<Event> uncheckedCustomEvents;

	public Events(final List<Event> events) {
		this.events = events;
	}

	@NonNull public List<Event> getLotteries() {
		if (lotteries == null) lotteries = DataUtil.filter(events, sLotteryFilter != null ? sLotteryFilter :
				(sLotteryFilter = new DataUtil.Filter<Event>() {
					@Override
					public boolean accept(Event event) {
						return event.isSupportLottery();
					}
				}));
		// If DataUtil.filter returns null, the field stays null, an empty list is returned and the
		// next call filters again.
		return lotteries != null ? lotteries : Collections.<Event> emptyList();
	}

	@Nullable public Event getBonus() {
		if (bonus == null) {
			for (int i = 0, len = DataUtil.getSize(events); i < len; i++) {
				final Event detail = events.get(i);
				// Only the first supported event is kept. When none match, nothing is cached, so
				// each call scans the list again.
				if (detail.isSupportBonus()) { bonus = detail;break;}
			}
		}
		return bonus;
	}

	@Nullable public Event getSlot() {
		if (slot == null) {
			for (int i = 0, len = DataUtil.getSize(events); i < len; i++) {
				final Event detail = events.get(i);
				if (detail.isSupportSlot()) { slot = detail;break;}
			}
		}
		return slot;
	}

	@NonNull public SparseArrayCompat<Event> getCustomEvents() {
		if (customEvents == null) {
			customEvents = new SparseArrayCompat<>();
			for (int i = 0, len = DataUtil.getSize(events); i < len; i++) {
				final Event event = events.get(i);
				if (event.getGroup() == Event.Group.CUSTOM_EVENT && event.isSupportVal()) {
					// For two events with the same sequence, put replaces the first, so the later
					// one in the list wins.
					customEvents.put(event.getSequence(), event);
				}
			}
		}
		return customEvents;
	}

	@NonNull public SparseArrayCompat<Event> getUncheckedCustomEvents() {
		if (uncheckedCustomEvents == null) {
			uncheckedCustomEvents = new SparseArrayCompat<>();
			for (int i = 0, len = DataUtil.getSize(events); i < len; i++) {
				// Contains unsupported ones
				final Event event = events.get(i);
				if (event.getGroup() == Event.Group.CUSTOM_EVENT) {
					uncheckedCustomEvents.put(event.getSequence(), event);
				}
			}
		}
		return uncheckedCustomEvents;
	}

	public boolean isEmpty() {
		// Calls every getter but the unchecked one, so it fills those caches as a side effect.
		return DataUtil.isEmpty(getLotteries()) && getBonus() == null && getSlot() == null
																 && getCustomEvents().size() == 0;
	}

	@Override
	public void setCurrencySymbol(String symbol) {
		super.setCurrencySymbol(symbol);
		// Only the event list is passed on; the caches hold the same Event objects, so they see
		// the new values too.
		injectCurrencySymbol(events, symbol);
	}

	@Override
	public void setTimestamp(final long timestamp) {
		super.setTimestamp(timestamp);
		injectTimestamp(events, timestamp);
	}
}
