package com.lanlania.yidongsufu.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class LoopService extends IntentService {
    private static final String TAG = LoopService.class.getSimpleName();
    private final int QUERY_STATE = 0x65;

    private final int QUERY_TIME = 3 * 1000;

    /**
     * Created with no Looper argument, so it posts to the thread that builds the service, normally
     * the main thread; polls do not run on the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_STATE:
                    queryState();
                    // Re-arms itself, so once started this repeats every QUERY_TIME (3 * 1000 =
                    // 3000 ms) until onDestroy.
                    handler.sendEmptyMessageDelayed(QUERY_STATE, QUERY_TIME);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public LoopService(String name) {
        super(name);
    }

    public LoopService() {
        super("LoopService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each intent starts another chain; two intents give two polls per period.
        handler.sendEmptyMessageDelayed(QUERY_STATE, QUERY_TIME);
    }

    /**
     * 请求状态
     */
    private void queryState() {
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
