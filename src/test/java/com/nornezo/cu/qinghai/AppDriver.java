package com.nornezo.cu.qinghai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.nornezo.cu.qinghai.dlna.tool.UpnpService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the user's part against the app under Robolectric: keeps the activity stack as Android
 * would (started activities are created and resumed, finished ones destroyed), and offers the
 * launcher's steps: click, text, back, wait, screen and shot. Tests drive jobs through it too.
 * As on a phone, a showing dialog or popup takes the taps alone, and a dialog shows over its own activity only.
 */
public class AppDriver {
    /**
     * Activities in start order; the last one is shown. Each is created, started and resumed when
     * pushed.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Started services by class name, one instance each. A second start reaches the same instance.
     */
    private final java.util.Map<String, ServiceController<? extends android.app.Service>> services =
            new java.util.HashMap<>();
    /** Toasts shown before the step before this one, and before this one: screen shows the latest since. */
    private int toastsBefore, toastsAtStep;

    /**
     * UpnpService's binder is given before the launcher starts, so a bind in its onCreate finds
     * it.
     */
    public AppDriver start(Class<? extends Activity> launcher) {
        bindable(UpnpService.class);
        push(launcher, new Intent(RuntimeEnvironment.getApplication(), launcher));
        return settle();
    }

    /**
     * On Android bindService starts the service; Robolectric only hands over a binder given
     * beforehand. This creates the service the app binds and gives its binder.
     */
    public static <S extends Service> ServiceController<S> bindable(Class<S> cls) {
        // onBind gets no intent. Each call makes a new instance.
        ServiceController<S> c = Robolectric.buildService(cls).create();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), c.get().onBind(null));
        return c;
    }

    /** Starts the activity the intent names, as another screen of the app would. */
    public AppDriver start(Intent intent) throws ClassNotFoundException {
        bindable(UpnpService.class);
        push(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        return settle();
    }

    /** Starts the activity that the manifest names as the launcher, as a person's tap on the icon. */
    public AppDriver startLauncher() throws ClassNotFoundException {
        // Throws a NullPointerException if the manifest names no launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        return start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class));
    }

    /** The user leaves the app (every activity finishes) and starts it again from its icon; what it stored stays. */
    public AppDriver restart() throws ClassNotFoundException {
        if (current() != null) {
            // Only the top activity is resumed, so only it needs pausing.
            stack.get(stack.size() - 1).pause();
        }
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            // finish() comes first, so isFinishing() is true while the activity is destroyed.
            c.get().finish();
            c.stop().destroy();
        }
        // settle runs what the finishing posted before the new launch.
        return settle().startLauncher();
    }

    /** Ends the run as the system would end the app: its started services are destroyed. */
    public void stop() {
        // A service that throws on destroy is skipped so the rest are still destroyed.
        for (ServiceController<? extends android.app.Service> c : services.values()) {
            try {
                c.destroy();
            } catch (IllegalArgumentException e) {
                // a receiver kept in a static by an earlier run, registered with that run's application
            }
        }
        services.clear();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs what is due on the main thread and follows the activities started or finished; a moving pager comes to rest. */
    public AppDriver settle() {
        Application app = RuntimeEnvironment.getApplication();
        // Each round may start or finish activities that post more work. The loop ends once a
        // round changes nothing, after 20 rounds at most.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // At most 200 frames, about 3.2 s of display time, for a pager to reach its page.
            for (int frame = 0; frame < 200 && pagerMoving(); frame++) {
                frame();
            }
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // An intent not resolved to an app component is logged and dropped.
                if (next.getComponent() == null) {
                    System.out.println("[app] intent for another app: " + next);
                    continue;
                }
                if (reused(next)) {
                    changed = true;
                    continue;
                }
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    if (!stack.isEmpty()) {
                        // The covered activity pauses before the new one is created, as on
                        // Android.
                        stack.get(stack.size() - 1).pause();
                    }
                    push(cls, next);
                    changed = true;
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                // Robolectric records a started service; the host runs it, as Android would.
                try {
                    String name = next.getComponent().getClassName();
                    // Created only once. A running service gets each new intent in its
                    // onStartCommand.
                    if (!services.containsKey(name)) {
                        services.put(name, Robolectric.buildService(Class.forName(name)
                                .asSubclass(android.app.Service.class), next).create());
                    }
                    services.get(name).withIntent(next).startCommand(0, services.size());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Walks from the top down, so removing an entry does not shift those still to check.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    c.pause().stop().destroy();
                    stack.remove(i);
                    changed = true;
                    // True only when the removed activity was on top and one lies below it. That
                    // one restarts and resumes.
                    if (i == stack.size() && i > 0) {
                        stack.get(i - 1).restart().resume();
                    }
                }
            }
            Activity top = current();
            if (top != null) { // the phone turns the screen to the fixed orientation the shown activity asks for
                int asked = top.getRequestedOrientation();
                // Only a fixed orientation that differs from the screen's turns it. An activity
                // with a free orientation leaves the screen as it is.
                if (landscape() ? ActivityInfo.isFixedOrientationPortrait(asked)
                        : ActivityInfo.isFixedOrientationLandscape(asked)) {
                    turn(!landscape());
                    changed = true;
                }
            }
            // Nothing was started, finished or turned, so all that was due has run.
            if (!changed) {
                break;
            }
        }
        return this;
    }

    /**
     * An intent with CLEAR_TOP for an activity in the stack reuses it, as Android does: the screens
     * above it close and it takes the intent in onNewIntent.
     */
    private boolean reused(Intent next) {
        // Only CLEAR_TOP intents enter the loop, and it takes the topmost instance of the class.
        for (int i = stack.size() - 1; i >= 0 && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().getComponentName().equals(next.getComponent())) {
                if (i == stack.size() - 1) {
                    // Only the top activity is resumed. One lower down is already paused.
                    c.pause();
                }
                while (stack.size() > i + 1) {
                    // The activities above it are removed top first.
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                // The same instance takes the intent and no activity is pushed.
                c.newIntent(next).resume();
                return true;
            }
        }
        return false;
    }

    /** One frame of the display: 16 ms pass and the shown windows draw (scrolls and view animations move on as they draw). */
    private void frame() {
        // 16 ms is about one frame at 60 frames a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        for (View root : windows()) {
            try { // the frame's time, which view animations go by (the window's own drawing would set it)
                Field info = View.class.getDeclaredField("mAttachInfo");
                info.setAccessible(true);
                Field time = Class.forName("android.view.View$AttachInfo").getDeclaredField("mDrawingTime");
                time.setAccessible(true);
                time.setLong(info.get(root), SystemClock.uptimeMillis());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            android.graphics.Picture picture = new android.graphics.Picture();
            // Drawn into a Picture that is then dropped: only what drawing sets going matters. The
            // size is at least 1×1, for a window not yet laid out.
            root.draw(picture.beginRecording(Math.max(1, root.getWidth()), Math.max(1, root.getHeight())));
            picture.endRecording();
        }
    }

    /** A shown pager still scrolling to its page. */
    private boolean pagerMoving() {
        List<View> pagers = new ArrayList<>();
        for (View root : windows()) {
            collect(root, x -> x instanceof ViewPager, pagers);
        }
        try {
            // ViewPager keeps its scroll state private, so it is read by reflection.
            Field state = ViewPager.class.getDeclaredField("mScrollState");
            state.setAccessible(true);
            for (View pager : pagers) {
                if (state.getInt(pager) != ViewPager.SCROLL_STATE_IDLE) {
                    return true;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    private void push(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        // setup() runs create, start, post-create, resume and visible, so the window is attached
        // before its surfaces are announced.
        c.setup();
        showSurfaces(c.get().getWindow().getDecorView());
    }

    /** Tells each SurfaceView's listeners that its surface exists, as Android does once the window shows. */
    private static void showSurfaces(View v) {
        if (v instanceof android.view.SurfaceView) {
            android.view.SurfaceHolder h = ((android.view.SurfaceView) v).getHolder();
            // Only Robolectric's fake holder, and only once it has a surface. The callbacks are
            // copied, so one that removes itself does not break the loop.
            if (h instanceof org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder && h.getSurface() != null) {
                for (android.view.SurfaceHolder.Callback cb : new ArrayList<>(
                        ((org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder) h).getCallbacks())) {
                    cb.surfaceCreated(h);
                    cb.surfaceChanged(h, android.graphics.PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                showSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The view with this id name in the topmost window: a showing dialog or popup, else the screen. */
    public View find(String idName) {
        // The app's own package is tried first.
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", BuildConfig.APPLICATION_ID);
        if (id == 0) { // a system dialog's own views, e.g. button1 (OK) and button2 (cancel)
            id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "android");
        }
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + idName);
        }
        final int wanted = id;
        // Only the topmost window is searched, so while a dialog shows, the screen's views beneath
        // are not found.
        View v = pick(top(), x -> x.getId() == wanted);
        if (v != null) {
            return v;
        }
        throw new IllegalStateException("no view " + idName + " shown in " + shownIn());
    }

    /** The window that takes the taps: the current activity's topmost dialog or popup, else its screen. */
    private View top() {
        List<View> roots = windows();
        if (roots.isEmpty()) {
            throw new IllegalStateException("no activity shows");
        }
        // windows() lists the topmost first and the activity's screen last.
        return roots.get(0);
    }

    private String shownIn() {
        return (current() == null ? "no activity" : current().getClass().getSimpleName())
                + (windows().size() > 1 ? " (a dialog or popup shows over it and takes the taps)" : "");
    }

    /** The first shown view with this id (two screens' layouts may use the same id name); on a pager, the page it shows. */
    public AppDriver click(String idName) {
        View v = find(idName);
        // On a pager, the first clickable view of the shown page takes the click. The loop stops
        // once v is no longer the pager.
        for (int i = 0; v instanceof ViewPager && i < ((ViewGroup) v).getChildCount(); i++) {
            View page = ((ViewGroup) v).getChildAt(i);
            if (onPage(page) && tappable(page) != null) {
                v = tappable(page);
            }
        }
        // A list row often has no click listener of its own. When performClick handles nothing,
        // the list gets an item click.
        if (!v.performClick() && v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        }
        return settle();
    }

    /** The device joins a Wi-Fi network (the host's part: the user's phone at home). */
    public AppDriver wifi() {
        Application app = RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi, subtype 0, available.
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Receivers of connectivity changes hear of the new network.
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        return settle();
    }

    public AppDriver text(String idName, String words) {
        ((EditText) find(idName)).setText(words);
        return settle();
    }

    /** Swipes a pager to its next page, as a finger moving from right to left; a list scrolls on by a screenful (down, else sideways). */
    public AppDriver swipe(String idName) {
        View v = find(idName);
        if (v instanceof android.support.v4.view.ViewPager) {
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) v;
            // The pager scrolls smoothly, and settle draws frames until it rests.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else if (v.canScrollVertically(1)) {
            // Scrolls by its own height. A view that can't scroll further down scrolls sideways
            // instead.
            v.scrollBy(0, v.getHeight());
        } else {
            v.scrollBy(v.getWidth(), 0);
        }
        return settle();
    }

    /**
     * Taps the shown item that carries this text, whole or as one of its lines: the nearest view around it that takes a tap;
     * else a notification with this title or text (the user pulls down the shade and touches it).
     */
    public AppDriver tap(String text) {
        View v = pick(top(), x -> x instanceof TextView
                && java.util.Arrays.asList(((TextView) x).getText().toString().split("\r?\n")).contains(text));
        // Walks up from the text to the nearest view that is a list row or has a click listener
        // below it.
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof android.widget.AdapterView) { // a row of a list
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return settle();
            }
            View target = tappable(v);
            if (target != null) {
                target.performClick();
                return settle();
            }
        }
        // No matching text is on screen, so the notification shade is tried.
        NotificationManager shade = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : shadowOf(shade).getActiveNotifications()) {
            Notification n = shown.getNotification();
            if (text.equals(String.valueOf(shadowOf(n).getContentTitle()))
                    || text.equals(String.valueOf(shadowOf(n).getContentText()))) {
                // An auto-cancel notification goes away when touched, as on a device.
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    shade.cancel(shown.getTag(), shown.getId());
                }
                try {
                    n.contentIntent.send();
                } catch (android.app.PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
                return settle();
            }
        }
        throw new IllegalStateException("no tappable text " + text + " shown in " + shownIn());
    }

    /** The first view that matches and is on screen (not on a pager's other page), else the first shown. */
    private static View pick(View root, java.util.function.Predicate<View> match) {
        List<View> shown = new ArrayList<>();
        collect(root, match, shown);
        for (View v : shown) {
            // False for a view with no visible part, such as one scrolled away.
            if (v.getGlobalVisibleRect(new android.graphics.Rect())) {
                return v;
            }
        }
        // None is on screen, so the first one found is returned and a view scrolled away can still
        // be used.
        return shown.isEmpty() ? null : shown.get(0);
    }

    private static void collect(View v, java.util.function.Predicate<View> match, List<View> out) {
        // A hidden view, or a page the pager does not show, hides everything beneath it.
        if (!v.isShown() || !onPage(v)) {
            return;
        }
        if (match.test(v)) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), match, out);
        }
    }

    /** False for a pager's page that is not the one it shows (its other pages are laid out beside it). */
    private static boolean onPage(View v) {
        if (!(v.getParent() instanceof ViewPager)) {
            return true;
        }
        ViewPager pager = (ViewPager) v.getParent();
        // A page counts only if it overlaps the pager's shown span. With width 1080 at scrollX
        // 1080, the page from 1080 to 2160 is on and the one from 0 to 1080 is not.
        return v.getRight() > pager.getScrollX() && v.getLeft() < pager.getScrollX() + pager.getWidth();
    }

    private static View tappable(View v) {
        // The view itself, else its first descendant in depth-first order with a click listener.
        if (v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tappable(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses the keyboard's action key (search, done...) while typing in that field. */
    public AppDriver enter(String idName) {
        TextView field = (TextView) find(idName);
        // The field's own action (search, done…), masked out of its IME options.
        field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        return settle();
    }

    /** The user speaks: the words reach the device's speech recogniser if one is listening. */
    public AppDriver say(String words) {
        // False means nothing received the words; they are logged and dropped.
        if (!com.iflytek.cloud.SpeechRecognizer.hear(words)) {
            System.out.println("[app] no one is listening to: " + words);
        }
        return settle();
    }

    /** A message sent to this device as the push service sends it (the launcher's push step). */
    public AppDriver pushMessage(String message) {
        // False means the message reached no one; it is logged and dropped.
        if (!com.baidu.android.pushservice.PushManager.receive(message)) {
            System.out.println("[app] the push service has not started; lost: " + message);
        }
        return settle();
    }

    /** The back key, as a device delivers it: to a shown dialog or popup first, else to the current activity. */
    public AppDriver back() {
        // Chosen once, so the down and up keys go to the same window even if the down key closes
        // it.
        View dialog = windows().size() > 1 ? top() : null;
        for (int action : new int[] {android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            android.view.KeyEvent key = new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK);
            if (dialog != null) {
                dialog.dispatchKeyEvent(key);
            } else if (current() != null) {
                current().dispatchKeyEvent(key);
            }
        }
        return settle();
    }

    /** Turns the device to landscape or back to portrait; a screen locked the other way turns back. */
    public AppDriver rotate(boolean landscape) {
        turn(landscape);
        return settle();
    }

    /** The screen turns: the shown activity takes the new configuration. */
    private void turn(boolean landscape) {
        // The qualifiers change the configuration first, then the activity is told of it.
        org.robolectric.RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        Activity before = current();
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
        c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // An activity that doesn't handle the change is recreated, so current() returns a new
        // instance.
        if (current() != before) { // made anew (its old window is gone): the new one shows, as a started screen's does
            c.visible();
        }
        // The surfaces of the shown window, new or kept, are announced again.
        showSurfaces(current().getWindow().getDecorView());
    }

    /** Turns the device the other way: portrait to landscape, landscape back to portrait. */
    public AppDriver rotate() {
        return rotate(!landscape());
    }

    /** The screen shows landscape. */
    private static boolean landscape() {
        return RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A finger pulls that refresh layout down from its top, far enough to refresh, and lets go: its refresh listener runs. */
    public AppDriver pull(String idName) {
        View v = find(idName);
        // The spinner's move is a view animation whose end starts the refresh: it runs as drawn frames
        // (Robolectric's own stand-in for view animations skips the view's end callback).
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        // Down 10 px below the top, then moves 30 px apart to the bottom, all with the same event
        // time.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y < v.getHeight(); y += 30) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, v.getHeight() - 1, 0));
        for (int frame = 0; frame < 30; frame++) { // the spinner moves to its place, then the refresh starts
            frame();
        }
        // Reset so later steps run view animations as before.
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(false);
        return settle();
    }

    /** Lets the clock reach the next alarm the app set, and the alarm manager fires it (the phone wakes for it). */
    public AppDriver alarm() {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(manager).peekNextScheduledAlarm();
        if (next == null) {
            System.out.println("[app] no alarm is set");
            return settle();
        }
        // RTC alarms are set in wall-clock time; the others are set in elapsed time since boot.
        boolean wallClock = next.type == AlarmManager.RTC || next.type == AlarmManager.RTC_WAKEUP;
        long ahead = next.triggerAtTime - (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime());
        // Rounded down to whole minutes, with a past time shown as 0.
        System.out.println("[app] the clock moves on " + Duration.ofMillis(Math.max(0, ahead)).toMinutes() + " min to the alarm");
        // An alarm already due fires without moving the clock.
        if (ahead > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(ahead));
        }
        shadowOf(manager).fireAlarm(next);
        return settle();
    }

    /** Lets the given seconds pass: background threads run in real time, the main thread's clock follows. */
    public AppDriver waitSeconds(double seconds) throws InterruptedException {
        // Time passes in 100 ms slices, and a part slice rounds up: 2.45 s and 2.5 s both run 25
        // slices.
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // After each slice, what background threads posted to the main thread runs.
            settle();
        }
        return this;
    }

    /** A new step begins (the launcher's): screen shows the toasts shown from the step before it on. */
    public void nextStep() {
        // screen() then reports toasts counted from the start of the previous step.
        toastsBefore = toastsAtStep;
        toastsAtStep = ShadowToast.shownToastCount();
    }

    /**
     * The current activity and the texts a person sees, each with its view's id name; the latest toast shown
     * since the step before, and the notifications in the shade (title / text).
     */
    public String screen() {
        StringBuilder sb = new StringBuilder("[screen] ");
        sb.append(current() == null ? "(no activity)" : current().getClass().getSimpleName()).append('\n');
        List<View> roots = windows();
        // Bottom window first, so the screen is listed before a dialog over it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            describe(roots.get(i), sb);
        }
        if (ShadowToast.shownToastCount() > toastsBefore) {
            sb.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        NotificationManager shade = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : shadowOf(shade).getActiveNotifications()) {
            sb.append("  notification: ").append(shadowOf(shown.getNotification()).getContentTitle())
                    .append(" / ").append(shadowOf(shown.getNotification()).getContentText()).append('\n');
        }
        return sb.toString();
    }

    private void describe(View v, StringBuilder sb) {
        if (!v.isShown() || !onPage(v)) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            // A top byte of 0x7f marks the app's own resources. System and generated ids show as
            // "-".
            String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f
                    ? v.getResources().getResourceEntryName(v.getId()) : "-";
            // Empty text is skipped, except in an edit field with a hint.
            if (t != null && t.length() > 0 || v instanceof EditText && hint != null) {
                sb.append("  ").append(name).append(": ").append(t);
                if (v instanceof CompoundButton) {
                    sb.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
                }
                if (v instanceof EditText && hint != null) {
                    sb.append(" (hint ").append(hint).append(')');
                }
                sb.append('\n');
            }
        }
        if (v instanceof android.support.v4.widget.SwipeRefreshLayout
                && ((android.support.v4.widget.SwipeRefreshLayout) v).isRefreshing()) { // its spinner shows
            sb.append("  ").append(v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-")
                    .append(": (refreshing)\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), sb);
            }
        }
    }

    /** Writes the current screen to a PNG (needs NATIVE graphics): the activity, with dialogs and popups centred over it. */
    public File shot(String file) throws Exception {
        // A screen draws frame after frame; the first draw starts what fades in (an image Fresco has
        // just set, 300 ms), so one frame is drawn and the fade runs its course before the picture.
        frame();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        List<View> roots = windows();
        // The activity's screen comes last in windows() and sets the picture's size.
        View decor = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View w = roots.get(i);
            // Restoring to the save count undoes each window's translate.
            int save = canvas.save();
            if (w != decor) {
                // Dims what lies beneath each dialog or popup, then centres it over the screen.
                canvas.drawColor(0x99000000);
                canvas.translate((bitmap.getWidth() - w.getWidth()) / 2f, (bitmap.getHeight() - w.getHeight()) / 2f);
            }
            w.draw(canvas);
            canvas.restoreToCount(save);
        }
        File out = new File(file).getAbsoluteFile();
        // Parent directories are made as needed.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    /** Shown windows, topmost first: the current activity's dialogs and popups above the activity itself. */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        List<View> result = new ArrayList<>();
        try {
            // WindowManagerGlobal's private list of every added window, in the order added.
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            // A copy, so windows added or removed meanwhile don't disturb the loop.
            List<View> all = new ArrayList<>((List<View>) f.get(WindowManagerGlobal.getInstance()));
            View decor = current() == null ? null : current().getWindow().getDecorView();
            // Last added first, so the topmost dialog or popup leads.
            for (int i = all.size() - 1; i >= 0; i--) {
                View v = all.get(i);
                boolean activityWindow = false;
                for (ActivityController<? extends Activity> c : stack) {
                    // Windows of every activity in the stack are left out here. Only the current
                    // one's screen is added, last.
                    activityWindow |= c.get().getWindow().getDecorView() == v;
                }
                if (!activityWindow && v.isShown() && ownedByCurrent(v)) {
                    result.add(v);
                }
            }
            if (decor != null) {
                result.add(decor);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /** A window belongs to the activity whose context made it (one made from no activity shows over all). */
    private boolean ownedByCurrent(View window) {
        android.content.Context c = window.getContext();
        try { // an activity's or a dialog's window: the context it was made with (its view's may be the application's)
            // The window's private mWindow field. A root view without that field throws here.
            Field made = window.getClass().getDeclaredField("mWindow");
            made.setAccessible(true);
            c = ((android.view.Window) made.get(window)).getContext();
        } catch (ReflectiveOperationException e) {
            // a popup: its view's context
        }
        // Unwraps ContextWrappers until it reaches an activity or a wrapper with no base context.
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper
                && ((android.content.ContextWrapper) c).getBaseContext() != null) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        // A window made from no activity counts as the current one's, so it shows over every
        // activity.
        return !(c instanceof Activity) || c == current();
    }
}
