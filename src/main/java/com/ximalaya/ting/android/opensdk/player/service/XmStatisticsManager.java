/*
 * Records play statistics for tracks and radio and uploads them on a background thread.
 * onPlayTrack stores the start position, the start time and whether the item is a track or radio
 * in one shared record. onStopTrack works out the listened time, copies the record and posts a
 * Task to a HandlerThread's handler. Each Task posts the record to the track or live record
 * endpoint and requeues itself, up to three attempts in all, while the response lacks ret 0.
 * release drops queued tasks, stops the thread and clears the singleton, so the next getInstance
 * builds a fresh manager.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.BaseBuilder;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.modelinner.XmTrackRecord;
import com.ximalaya.ting.android.opensdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XmStatisticsManager {
    private static XmStatisticsManager sInstance;
    /**
     * A zero-length array used only as the lock object for creating and releasing the singleton.
     */
    private static byte[] sLock = new byte[0];

    /**
     * Parameter names for upload requests.
     */
    public static final String KEY_TRACK_ID = "trackId";
    public static final String KEY_PLAYED_SECS = "played_secs";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_STARTED_AT = "started_at";
    public static final String KEY_PROGRAM_ID = "programId";
    public static final String KEY_RADIO_ID = "radioId";
    public static final String KEY_REC_SRC = "rec_src";
    public static final String KEY_REC_TRACK = "rec_track";
    public static final String KEY_PLAY_SOURCE = "play_source";
    public static final String KEY_PLAY_TYPE = "play_type";
    public static final String KEY_BUNDLE_ID = "bundleId";
    public static final String KEY_DEVICE_ID = "deviceId";//设备id
    public static final String KEY_VERSION = "version";//版本
    public static final String KEY_CLIENT = "client";
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_SCHEDULE_ID = "programScheduleId";

    /**
     * The single record shared by onPlayTrack and onStopTrack; it holds the state of the item that
     * is playing.
     */
    private XmTrackRecord mRecord;

    /**
     * Total attempts per upload, counting the first one.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private HandlerThread mWorker;
    private Handler mWorkerHandler;

    private XmStatisticsManager() {
        init();
    }


    private void init() {
        mWorker = new HandlerThread("statistics-manager");
        // The thread must be started before its looper is read, because getLooper returns null for
        // a HandlerThread that has not started.
        mWorker.start();
        mWorkerHandler = new Handler(mWorker.getLooper());
        mRecord = new XmTrackRecord();
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both passed the outer check from each building an instance.
     */
    public static XmStatisticsManager getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new XmStatisticsManager();
                }
            }
        }
        return sInstance;
     }

    public void onPlayTrack(Track track, boolean isOnline, int startPos, int duration) {
        if (track != null) {
            final long curTime = System.currentTimeMillis();
            // Only a different item resets the duration, start position and start time; playing
            // the same id again keeps the earlier start values.
            if (track.getDataId() != mRecord.getId()) {
                mRecord.setDuration(0);
                mRecord.setStartedPosition(startPos);
                mRecord.setStartTime(curTime);
            }
            // Schedule and radio items are keyed by radio id and go to the live endpoint, and
            // track items are keyed by data id and go to the track endpoint. Any other kind leaves
            // the id and type as they were.
            if(track.getKind().equals("schedule") || track.getKind().equals("radio")){
                mRecord.setId(track.getRadioId());
                mRecord.setIfPlayTrack(false);
                Logger.i("StatisticsManager", "object :radio");
            }else if (track.getKind().equals("track")) {
                mRecord.setIfPlayTrack(true);
                mRecord.setId(track.getDataId());
                Logger.i("StatisticsManager", "object :track");
            }
            Logger.i("StatisticsManager", "start :" + curTime);
            // Play type is 1 for offline playback and 0 for online.
            mRecord.setPlayType(!isOnline ? 1 : 0);
        }
    }

    public void onStopTrack(Track track, int stopPos) {
        if (track != null) {
            // mRecord is null after release, so a stop after release uploads nothing.
            if (mRecord != null && mRecord instanceof XmTrackRecord) {
                mRecord.setPlayedSecs(stopPos);
                //duration 表示这个track一共听了多长时间。 如果有前后向seek或者重复播放，则 played_secs != duration
                mRecord.setDuration(stopPos - mRecord.getStartedPosition());
                Logger.i("StatisticsManager", "stop" + mRecord.getDuration());
                // The task gets a copy, so the next onPlayTrack does not change a queued or
                // retried upload.
                XmTrackRecord copy = new XmTrackRecord();
                copy.setId(mRecord.getId());
                copy.setIfPlayTrack(mRecord.isPlayTrack());
                copy.setPlayedSecs(mRecord.getPlayedSecs());
                copy.setDuration(mRecord.getDuration());
                copy.setStartTime(mRecord.getStartTime());
                Task task = new Task(copy);
                mWorkerHandler.post(task);
            }
        }
    }


    public void release() {
        synchronized (sLock) {
            // Pending uploads, including requeued retries, are removed before the thread quits.
            // Clearing sInstance lets getInstance create a new manager with a new thread.
            mWorkerHandler.removeCallbacksAndMessages(null);
            mWorker.quit();
            mRecord = null;
            sInstance = null;
        }
    }

    /**
     * Uploads one copied record. The same Task object is reposted for each retry, so mRetry counts
     * all of its attempts.
     */
    private class Task implements Runnable {
        private XmTrackRecord mListenRecord;
        private String mTrackUrl = "openapi/tracks/record";
        private String mRadioUrl = "openapi/live/record";
        private int mRetry = 0;

        public Task(XmTrackRecord record) {
            mListenRecord = record;
        }

        @Override
        public void run() {
            if(mListenRecord != null) {
                // Counted before the request, so a failed run 1 or 2 requeues the task while a
                // failed run 3 does not.
                mRetry++;
                boolean resultFlag = false;
                String response = null;
                Map<String, String> params = null;
                try {
                    params = CommonRequest.CommonParams(new HashMap<String, String>());
                } catch (XimalayaException e) {
                    e.printStackTrace();
                }
                // If the common parameters cannot be built, the request still goes out with only
                // the record's fields.
                if (params == null) {
                    params = new HashMap<String, String>();
                }
                String requestUrl = "";
                if(mListenRecord.isPlayTrack()){
                    requestUrl = "http://play.ximalaya.com/" + mTrackUrl;
                    params.put(KEY_TRACK_ID, mListenRecord.getId() + "");
                    Logger.i("StatisticsManager", "uploadtrack");
                }else{
                    requestUrl = "http://play.ximalaya.com/" + mRadioUrl;
                    params.put(KEY_RADIO_ID, mListenRecord.getId() + "");
                    Logger.i("StatisticsManager", "uploadradio");
                }
                params.put(KEY_PLAYED_SECS, "" + mListenRecord.getPlayedSecs());
                params.put(KEY_DURATION, "" + mListenRecord.getDuration());
                params.put(KEY_STARTED_AT, "" + mListenRecord.getStartTime());
                try {
                    // Any exception leaves response null, which counts as a failed attempt.
                    response = BaseCall.doSync(BaseBuilder.urlPost(requestUrl, params).build()).body().string();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject rootObj = new JSONObject(response);
                        if(rootObj != null) {
                            // Success only when the JSON has a ret equal to 0; a missing ret or an
                            // unparseable body counts as failure.
                            if(rootObj.has("ret") && rootObj.getInt("ret") == 0) {
                                resultFlag = true;
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                        resultFlag = false;
                    }
                }
                // 上传失败时重新排队，最多尝试 MAX_RETRY_COUNT 次
                if(!resultFlag && mRetry < MAX_RETRY_COUNT){
                    // The retry goes to the back of the worker queue with no delay.
                    mWorkerHandler.post(this);
                }
            }


        }
    }

}
