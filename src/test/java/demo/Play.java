/*
 * Runs the app headless under Robolectric. play launches MainActivity, then reads a text file of
 * script calls, one per line, and replays them, running the main looper after each. The static
 * helpers are shared with the tests: call turns a line into a reflective static call, idle and
 * waitFor move the looper on, and logged and callbacks read back what ShadowLog captured.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (not a test; README runs it by name): builds the app from its manifest, then does the
 * engine's part only, making the game script's calls listed in the file that -Dcalls names.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The path comes from the system property calls and defaults to calls.txt in the working
        // directory; a missing file throws NoSuchFileException and ends the run.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty())
                continue;
            System.out.println("> " + line);
            // A line of digits only is a pause in milliseconds ("5000" waits five seconds). Any
            // other line is a call, such as "prinoRio.AdManager.ShowBannerAd".
            if (line.matches("\\d+"))
                waitFor(Long.parseLong(line));
            else
                call(line);
            // Runs what the line posted to the main thread before the next line starts.
            idle();
        }
    }

    /** Calls a static method as the engine's script bridge does: "class.method arg arg". */
    static void call(String line) throws Exception {
        // Splits once at the first space: "prinoRio.ApkManager.setLoadingProgress 40" gives the
        // name and "40". The last dot separates class from method, so the class must be written
        // with its package.
        String[] parts = line.split(" ", 2);
        int dot = parts[0].lastIndexOf('.');
        Class<?> owner = Class.forName(parts[0].substring(0, dot));
        // Takes the first public method with that name, whatever its parameter count, so overloads
        // are not told apart.
        for (Method method : owner.getMethods()) {
            if (!method.getName().equals(parts[0].substring(dot + 1)))
                continue;
            Class<?>[] types = method.getParameterTypes();
            // With n parameters, the argument text is split into at most n pieces, so the last
            // piece keeps its spaces and a JSON argument stays whole. If there are fewer pieces
            // than parameters, args[i] throws ArrayIndexOutOfBoundsException.
            String[] args = types.length == 0 ? new String[0] : parts[1].split(" ", types.length);
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Only int and boolean are converted; every other parameter gets the raw string.
                // Boolean.valueOf gives false for anything but "true" in any case, and
                // Integer.valueOf throws on "abc".
                if (types[i] == int.class)
                    values[i] = Integer.valueOf(args[i]);
                else if (types[i] == boolean.class)
                    values[i] = Boolean.valueOf(args[i]);
                else
                    values[i] = args[i];
            }
            // The receiver is null, so only static methods can be called this way.
            method.invoke(null, values);
            return;
        }
        throw new NoSuchMethodException(parts[0]);
    }

    static void idle() {
        // Runs only the tasks whose time has come on the main looper; work scheduled later stays
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits while the main looper runs, so that timers of both clocks fire. */
    static void waitFor(long ms) throws InterruptedException {
        // Each pass sleeps at least 20 ms of real time, so Timer threads can fire, and moves the
        // looper's clock 20 ms. 1000 ms is therefore at most 50 passes, and the looper's clock
        // never gets ahead of real time.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** The messages logged under a tag, oldest first. */
    static List<String> logged(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    /** What the game's script has received, one "Class.method value" each, oldest first. */
    static List<String> callbacks() {
        List<String> received = new ArrayList<String>();
        for (String message : logged("ExportJavaFunction"))
            received.add(message.substring("CallBackToJS ".length()));
        return received;
    }
}
