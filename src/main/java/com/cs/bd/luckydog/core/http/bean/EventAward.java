/*
 * One award inside an Event, mapped from JSON by Gson. Its type and content serve as the value
 * type and value that AbsAwardBean reads through getValType and getVal, and it caches the Slot
 * picked for it.
 */
package com.cs.bd.luckydog.core.http.bean;

import com.cs.bd.luckydog.core.db.earn.Slot;
import com.google.gson.annotations.SerializedName;

public class EventAward extends AbsAwardBean implements Cloneable {

	/**
	 * Award id
	 */
	@SerializedName("id") private int id;
	/**
	 * @see #getValType()
	 */
	@SerializedName("type") private int type;
    /**
     * lottery id
     */
    @SerializedName("lottery_id") private int lottery_id;
	@SerializedName("name") private String name;
	@SerializedName("image") private String image;
	@SerializedName("content") private String content;
	@SerializedName("extra") private String extra;

    /**
     * Cache for pickSlot; a clone made by clone keeps the same reference.
     */
    private Slot mSlot;

	public int getId() {
		return id;
	}

	public EventAward setId(final int id) {
		this.id = id;
		return this;
	}

	public int getType() {
		return type;
	}

	public EventAward setType(final int type) {
		this.type = type;
		return this;
	}

    public int getLottery_id() {
        return lottery_id;
    }

    public EventAward setLottery_id(final int lottery_id) {
        this.lottery_id = lottery_id;
        return this;
    }

    public String getName() {
		return name;
	}

	public EventAward setName(final String name) {
		this.name = name;
		return this;
	}

	public String getImage() {
		return image;
	}

	public EventAward setImage(final String image) {
		this.image = image;
		return this;
	}

	public String getContent() {
		return content;
	}

	public EventAward setContent(final String content) {
		this.content = content;
		return this;
	}

	public String getExtra() {
		return extra;
	}

	public EventAward setExtra(final String extra) {
		this.extra = extra;
		return this;
	}

    @Override
    public int getValType() {
        // Returns the raw type field, so setType also changes what AbsAwardBean checks, which
        // RaffleResp.forceToken relies on.
        return type;
    }

    @Override
    public String getVal() {
        return content;
    }

	public boolean isSupportSlot() {
		// isSupport is checked first, so a Slot is only picked for supported awards.
		return isSupport() && pickSlot() != null;
	}

	public Slot pickSlot() {
        // A null from Slot.pick is not kept, so the next call tries again.
        return mSlot != null ? mSlot : (mSlot = Slot.pick(this));
    }

	@Override
	public EventAward clone() {
		try {
			// Field-by-field copy: strings are shared, which works because they are immutable, and
			// mSlot is shared too.
			return (EventAward) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
