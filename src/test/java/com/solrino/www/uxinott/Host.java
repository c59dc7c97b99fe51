package com.solrino.www.uxinott;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;

import com.blankj.utilcode.util.SPUtils;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.register.repository.SignUpRepository;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the app under Robolectric: launches the manifest's launcher activity,
 * runs the main looper while the app's own threads work, creates each activity the app starts
 * and keeps them in a back stack. The first use starts one stub backend for the whole test JVM,
 * unless the system property yola.server already names one.
 */
public final class Host {

    private static StubServer sServer;

    private static int sPhones;

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();

    /**
     * Intents the app started that no app activity answers (pickers, the camera, the cropper);
     * a test answers them with answer().
     */
    private final List<Intent> mOutside = new ArrayList<>();

    /**
     * Activities that are stopped because another one covers them.
     */
    private final List<ActivityController<? extends Activity>> mHidden = new ArrayList<>();

    /**
     * Connects the device to a Wi-Fi network with a type name, as a phone's active network has
     * (the app sends it as the "Network" header); Robolectric's default network has none.
     */
    public Host() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /**
     * Starts the stub backend and points the app at it. Call before any app class is used.
     */
    public static synchronized void useStubServer() {
        callbacksOnMainThread();
        if (sServer == null && System.getProperty("yola.server") == null) {
            sServer = StubServer.start(0);
            System.setProperty("yola.server", sServer.baseUrl());
        }
    }

    /**
     * Retrofit hands its callbacks to the main thread only where the VM names itself Dalvik, as
     * on a phone; it decides once, when its Platform class loads, so that happens here under
     * that name.
     */
    private static void callbacksOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * The last code the stub backend "sent" to the phone, read from its SMS outbox.
     */
    public static String smsCode(String phone) throws IOException {
        Path outbox = sServer.dataDir().resolve("sms-outbox.txt");
        String code = null;
        for (String line : Files.readAllLines(outbox, StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split(" ");
            if (parts.length == 3 && parts[1].equals(phone)) {
                code = parts[2];
            }
        }
        return code;
    }

    /**
     * Launches the activity the manifest names as launcher, as the home screen would.
     */
    public Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(intent);
        return front();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!mStack.isEmpty()) {
            ActivityController<? extends Activity> top = mStack.get(mStack.size() - 1);
            if (!top.get().isFinishing()) {
                top.pause().stop();
                mHidden.add(top);
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        mStack.add(controller);
        return (T) controller.get();
    }

    /**
     * True when an activity of the class is open (in front or under another, e.g. a guide).
     */
    public boolean opened(Class<? extends Activity> cls) {
        for (ActivityController<? extends Activity> controller : mStack) {
            if (cls.isInstance(controller.get()) && !controller.get().isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Signs a user up on the backend through the app's own repositories and keeps the session
     * on the device, as the sign-in screens leave it; returns the user's phone.
     */
    public static String signedInUser(String userName) throws IOException {
        String phone = "137" + String.format("%08d", (System.nanoTime() / 1000 + ++sPhones) % 100000000);
        SignUpRepository repository = new SignUpRepository();
        repository.registWithPhone(phone);
        CommonSPManager.putString("user_token", repository.loginWithVerification(phone, smsCode(phone)).getToken());
        new CommonUserRepository().updateUserInfo(userName, 1, "");
        CommonSPManager.putLong("user_token_time", System.currentTimeMillis());
        SPUtils.getInstance("isFirst").put("isFirst", false);
        return phone;
    }

    public Activity front() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /**
     * Lets the app run for about the given time: the main looper's clock moves on while the app's
     * background threads work; started activities are created and finished ones destroyed.
     */
    public Activity run(long millis) {
        waitFor(() -> false, millis);
        return front();
    }

    /**
     * Runs the app until the condition holds; fails after the timeout.
     */
    public void waitUntil(BooleanSupplier condition) {
        if (!waitFor(condition, 15000)) {
            throw new AssertionError("Timed out; screen in front: " + describe());
        }
    }

    private boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            dispatchStarts();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return condition.getAsBoolean();
    }

    private void dispatchStarts() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent next; (next = app.getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().startsWith("com.solrino.")) {
                start(next);
            } else {
                mOutside.add(next);
            }
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mStack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == mStack.size() - 1;
                if (!mHidden.remove(controller)) {
                    controller.pause().stop();
                }
                controller.destroy();
                mStack.remove(i);
                if (wasTop && !mStack.isEmpty()) {
                    ActivityController<? extends Activity> below = mStack.get(mStack.size() - 1);
                    mHidden.remove(below);
                    below.restart().start().resume();
                }
            }
        }
    }

    /**
     * Waits for the app to start an outside activity matching the test, then hands the front
     * screen its result, as that activity would.
     */
    public Intent answer(Predicate<Intent> which, int resultCode, Intent result) {
        return answer(which, resultCode, result, request -> result);
    }

    /**
     * Like answer(), with a result built from the request (e.g. writing the file it asks for).
     */
    public Intent answer(Predicate<Intent> which, int resultCode, Intent ignored, Function<Intent, Intent> result) {
        waitUntil(() -> mOutside.stream().anyMatch(which));
        Intent request = mOutside.stream().filter(which).findFirst().get();
        mOutside.remove(request);
        shadowOf(front()).receiveResult(request, resultCode, result.apply(request));
        return request;
    }

    /**
     * The visible texts of the screen in front, in layout order.
     */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collectTexts(front().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    public String describe() {
        Activity front = front();
        return front == null ? "nothing" : front.getClass().getSimpleName() + " " + texts();
    }
}
