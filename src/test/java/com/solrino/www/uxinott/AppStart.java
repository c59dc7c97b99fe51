package com.solrino.www.uxinott;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command. It plays the device: keeps the app's storage in target/device between runs,
 * launches the manifest's launcher activity with the real application, lets the app route, and
 * reports the screen in front, its visible texts, the last SMS the phone sent, the last share
 * WeChat took, the notifications shown, the intents started for other apps and a screenshot
 * (target/screen.png). What the user allowed stays granted on the device. The backend is the one
 * at -Dyola.server (default: the stub server on 127.0.0.1:8080).
 *
 * The system property "actions" replays a user's touches, separated by ";". A view is named by its
 * text, id or class's simple name, an open dialog's first, with #N for its N-th match (#0 the
 * first):
 * tap:VIEW (a list's or grid's row reaches its item click; a view that is not enabled does
 * nothing), longtap:VIEW, type:VIEW=TEXT (key by key into whichever field has the focus, as a
 * keyboard does), clear:VIEW (the keyboard's delete until the field is empty), scroll:VIEW (a
 * finger scrolls the screen's list or page until the view shows), enter:VIEW (the keyboard's
 * Enter in that field), hidekeyboard, sms:VIEW=PHONE (types the last code the stub backend's SMS
 * outbox shows for the phone), swipe (a pager to its next page), drag:VIEW (a finger pulls that
 * handle across the screen), draw:VIEW (a finger stroke across the view), back, wait:MILLIS;
 * allow / deny (the permission request the app made last);
 * pick:FILE (the pictures the app asks the gallery, the camera or the cropper for from now on are
 * FILE); contact:NAME=PHONE (the phone's address book gets the contact); net:off / net:on (the
 * connection drops or returns, with the system's broadcast); open:CLASS[,key=value...] (the
 * system starts one of the app's declared activities with string extras); home (the app goes to
 * the background); tapnotification (the newest notification is tapped); wechat:CODE and
 * qq:OPENID|NICK|GENDER (WeChat's or QQ's stand-in has that account signed in). TEXTS ends with
 * an open dialog's texts and the last toast.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * The app's storage between runs: copied into the data directory at start and back out at the
     * end.
     */
    private static final Path DEVICE = Paths.get("target", "device");

    /** The permissions the user allowed on the device, which it keeps apart from the app's storage. */
    private static final Path GRANTED = DEVICE.resolve("granted-permissions");

    /** What the user allowed: granted again at each start on the same device. */
    private static final Set<String> sGranted = new TreeSet<>();

    /** The intents the app started for other apps, in order. */
    private static final List<Intent> sStartedOutside = new ArrayList<>();

    /** The picture named by pick:, which the gallery, the camera and the cropper hand over. */
    private static File sPicture;

    /** The phone's address book: name, number, name, number, ... */
    private static final List<String> sContacts = new ArrayList<>();

    @Test
    public void start() throws IOException {
        File dataDir = RuntimeEnvironment.getApplication().getDataDir();
        copy(DEVICE, dataDir.toPath());
        // GRANTED lies inside DEVICE, so the copy above brought it along. It is removed so that
        // only the device, not the app, ever sees that file.
        Files.deleteIfExists(dataDir.toPath().resolve(GRANTED.getFileName().toString()));
        Host host = new Host();
        // FLASHLIGHT, the one permission of the manifest that is not dangerous and is checked,
        // Android grants at install.
        sGranted.add(Manifest.permission.FLASHLIGHT);
        if (Files.exists(GRANTED)) {
            sGranted.addAll(Files.readAllLines(GRANTED));
        }
        // Granted before launch, so the app's first permission checks already see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(sGranted.toArray(new String[0]));
        host.launch();
        host.run(2000);
        String actions = System.getProperty("actions", "");
        try {
            for (String action : actions.split(";")) {
                if (!action.trim().isEmpty()) {
                    // Drawing first lets scrolls that advance while the screen draws settle before
                    // the action looks up its view.
                    if (host.front() != null) {
                        draw(host.front());
                    }
                    act(host, action.trim());
                    host.run(2000);
                    startedOutside(host);
                    // One pick can take several rounds. A gallery pick followed by a crop is
                    // answered twice, once for the gallery and once for UCropActivity.
                    while (sPicture != null && host.mOutside.stream().anyMatch(AppStart::asksPicture)) {
                        host.answer(AppStart::asksPicture, Activity.RESULT_OK, null, AppStart::picture);
                        host.run(2000);
                    }
                }
            }
        } finally {
            startedOutside(host);
            report(host.front());
            // The data directory holds no granted file, since it was deleted at start, so writing
            // GRANTED after the copy keeps it only in DEVICE.
            copy(dataDir.toPath(), DEVICE);
            Files.write(GRANTED, sGranted);
        }
    }

    /**
     * Prints the screen in front, the texts on it (then an open dialog's and the last toast), the
     * last SMS sent, the files in the album, the title and link of the last share WeChat took,
     * the notifications shown, the intents started for other apps and the screenshot's file (none
     * when no screen is left).
     */
    private static void report(Activity front) throws IOException {
        // The screenshot draws the screen, so it is taken first and the texts below come from the
        // same drawn state.
        String screenshot = front == null ? "none" : screenshot(front);
        System.out.println("SCREEN: " + (front == null ? "none" : front.getClass().getName()));
        List<String> texts = new ArrayList<>();
        if (front != null) {
            Host.collectTexts(front.getWindow().getDecorView(), texts, true);
            Dialog dialog = dialog(front);
            if (dialog != null) {
                List<String> inDialog = new ArrayList<>();
                Host.collectTexts(dialog.getWindow().getDecorView(), inDialog, true);
                texts.add("dialog: " + inDialog);
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            texts.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("TEXTS: " + texts);
        ShadowSmsManager.TextSmsParams sms = Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        System.out.println("SMS: " + (sms == null ? "none" : sms.getDestinationAddress() + " " + sms.getText()));
        System.out.println("ALBUM: " + Arrays.toString(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).list()));
        WXMediaMessage shared = WXAPIFactory.lastShare();
        System.out.println("WECHAT: " + (shared == null ? "none" : shared.title + " " + shared.mediaObject.webpageUrl));
        List<String> notifications = new ArrayList<>();
        for (Notification shown : notifications()) {
            notifications.add(shown.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        System.out.println("NOTIFICATIONS: " + notifications);
        for (Intent started : sStartedOutside) {
            System.out.println("STARTED: " + started.getAction() + " " + started.getData() + " " + started.getType());
        }
        System.out.println("SCREENSHOT: " + screenshot);
    }

    private static void act(Host host, String action) throws IOException {
        Activity front = host.front();
        String[] parts = action.split(":", 2);
        switch (parts[0]) {
            case "tap":
                tap(find(front, parts[1]), false);
                break;
            case "longtap":
                tap(find(front, parts[1]), true);
                break;
            case "type":
                // Split at the first "=" only, so the typed text may itself contain "=".
                String[] field = parts[1].split("=", 2);
                type(front, field[0], field[1]);
                break;
            case "clear":
                clear((EditText) find(front, parts[1]));
                break;
            case "scroll":
                scroll(host, parts[1]);
                break;
            case "enter":
                enter((TextView) find(front, parts[1]));
                break;
            case "hidekeyboard":
                host.keyboard(true);
                host.keyboard(false);
                break;
            case "sms":
                String[] box = parts[1].split("=", 2);
                type(front, box[0], Host.smsCode(box[1]));
                break;
            case "swipe":
                ViewPager pager = Host.first(front.getWindow().getDecorView(), ViewPager.class);
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case "drag":
                View handle = find(front, parts[1]);
                View root = handle.getRootView();
                int[] at = new int[2];
                handle.getLocationInWindow(at);
                float x = at[0] + handle.getWidth() / 2f;
                float y = at[1] + handle.getHeight() / 2f;
                // From the handle's centre to the far edge: a handle at y 300 on a 1920-pixel
                // screen is pulled to 1919, and one in the lower half is pulled to 1. Coordinates
                // are in the window, so the stroke goes to the root.
                stroke(root, x, y, x, y < root.getHeight() / 2f ? root.getHeight() - 1 : 1);
                break;
            case "draw":
                View canvas = find(front, parts[1]);
                // A diagonal from the quarter point to the three-quarter point, e.g. (100, 100) to
                // (300, 300) on a 400 x 400 view.
                stroke(canvas, canvas.getWidth() / 4f, canvas.getHeight() / 4f, canvas.getWidth() * 3 / 4f,
                        canvas.getHeight() * 3 / 4f);
                break;
            case "back":
                front.onBackPressed();
                break;
            case "wait":
                host.run(Long.parseLong(parts[1]));
                break;
            case "allow":
            case "deny":
                ShadowActivity.PermissionsRequest asked = shadowOf(front).getLastRequestedPermission();
                if (asked == null) {
                    throw new IllegalStateException("The screen in front asked for no permission");
                }
                // A new int array is all 0, which is PERMISSION_GRANTED, so only deny needs to
                // fill it.
                int[] results = new int[asked.requestedPermissions.length];
                if (parts[0].equals("allow")) {
                    // Recorded so the grant is saved to GRANTED and given again at the next start.
                    sGranted.addAll(Arrays.asList(asked.requestedPermissions));
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                front.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                break;
            case "pick":
                sPicture = new File(parts[1]);
                break;
            case "contact":
                // Contacts accumulate across actions, and the whole list is handed over each time.
                sContacts.addAll(Arrays.asList(parts[1].split("=", 2)));
                PhoneBook.holds(sContacts.toArray(new String[0]));
                break;
            case "net":
                Host.network(parts[1].equals("on"));
                host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            case "open":
                open(host, parts[1].split(","));
                break;
            case "home":
                host.background(true);
                break;
            case "tapnotification":
                List<Notification> shown = notifications();
                host.background(false);
                try {
                    // The newest notification is the last in the list. With none shown, get(-1)
                    // throws.
                    shown.get(shown.size() - 1).contentIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
                break;
            case "wechat":
                WXAPIFactory.answerSignIn(parts[1]);
                break;
            case "qq":
                // The bar is escaped because split takes a regex. With a limit of 3, any further
                // "|" stays in the gender.
                String[] account = parts[1].split("\\|", 3);
                Tencent.answerSignIn(account[0], account[1], account[2], "");
                break;
            default:
                throw new IllegalArgumentException("Unknown action " + action);
        }
    }

    /**
     * Keeps the intents the app started for other apps (the system's permission requests aside,
     * which allow and deny answer).
     */
    private static void startedOutside(Host host) {
        // contains compares by identity, because Intent does not override equals. The same request
        // object seen again in a later round is skipped, while a new, equal request is kept.
        host.mOutside.stream().filter(started -> !sStartedOutside.contains(started)
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())).forEach(sStartedOutside::add);
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * A finger on the view: the first view from it up that takes the touch gets it, or the row of
     * a list or grid it is in gets its item click. A view that is not enabled takes the touch and
     * does nothing.
     */
    private static void tap(View view, boolean longPress) {
        // Walks up the parents. The first clickable ancestor ends the tap even when it is
        // disabled, so nothing further up reacts.
        for (View target = view; target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
            if (target.isClickable() || target.isLongClickable()) {
                if (target.isEnabled()) {
                    if (longPress) {
                        target.performLongClick();
                    } else {
                        target.performClick();
                    }
                }
                return;
            }
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                if (!longPress) {
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, target, position, list.getItemIdAtPosition(position));
                }
                return;
            }
        }
    }

    /**
     * The keyboard's delete, pressed with the cursor at the end of whichever field has the focus,
     * until the field is empty.
     */
    private static void clear(EditText field) {
        field.requestFocus();
        while (field.length() > 0) {
            View focus = field.getRootView().findFocus();
            EditText into = focus instanceof EditText ? (EditText) focus : field;
            // The cursor goes to the end, so each delete removes the last character.
            into.setSelection(into.length());
            into.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            into.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
    }

    /**
     * A finger scrolls the screen's first list or page that can go further down, until the view
     * shows.
     */
    private static void scroll(Host host, String textOrId) {
        Activity front = host.front();
        while (!shows(front, textOrId)) {
            View list = scrollable(front.getWindow().getDecorView());
            if (list == null) {
                throw new IllegalArgumentException("Nothing on screen scrolls to " + textOrId);
            }
            // Each round the finger moves up half the list's height, e.g. from 600 to 200 on an
            // 800-pixel list. The loop ends with an exception once nothing can scroll further
            // down.
            stroke(list, list.getWidth() / 2f, list.getHeight() * 3 / 4f, list.getWidth() / 2f, list.getHeight() / 4f);
            draw(front);
            host.run(500);
        }
    }

    private static boolean shows(Activity activity, String textOrId) {
        try {
            find(activity, textOrId);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The first view on the screen under root that can scroll further down, or null.
     */
    private static View scrollable(View root) {
        if (!root.isShown()) {
            return null;
        }
        // Direction 1 means the content can still move further down. The search is depth-first, so
        // outer lists are found before the ones nested in them.
        if (root.canScrollVertically(1)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = scrollable(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The keyboard's Enter: the field's editor action, or where it names none, the Enter key.
     */
    private static void enter(TextView field) {
        // imeOptions carries flags besides the action, and the mask keeps the action alone.
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        if (action == EditorInfo.IME_ACTION_UNSPECIFIED || action == EditorInfo.IME_ACTION_NONE) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else {
            field.onEditorAction(action);
        }
    }

    /**
     * A finger put down on the view at (x, y), moved in steps to (toX, toY) and lifted.
     */
    private static void stroke(View view, float x, float y, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart, with the lift 20 ms after the last. For example, step 5 puts the
        // finger halfway along.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Whether the intent asks the gallery, the camera or the cropper for a picture.
     */
    private static boolean asksPicture(Intent request) {
        // && binds tighter than ||, so the component test is a single alternative that matches the
        // cropper by class name.
        return Intent.ACTION_PICK.equals(request.getAction()) || Intent.ACTION_GET_CONTENT.equals(request.getAction())
                || MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())
                || request.getComponent() != null && request.getComponent().getClassName().endsWith("UCropActivity");
    }

    /**
     * The answer with the picked picture: the gallery hands its uri, the camera and the cropper
     * write it where they were asked to.
     */
    private static Intent picture(Intent request) {
        // The camera names its target in EXTRA_OUTPUT and the cropper in UCrop's output uri. A
        // request with neither is treated as a gallery pick.
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out == null) {
            out = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        }
        if (out == null) {
            return new Intent().setData(Uri.fromFile(sPicture));
        }
        try (OutputStream to = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
            Files.copy(sPicture.toPath(), to);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out);
    }

    /**
     * Starts the declared activity whose name is or ends with the class name, as the system
     * starts one by an explicit intent, with the string extras given as key=value.
     */
    private static void open(Host host, String[] classAndExtras) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        ActivityInfo[] declared;
        try {
            declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException(e);
        }
        for (ActivityInfo activity : declared) {
            // The leading dot stops "Main" from matching a class ending in "MyMain". The first
            // declared match wins.
            if (activity.name.equals(classAndExtras[0]) || activity.name.endsWith("." + classAndExtras[0])) {
                Intent intent = new Intent().setClassName(app, activity.name);
                for (int i = 1; i < classAndExtras.length; i++) {
                    // Values cannot hold a comma, since the argument was split on commas, but they
                    // can hold "=".
                    String[] extra = classAndExtras[i].split("=", 2);
                    intent.putExtra(extra[0], extra[1]);
                }
                host.start(intent);
                return;
            }
        }
        throw new IllegalArgumentException("The manifest declares no " + classAndExtras[0]);
    }

    private static void type(Activity activity, String id, String text) {
        View field = find(activity, id);
        field.requestFocus();
        // One character at a time into whichever field has the focus. When a field moves the focus
        // on by itself, for example a one-digit code box, the rest goes to the next field.
        for (char c : text.toCharArray()) {
            View focus = field.getRootView().findFocus();
            ((EditText) (focus instanceof EditText ? focus : field)).append(String.valueOf(c));
        }
    }

    /**
     * The view on the screen with the text, id or class name (an open dialog's first), or with #N
     * its N-th.
     */
    private static View find(Activity activity, String textOrId) {
        int hash = textOrId.lastIndexOf('#');
        int index = 0;
        // Only a "#" that is not the first character and is followed by digits counts, so "OK#1"
        // is the second "OK" while "#5" is looked up as it stands.
        if (hash > 0 && textOrId.substring(hash + 1).matches("\\d+")) {
            index = Integer.parseInt(textOrId.substring(hash + 1));
            textOrId = textOrId.substring(0, hash);
        }
        // getIdentifier returns 0 when no such id exists; in that case text and class names
        // decide.
        int id = activity.getResources().getIdentifier(textOrId, "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        Dialog dialog = dialog(activity);
        // The dialog is searched first, so its views come before the activity's in the #N count.
        if (dialog != null) {
            matches(dialog.getWindow().getDecorView(), id, textOrId, found);
        }
        matches(activity.getWindow().getDecorView(), id, textOrId, found);
        if (found.size() <= index) {
            throw new IllegalArgumentException("Nothing on screen is " + textOrId + "#" + index);
        }
        return found.get(index);
    }

    /**
     * The dialog open over the activity, or null.
     */
    private static Dialog dialog(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null || !dialog.isShowing() ? null : dialog.getContext();
        // A dialog's context may wrap the activity in several layers, so they are unwrapped until
        // the activity or a bare context is reached.
        while (owner instanceof ContextWrapper && owner != activity) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner == activity ? dialog : null;
    }

    /**
     * The views on the screen under root with the id (if not 0) or else the text, and those of
     * a class with that simple name, in layout order.
     */
    private static void matches(View root, int id, String text, List<View> found) {
        // Hidden views and views entirely off screen are skipped, along with their children.
        if (!root.isShown() || !root.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // The conditional operator binds loosest, so with an id only the id counts, and text or
        // class name apply only when id is 0. contentEquals also matches styled text.
        if (id != 0 ? root.getId() == id : root instanceof TextView && text.contentEquals(((TextView) root).getText())
                || isA(root, text)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                matches(((ViewGroup) root).getChildAt(i), id, text, found);
            }
        }
    }

    /**
     * Whether the view's class or one it extends has the simple name (an ImageView the app's
     * theme made an AppCompatImageView is still an ImageView).
     */
    private static boolean isA(View view, String simpleName) {
        for (Class<?> type = view.getClass(); type != null; type = type.getSuperclass()) {
            if (type.getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }

    private static String screenshot(Activity activity) throws IOException {
        Bitmap bitmap = draw(activity);
        File file = new File("target", "screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Draws the screen, as a phone does after each change; this also moves on the scrolls that
     * advance as the screen draws (a pager turning its page, a panel settling).
     */
    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        // createBitmap rejects a width or height of 0, which the root has before its first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // The walk starts with the source directory itself, which maps to the target and
                // is created. Files are overwritten, but files that exist only in the target are
                // left in place.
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
