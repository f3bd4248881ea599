package com.teltavo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teltavo.callback.FindCallback;
import com.teltavo.callback.GetCallback;
import com.teltavo.callback.SaveCallback;
import com.teltavo.exception.LASException;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

/** Starts the server stand-in from stubs/ once, points the library at it and waits for answers. */
final class StandIn {
    private static Process server;
    static String url;
    static LASException error;

    static void start() throws Exception {
        if (server == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            server = new ProcessBuilder("python3", "stubs/helpcenter_server.py", "" + port, "stubs/sample-data.json")
                    .redirectOutput(new File("target/stub.log")).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            url = "http://127.0.0.1:" + port;
            long end = System.currentTimeMillis() + 10000;
            while (true) {
                try (Socket socket = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception e) {
                    assertTrue("stand-in did not start", System.currentTimeMillis() < end);
                    Thread.sleep(50);
                }
            }
        }
        LASConfig.initialize(RuntimeEnvironment.getApplication(), "test-app", url);
    }

    /** Runs the main looper, where Volley answers, until done. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static <T> List<T> find(Consumer<FindCallback<T>> call) throws InterruptedException {
        Object[] answer = new Object[1];
        boolean[] done = new boolean[1];
        call.accept(new FindCallback<T>() {
            @Override
            public void done(List<T> objects, LASException exception) {
                answer[0] = objects;
                error = exception;
                done[0] = true;
            }
        });
        await(() -> done[0]);
        @SuppressWarnings("unchecked") List<T> objects = (List<T>) answer[0];
        return objects;
    }

    static <T extends LASObject> T get(Consumer<GetCallback<T>> call) throws InterruptedException {
        Object[] answer = new Object[1];
        boolean[] done = new boolean[1];
        call.accept(new GetCallback<T>() {
            @Override
            public void done(LASObject object, LASException exception) {
                answer[0] = object;
                error = exception;
                done[0] = true;
            }
        });
        await(() -> done[0]);
        @SuppressWarnings("unchecked") T object = (T) answer[0];
        return object;
    }

    static LASException save(Consumer<SaveCallback> call) throws InterruptedException {
        boolean[] done = new boolean[1];
        call.accept(new SaveCallback() {
            @Override
            public void done(LASException exception) {
                error = exception;
                done[0] = true;
            }
        });
        await(() -> done[0]);
        return error;
    }
}
