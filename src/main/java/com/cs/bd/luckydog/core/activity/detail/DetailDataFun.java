/*
 * Data side of the detail page: it loads the event list and user credit, refreshes a lottery
 * through a rewarded video, opens lottery pages, runs slot raffles and claims slot rewards, and
 * pushes each result to IDetailViewFun. mResult caches the last event list, so a resume can redraw
 * without a request and openPage can read the bonus event from it. isFront limits reward claims to
 * the time the page is in front. An ApiException with code 10001 triggers a fresh server reload.
 */
package com.cs.bd.luckydog.core.activity.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimpleAdDataFun;
import com.cs.bd.luckydog.core.activity.raffle.RaffleActivity;
import com.cs.bd.luckydog.core.activity.slot.dialog.SpinSlotRewardDialog;
import com.cs.bd.luckydog.core.activity.slot.toast.CustomToast;
import com.cs.bd.luckydog.core.ad.ILuckyAdRequester;
import com.cs.bd.luckydog.core.db.earn.Lottery;
import com.cs.bd.luckydog.core.helper.LotteryHelper;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.api.ApiException;
import com.cs.bd.luckydog.core.http.api.EventsAction;
import com.cs.bd.luckydog.core.http.api.SafeClaimAction;
import com.cs.bd.luckydog.core.http.api.UserInfoActionV2;
import com.cs.bd.luckydog.core.http.bean.ClaimRespV2;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.VideoAdListener;
import flow.frame.async.TaskListenerImpl;
import flow.frame.util.DataUtil;
import flow.frame.util.callback.Callback;

import java.util.concurrent.atomic.AtomicInteger;

public class DetailDataFun extends SimpleAdDataFun implements IDetailDataFun {

    public final static String TAG = "DetailDataFun";

    /**
     * Mark that indicating the Activity this Fun attached with is currently in front.
     */
    private boolean isFront = false;

    /**
     * Count of slot rewards claimed in a row on this page.
     */
    private final AtomicInteger continuousSlotCount = new AtomicInteger();

    /**
     * Last event list from the server; null until the first forced load succeeds.
     */
    private Events mResult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only creation forces a server load; the reloadList(false) in onResume that follows just
        // calls notifyList until this response arrives.
        reloadList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadList(false);
        refreshCredit();
        isFront = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    public void reloadList(boolean forceReplenish) {
        if (forceReplenish) {
            postBlockRetryAction(new EventsAction(), new Callback<Events>() {
                @Override
                public void onCall(Events result) {
                    // mResult is assigned before openPage below, because openPage reads the bonus
                    // event from it.
                    mResult = result;
                    // Auto-opens the first lottery once: the control-config flag is set just
                    // before opening, and only when a first lottery exists, so an empty list
                    // leaves the auto-open for a later load.
                    if (!Configs.getInstance(getResContext()).getCtrlConfig().isOnceAutoOpenLottery()) {
                        LogUtils.d(TAG, "onCall: 从未自动打开过刮刮卡");
                        Event first = DataUtil.getFirst(result.getLotteries());
                        if (first != null) {
                            LogUtils.d(TAG, "onCall: 主动发起刮刮卡打开操作，并设置标志位为已完成");
                            Configs.getInstance(getResContext()).getCtrlConfig().setOnceAutoOpenLottery();
                            openPage(first);
                        } else {
                            LogUtils.d(TAG, "onCall: 尝试自动打开刮刮卡但是无法从服务器获取到刮刮卡数据");
                        }
                    }
                    getEvent(IDetailViewFun.class).display(result);
                    SlotHelper.getInstance(getResContext()).refreshIf(result);
                }
            });
        } else if (mResult != null) {
            getEvent(IDetailViewFun.class).display(mResult);
        } else {
            getEvent(IDetailViewFun.class).notifyList();
        }
    }

    @Override
    public void refreshCredit() {
        // The view gets null before the request and the user info once it arrives.
        getEvent(IDetailViewFun.class).refreshCredit(null);
        postToastAction(new UserInfoActionV2(), new Callback<UserInfoV2>() {
            @Override
            public void onCall(UserInfoV2 result) {
                getEvent(IDetailViewFun.class).refreshCredit(result);
            }
        });
    }

