package com.dravodex.adianteapps.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.network.AppDescriptionService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Starts stubs/server.py once, on the port that conf_lib_server_url names, over a copy of
 * stubs/data; and waits for background work, running what it posts to the main looper.
 */
public class StubServer {

    public static final int PORT = 18765;
    public static final String URL = "http://localhost:" + PORT;

    private static File dataDir;

    public static synchronized File start() throws Exception {
        if (dataDir != null) {
            return dataDir;
        }
        File copy = new File(Files.createTempDirectory("stub").toFile(), "data");
        new ProcessBuilder("cp", "-r", "stubs/data", copy.getPath()).start().waitFor();
        Process server = new ProcessBuilder("python3", "stubs/server.py", Integer.toString(PORT), copy.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", PORT)) {
                dataDir = copy;
                return dataDir;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("The stub server did not start; see target/stub-server.log");
    }

    /**
     * Runs the IntentService that the code under test last started, as the system would.
     */
    public static void runStartedService(Class<? extends IntentService> serviceClass) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(serviceClass, intent).create().handleIntent();
    }

    /**
     * Fetches and stores an app's description through AppDescriptionService.
     */
    public static void fetchApp(int appCode) throws Exception {
        start();
        Configuration.setContext(RuntimeEnvironment.getApplication());
        AppDescriptionService.start(appCode, true, null);
        runStartedService(AppDescriptionService.class);
    }

    /**
     * Idles the main looper until the condition holds, for at most 20 seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("Timed out waiting");
    }
}
