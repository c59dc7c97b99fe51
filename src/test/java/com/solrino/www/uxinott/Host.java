package com.solrino.www.uxinott;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import com.android.internal.telephony.ISms;
import com.blankj.utilcode.util.SPUtils;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.register.repository.SignUpRepository;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.homepage.fragment.StrangerSocialFragment;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the app under Robolectric: launches the manifest's launcher activity,
 * runs the main looper while the app's own threads work, creates each activity the app starts
 * and keeps them in a back stack, handing a finished activity's result to the one that asked.
 * The first use starts one stub backend for the whole test JVM, unless the system property
 * yola.server already names one.
 */
public final class Host {

    private static StubServer sServer;

    /*
     * Retrofit hands its callbacks to the main thread only on Android, which it knows by the VM's
     * name; the app's callbacks touch views, as on a phone.
     */
    static {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Retrofit picks its platform once, when Platform loads, so the class is loaded while
            // the VM name reads Dalvik. The finally block puts the real name back for all other
            // code.
            Class.forName("retrofit2.Platform", true, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private static int sPhones;

    /**
     * The app's services that run, by class name.
     */
    private static final Map<String, ServiceController<? extends Service>> sServices = new HashMap<>();

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();

    /**
     * Intents the app started that no app activity answers (pickers, the camera, the cropper);
     * a test answers them with answer().
     */
    final List<Intent> mOutside = new ArrayList<>();

    /**
     * Activities that are stopped because another one covers them.
     */
    private final List<ActivityController<? extends Activity>> mHidden = new ArrayList<>();

    /**
     * The activity in front when the app started each activity, which gets its result.
     */
    private final Map<ActivityController<? extends Activity>, Activity> mRequesters = new HashMap<>();

    /**
     * The display's height without the soft keyboard, once keyboard() was used.
     */
    private int mDisplayHeight;

    /**
     * Ids of the downloads the download service has done.
     */
    private final Set<Long> mFetched = new HashSet<>();

    /**
     * Connects the device to a Wi-Fi network with a type name, as a phone's active network has
     * (the app sends it as the "Network" header); Robolectric's default network has none. Call
     * before the app sends its first request. Each test is a new app process: the flags the app
     * keeps in static fields start unset, the services of earlier tests are ended, and the event
     * bus has no subscribers and the file provider no roots of earlier tests. The device has the
     * phone's parts: a front camera (camera 0), a player that plays a clip file, a media scanner,
     * an SMS service, a download manager that fetches (see run()), public folders in the external
     * storage, the app as installed signed with the test release key, and no WeChat or QQ account
     * signed in.
     */
    public Host() {
        HomePageActivity.IsChangedAvatar = false;
        StrangerSocialFragment.isMiss = false;
        // sServices is static and outlives a test, so services from the last test are destroyed
        // before the map is emptied.
        sServices.values().forEach(service -> service.get().onDestroy());
        sServices.clear();
        // With no default instance, the next EventBus.getDefault() builds a new bus without the
        // old subscribers.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(WXAPIFactory.class, "sSignedIn", false);
        ReflectionHelpers.setStaticField(Tencent.class, "sAccount", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // A phone's public folders (Download, DCIM) are folders of its external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        callbacksOnMainThread();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance leaves the type name null; the app sends it as a header, so it is set here.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(clipLength(source), 0));
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // SmsManager sends with the SIM card its service names (card 1).
        Binder binder = new Binder();
        // Every ISms call answers by return type: IBinder calls share one binder, int calls give 1
        // (card 1), boolean calls give false, and anything else gives null.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
                ISms.class.getClassLoader(), new Class<?>[]{ISms.class},
                (proxy, method, args) -> method.getReturnType() == IBinder.class ? binder
                        : method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        try {
            // The installed package's signatures become the release key's certificate, so an
            // update signed with releaseKey() matches the app.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName()).signatures =
                    new Signature[]{new Signature(releaseKey().getCertificate().getEncoded())};
        } catch (CertificateEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * How long the player plays a file, in milliseconds: a clip's (a WAV, as the capture codec
     * leaves it) from its header; any other file as a clip of one second.
     */
    private static int clipLength(DataSource source) {
        String path = ReflectionHelpers.<String>getField(source, "dataSource").replaceFirst("^file://", "");
        try {
            AudioFileFormat clip = AudioSystem.getAudioFileFormat(new File(path));
            // Milliseconds from frames over frame rate, in long to avoid overflow. For example,
            // 16000 frames at 8000 frames/s give 16000*1000/8000 = 2000.
            return (int) (clip.getFrameLength() * 1000L / (long) clip.getFormat().getFrameRate());
        } catch (UnsupportedAudioFileException | IOException e) {
            return 1000;
        }
    }

    /**
     * The phone's media provider, as far as the app reaches it: a scanned file gets a content
     * address (as Intent does for a file handed to the camera) that opens the file, an inserted
     * row an id.
     */
    public static class MediaScanner extends ContentProvider {

        private int mRows;

        /**
         * The scanned files by their content address's id.
         */
        private final Map<Long, File> mFiles = new HashMap<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Ids start at 1. insert() uses the same counter, so a scanned file and an inserted
            // row never share an id.
            mFiles.put((long) ++mRows, new File(arg));
            Bundle out = new Bundle();
            // The address is the external files URI with the id appended, which openFile() maps
            // back to the file.
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), mRows));
            return out;
        }

        /**
         * A scanned file opened through its content address (as the camera writes its picture).
         */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(mFiles.get(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, ++mRows);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Grants what the recording screens ask for (camera, microphone, phone state, storage) and
     * the other permissions given.
     */
    public static void grantRecording(String... more) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.grantPermissions(more);
    }

    /**
     * Starts the stub backend and points the app at it. Call before any app class is used.
     */
    public static synchronized void useStubServer() {
        callbacksOnMainThread();
        // The server starts at most once per JVM. A yola.server property that is already set wins,
        // and then nothing is started.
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
     * The last code the stub backend "sent" to the phone, read from its SMS outbox (the tests' own
     * backend, or else the one the README starts).
     */
    public static String smsCode(String phone) throws IOException {
        // With no server started here, the outbox is read from target/stub-data.
        Path outbox = (sServer == null ? Paths.get("target", "stub-data") : sServer.dataDir()).resolve("sms-outbox.txt");
        String code = null;
        for (String line : Files.readAllLines(outbox, StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split(" ");
            // A line counts only when it has three space-separated fields and the second is the
            // phone. Later lines overwrite earlier ones, so the last code wins; with no match the
            // result is null.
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
            // The intent must name a component; a class that cannot be found fails the test.
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!mStack.isEmpty()) {
            ActivityController<? extends Activity> top = mStack.get(mStack.size() - 1);
            // The top activity is stopped only once. A finishing one is left for dispatchStarts(),
            // which stops and destroys it.
            if (!top.get().isFinishing() && !mHidden.contains(top)) {
                top.pause().stop();
                mHidden.add(top);
            }
        }
        // Runs before each new activity, because the active network may have been replaced since
        // the last one.
        nameTheNetwork();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        mStack.add(controller);
        return (T) controller.get();
    }

    /**
     * Robolectric's active network has no type name, which a phone always reports (the app sends
     * it in a request header): it gets the name of its type.
     */
    private static void nameTheNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager.getActiveNetworkInfo();
        if (active != null && active.getTypeName() == null) {
            ReflectionHelpers.setField(active, "mTypeName",
                    active.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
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
        // Microseconds plus a per-JVM counter, kept to 8 digits. For example, (123456789012 + 1) %
        // 100000000 = 56789013 gives 13756789013, and two calls in the same microsecond still
        // differ.
        String phone = "137" + String.format("%08d", (System.nanoTime() / 1000 + ++sPhones) % 100000000);
        SignUpRepository repository = new SignUpRepository();
        repository.registWithPhone(phone);
        CommonSPManager.putString("user_token", repository.loginWithVerification(phone, smsCode(phone)).getToken());
        new CommonUserRepository().updateUserInfo(userName, 1, "");
        CommonSPManager.putLong("user_token_time", System.currentTimeMillis());
        SPUtils.getInstance("isFirst").put("isFirst", false);
        return phone;
    }

    /**
     * A small one-colour picture in the app's cache, as a gallery or camera would hand over.
     */
    public static File image(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Writes a file where an outside activity (a cropper) was asked to write it.
     */
    public static void copy(File from, File to) {
        try {
            Files.write(to.toPath(), Files.readAllBytes(from.toPath()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What the URL the app stored serves.
     */
    public static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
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
        // The deadline is wall-clock time. Each pass moves the looper's clock 50 ms and then
        // sleeps 20 ms of real time, so the app's own threads make progress.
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
                // Puts the interrupt flag back and keeps waiting until the deadline.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // The condition is checked once more after the deadline, so a change in the last pass
        // still counts.
        return condition.getAsBoolean();
    }

    /**
     * The phone's download service: what the app enqueued is fetched into its destination, and
     * the end is broadcast (also when the fetch failed, whose file is then missing).
     */
    private void fetchDownloads() {
        // Robolectric keeps enqueued requests in a static map. Iterating over a copy lets a
        // completion broadcast enqueue more without breaking the loop.
        Map<Long, DownloadManager.Request> requests = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        for (Map.Entry<Long, DownloadManager.Request> entry : new ArrayList<>(requests.entrySet())) {
            // mFetched makes each download id fetch and broadcast only once per Host.
            if (mFetched.add(entry.getKey())) {
                ShadowDownloadManager.ShadowRequest request = shadowOf(entry.getValue());
                try {
                    Files.write(Paths.get(request.getDestination().getPath()), download(request.getUri().toString()));
                    readArchive(request.getDestination().getPath());
                } catch (IOException e) {
                    System.err.println("Download of " + request.getUri() + " failed: " + e);
                }
                // Sent even when the fetch failed, as the phone's service does; the app then finds
                // no file.
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) entry.getKey()));
            }
        }
    }

    /**
     * The package manager's reading of a downloaded app archive: its package (Robolectric parses
     * the manifest) and the certificates its v1 signature was made with (checked by the JDK).
     */
    private static void readArchive(String path) throws IOException {
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo archive = manager.getPackageArchiveInfo(path, 0);
        if (archive == null) {
            return;
        }
        // With verification on, a JarFile entry's certificates are known only after the entry has
        // been read to its end, so the manifest is read and its bytes dropped before
        // getCertificates().
        try (JarFile jar = new JarFile(path, true)) {
            JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
            try (InputStream in = jar.getInputStream(manifest)) {
                in.readAllBytes();
            }
            Certificate[] certificates = manifest.getCertificates();
            // An unsigned archive gets an empty signature array. A signature that fails
            // verification leaves null in the catch below, so the two cases stay apart.
            archive.signatures = new Signature[certificates == null ? 0 : certificates.length];
            for (int i = 0; i < archive.signatures.length; i++) {
                archive.signatures[i] = new Signature(certificates[i].getEncoded());
            }
        } catch (GeneralSecurityException | SecurityException e) {
            archive.signatures = null;
        }
        // Registers the reading so that getPackageArchiveInfo on this path returns these
        // signatures, not only the parsed package.
        shadowOf(manager).setPackageArchiveInfo(path, archive);
    }

    /**
     * The key the app as installed on this device was signed with (a test release key); an update
     * signed with it is signed like the app.
     */
    public static KeyStore.PrivateKeyEntry releaseKey() {
        try (InputStream in = Host.class.getResourceAsStream("/release-test.p12")) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, "yolatest".toCharArray());
            return (KeyStore.PrivateKeyEntry) store.getEntry("yola", new KeyStore.PasswordProtection("yolatest".toCharArray()));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits for the app to start an outside activity matching the test (e.g. the installer) and
     * returns its intent.
     */
    public Intent outside(Predicate<Intent> which) {
        waitUntil(() -> mOutside.stream().anyMatch(which));
        // waitUntil() returned, so at least one intent matches.
        return mOutside.stream().filter(which).findFirst().get();
    }

    private void dispatchStarts() {
        fetchDownloads();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        startServices(app);
        // Robolectric hands the started intents back newest first; they are started in order.
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = app.getNextStartedActivity()) != null; ) {
            // Adding each intent at the front turns Robolectric's newest-first order back into
            // start order.
            started.add(0, next);
        }
        for (Intent next : started) {
            // Only the app's own classes become activities here; every other intent waits in
            // mOutside for answer().
            if (next.getComponent() != null && next.getComponent().getClassName().startsWith("com.solrino.")) {
                // True means the existing activity took the intent. False means it is started
                // afresh, after any old instance was finished.
                if (clearTop(next)) {
                    continue;
                }
                // Taken before start(), so the requester is the activity that was in front when
                // the app asked, not the new one.
                Activity requester = front();
                start(next);
                mRequesters.put(mStack.get(mStack.size() - 1), requester);
            } else {
                mOutside.add(next);
            }
        }
        // Walks from the top down, so removing at index i leaves the lower indices to visit
        // unchanged.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mStack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == mStack.size() - 1;
                // A hidden activity was already paused and stopped when it was covered; stopping
                // it again would break its lifecycle.
                if (!mHidden.remove(controller)) {
                    controller.pause().stop();
                }
                // The result goes out while the finished activity still holds its result code and
                // intent, before destroy().
                deliverResult(controller.get(), mRequesters.remove(controller));
                controller.destroy();
                mStack.remove(i);
                // Only when the removed activity was in front does the one below come back. It was
                // stopped, so it goes through restart, start and resume.
                if (wasTop && !mStack.isEmpty() && !front().isFinishing()) {
                    ActivityController<? extends Activity> below = mStack.get(mStack.size() - 1);
                    mHidden.remove(below);
                    below.restart().start().resume();
                }
            }
        }
    }

    /**
     * Hands each service start of the app to its service, created on its first start, as Android
     * does (Robolectric only records the intents).
     */
    @SuppressWarnings("unchecked")
    private static void startServices(ShadowApplication app) {
        // A service is built and created on its first start only. Each start command goes out with
        // flags 0 and start id 1.
        for (Intent next; (next = app.getNextStartedService()) != null; ) {
            String name = next.getComponent().getClassName();
            if (!sServices.containsKey(name)) {
                try {
                    sServices.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            sServices.get(name).withIntent(next).startCommand(0, 1);
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP to an activity already in the stack: the ones above it finish, and
     * it gets the intent (with FLAG_ACTIVITY_SINGLE_TOP) or is started afresh. False when the
     * intent does not ask for that or no such activity is open.
     */
    private boolean clearTop(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
            return false;
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity target = mStack.get(i).get();
            // The topmost open activity of the class is the target; everything above it is
            // finished.
            if (target.getClass().getName().equals(intent.getComponent().getClassName()) && !target.isFinishing()) {
                for (int j = i + 1; j < mStack.size(); j++) {
                    mStack.get(j).get().finish();
                }
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    mStack.get(i).newIntent(intent);
                    return true;
                }
                // The old instance finishes; the caller then starts a new one, as a clear-top
                // start without single-top does.
                target.finish();
                return false;
            }
        }
        return false;
    }

    /**
     * Hands a finished activity's result to the activity that started it for a result, as
     * Android does (nothing for a plain start).
     */
    private static void deliverResult(Activity finished, Activity requester) {
        if (requester == null || requester.isFinishing()) {
            return;
        }
        // Robolectric's instrumentation keeps the request code of each startActivityForResult. A
        // plain start gives a negative code, so no result is delivered.
        Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        Object request = ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, finished.getIntent()));
        if ((int) ReflectionHelpers.getField(request, "requestCode") >= 0) {
            shadowOf(requester).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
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
        Intent request = outside(which);
        mOutside.remove(request);
        // The result goes to the activity in front now, which is taken to be the one that started
        // the outside activity.
        shadowOf(front()).receiveResult(request, resultCode, result.apply(request));
        return request;
    }

    /**
     * Sends a system broadcast to the receivers the app registered, each with the context it
     * registered through, as a phone does (an activity gets itself; Robolectric's own delivery
     * hands it the activity's base context, which here all activities share: the one nearest the
     * front gets it).
     */
    public void broadcast(Intent intent) {
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.matchAction(intent.getAction())) {
                Context context = receiver.context;
                // Stops at the first activity whose base context matches, so the one nearest the
                // front gets it. A receiver registered through another context keeps that context.
                for (int i = mStack.size() - 1; i >= 0 && context == receiver.context; i--) {
                    if (mStack.get(i).get().getBaseContext() == context) {
                        context = mStack.get(i).get();
                    }
                }
                receiver.broadcastReceiver.onReceive(context, intent);
            }
        }
        // Gives the receivers' work 100 ms to run before the test looks.
        run(100);
    }