    @Override
    public void refreshLottery(final int position, final Event detail) {
        // Runs only with an already loaded ad; otherwise it shows a loading toast and reports a
        // failed show.
        final ILuckyAdRequester adRequester = getAd().getLoaded();
        if (adRequester != null) {
            // The timestamp and lottery are captured before the ad shows, so the record written
            // after the video and the click statistic below use the same keys.
            final long realTimestamp = detail.mapNowTimestamp();
            final Lottery lottery = detail.pickLottery();
            adRequester.auto(this)
                    .add(new VideoAdListener() {
                        @Override
                        public void onAdClosed(AdRequester requester) {
                            super.onAdClosed(requester);
                            // Only a fully watched video refreshes the lottery: the event's last
                            // lottery time is saved as -1, its refresh record grows, and the item
                            // is redrawn. The requester is reset either way.
                            if (isOnceVideoFinished()) {
                                LogUtils.d(TAG, "onAdClosed: 展示完成视频并关闭，开始刷新奖券");
                                Configs.getInstance(getResContext()).getCtrlConfig().saveLastLotteryTime(detail.getId(), -1);
                                Configs.getInstance(getResContext())
                                        .getEarnConfig()
                                        .addLotteryRefreshRecordAndGet(realTimestamp, lottery);
                                getEvent(IDetailViewFun.class).refreshLotteryItem(position);
                            } else {
                                LogUtils.d(TAG, "onAdClosed: 视频未播放完毕广告关闭");
                            }
                            adRequester.reset();
                        }
                    });
            adRequester.show(getActivity(), getResContext());
            Statistics.uploadDetailAdShowSuccess(getResContext(), "2", adRequester.getAdId());
            Statistics.uploadInnerAdShowSuceess(getResContext(), Configs.getInstance(getResContext()).getCtrlConfig().getServerDid());
            // The record is only raised after the video finishes, so the click reports the stored
            // count plus one; a stored 2 is reported as 3.
            int refreshRecord = Configs.getInstance(getResContext())
                    .getEarnConfig()
                    .getLotteryRefreshRecord(realTimestamp, lottery) + 1;
            Statistics.uploadClickRaffleRefresh(getResContext(), lottery.getTabCategory(), refreshRecord);
        } else {
            LogUtils.d(TAG, "onAdClosed: 广告展示失败");
            CustomToast.getInstance().showToast(R.string.luckydog_ad_loading_tips);
            Statistics.uploadDetailAdShowFail(getResContext(), "2");
        }
    }

    @Override
    public ILuckyAdRequester refreshSlotAd() {
        return getAd().getLoaded();
    }

    @Override
    public void openPage(final Event detail) {
        Event temp = null;
        if (mResult != null) {
            temp = mResult.getBonus();
        }
        if (temp == null) {
            LogUtils.d(TAG, "openPage: 未从服务器获取到小刮刮卡");
            CustomToast.getInstance().showNetErrToast();
        } else {
            final Event event = temp;
            LotteryHelper.getInstance(getResContext())
                    .get(detail, event)
                    .load()
                    .async()
                    .auto(getHost(), true)
                    .indicator(getEvent(IDetailViewFun.class).obtainTaskIndicator())
                    .add(new TaskListenerImpl<RaffleResp>() {
                        @Override
                        public void onSuccess(RaffleResp s) {
                            super.onSuccess(s);
                            if (s == null || !RaffleActivity.startActivity(getActivity(), detail, event, s)) {
                                CustomToast.getInstance().showNetErrToast();
                            }
                        }
                    })
                    .exec();
        }
    }

    @Override
    public void raffleSlot() {
        SlotHelper.getInstance(getResContext())
                .get()
                .load()
                .async()
                .auto(getHost(), true)
                .indicator(getEvent(IDetailViewFun.class).obtainTaskIndicator())
                .add(new TaskListenerImpl<RaffleResp>() {
                    @Override
                    public void onSuccess(RaffleResp s) {
                        super.onSuccess(s);
                        LogUtils.d(TAG, "RaffileRespOnSuccess: 获取到的 RaffleResp = " + s);
                        if (null != s) {
                            if (!getActivity().isFinishing()) {
                                getEvent(IDetailViewFun.class).startSlot(s);
                            }
                        } else {
                            getEvent(IDetailViewFun.class).showAskRetryDialog(new Callback<Void>() {
                                @Override
                                public void onCall(Void value) {
                                    raffleSlot();
                                }
                            });
                        }
                    }
                })
                .exec();
    }

    @Override
    public void onSlotReward(final RaffleResp raffleResp) {
        final Activity host = getActivity();
        if (host != null && !host.isFinishing() && isFront) {
            postBlockRetryAction(new SafeClaimAction(raffleResp), new Callback<ClaimRespV2>() {
                @Override
                public void onCall(final ClaimRespV2 claim) {
                    Configs.getInstance(getResContext()).getCtrlConfig().addSlotAllCount();
                    SlotHelper.getInstance(getResContext()).get().consume(null);
                    LotteryHelper.getInstance(getResContext()).consumeAll();
                    SlotHelper.getInstance(getResContext()).get().load();
                    Statistics.uploadSlotCompleted(getResContext(),
                            null,
                            String.valueOf(getAndAddSlotCount()),
                            "2",
                            String.valueOf(Configs.getInstance(getResContext()).getCtrlConfig().getSlotAllCount()));

                    final SpinSlotRewardDialog rewardDialog = new SpinSlotRewardDialog(getHost(), "1");
                    rewardDialog.setRewardResult(claim.isForceUsePoint() ? raffleResp.forceToken(claim.getPoint()) : raffleResp);
                    rewardDialog.show();
                    reloadList(false);
                    refreshCredit();
                }
            });
        }
    }

    /**
     * getAndIncrement returns the value before adding, so the first claim reports 0, then 1, 2 and
     * so on; the count lives in this instance and starts again when the page is created anew.
     */
    private int getAndAddSlotCount() {
        return continuousSlotCount.getAndIncrement();
    }

    @Override
    protected void handleActionException(Throwable e) {
        super.handleActionException(e);
        if (e instanceof ApiException && 10001 == ((ApiException) e).mErr) {
            reloadList(true);
        }
    }
}
