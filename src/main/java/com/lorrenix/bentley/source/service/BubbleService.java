/*
 * Shows texts fetched from the car API as short toasts near the bottom of the screen at random
 * intervals while the app is in the foreground. Callers switch it on or off through setVisible,
 * which onStartCommand turns into scheduleNext or stopBubbles. The main-looper handler shows one
 * bubble per message and posts the next; when the list is missing or used up it calls
 * fetchBubbles, whose reply resets the index and schedules again. An empty or failed fetch, or the
 * app leaving the foreground, stops the service.
 */
package com.lorrenix.bentley.source.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.ActivityStack;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.domain.TextContent;

import rx.Subscription;

import java.util.List;
import java.util.Random;

public class BubbleService extends Service {
    private static final String TAG = BubbleService.class.getSimpleName();

    private boolean             started;

    private Random              random      = new Random();
    /**
     * bubbleList and bubbleIndex are replaced together by each successful fetch; bubbleIndex
     * points at the next entry to show.
     */
    private List<TextContent>   bubbleList;
    private int                 bubbleIndex;

    private Toast               toast;

    private Subscription        subscription;

    private Handler             handler     = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Shows the entry at bubbleIndex and advances it; after the last entry a new list is
            // fetched instead of posting another message, otherwise the next message comes 7000 to
            // 31999 ms later.
            if (bubbleList == null || bubbleIndex >= bubbleList.size()) {
                fetchBubbles();
            } else {
                if (!ActivityStack.isAppForeground()) {
                    stopSelf();
                } else {
                    toast = makeToast(bubbleList.get(bubbleIndex++).content);
                    toast.show();
                    if (bubbleIndex >= bubbleList.size()) {
                        fetchBubbles();
                    } else {
                        msg = handler.obtainMessage(4369);
                        handler.sendMessageDelayed(msg, random.nextInt(25000) + 7000);
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent changes nothing; START_NOT_STICKY means the system does not recreate the
        // service after killing it.
        if (intent != null) {
            started = intent.getBooleanExtra("isStart", false);
            if (started) {
                scheduleNext();
            } else {
                stopBubbles();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Does nothing once stopped; otherwise fetches when no unread entry is left, or replaces any
     * pending message with one due 5000 to 29999 ms later, so repeated starts do not stack
     * messages.
     */
    private void scheduleNext() {
        if (started) {
            if (bubbleList == null || bubbleIndex >= bubbleList.size()) {
                fetchBubbles();
            } else {
                handler.removeMessages(4369);
                Message msg = handler.obtainMessage(4369);
                handler.sendMessageDelayed(msg, random.nextInt(25000) + 5000);
            }
        }
    }

    /**
     * Cancels the fetch in flight, the pending message and the visible toast; the service itself
     * keeps running.
     */
    private void stopBubbles() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        handler.removeMessages(4369);
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Errors become a null response, so the subscriber's else branch stops the service instead of
     * the stream failing.
     */
    private void fetchBubbles() {
        subscription = CarApiProvider.getCarApi().getBrandBubbles(new DeviceParams())
                .compose(RequestTransformer.schedulers())
                .onErrorReturn(throwable -> {
                    throwable.printStackTrace();
                    return null;
                })
                .subscribe(response -> {
                    if (response != null && response.result != null && response.result.size() != 0) {
                        bubbleIndex = 0;
                        bubbleList = response.result;
                        scheduleNext();
                    } else {
                        stopSelf();
                    }
                });
    }

    public static void setVisible(android.content.Context context, boolean visible) {
        context.startService(new Intent(context, BubbleService.class).putExtra("isStart", visible));
    }

    public static Toast makeToast(String content) {
        View toastView = LayoutInflater.from(AppContext.getApplication()).inflate(R.layout.source_view_bubble_toast, null);
        ((TextView) toastView.findViewById(R.id.tip_tv)).setText(content);

        Toast toast = new Toast(AppContext.getApplication());
        toast.setGravity(Gravity.BOTTOM, 0, DensityUtils.dpToPx(66f));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        return toast;
    }
}
