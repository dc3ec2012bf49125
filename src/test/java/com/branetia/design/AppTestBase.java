package com.branetia.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.branetia.design.common.Utils;
import com.branetia.tattoo.art.design.app.MainActivity;
import com.branetia.tattoo.art.design.app.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Starts the app as a person does: a catalogue handed to DBHelper.setJson as the feed fetch does,
 * then the launcher activity, offline, so that the cached catalogue is read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    /**
     * Drives the activity that next started last, so that a test can turn it like a device.
     */
    protected ActivityController<? extends Activity> controller;
    protected String image;

    /**
     * AsyncTasks still run one at a time on a thread of their own, now counted.
     */
    private static final AtomicInteger PENDING_TASKS = new AtomicInteger();
    private final ExecutorService tasks = Executors.newSingleThreadExecutor();

    @Before
    public void setUpApp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            PENDING_TASKS.incrementAndGet();
            tasks.execute(() -> {
                try {
                    task.run();
                } finally {
                    PENDING_TASKS.decrementAndGet();
                }
            });
        });
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setOnline(false);
        File file = File.createTempFile("art", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        image = file.getAbsolutePath();
        // One external storage for the whole run, as a device has, so that the saved files' folder
        // that Utils holds stays inside it.
        ShadowEnvironment.setExternalStorageDirectory(Utils._BASE_PATH.getParentFile().toPath());
        File[] saved = Utils._BASE_PATH.listFiles();
        for (int i = 0; saved != null && i < saved.length; i++) {
            saved[i].delete();
        }
    }

    @After
    public void tearDownApp() {
        SdkImpl.destroy();
        tasks.shutdown();
    }

    /**
     * Tribal (3 images, the second turned 90 degrees) and Nail (1 image).
     */
    protected String catalogue() {
        return "{\"categories\":[" + category(1, "Tribal", 3) + "," + category(2, "Nail", 1) + "],"
                + "\"images\":[" + art(10, "Tribal", 0) + "," + art(11, "Tribal", 90) + "," + art(12, "Nail", 0) + "," + art(13, "Tribal", 0) + "]}";
    }

    private String category(int id, String name, int count) {
        return "{\"id\":" + id + ",\"catName\":\"" + name + "\",\"count\":" + count
                + ",\"thumb\":\"" + image + "\",\"url\":\"" + image + "\"}";
    }

    private String art(int id, String category, int rotation) {
        return "{\"id\":" + id + ",\"category\":\"" + category + "\",\"thumb\":\"" + image
                + "\",\"url\":\"" + image + "\",\"rotation\":" + rotation + "}";
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        if (online) {
            shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
    }

    /**
     * Lets the AsyncTasks finish, and runs what they posted.
     */
    protected static void waitForTasks() throws InterruptedException {
        do {
            waitFor(() -> PENDING_TASKS.get() == 0);
        } while (PENDING_TASKS.get() > 0);
    }

    /**
     * Runs the main looper until the condition holds, while work on other threads (AsyncTasks,
     * Glide's loads) goes on; ten seconds at most.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected MainActivity startApp(String json) throws Exception {
        App.getInstance().getDBHelper().setJson(app, json);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForTasks();
        assertTrue(splash.isFinishing());
        return next(splash, MainActivity.class);
    }

    /**
     * Starts the activity that the given one asked for, as the system would.
     */
    protected <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().visible();
        controller = started;
        waitForTasks();
        return started.get();
    }

    /**
     * Leaves the screen with Back and hands its result to the caller, as the system would.
     */
    protected static void back(Activity from, Activity to) throws InterruptedException {
        from.onBackPressed();
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), null);
        waitForTasks();
    }

    protected static View cell(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gd_category);
        return cell(grid, position);
    }

    protected static View cell(GridView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        return grid.getChildAt(position);
    }
}
