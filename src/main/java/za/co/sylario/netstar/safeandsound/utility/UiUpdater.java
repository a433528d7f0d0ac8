/*
 * Runs a callback on the main thread now and then again every interval seconds, until Stop removes
 * the pending repeat.
 */
package za.co.sylario.netstar.safeandsound.utility;

import android.os.Handler;
import android.os.Looper;

public class UiUpdater {

    private Handler mHandler;

    private Runnable mRunnableCallback;

    /**
     * This is static, so each constructor overwrites it for every instance. All running updaters
     * then repeat at the interval given most recently.
     */
    private static int UPDATE_INTERVAL_SECONDS = 60;

    public UiUpdater (final Runnable runnableCallback, int intervalSeconds) {
        UPDATE_INTERVAL_SECONDS = intervalSeconds;
        mHandler = new Handler(Looper.getMainLooper());
        mRunnableCallback = new Runnable() {
            @Override
            public void run() {
                runnableCallback.run();
                // The wrapper reposts itself after each run, which keeps the cycle going. The
                // delay is read at each run, so a later constructor changes it.
                mHandler.postDelayed(this, UPDATE_INTERVAL_SECONDS * 1000);
            }
        };
    }

    public UiUpdater(final Runnable runnableCallback) {
        // Uses whatever the static interval currently holds, which is 60 unless an earlier
        // constructor changed it.
        this(runnableCallback, UPDATE_INTERVAL_SECONDS);
    }

    public synchronized void Start() {
        // Runs the callback at once on the calling thread, not through the handler. Calling Start
        // again queues a second repeating chain.
        mRunnableCallback.run();
    }

    public synchronized void Stop() {
        // Removes every pending post of the wrapper, including any duplicates.
        mHandler.removeCallbacks(mRunnableCallback);
    }
}
