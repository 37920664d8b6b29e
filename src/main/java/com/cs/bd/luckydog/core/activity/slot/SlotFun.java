/*
 * Reads the possibility from the intent and keeps its result and first award for the whole screen;
 * without an award it finishes before any layout. spin reveals the award, then either claims at
 * once or goes through a rewarded video whose close decides between claiming and re-enabling the
 * spin button. claim is the single path that writes the play record, bumps the slot count, reloads
 * the next slot result and opens the reward dialog. Dismissing that dialog finishes the activity.
 * needAd falls back to no ad on any failure, so an error in the counters never blocks the reward.
 */
package com.cs.bd.luckydog.core.activity.slot;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.SlotPossibility;
import com.cs.bd.luckydog.core.activity.base.SimpleAdDataFun;
import com.cs.bd.luckydog.core.activity.slot.dialog.SpinSlotRewardDialog;
import com.cs.bd.luckydog.core.activity.slot.strategy.SlotViewStrategies;
import com.cs.bd.luckydog.core.activity.slot.toast.CustomToast;
import com.cs.bd.luckydog.core.ad.ILuckyAdRequester;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.api.SafeClaimAction;
import com.cs.bd.luckydog.core.http.bean.ClaimRespV2;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.widget.TopBar;

import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.VideoAdListener;
import flow.frame.util.callback.Callback;

/**
 * The slot: the spin shows the pre-fetched result, then claims it and shows the reward dialog;
 * closing that dialog closes the screen. A strategy that rewards after an ad first plays a loaded
 * rewarded video when this play needs one, and rewards only a video watched to the end.
 */
public class SlotFun extends SimpleAdDataFun {

    public static final String TAG = "SlotFun";

    /**
     * mPossibility, mBean and mAward are set together in onCreate and are all non-null after a
     * normal return; spin, needAd and claim rely on that.
     */
    private SlotPossibility mPossibility;
    private RaffleResp mBean;
    private WinAward mAward;
    private View mSpinBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPossibility = SlotPossibility.from(getActivity().getIntent().getStringExtra(SlotActivity.EXTRA_POSSIBILITY));
        mBean = mPossibility != null ? mPossibility.getBean() : null;
        mAward = mBean != null ? mBean.getFirstAward() : null;
        if (mAward == null) {
            LogUtils.d(TAG, "onCreate: no slot result in ", mPossibility);
            getHost().finish();
            return;
        }
        setContentView(R.layout.activity_slot);
        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setReturnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHost().finish();
            }
        });
        mSpinBtn = findViewById(R.id.btn_spin);
        mSpinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin();
            }
        });
    }

    private void spin() {
        // Disabled first so a second tap cannot start a second claim or ad; only the
        // unfinished-video path enables it again.
        mSpinBtn.setEnabled(false);
        ImageView awardImg = (ImageView) findViewById(R.id.iv_award);
        awardImg.setImageResource(mAward.getValImg());
        awardImg.setVisibility(View.VISIBLE);
        TextView awardText = (TextView) findViewById(R.id.tv_award);
        awardText.setText(SpinSlotRewardDialog.describe(getResContext(), mAward));
        awardText.setVisibility(View.VISIBLE);

        // When no ad is needed or none is loaded, the spin claims straight away, so the reward
        // never waits on an ad.
        final ILuckyAdRequester ad = needAd() ? getAd().getLoaded() : null;
        if (ad == null) {
            claim();
            return;
        }
        // The listener is attached before show so that the close of this video is handled.
        ad.auto(this).add(new VideoAdListener() {
            @Override
            public void onAdClosed(AdRequester requester) {
                super.onAdClosed(requester);
                // The requester is reset whichever way the video ended, before deciding whether to
                // reward.
                ad.reset();
                if (isOnceVideoFinished()) {
                    claim();
                } else {
                    // No reward for a video closed early; the user may spin again.
                    CustomToast.getInstance().showToast(R.string.luckydog_slot_ad_unfinished);
                    mSpinBtn.setEnabled(true);
                }
            }
        });
        // When show returns false the play is rewarded without the video, the same as with no
        // loaded ad.
        if (!ad.show(getActivity(), getResContext())) {
            claim();
        }
    }

    private boolean needAd() {
        // A missing strategy, or one that does not reward after an ad, means no ad at all.
        SlotViewStrategies strategy = mPossibility.getStrategy();
        if (strategy == null || !strategy.isRewardAfterAd()) {
            return false;
        }
        // The strategy weighs today's record count for this award's lottery. claim increases the
        // same record, so each claimed play raises the next count by one.
        try {
            int todayCount = Configs.getInstance(getResContext()).getEarnConfig()
                    .getEventTodayCount(mBean.mapNowTimestamp(), mAward.getLottery_id());
            return strategy.needShowAd(getResContext(), todayCount);
        } catch (Throwable e) {
            // Any error, even a non-Exception Throwable, while reading counters or asking the
            // strategy gives no ad, and the spin claims directly.
            LogUtils.d(TAG, "needAd: ", e);
            return false;
        }
    }

    private void claim() {
        postBlockRetryAction(new SafeClaimAction(mBean), new Callback<ClaimRespV2>() {
            @Override
            public void onCall(ClaimRespV2 claim) {
                // The play is recorded on the server-mapped day, and the next possibility raffles
                // a new slot result.
                Configs.getInstance(getResContext()).getEarnConfig()
                        .increaseEventRecord(mBean.mapNowTimestamp(), mAward.getLottery_id());
                Configs.getInstance(getResContext()).getCtrlConfig().addSlotAllCount();
                SlotHelper.getInstance(getResContext()).get().reload();

                SpinSlotRewardDialog dialog = new SpinSlotRewardDialog(getHost(), "2");
                // When the server forces points, the dialog shows the claimed point instead.
                dialog.setRewardResult(claim != null && claim.isForceUsePoint() ? mBean.forceToken(claim.getPoint()) : mBean);
                // Every dismissal, back included, finishes the screen, so one possibility is never
                // spun twice.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        getHost().finish();
                    }
                });
                dialog.show();
            }
        });
    }
}
