package net.telvonix.ycfd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import server.LiemsServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the Liems stand-in on a free port with its own data and points the app's address at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class LiemsTestBase {

    protected LiemsServer server;
    protected File data;

    @Before
    public void startLiems() throws Exception {
        data = Files.createTempDirectory("liems").toFile();
        // Port 0 takes any free port, and each test gets a fresh data directory for its answers.
        server = LiemsServer.start(0, data);
        String port = String.valueOf(server.getPort());
        // All three address pairs point at the server, so whichever one the app picks reaches it.
        // commit() writes them before the test goes on.
        prefs("address").edit().putString("ip", "127.0.0.1").putString("port", port)
                .putString("ip_out", "127.0.0.1").putString("port_out", port)
                .putString("ip_inner", "127.0.0.1").putString("port_inner", port)
                .putBoolean("outnet", true).commit();
    }

    @After
    public void stopLiems() throws Exception {
        server.stop();
        // the screens of one test stay subscribed to the app-wide EventBus: the next test starts with a new one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    protected SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** What /Liems/webservice/name answers. */
    protected void answer(String name, String json) throws Exception {
        // Overwrites any earlier answer, so a test can change the reply between two calls.
        Files.write(new File(data, name + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The signed-in sample user, as the login screen saves it. */
    protected void signIn() {
        prefs("LoginUser").edit().putString("userId", "ZHANGSAN").putString("userName", "张三")
                .putString("orgNo", "01").putString("orgId", "01").putString("orgVerNo", "1")
                .putString("orgName", "示例公司").putString("deptNo", "D01").putString("deptName", "生产部")
                .putString("positionNo", "P01").putString("position", "值长").putString("result", "success")
                .putBoolean("login", true).commit();
    }

    /** Runs the main looper's due work and a little of its delayed work. */
    protected void idle() {
        // Advances the clock by 100 ms, running messages posted with that delay or less.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Polls for up to 5 s of wall time. Between checks the looper runs and the server thread can
     * answer. It idles once more after the condition holds.
     */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 5 s");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    /** The last request the server recorded under this name, waiting for it to come. */
    protected LiemsServer.Request request(String name) {
        LiemsServer.Request[] found = new LiemsServer.Request[1];
        // The newest match wins. An earlier request under the name satisfies this at once, without
        // waiting for a new one.
        waitFor(() -> {
            List<LiemsServer.Request> all = server.getRequests();
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).name.equals(name)) {
                    found[0] = all.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
