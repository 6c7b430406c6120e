package com.selvolix.gamejs.tools;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.selvolix.gamejs.R;
import com.selvolix.gamejs.activity.GameJSActivity;
import com.selvolix.gamejs.stubs.StubServers;
import com.sydelix.account.utils.GlobalVAR;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the program's services as Android does, where Robolectric only records the calls: each service that the
 * manifest declares is created once and answers bindService with its binder; run() hands each startService to the
 * service's onStartCommand and each stopService to its onDestroy. Used by the start command and the tests.
 */
public final class Services {
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<String, ServiceController<? extends Service>>();
    private static final Set<String> bindable = new HashSet<String>();
    private static int startId;

    private Services() {
    }

    /** Ends the services of an earlier run, then creates each declared service and registers its binder. */
    public static void declare() throws Exception {
        for (ServiceController<? extends Service> c : running.values()) {
            c.destroy();
        }
        running.clear();
        bindable.clear();
        Application app = RuntimeEnvironment.getApplication();
        ServiceInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : declared == null ? new ServiceInfo[0] : declared) {
            Service service = create(info.name).get();
            Intent bind = new Intent(app, service.getClass());
            IBinder binder = service.onBind(bind);
            if (binder != null) {
                bindable.add(info.name);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
            }
        }
    }

    /** Starts and stops the services that the program asked for since the last call. */
    public static void run() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            if (bindable.contains(name) && i.getExtras() == null) {
                continue; // Robolectric lists a bindService with the started services: the program's binds have no extras
            }
            ServiceController<? extends Service> c = running.containsKey(name) ? running.get(name) : create(name);
            c.withIntent(i).startCommand(0, ++startId);
        }
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> c = running.remove(i.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
        }
    }

    private static ServiceController<? extends Service> create(String name) {
        try {
            ServiceController<? extends Service> c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create();
            running.put(name, c);
            return c;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the manifest names a service that is not in the build: " + name, e);
        }
    }

    /** Runs the main looper and the services until done, for at most seconds. */
    public static void waitFor(String what, int seconds, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            run();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * The game host as the program starts it: stand-ins up, GlobalVAR read (RalnevanActivity), SD card in, no
     * diagnostics app, services declared, then GameJSActivity with the extras TicketActivity passes.
     */
    public static ActivityController<GameJSActivity> startGame() throws Exception {
        StubServers.startAll();
        Application app = RuntimeEnvironment.getApplication();
        GlobalVAR.init(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).declareComponentUnbindable(new ComponentName("com.selvolix.diag", "com.selvolix.diag.ProxyService"));
        declare();
        Intent intent = new Intent(app, GameJSActivity.class)
                .putExtra(app.getString(R.string._serverKey), app.getString(R.string.NgStartingServer))
                .putExtra(app.getString(R.string._gameKey), app.getString(R.string.NgStartingGame));
        return Robolectric.buildActivity(GameJSActivity.class, intent).setup();
    }
}
