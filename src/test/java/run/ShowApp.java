package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * Starts the program in Robolectric as Android would (build/run.sh; not part of the test run):
 * the stand-in server runs and the app's server setting points at it, MyApplication is created
 * from the manifest and the launcher activity is started from its intent filter, with the link
 * of -Dapp.link as its data. Each screen it reaches is shown: its class and visible text are
 * printed and a PNG is saved under target/screens. -Dapp.click names views (by id) to tap
 * where a screen has them, e.g. tv_sure to accept the privacy page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (!new File(dir, "stubs/backend/seed.json").exists()) dir = dir.getParentFile();
        BackendServer server = BackendServer.start(0, new File(dir, "stubs/backend/seed.json"));
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("PROXY", "http://127.0.0.1:" + server.getPort() + "/").commit();
        File out = new File(dir, "target/screens");
        out.mkdirs();
        List<String> clicks = new ArrayList<>(Arrays.asList(System.getProperty("app.click", "").split(",")));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) throw new IllegalStateException("the manifest declares no launcher activity");
        Intent intent = new Intent(launch).setClassName(app, found.get(0).activityInfo.name);
        String link = System.getProperty("app.link", "");
        if (!link.isEmpty()) intent.setData(Uri.parse(link));

        for (int n = 1; intent != null && n <= 20; n++) {
            ActivityController<Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
            Activity activity = controller.get();
            settle(app);
            show(n, activity, out);
            Intent next = nextScreen(app);
            // a tap that opens no other screen (e.g. a tab) shows this screen again
            while (next == null && tap(activity, clicks, app)) {
                settle(app);
                next = nextScreen(app);
                if (next == null) show(++n, activity, out);
            }
            intent = next;
        }
        server.stop();
    }

    /** The next screen of this app that was started; intents for other apps (system settings) are skipped. */
    private static Intent nextScreen(Application app) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null && next.getComponent() == null) {
            System.out.println("  (other app: " + next + ")");
        }
        return next;
    }

    /**
     * Taps the first view of the list that this screen has, and takes it off the list: an id, or
     * id/N for the N-th child of that view (e.g. tg_bottom_tabs/1, the workbench tab).
     */
    private static boolean tap(Activity activity, List<String> clicks, Application app) {
        for (String click : clicks) {
            String[] idAndChild = click.split("/");
            int res = click.isEmpty() ? 0 : app.getResources().getIdentifier(idAndChild[0], "id", app.getPackageName());
            View view = res == 0 ? null : activity.findViewById(res);
            if (view != null && idAndChild.length > 1) {
                view = ((ViewGroup) view).getChildAt(Integer.parseInt(idAndChild[1]));
            }
            if (view != null) {
                System.out.println("  tap " + click);
                clicks.remove(click);
                view.performClick();
                return true;
            }
        }
        return false;
    }

    /** Lets the screen's work run (timers on Rx threads run in real time) until it starts another one, 5 s at most. */
    private static void settle(Application app) throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void show(int n, Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + n + ". " + activity.getClass().getName() + (activity.getIntent().getData() != null ? " " + activity.getIntent().getData() : ""));
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String t : texts) System.out.println("  " + t);
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(out, n + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  -> " + png);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) texts.add(t.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
