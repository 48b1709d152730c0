package com.j.velvatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "Start"): the host's part of a launch under Robolectric. It starts the
 * manifest's launcher activity, runs the clock, starts each activity and service the app asks for,
 * and stops once a started activity stays up. Each screen it reaches goes to target/start/NN-Name.png
 * with a line on stdout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
        ActivityController<? extends Activity> previous = null;
        for (int screen = 1; intent != null; screen++) {
            if (previous != null) {
                previous.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            if (previous != null) {
                previous.stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
            }
            previous = controller;
            Activity activity = controller.get();
            intent = null;
            // Clock and wall time run together (the app also uses java.util.Timer), five seconds
            // at most while the app decides what comes next.
            for (int ms = 0; ms < 5000 && intent == null; ms += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
                Intent service;
                while ((service = shadowOf(app).getNextStartedService()) != null) {
                    ServiceController<? extends Service> running = services.get(service.getComponent());
                    if (running == null) {
                        // Created once, like the system does; later binds get its binder.
                        running = Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                                .asSubclass(Service.class), service).create();
                        services.put(service.getComponent(), running);
                        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(), running.get().onBind(service));
                        System.out.println("service: " + service.getComponent().getShortClassName());
                    }
                    running.withIntent(service).startCommand(0, services.size());
                }
                intent = shadowOf(app).getNextStartedActivity();
            }
            shot(activity, screen);
        }
    }

    private static void shot(Activity activity, int screen) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start", String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + screen + ": " + activity.getClass().getSimpleName()
                + " \"" + activity.getTitle() + "\" -> " + file);
    }
}
