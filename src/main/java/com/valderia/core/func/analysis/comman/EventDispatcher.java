/*
 * Moves analytics Intents onto one HandlerThread named "analyzeThread", where each message is
 * handed to EventAnalyzer.handleIntent with the application context. The thread is created lazily,
 * and again if it has died, under a class lock. Its handler is kept in static fields shared by the
 * singleton. EventAnalyzer uses isOnAnalyzeThread, which checks the thread name, to decide whether
 * to hop onto this thread.
 */
package com.valderia.core.func.analysis.comman;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class EventDispatcher {

    private static final String THREAD_NAME = "analyzeThread";
    private static volatile Handler handler;
    private static volatile HandlerThread handlerThread;

    static class DispatcherHolder {

        static EventDispatcher instance = new EventDispatcher();
    }

    public static EventDispatcher getInstance() {

        return DispatcherHolder.instance;
    }

    /**
     * Double-checked creation. The handler is set before handlerThread is published, so a caller
     * that sees a live thread also finds its handler. getLooper needs a started thread, which is
     * why start() comes first.
     */
    private void ensureHandlerThread() {

        // 启动新的线程
        if (handlerThread == null || !handlerThread.isAlive()) {
            synchronized (EventDispatcher.class) {
                if (handlerThread == null || !handlerThread.isAlive()) {
                    HandlerThread newThread = new HandlerThread(THREAD_NAME);
                    newThread.start();

                    // Messages are handled one at a time in send order, so a record and then an
                    // upload from the same caller keep their order.
                    handler = new Handler(newThread.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {

                            super.handleMessage(msg);
                            DispatchMessage msgInfo = (DispatchMessage) msg.obj;
                            EventAnalyzer.getInstance().handleIntent(msgInfo.getIntent(),
                                    msgInfo.getContext());
                        }
                    };
                    handlerThread = newThread;
                }
            }
        }
    }

    private EventDispatcher() {

        ensureHandlerThread();
    }

    public void dispatch(Intent intent, Context context) {

        ensureHandlerThread();

        try {
            // Sets the oncheck flag again on the event read from the extras. Failures are only
            // printed, and the dispatch still goes ahead.
            Event event = intent.getParcelableExtra(EventAnalyzer.EVENT_EXTRA_KEY);
            if (event == null) {
            } else {
                boolean oncheck = intent.getBooleanExtra(EventAnalyzer.ONCHECK_EXTRA_KEY, false);
                if (oncheck) {
                    event.setOnCheck(oncheck);
                }
            }
        } catch (Exception e) {
         e.printStackTrace();
        }

        // The application context is stored, so the queued message does not keep an Activity
        // passed by trackGameStart. The handler never inspects the code 101.
        if (intent != null && context != null) {
            handler.sendMessage(handler.obtainMessage(101, new DispatchMessage(intent, context.getApplicationContext())));
        }
    }

    public static boolean isOnAnalyzeThread() {

        // Matches any thread whose name contains "analyzeThread"; pool threads use other names, so
        // they count as off this thread.
        return Thread.currentThread().getName().contains(THREAD_NAME);
    }

    static class DispatchMessage {

        Intent intent;
        Context context;

        public DispatchMessage(Intent intent, Context context) {

            this.intent = intent;
            this.context = context;
        }

        public Context getContext() {

            return context;
        }

        public Intent getIntent() {

            return intent;
        }
    }

}