    /**
     * The phone's connection drops (a disconnected mobile network, no Wi-Fi) or returns (mobile).
     */
    public static void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, on,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
        shadowOf(manager).setActiveNetworkInfo(info);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
        // When off, the Wi-Fi slot also reports the disconnected network. When on, only the mobile
        // network exists.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, on ? null : info);
    }

    /**
     * The app goes to the background (its process cached, the activity in front stopped), or
     * comes back (its process in front, that activity started again), as the home key and a
     * return to the app do.
     */
    public void background(boolean background) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(List.of(process));
        // Needs an open activity; an empty stack throws here.
        ActivityController<? extends Activity> top = mStack.get(mStack.size() - 1);
        if (background && !mHidden.contains(top)) {
            top.pause().stop();
            mHidden.add(top);
        } else if (!background && mHidden.remove(top)) {
            top.restart().start().resume();
        }
    }

    /**
     * Opens or closes the soft keyboard over the screen in front: while it is open, the lower
     * 40 % of the display is not part of the window's visible frame, as on a phone.
     */
    public void keyboard(boolean open) {
        Display display = ShadowDisplay.getDefaultDisplay();
        // The full height is taken once, so opening twice does not shrink the window again. For
        // example, an 800 px display gives 480 while the keyboard is open.
        if (mDisplayHeight == 0) {
            Point size = new Point();
            display.getSize(size);
            mDisplayHeight = size.y;
        }
        shadowOf(display).setHeight(open ? mDisplayHeight * 6 / 10 : mDisplayHeight);
        front().getWindow().getDecorView().requestLayout();
        run(200);
    }

    /**
     * The first shown text view under root whose text is the given one, or null.
     */
    public static TextView withText(View root, String text) {
        // contentEquals also matches styled text such as a Spanned.
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first view under root (root included) of the type, or null.
     */
    public static <T> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The visible texts of the screen in front, in layout order.
     */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collectTexts(front().getWindow().getDecorView(), texts, false);
        return texts;
    }

    /**
     * The texts of the shown views under view, in layout order; with onScreen, of those only
     * whose part on the screen is not empty (a panel pushed off the screen or a pager's other
     * pages are not).
     */
    static void collectTexts(View view, List<String> texts, boolean onScreen) {
        // Without onScreen, only isShown() decides.
        if (!view.isShown() || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field with a hint is listed as its hint in brackets, for example "[Phone]".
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
                collectTexts(group.getChildAt(i), texts, onScreen);
            }
        }
    }

    public String describe() {
        Activity front = front();
        return front == null ? "nothing" : front.getClass().getSimpleName() + " " + texts();
    }
}
