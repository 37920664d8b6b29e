/*
 * Models one event from the server, mapped by Gson: its group, sequence, daily prize limit and
 * list of awards. The group decides which support check applies: BIG_CARD events also need a
 * Lottery picked by sequence, while SMALL_CARD and SLOT events need only supported awards. A
 * currency symbol or timestamp set on the event is passed down to each award. clone copies the
 * award list and each award, so a clone can be changed on its own.
 */
package com.cs.bd.luckydog.core.http.bean;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.db.earn.Lottery;
import com.google.gson.annotations.SerializedName;

import flow.frame.util.DataUtil;
import flow.frame.util.JSON;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class Event extends AbsCurrencyBean implements Cloneable {
	@SerializedName("id") private int id;
	/**
	 * The actual type of Event
	 */
	@SerializedName("group") private int group;
	@SerializedName("sequence") private int sequence;
	/**
	 * How many prizes can be given per day
	 */
	@SerializedName("max_lottery_count_per_day") private int countLimitation;
	/**
	 * 奖品清单
	 */
	@SerializedName("awards") private List<EventAward> awards;

	@SerializedName("cover") private String cover;// 事件封面
	@SerializedName("name") private String name;// 事件名称

    /**
     * Cache for pickLottery, filled on the first call for a BIG_CARD event; super.clone copies
     * this reference, so a clone shares the cached Lottery.
     */
    private Lottery mLottery;

    @Nullable
	public static Event from(final String json) {
		return JSON.from(json, Event.class);
	}

	public String getCover() {
		return cover;
	}

	public Event setCover(final String cover) {
		this.cover = cover;
		return this;
	}

	public int getId() {
		return id;
	}

	public Event setId(int id) {
		this.id = id;
		return this;
	}

	public String getName() {
		return name;
	}

	public Event setName(final String name) {
		this.name = name;
		return this;
	}

	public int getGroup() {
		return group;
	}

	public Event setGroup(int group) {
		this.group = group;
		return this;
	}

	public int getSequence() {
		return sequence;
	}

	public Event setSequence(int sequence) {
		this.sequence = sequence;
		return this;
	}

	public int getCountLimitation() {
		return countLimitation;
	}

	public Event setCountLimitation(int countLimitation) {
		this.countLimitation = countLimitation;
		return this;
	}

	public List<EventAward> getAwards() {
		return awards;
	}

	public Event setAwards(final List<EventAward> awards) {
		this.awards = awards;
		return this;
	}

	@Override
	public void setCurrencySymbol(String symbol) {
		super.setCurrencySymbol(symbol);
		injectCurrencySymbol(awards, symbol);
	}

	@Override
	public void setTimestamp(final long timestamp) {
		super.setTimestamp(timestamp);
		injectTimestamp(awards, timestamp);
	}

    public boolean hasAwards() {
        return !DataUtil.isEmpty(awards);
    }

    public EventAward getFirstAward() {
        return DataUtil.getFirst(awards);
    }

    /**
     * @return 奖品不为空且全部为支持的类型
     */
    public boolean isSupportVal() {
        // A null or empty award list skips the loop, and the final hasAwards() then returns false;
        // otherwise the first unsupported award returns false at once.
        for (int i = 0, len = DataUtil.getSize(awards); i < len; i++) {
            if (!awards.get(i).isSupport()) return false;
        }
        return hasAwards();
    }

	public boolean isSupportLottery() {
		// pickLottery runs last, only after the group and award checks pass; a null from
		// Lottery.pick makes the event unsupported.
		return getGroup() == Group.BIG_CARD && isSupportVal() && pickLottery() != null;
	}

	public boolean isSupportBonus() {
		return getGroup() == Group.SMALL_CARD && isSupportVal();
	}

    public boolean isSupportSlot() {
        return getGroup() == Group.SLOT && isSupportVal();
    }

    public Lottery pickLottery() {
	    // Only BIG_CARD events get a lottery; for other groups this stays null. A null from
	    // Lottery.pick is not kept, so the pick is tried again on the next call.
	    if (mLottery == null && getGroup() == Group.BIG_CARD) {
            mLottery = Lottery.pick(sequence);
        }
        return mLottery;
    }

	@Override
	public Event clone() {
		// If super.clone throws, the catch leaves this null and null is returned.
		Event clone = null;
		try {
			clone = (Event) super.clone();
			// The awards list and its awards are copied, so changes made through the clone leave
			// the original's awards alone.
			clone.awards = clone.awards != null ? new ArrayList<>(clone.awards) : null;
			// Each award in the new list is replaced by EventAward.clone, a field-by-field copy.
			for (int i = 0, len = DataUtil.getSize(clone.awards); i < len; i++) {
				final EventAward item = clone.awards.get(i);
				clone.awards.set(i, item.clone());
			}
		} catch (CloneNotSupportedException ignored) {}
		return clone;
	}

	/**
	 * BIG_CARD, SMALL_CARD, SLOT and CUSTOM_EVENT each have their own check in Event or Events;
	 * DEFAULT matches none of them.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({Group.DEFAULT, Group.SMALL_CARD, Group.BIG_CARD, Group.SLOT, Group.CUSTOM_EVENT})
	public @interface Group {
		/**
		 * The default event group
		 */
		int DEFAULT = 0;
		/**
		 * Corresponds to {@link Event#isSupportBonus()}
		 */
		int SMALL_CARD = 7;
		/**
		 * Corresponds to {@link Event#pickLottery()}
		 */
		int BIG_CARD = 6;
		/**
		 * Corresponds to {@link Event#isSupportSlot()}
		 */
        int SLOT = 5;
		/**
		 * 前端根据一个唯一的 sequence 做自定义的特效处理
		 */
		int CUSTOM_EVENT = 9;
    }
}
