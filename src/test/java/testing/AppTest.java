package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.bravovo.R;
import com.bravovo.activity.OperatorsActivity;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import app.api.LoginService;
import app.api.SimpleRequestHandler;
import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.session.UserSession;
import app.network2.RequestQueueManager;
import standin.StandInServer;

/** Runs each test in Robolectric against a fresh stand-in backend on the port AppConstants.siteUrl names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;
    protected Context context;

    @Before
    public void startApp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(context);
        RequestQueueManager old = (RequestQueueManager) staticField(RequestQueueManager.class, "instance").get(null);
        if (old != null) old.getRequestQueue().stop();
        server = StandInServer.start(8089, Paths.get("stubs/server/data.json"));
        // on a device Retrofit answers on the main thread; it tells a device by the VM's name
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        System.setProperty("java.vm.name", vm);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // FileProvider keeps the folders it resolved, and each test has folders of its own
        ((Map<?, ?>) staticField(androidx.core.content.FileProvider.class, "sCache").get(null)).clear();
        // the app's singletons (request handlers, queue) keep the context of the test that made them
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes.resolve("app"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = classes.relativize(file).toString().replace('/', '.').replace(".class", "");
                forget(Class.forName(name, false, getClass().getClassLoader()));
            }
        }
    }

    private static void forget(Class<?> type) throws Exception {
        for (Field f : type.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                    && (f.getType() == type || f.getType() == UserSession.class
                    // the listener slots, where the last test's screens would still answer
                    || type == AppConstants.class && !f.getType().isPrimitive() && f.getType() != String.class)) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Logs in through the app's login request, then fetches the operators as the dashboard does. */
    protected UserSession loginAs(String user, String password) throws Exception {
        String[] result = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.uidKey, user);
        params.put(AppConstants.pwdKey, password);
        params.put(AppConstants.formatKey, AppConstants.jsonKey);
        LoginService.getInstance(context).requestLogin((c, m) -> result[0] = c, user, password, true, AppConstants.loginUrl, params);
        waitFor(() -> result[0] != null);
        UserSession session = new UserSession(context);
        DataStore.providers = new java.util.ArrayList<>();
        Map<String, String> operators = new HashMap<>();
        operators.put(AppConstants.apiTokenKey, session.getUserApiToken());
        operators.put(AppConstants.formatKey, AppConstants.jsonKey);
        SimpleRequestHandler.getInstance(context).sendRequest((c, m) -> { }, AppConstants.operatorsUrl, operators);
        waitFor(() -> !DataStore.providers.isEmpty());
        return session;
    }

    /** Opens the operators of a category as the home grid does and taps one: the recharge screen it starts. */
    protected Intent pickOperator(String category, String operatorName) throws InterruptedException {
        Intent home = new Intent(context, OperatorsActivity.class);
        home.putExtra(AppConstants.titleKey, category);
        home.putExtra(AppConstants.planTypeKey, category);
        OperatorsActivity operators = Robolectric.buildActivity(OperatorsActivity.class, home).setup().get();
        ListView list = operators.findViewById(R.id.operator_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(operatorName)) {
                int row = i;
                list.setSelection(row);
                waitFor(() -> list.getChildCount() > row - list.getFirstVisiblePosition());
                assertShown(list.getChildAt(row - list.getFirstVisiblePosition()));
                list.performItemClick(null, row, row);
            }
        }
        return shadowOf(operators).getNextStartedActivity();
    }

    /** The last row the stand-in holds in one of the user's lists (transactions, ledger, dmrledger, dmrtransactions). */
    @SuppressWarnings("unchecked")
    protected java.util.Map<String, Object> last(String user, String list) {
        java.util.List<java.util.Map<String, Object>> rows = (java.util.List<java.util.Map<String, Object>>) server.user(user).get(list);
        return rows.get(rows.size() - 1);
    }

    /** Types the date range into a report screen and presses its search icon. */
    protected static <T extends android.app.Activity> T search(Class<T> screen, String from, String to) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        ((android.widget.EditText) activity.findViewById(R.id.inputDate1)).setText(from);
        ((android.widget.EditText) activity.findViewById(R.id.inputDate2)).setText(to);
        tap(activity.findViewById(R.id.icon_search));
        return activity;
    }

    /** The rows of a report screen's list, -1 before it has an answer. */
    protected static int rows(android.app.Activity activity) {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.activity_listview);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Today as the report screens take a date. */
    protected static String today() {
        return new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date());
    }

    /** The screen the activity started last, built and shown. */
    protected static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) throws InterruptedException {
        Intent intent;
        do {
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            intent = shadowOf(from).getNextStartedActivity();
            // a permission request or a picker is the system's, not a screen of the app
        } while (intent.getComponent() == null);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The dialog on top, once the app has shown one of the given type. */
    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T dialog(Class<T> type) throws InterruptedException {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    /** The SweetAlert dialog on top, once it shows. */
    protected static cn.pedant.SweetAlert.SweetAlertDialog shown() throws InterruptedException {
        return dialog(cn.pedant.SweetAlert.SweetAlertDialog.class);
    }

    /** Presses the confirm button of the SweetAlert dialog on top, once it shows. */
    protected static void confirm() throws InterruptedException {
        tap(dialog(cn.pedant.SweetAlert.SweetAlertDialog.class).findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
    }

    /** The view of a tab page of a screen's ViewPager (R.id.viewpager), once its tab is chosen and the page fills the pager. */
    protected static android.view.View tab(androidx.fragment.app.FragmentActivity tabs, int index) throws InterruptedException {
        androidx.viewpager.widget.ViewPager pager = tabs.findViewById(com.bravovo.R.id.viewpager);
        String tag = "android:switcher:" + com.bravovo.R.id.viewpager + ":" + index;
        // an answer that sets the tabs up again starts it over at another page: the tab is chosen again, as a user would
        waitFor(() -> {
            if (pager.getCurrentItem() != index) pager.setCurrentItem(index);
            // the page slides in as a device draws its frames
            pager.computeScroll();
            androidx.fragment.app.Fragment page = tabs.getSupportFragmentManager().findFragmentByTag(tag);
            android.graphics.Rect shown = new android.graphics.Rect();
            return page != null && page.getView() != null && page.getView().getGlobalVisibleRect(shown) && shown.width() == pager.getWidth();
        });
        return tabs.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Taps the view as a user can: only once it is shown inside its window with a width and a height (a ScrollView
     * round it is scrolled to it first, as a user scrolls); fails otherwise.
     */
    protected static void tap(android.view.View view) {
        assertShown(view);
        view.performClick();
    }

    /** Fails unless the view is shown inside its window with a width and a height, once scrolled to as a user scrolls. */
    protected static void assertShown(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        android.graphics.Rect shown = new android.graphics.Rect();
        boolean inWindow = view.isShown() && view.getGlobalVisibleRect(shown) && !shown.isEmpty();
        String name = view.getId() == android.view.View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        org.junit.Assert.assertTrue(name + " is not shown inside the window (" + view.getWidth() + "x" + view.getHeight() + ", shown " + shown + ")", inWindow);
    }

    /**
     * Moves a finger over the view, from its middle at from pixels below the top it shows, by dy pixels, through its
     * window as a device delivers the touches, and lifts it once still, so that nothing flings.
     */
    protected static void swipe(android.view.View view, float from, float dy) {
        assertShown(view);
        android.graphics.Rect shown = new android.graphics.Rect();
        view.getGlobalVisibleRect(shown);
        android.view.View window = view.getRootView();
        float x = shown.exactCenterX();
        float y = shown.top + from;
        long start = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 15; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + 16 * i, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 15, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + 1000, android.view.MotionEvent.ACTION_MOVE, x, y + dy, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + 1000, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** Pulls the view down from its top with a finger, as a user pulls a list to refresh it, once it is shown. */
    protected static void pull(android.view.View refresher) {
        // a page that scrolls is scrolled back to its top first, as a user does before pulling
        android.view.ViewGroup group = (android.view.ViewGroup) refresher;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.widget.ScrollView) group.getChildAt(i).scrollTo(0, 0);
        }
        swipe(refresher, 1, 300 * refresher.getResources().getDisplayMetrics().density);
        // a device tells the spinner its animation has ended when it draws the last frame, which Robolectric does not draw
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.widget.ImageView) {
                try {
                    java.lang.reflect.Method ended = android.view.View.class.getDeclaredMethod("onAnimationEnd");
                    ended.setAccessible(true);
                    ended.invoke(group.getChildAt(i));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Fails unless at least count rows of the list are shown whole inside the window at once, as a user sees them. */
    protected static void assertRowsShown(android.view.ViewGroup list, int count) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        int whole = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            android.graphics.Rect shown = new android.graphics.Rect();
            if (row.isShown() && row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight() && row.getHeight() > 0) whole++;
        }
        org.junit.Assert.assertTrue(whole + " of " + count + " rows shown whole", whole >= count);
    }

    /** Gives the device a camera and a camera app, then taps the view that asks it for a photo. */
    protected void withCamera(android.view.View photoButton) {
        android.content.pm.PackageManager packages = context.getPackageManager();
        android.content.ComponentName camera = new android.content.ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(packages).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(packages).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        shadowOf(packages).addActivityIfNotPresent(camera);
        shadowOf(packages).addIntentFilterForActivity(camera, new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE));
        if (photoButton instanceof android.widget.EditText) {
            // the field's attachment icon at its end
            photoButton.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10000, 1, 0));
        } else {
            tap(photoButton);
        }
    }

    /** Takes the photo the screen's chooser asked the camera app for: writes it where the chooser says and hands it back. */
    protected void takePhoto(android.app.Activity screen) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        android.net.Uri output = ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // a content URI: Android 7 refuses to hand another app a file one
        org.junit.Assert.assertEquals("content", output.getScheme());
        try (java.io.OutputStream out = context.getContentResolver().openOutputStream(output)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, null);
    }

    /** Lets the main looper run until the condition holds (Volley posts its answers there), for at most 15 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // the looper's clock moves on, so that the screen is laid out and drawn as on a device
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }
}
