/*
 * A process-wide 30-second countdown driven by a Handler on the looper of the thread that first
 * calls getInstance. start() posts the tick at once; each tick lowers the count and reports it to
 * listeners, and once the count is already zero the next tick resets state and reports completion.
 * Listeners added mid-countdown are sent the current count straight away.
 */
package ui.state;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例倒计时计时器类
 * 功能：
 * 1. 倒计时从30秒开始，每秒递减
 * 2. 倒计时结束后重置并通知监听器
 * 3. 支持通过监听器通信
 */
public class CountdownTimer {
    // 单例实例
    private static CountdownTimer instance;

    // 剩余时间（30秒）
    private static final long INITIAL_TIME = 30;
    /**
     * Equals INITIAL_TIME while idle and between start() and the first tick; addListener uses this
     * to tell whether a countdown is under way.
     */
    private long remainingSeconds = INITIAL_TIME;

    // 是否正在运行
    private boolean isRunning = false;

    // Handler用于处理定时任务
    private final Handler handler = new Handler(Looper.myLooper());

    // 倒计时任务Runnable
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: start() at t=0 gives ticks 29, 28, … 0 at t=0 through t=29 seconds, then
            // completion at t=30.
            if (remainingSeconds > 0) {
                remainingSeconds--;
                notifyTick(remainingSeconds);
                // 继续执行下一次倒计时
                handler.postDelayed(this, 1000);
            } else {
                // 倒计时结束
                reset();
                // reset() runs before notifyFinished, so a listener may call start() from
                // onFinished without its new tick being removed.
                notifyFinished();
            }
        }
    };

    // 监听器列表
    private final List<TimerListener> listeners = new ArrayList<>();

    // 私有构造函数
    private CountdownTimer() {
    }

    /**
     * 获取单例实例
     *
     * @return CountdownTimer实例
     */
    public static CountdownTimer getInstance() {
        if (instance == null) {
            instance = new CountdownTimer();
        }
        return instance;
    }

    /**
     * 通知所有监听器时间更新
     *
     * @param remainingSeconds 剩余秒数
     */
    private void notifyTick(long remainingSeconds) {
        for (TimerListener listener : listeners) {
            if (listener != null) {
                listener.onTick(remainingSeconds);
            }
        }
    }

    /**
     * 通知所有监听器倒计时结束
     */
    private void notifyFinished() {
        for (TimerListener listener : listeners) {
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    /**
     * 添加监听器
     *
     * @param listener TimerListener实例
     */
    public void addListener(TimerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        // A listener added while the count is still 30 gets no immediate tick; one already in the
        // list is still sent the current count.
        if (listener != null && remainingSeconds != INITIAL_TIME) {
            // 立即通知当前剩余时间
            listener.onTick(remainingSeconds);
        }
    }

    /**
     * 移除监听器
     *
     * @param listener TimerListener实例
     */
    public void removeListener(TimerListener listener) {
        listeners.remove(listener);
    }

    /**
     * 重置
     */
    public void reset() {
        remainingSeconds = INITIAL_TIME;
        isRunning = false;
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * 获取是否正在运行
     *
     * @return 是否正在运行
     */
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * 启动计时器
     */
    public void start() {
        remainingSeconds = INITIAL_TIME;
        isRunning = true;
        // Removing any pending tick first keeps a restart from running two tick chains at once.
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);
    }

    /**
     * 监听器接口
     */
    public interface TimerListener {
        /**
         * 计时更新
         *
         * @param remainingSeconds 剩余秒数
         */
        void onTick(long remainingSeconds);

        /**
         * 计时结束
         */
        void onFinished();
    }
}
