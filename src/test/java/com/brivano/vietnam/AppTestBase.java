package com.brivano.vietnam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivano.utils.GestionRadio;
import com.brivano.utils.MyPlayerService;
import com.radios.radiolib.utils.MyIntentService;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Does the host's part for the tests: the stand-in server behind the proxy setting, the player
 * service handed to bindService, the MediaPlayer told what a stream holds, then MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected Application app;
    protected MyPlayerService service;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void host() {
        // The server starts before anything else so the app's first requests find it. stopServer
        // stops it after each test.
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Picasso.get() needs the context this provider supplies, and Robolectric does not create
        // the provider by itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Every data source reports a one-hour stream (3,600,000 ms) with no preparation delay, so
        // prepare succeeds at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        service = Robolectric.buildService(MyPlayerService.class).create().get();
        // bindService on app returns this service's binder, so the activity and the tests share
        // one service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MyPlayerService.class), service.onBind(new Intent()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity start() {
        // setup() runs create, start, resume and visible. The list then loads in the background,
        // hence the wait.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> stationCount() > 0);
        return activity;
    }

    /** A second start of the app, as after closing it: same storage, new activity. */
    protected MainActivity restart() {
        controller.pause().stop().destroy();
        return start();
    }

    protected List<String> names() {
        List<String> names = new ArrayList<>();
        // Every item is cast to UneRadio. Ad rows live only in the adapter, not in getItems().
        for (ObjRecyclerViewAbstract row : activity.myListViewRadio.getItems()) names.add(((UneRadio) row).getNom());
        return names;
    }

    /** Taps the station of that name in the grid (ad rows sit between the stations). */
    protected UneRadio tapStation(String name) {
        RecyclerView grid = activity.findViewById(R.id.listView_radio);
        for (int p = 0; p < grid.getAdapter().getItemCount(); p++) {
            // Rows without this text view, such as the ad row, are skipped by the null check.
            TextView nom = item(grid, p).findViewById(R.id.tv_nom_radio);
            if (nom != null && nom.getText().toString().equals(name)) {
                click(item(grid, p));
                // This returns the list's entry for the station the player took, found by the
                // player's id.
                return activity.myListViewRadio.findRadio("" + activity.player.getRadio().getId());
            }
        }
        // If no row has that name, the test fails with the name as the message.
        throw new AssertionError(name);
    }

    /** Plays that station from the grid and waits until the player plays it. */
    protected UneRadio play(String name) {
        UneRadio radio = tapStation(name);
        waitFor(() -> activity.mGestionRadio.getEtatCourant() == GestionRadio.PLAYING && activity.player.getRadio().getId() == radio.getId());
        return radio;
    }

    /** The host runs the services the app started: the player service's own commands, and the intent service. */
    protected void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(MyPlayerService.class.getName())) {
                // The intent goes to the bound instance rather than a new one, so it acts on the
                // player the activity uses.
                service.onStartCommand(intent, 0, 1);
            } else {
                // Any other started service runs as a fresh MyIntentService with that intent.
                Robolectric.buildService(MyIntentService.class, intent).create().startCommand(0, 1);
            }
        }
        idle();
    }

    protected int stationCount() {
        // This returns 0 while the list is not built yet, so waitFor can poll right after setup.
        return activity.myListViewRadio == null ? 0 : activity.myListViewRadio.getItems().size();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks and the server are real). */
    protected void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds. Each pass sleeps 20 ms so background threads and the server
        // can answer, then drains the main looper.
        long end = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    protected void click(View v) {
        // performClick returns false when the view has no click listener, so a dead view fails
        // here.
        assertTrue(v.performClick());
        idle();
    }

    /** Lays the station grid out and returns the row view at that position. */
    protected View row(int position) {
        return item(activity.findViewById(R.id.listView_radio), position);
    }

    protected View item(RecyclerView rv, int position) {
        // The grid is sized 480x4000 px so the needed rows get bound. A position outside the
        // laid-out rows gives a null holder and a NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
