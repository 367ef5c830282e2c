/*
 * Static helpers whose only lasting effect is the system property that useDatabase sets. Both
 * waits drain the main looper every 20 ms of wall-clock time, so work on other threads can post
 * back.
 */
package com.lanmetec.eurobluehoy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Points the database stand-in at a file of the test's own, and runs the main looper while
 * replies from the database, the network and background tasks come in.
 */
final class TestSupport {

    static void useDatabase(String json) throws IOException {
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
    }

    static void waitUntil(BooleanSupplier done) {
        // Idles before each check so already queued work counts, and fails only after 15 s of real
        // time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            sleep();
        }
    }

    static void idleFor(long millis) {
        // This is real time, not looper time: idleFor(200) makes about ten idle-and-sleep rounds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, so the test fails instead of going on early.
            throw new AssertionError(e);
        }
    }
}
