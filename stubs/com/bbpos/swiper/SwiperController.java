// Stand-in for the BBPOS audio-jack swiper SDK (com.bbpos.swiper.SwiperController), which no
// registry serves. It simulates one swiper in the headset jack: plugging, waiting for a swipe and
// decoding the swiped card, with callbacks in order on its own thread ("swiper-sim").
// The static calls at the bottom are how a run plugs the swiper and swipes a card (not SDK API).
package com.bbpos.swiper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import com.bbpos.bbdevice.SimulatedCard;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SwiperController {

    public enum SwiperControllerState { STATE_IDLE, STATE_WAITING_FOR_SWIPE, STATE_DECODING }

    public interface SwiperStateChangedListener {
        void onDevicePlugged();
        void onDeviceUnplugged();
        void onInterrupted();
        void onWaitingForCardSwipe();
        void onDecodeCompleted(Hashtable<String, String> decodeData);
        void onDecodeError(String message);
        void onSwipeFailed();
        void onError(String message);
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "swiper-sim");
        thread.setDaemon(true);
        return thread;
    });
    private static SwiperController instance;
    private static boolean plugged;

    private final Context context;
    private final SwiperStateChangedListener listener;
    private boolean detectDeviceChange;
    private volatile SwiperControllerState state = SwiperControllerState.STATE_IDLE;

    private SwiperController(Context context, SwiperStateChangedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static synchronized SwiperController createInstance(Context context, SwiperStateChangedListener listener) {
        instance = new SwiperController(context, listener);
        return instance;
    }

    public static String getSwiperAPIVersion() {
        return "2.0.0-simulated";
    }

    public void setDetectDeviceChange(boolean detect) {
        detectDeviceChange = detect;
    }

    public SwiperControllerState getSwiperState() {
        return state;
    }

    public boolean isDevicePresent() {
        return plugged;
    }

    public void startSwiper() {
        executor.execute(() -> {
            if (!plugged) {
                listener.onError("No swiper in the audio jack");
            } else if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                listener.onError("Failed to create audio recorder");
            } else {
                state = SwiperControllerState.STATE_WAITING_FOR_SWIPE;
                listener.onWaitingForCardSwipe();
            }
        });
    }

    public void stopSwiper() {
        executor.execute(() -> state = SwiperControllerState.STATE_IDLE);
    }

    private void swiped(SimulatedCard card, String maskedPan, String serviceCode, boolean readable) {
        if (state != SwiperControllerState.STATE_WAITING_FOR_SWIPE) return;
        state = SwiperControllerState.STATE_DECODING;
        if (!readable) {
            state = SwiperControllerState.STATE_IDLE;
            listener.onDecodeError("Could not decode the swipe");
            return;
        }
        Hashtable<String, String> data = new Hashtable<>();
        data.put("maskedPAN", maskedPan);
        data.put("serviceCode", serviceCode);
        data.put("encTrack2", Integer.toHexString((maskedPan + serviceCode).hashCode()).toUpperCase());
        data.put("serialNumber", "SIMSWIPER01");
        state = SwiperControllerState.STATE_IDLE;
        listener.onDecodeCompleted(data);
    }

    // region Simulation (not SDK API)

    /** Plugs the swiper into (or pulls it from) the headset jack. */
    public static void plug(boolean isPlugged) {
        executor.execute(() -> {
            plugged = isPlugged;
            SwiperController controller = instance;
            if (controller == null || !controller.detectDeviceChange) return;
            if (!isPlugged && controller.state != SwiperControllerState.STATE_IDLE) {
                controller.state = SwiperControllerState.STATE_IDLE;
                controller.listener.onInterrupted();
            }
            if (isPlugged) controller.listener.onDevicePlugged();
            else controller.listener.onDeviceUnplugged();
        });
    }

    public static void swipe(SimulatedCard card) {
        executor.execute(() -> {
            if (instance != null) instance.swiped(card, card.maskedPan(), card.serviceCode(), card.isReadable());
        });
    }

    public static void awaitIdle() {
        try {
            executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion
}
