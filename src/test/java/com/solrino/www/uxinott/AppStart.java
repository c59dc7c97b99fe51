package com.solrino.www.uxinott;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.SmsManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The start command. It plays the device: keeps the app's storage in target/device between runs,
 * launches the manifest's launcher activity with the real application, lets the app route, and
 * reports the screen in front, its visible texts, the last SMS the phone sent and a screenshot
 * (target/screen.png). The backend is the one at -Dyola.server (default: the stub server on
 * 127.0.0.1:8080).
 *
 * The system property "actions" replays a user's touches, separated by ";": tap:TEXT-or-ID (an
 * open dialog first), type:ID=TEXT (key by key into whichever field has the focus, as a keyboard
 * does), sms:ID=PHONE (types the last code the stub backend's SMS outbox shows for the phone),
 * swipe (a pager to its next page), back, wait:MILLIS.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final Path DEVICE = Paths.get("target", "device");

    @Test
    public void start() throws IOException {
        File dataDir = RuntimeEnvironment.getApplication().getDataDir();
        copy(DEVICE, dataDir.toPath());
        Host host = new Host();
        host.launch();
        host.run(2000);
        String actions = System.getProperty("actions", "");
        for (String action : actions.split(";")) {
            if (!action.trim().isEmpty()) {
                act(host, action.trim());
                host.run(2000);
            }
        }
        Activity front = host.front();
        System.out.println("SCREEN: " + (front == null ? "none" : front.getClass().getName()));
        System.out.println("TEXTS: " + host.texts());
        ShadowSmsManager.TextSmsParams sms = Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        System.out.println("SMS: " + (sms == null ? "none" : sms.getDestinationAddress() + " " + sms.getText()));
        System.out.println("SCREENSHOT: " + screenshot(front));
        copy(dataDir.toPath(), DEVICE);
    }

    private static void act(Host host, String action) throws IOException {
        Activity front = host.front();
        String[] parts = action.split(":", 2);
        switch (parts[0]) {
            case "tap":
                // A touch on a view that takes no clicks reaches the first parent that does.
                View target = find(front, parts[1]);
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                break;
            case "type":
                String[] field = parts[1].split("=", 2);
                type(front, field[0], field[1]);
                break;
            case "sms":
                String[] box = parts[1].split("=", 2);
                type(front, box[0], Host.smsCode(box[1]));
                break;
            case "swipe":
                ViewPager pager = Host.first(front.getWindow().getDecorView(), ViewPager.class);
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case "back":
                front.onBackPressed();
                break;
            case "wait":
                host.run(Long.parseLong(parts[1]));
                break;
            default:
                throw new IllegalArgumentException("Unknown action " + action);
        }
    }

    private static void type(Activity activity, String id, String text) {
        View field = find(activity, id);
        field.requestFocus();
        for (char c : text.toCharArray()) {
            View focus = field.getRootView().findFocus();
            ((EditText) (focus instanceof EditText ? focus : field)).append(String.valueOf(c));
        }
    }

    private static View find(Activity activity, String textOrId) {
        int id = activity.getResources().getIdentifier(textOrId, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = null;
        if (dialog != null && dialog.isShowing()) {
            View root = dialog.getWindow().getDecorView();
            view = id != 0 ? root.findViewById(id) : Host.withText(root, textOrId);
        }
        if (view == null && id != 0) {
            view = activity.getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            view = Host.withText(activity.getWindow().getDecorView(), textOrId);
        }
        if (view == null) {
            throw new IllegalArgumentException("Nothing on screen is " + textOrId);
        }
        return view;
    }

    private static String screenshot(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
