package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * For every test: the main looper (Robolectric's, paused). What screens, servers' answers and background jobs post to
 * it runs only when a test idles it.
 */
public final class MainLooper {
    private MainLooper() {
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on by {@code millis}, running what falls due meanwhile. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (answers of the screens' calls arrive there) until {@code done}, at most 15 s. */
    public static void waitUntil(BooleanSupplier done) {
        waitUntil(Duration.ofSeconds(15), Duration.ZERO, done);
    }

    /** As {@link #waitUntil(BooleanSupplier)}, the looper's clock moving on by {@code step} each round (delayed posts and
     * layout passes run too). */
    public static void waitUntil(Duration step, BooleanSupplier done) {
        waitUntil(Duration.ofSeconds(15), step, done);
    }

    /**
     * Runs the main looper until {@code done}, at most {@code timeout}: each round moves its clock on by {@code step}
     * (zero: runs what is due), then gives the background threads 10 ms.
     */
    public static void waitUntil(Duration timeout, Duration step, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + timeout.toMillis();
        while (true) {
            if (step.isZero()) {
                idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(step);
            }
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The first value {@code live} gives once observed, waiting at most 5 s for it. */
    public static <T> T await(LiveData<T> live) {
        List<T> values = new ArrayList<>();
        live.observeForever(values::add);
        waitUntil(Duration.ofSeconds(5), Duration.ZERO, () -> !values.isEmpty());
        return values.get(0);
    }
}
