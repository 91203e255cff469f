package com.nordalix.android.dlgico;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Network;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.nordalix.android.dlgico.api.VolleySingleton;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stub server once for all tests, points the app's server roots at it, and lets the
 * main looper run until an answer has arrived.
 */
public final class StubBackend {

    private static StubServer server;

    private StubBackend() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            String root = "http://127.0.0.1:" + server.port() + "/";
            System.setProperty("dlgico.server", root);
            System.setProperty("dlgico.otp", root + "API/V1/");
        }
        return server;
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Until closed, the app's Volley requests fail as they do with no connection. */
    public static AutoCloseable offline() throws ReflectiveOperationException {
        return useQueue(request -> {
            throw new NoConnectionError();
        }, true);
    }

    /** Until closed, the app's Volley requests wait; closing sends them to the server. */
    public static AutoCloseable held() throws ReflectiveOperationException {
        return useQueue(new BasicNetwork(new HurlStack()), false);
    }

    private static AutoCloseable useQueue(Network network, boolean started) throws ReflectiveOperationException {
        Field field = VolleySingleton.class.getDeclaredField("mRequestQueue");
        field.setAccessible(true);
        VolleySingleton volley = VolleySingleton.getInstance(RuntimeEnvironment.getApplication());
        Object app = field.get(volley);
        RequestQueue queue = new RequestQueue(new NoCache(), network);
        if (started) {
            queue.start();
        }
        field.set(volley, queue);
        return () -> {
            field.set(volley, app);
            if (started) {
                queue.stop();
            } else {
                queue.start();
            }
        };
    }

    /** Lets the looper run for half a second, for answers the app may still get. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }
}
