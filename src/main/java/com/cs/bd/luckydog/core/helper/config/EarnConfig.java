/*
 * Keeps earning counters in preferences under the "earn" prefix. Scratch-card refresh counts per
 * Lottery ordinal are stored as a plain string set. Per-event claim counts and a list of local
 * settlement timestamps are stored as encrypted strings. Reads discard refresh and claim data from
 * a different day than the caller's timestamp, so those counters restart daily, and every write
 * rewrites the whole entry. The settlement methods are synchronized on the instance, so their
 * read-modify-write steps do not interleave.
 */
package com.cs.bd.luckydog.core.helper.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.cs.bd.luckydog.core.db.earn.Lottery;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.util.DataUtil;
import flow.frame.util.TimeUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class EarnConfig extends AbsConfig {

    public static final String PREFIX = "earn";

    public static final String TAG = "EarnConfig";

    private static final String DIVIDER = ":";
    private static final String SEPARATOR_RECORDS = ";";
    private static final String KEY_EVENT_COUNT_RECORD_PREFIX = "event_count_record_";

    private static final String KEY_LOCAL_SETTLEMENT_RECORDS = "local_settlement_records";

    private static final String KEY_LOTTERY_REFRESH_RECORDS_TIMESTAMP = "timestamp";
    private static final String KEY_LOTTERY_REFRESH_RECORDS = "lottery_refresh_records";

    public EarnConfig() {
        super(PREFIX);
    }

    /**
     * Each entry is "key:value", plus one "timestamp:<ms>" entry holding the caller's time, which
     * later reads compare days against.
     */
    private void saveLotteryRefreshRecords(long realTimestamp, SparseIntArray sparseIntArray) {
        Set<String> set = new HashSet<>();
        set.add(KEY_LOTTERY_REFRESH_RECORDS_TIMESTAMP + DIVIDER + realTimestamp);
        int len = sparseIntArray.size();
        for (int i = 0; i < len; i++) {
            int key = sparseIntArray.keyAt(i);
            int val = sparseIntArray.valueAt(i);
            set.add(key + DIVIDER + val);
        }
        mPref.putStringSet(KEY_LOTTERY_REFRESH_RECORDS, set);
    }

    public int getLotteryRefreshRecord(long realTimestamp, Lottery lottery) {
        SparseIntArray records = getLotteryRefreshRecords(realTimestamp);
        return records.get(lottery.ordinal());
    }

    /**
     * Example: if today's saved set is {"timestamp:T", "2:3"} and the Lottery ordinal is 2, the
     * count becomes 4, the set is rewritten with the new timestamp, and 4 is returned. On a new
     * day the read is empty, so the result is 1.
     */
    public int addLotteryRefreshRecordAndGet(long realTimestamp, Lottery lottery) {
        SparseIntArray records = getLotteryRefreshRecords(realTimestamp);
        int val = records.get(lottery.ordinal());
        val += 1;
        records.put(lottery.ordinal(), val);
        saveLotteryRefreshRecords(realTimestamp, records);
        return val;
    }

    @NonNull
    private SparseIntArray getLotteryRefreshRecords(long realTimestamp) {
        Set<String> set = mPref.getStringSet(KEY_LOTTERY_REFRESH_RECORDS, null);

        long todayStart = TimeUtils.getDayStart(realTimestamp);
        Long recordTimestamp = null;
        SparseIntArray result = new SparseIntArray(DataUtil.getSize(set));
        if (DataUtil.isEmpty(set)) {
            // pass
        } else {
            for (String s : set) {
                String[] pair = s.split(DIVIDER);
                // Entries that do not split into exactly two parts are skipped; other entries are
                // kept only when the key is >= 0 and the value is positive.
                if (DataUtil.getSize(pair) != 2) {
                    continue;
                }

                String keyStr = pair[0];
                String valStr = pair[1];
                if (KEY_LOTTERY_REFRESH_RECORDS_TIMESTAMP.equals(keyStr)) {
                    recordTimestamp = DataUtil.parseLong(valStr);
                    // A timestamp from another day stops the scan. Resetting recordTimestamp makes
                    // the clear below also drop counts already read in HashSet order.
                    if (TimeUtils.getDayStart(recordTimestamp) != todayStart) {
                        LogUtils.d(TAG, "getLotteryRefreshRecords: 读取刮卡刷新记录时发现跨天，请空记录数据");
                        recordTimestamp = null;
                        break;
                    }
                } else {
                    int key = DataUtil.parseInt(keyStr);
                    int val = DataUtil.parseInt(valStr);
                    if (key >= 0 && val > 0) {
                        result.put(key, val);
                    }
                }
            }
        }
        // This also covers a set with no timestamp entry, so counts are returned only alongside a
        // same-day timestamp.
        if (recordTimestamp == null) {
            result.clear();
        }
        return result;
    }


    /**
     * 获取事件被领取的当天已领取次数
     * @return 返回领取次数，0代表未领取
     */
    public int getEventTodayCount(long serverTimestamp, int id) {
        Pair<Long, Integer> pair = getEventRecord(serverTimestamp, id);
        return pair != null ? pair.second : 0;
    }

    /**
     * 获取事件被领取的时间和领取次数
     * @return 返回领取的时间和次数（时间为服务器返回的时间）， null代表未领取
     */
    @Nullable
    public Pair<Long, Integer> getEventRecord(long serverTimestamp, int id) {
        Pair<Long, Integer> result = null;
        String key = KEY_EVENT_COUNT_RECORD_PREFIX + id;
        String data = mPref.getEncryptPref().getDecryptedString(key, null);
        if (!TextUtils.isEmpty(data)) {
            String[] array = data.split(DIVIDER);
            if (DataUtil.getSize(array) == 2) {
                long timestamp = DataUtil.parseLong(array[0], -1);
                int count = DataUtil.parseInt(array[1], -1);
                if (timestamp > 0 && count > 0) {
                    if (!TimeUtils.isDifferentDay(timestamp, serverTimestamp)) {
                        result = new Pair<>(timestamp, count);
                    }
                }
            }
        }
        return result;

    }

    public void increaseEventRecord(long serverTimestamp, int id) {
        String key = KEY_EVENT_COUNT_RECORD_PREFIX + id;
        Pair<Long, Integer> record = getEventRecord(serverTimestamp, id);
        long serverDayStart = TimeUtils.getDayStart(serverTimestamp);
        // Stores the start of the server day, not the exact time. Example: a same-day record with
        // count 2 becomes "dayStart:3", while a missing or earlier-day record restarts at 1.
        String data = serverDayStart + DIVIDER + (record != null ? record.second + 1 : 1);
        mPref.getEncryptPref().putEncryptedString(key, data);
    }

    @Nullable
    public synchronized List<Long> getLocalSettlementRecords() {
        List<Long> result = null;
        String str = mPref.getEncryptPref().getDecryptedString(KEY_LOCAL_SETTLEMENT_RECORDS, null);
        if (!TextUtils.isEmpty(str)) {
            // String.split drops the empty piece after the trailing ";", and negative values are
            // skipped. An empty stored string yields null rather than an empty list.
            String[] array = str.split(SEPARATOR_RECORDS);
            result = new LinkedList<>();
            int len = DataUtil.getSize(array);
            for (int i = 0; i < len; i++) {
                long val = DataUtil.parseLong(array[i], -1);
                if (val >= 0) {
                    result.add(val);
                }
            }
        }

        return result;

    }

    public synchronized void addLocalSettlementRecord(int count) {
        long curTimestamp = System.currentTimeMillis();
        List<Long> records = getLocalSettlementRecords();
        if (records == null) {
            records = new LinkedList<>();
        }
        // Adding i keeps the values distinct: count 3 at time t appends t, t+1 and t+2. A count of
        // 0 or less adds nothing but still rewrites the list.
        for (int i = 0; i < count; i++) {
            records.add(curTimestamp + i);
        }

        setLocalSettlementRecords(records);
    }

    public synchronized void setLocalSettlementRecords(List<Long> records) {
        StringBuilder builder = new StringBuilder();
        int len = DataUtil.getSize(records);
        for (int i = 0; i < len; i++) {
            // Every value is followed by ";", so [5, 6] is saved as "5;6;", and an empty list
            // saves an empty string.
            builder.append(records.get(i)).append(SEPARATOR_RECORDS);
        }
        mPref.getEncryptPref().putEncryptedString(KEY_LOCAL_SETTLEMENT_RECORDS, builder.toString());
    }

}
