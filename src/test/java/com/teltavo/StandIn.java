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

import org.robolectric.RuntimeEnvironment;

/** Starts the server stand-in from stubs/ once, points the library at it and waits for answers. */
final class StandIn {
    /**
     * Being static, one server process serves every test class in the JVM.
     */
    private static Process server;
    static String url;
    static LASException error;
    private static Object answer;
    private static boolean answered;

    static void start() throws Exception {
        if (server == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            server = new ProcessBuilder("python3", "stubs/helpcenter_server.py", "" + port, "stubs/sample-data.json")
                    .redirectOutput(new File("target/stub.log")).redirectErrorStream(true).start();
            // The shutdown hook stops the process when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            url = "http://127.0.0.1:" + port;
            await(() -> {
                try (Socket socket = new Socket("127.0.0.1", port)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
        }
        // Runs every time, so a test that changed LASConfig leaves no trace in the next.
        LASConfig.initialize(RuntimeEnvironment.getApplication(), "test-app", url);
    }

    /** Runs the main looper, where Volley answers, until done. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Ten seconds without done fails the test.
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // The check comes before idling, so a condition already true returns at once without
            // running the looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Makes the call and gives what reached its callback; the exception is left in error. */
    @SuppressWarnings("unchecked")
    static <T> T call(Runnable call) throws InterruptedException {
        // Cleared first so that an answer left from an earlier call cannot end the wait.
        answered = false;
        call.run();
        await(() -> answered);
        return (T) answer;
    }

    private static void answer(Object object, LASException exception) {
        answer = object;
        error = exception;
        answered = true;
    }

    static <T> FindCallback<T> found() {
        return new FindCallback<T>() {
            @Override
            public void done(List<T> objects, LASException exception) {
                answer(objects, exception);
            }
        };
    }

    static <T extends LASObject> GetCallback<T> got() {
        return new GetCallback<T>() {
            @Override
            public void done(LASObject object, LASException exception) {
                answer(object, exception);
            }
        };
    }

    static SaveCallback saved() {
        return new SaveCallback() {
            @Override
            public void done(LASException exception) {
                // The exception is also the answer, so call returns null on success.
                answer(exception, exception);
            }
        };
    }
}
