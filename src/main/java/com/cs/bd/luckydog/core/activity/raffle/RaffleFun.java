/*
 * Rebuilds the event, the bonus event and the raffle result from the intent strings, then picks
 * which award the card shows. It wires two steps that must run in order: the cover tap reveals the
 * award and enables claim, and the claim button runs the claim action. Only after the claim action
 * delivers its response are the local play records written and the held lottery results consumed.
 * So the counters and the last lottery time never move for a card that is left unclaimed.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimpleDataFun;
import com.cs.bd.luckydog.core.activity.slot.dialog.SpinSlotRewardDialog;
import com.cs.bd.luckydog.core.helper.LotteryHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.api.SafeClaimAction;
import com.cs.bd.luckydog.core.http.bean.ClaimRespV2;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.core.widget.TopBar;

import flow.frame.util.ToastUtil;
import flow.frame.util.callback.Callback;

/**
 * The scratch card: a tap on the cover reveals the card's award (and the bonus award, if any),
 * then the claim button claims the raffle and closes the screen. Leaving before the claim keeps
 * the raffle unclaimed, so the card shows the same result next time.
 */
public class RaffleFun extends SimpleDataFun {

    public static final String TAG = "RaffleFun";

    /**
     * Both are non-null whenever onCreate returns normally, and claim relies on that.
     */
    private Event mDetail;
    private RaffleResp mResp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        mDetail = Event.from(intent.getStringExtra(RaffleActivity.EXTRA_DETAIL));
        Event bonus = Event.from(intent.getStringExtra(RaffleActivity.EXTRA_BONUS));
        mResp = RaffleResp.from(intent.getStringExtra(RaffleActivity.EXTRA_RESP));
        // Without both there is nothing to show or claim, so the screen finishes before any layout
        // is set; a missing bonus is allowed.
        if (mDetail == null || mResp == null) {
            getHost().finish();
            return;
        }
        setContentView(R.layout.activity_raffle);
        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setReturnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHost().finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(mDetail.getName());

        // The card shows the award of its own event, the first award when none matches.
        WinAward award = mResp.getAward(mDetail.getId());
        if (award == null) {
            award = mResp.getFirstAward();
        }
        // With no award at all, the image and text keep their layout defaults.
        if (award != null) {
            ((ImageView) findViewById(R.id.iv_award)).setImageResource(award.getValImg());
            ((TextView) findViewById(R.id.tv_award)).setText(SpinSlotRewardDialog.describe(getResContext(), award));
        }
        // The bonus award is looked up only by the bonus event's id, with no first-award fallback.
        WinAward bonusAward = bonus != null ? mResp.getAward(bonus.getId()) : null;
        final TextView bonusText = (TextView) findViewById(R.id.tv_bonus);
        // Skipped when the bonus resolves to the very award the card shows, for example when the
        // card fell back to the first award and that is also the bonus's award, so one award is
        // not listed twice.
        if (bonusAward != null && bonusAward != award) {
            bonusText.setText(getResContext().getString(R.string.luckydog_raffle_bonus,
                    SpinSlotRewardDialog.describe(getResContext(), bonusAward)));
        }
        // Always hidden before the reveal; when no bonus text was set it also stays hidden after
        // the reveal.
        bonusText.setVisibility(View.GONE);

        final View claimBtn = findViewById(R.id.btn_claim);
        // Claiming is blocked until the cover is tapped, so the award is always revealed first.
        claimBtn.setEnabled(false);
        claimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claim();
            }
        });
        final View cover = findViewById(R.id.v_cover);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cover.setVisibility(View.GONE);
                // The length is 0 only when the bonus text was not set above.
                if (bonusText.length() > 0) {
                    bonusText.setVisibility(View.VISIBLE);
                }
                claimBtn.setEnabled(true);
            }
        });
    }

    private void claim() {
        // Everything in the callback runs only once the claim action delivers its response.
        postBlockRetryAction(new SafeClaimAction(mResp), new Callback<ClaimRespV2>() {
            @Override
            public void onCall(ClaimRespV2 claim) {
                Configs configs = Configs.getInstance(getResContext());
                // One timestamp taken from the raffle result feeds both the event record and the
                // last lottery time, so the two agree.
                long now = mResp.mapNowTimestamp();
                configs.getEarnConfig().increaseEventRecord(now, mDetail.getId());
                configs.getCtrlConfig().saveLastLotteryTime(mDetail.getId(), now);
                // The claimed raffle is used up; the next card raffles again.
                LotteryHelper.getInstance(getResContext()).consumeAll();
                ToastUtil.show(getResContext(), R.string.luckydog_claim_success);
                getHost().finish();
            }
        });
    }
}
