/*
 * Each test starts the main activity and works through one page other than the station list:
 * settings rows, theme, ad removal, adding a station, uploading a logo, the alarm, the home-screen
 * widget, the like animation and the back button. Gallery and HomeScreen stand in for the host
 * system: one is a content provider that returns a picked image path, the other a widget manager
 * shadow that records data-change notices. Several settings checks call openSettings again because
 * a tap on a row leaves the settings page or starts another activity.
 */
package com.brivano.vietnam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.utils.GestionRadio;
import com.brivano.utils.MyAlarmReceiver;
import com.brivano.view.bar.BarMenu;
import com.brivano.view.include.PopupAlertUploadLogo;
import com.brivano.widget.StackWidgetProvider;
import com.brivano.widget.StackWidgetService;
import com.google.gson.Gson;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The jobs of the other pages: settings, add a station, logo upload, alarm, widget, back button. */
public class PagesJobsTest extends AppTestBase {

    /**
     * The assertion makes each settings step fail early if the menu tap did not reach the settings
     * page.
     */
    private void openSettings() {
        click(activity.findViewById(R.id.bar_menu_ll_param));
        assertEquals(BarMenu.Page.PARAM, activity.barMenu.getPageActive());
    }

    private void clickDialog(int id) {
        // The view is looked up in the most recently shown dialog, so this must run right after
        // the dialog opens.
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    @Test
    public void theChosenThemeIsKeptAfterTheRestart() {
        start();
        openSettings();
        click(activity.findViewById(R.id.rl_theme));
        // Item 1 of the theme list is the dark theme. Choosing it finishes the activity and starts
        // MainActivity again, which is why the test restarts before checking.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        restart();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(activity.getString(R.string.black), ((TextView) activity.findViewById(R.id.tv_theme_value)).getText().toString());
    }

    @Test
    public void settingsRowsReachThePrivacyPageShareRatingPodcastBillingAndBattery() {
        start();
        openSettings();
        click(activity.findViewById(R.id.rl_privacy_policy));
        TextView privacy = activity.findViewById(com.radios.radiolib.R.id.tv_text_message);
        // The privacy text arrives asynchronously, so the check waits until it contains "Privacy".
        waitFor(() -> privacy.getText().toString().contains("Privacy"));
        click(activity.findViewById(R.id.include_privacy).findViewById(R.id.iv_close));
        assertEquals(View.GONE, activity.findViewById(R.id.include_privacy).getVisibility());
        // Closing the privacy view returns to the settings page, not to the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.include_page_param).getVisibility());

        openSettings();
        click(activity.findViewById(R.id.rl_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share opens a chooser, and the app's own address is the text of the intent it wraps.
        assertEquals(activity.getString(R.string.url_app), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        openSettings();
        click(activity.findViewById(R.id.rl_rate));
        clickDialog(R.id.ll_yes);
        // Confirming the rating dialog opens the store's details page through the market scheme.
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("market://details"));

        openSettings();
        View podcast = activity.findViewById(R.id.rl_podcast);
        // The podcast row appears only after its data has loaded.
        waitFor(() -> podcast.getVisibility() == View.VISIBLE);
        click(podcast);
        // The tap records exactly one impression on the server before the dialog can be confirmed.
        waitFor(() -> server.impressions() == 1);
        clickDialog(R.id.ll_yes);
        assertEquals("https://podcasts.example/vietnam", shadowOf(activity).getNextStartedActivity().getData().toString());

        openSettings();
        View removeAds = activity.findViewById(R.id.rl_remove_ads);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        click(removeAds);
        clickDialog(R.id.ll_yes);
        // Confirming removal starts a purchase, and nothing is bought here, so the ads remain.
        assertFalse(activity.myBddParam.isAdsRemoved());

        openSettings();
        click(activity.findViewById(R.id.rl_optimization));
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aPurchaseReportedByTheStoreRemovesTheAds() {
        start();
        waitFor(() -> activity.findViewById(R.id.rl_remove_ads).getVisibility() == View.VISIBLE);
        // a tap on the ad row asks to remove the ads; with nothing bought they stay
        click(row(4));
        assertFalse(activity.myBddParam.isAdsRemoved());
        assertEquals(stationCount() + 1, ((RecyclerView) activity.findViewById(R.id.listView_radio)).getAdapter().getItemCount());
        // The store's completion callback is called directly, and idle lets the main-thread work
        // it posts run before the checks.
        activity.myInApp.onPurchaseCompleted();
        idle();
        assertTrue(activity.myBddParam.isAdsRemoved());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_remove_ads).getVisibility());
        // Once the ads are removed, the adapter count drops to the station count because the ad
        // row is gone.
        assertEquals(stationCount(), ((RecyclerView) activity.findViewById(R.id.listView_radio)).getAdapter().getItemCount());
    }

    @Test
    public void addingAStationSendsItToTheServer() {
        start();
        openSettings();
        click(activity.findViewById(R.id.rl_ajout));
        assertEquals(BarMenu.Page.AJOUT, activity.barMenu.getPageActive());
        Spinner countries = activity.findViewById(R.id.spinner_pays);
        Spinner categories = activity.findViewById(R.id.spinner_categories);
        // Both spinners fill asynchronously, and index 1 is chosen only once a second entry
        // exists.
        waitFor(() -> countries.getCount() > 1 && categories.getCount() > 1);
        ((EditText) activity.findViewById(R.id.et_url_flux)).setText("http://stream.example/live");
        countries.setSelection(1);
        categories.setSelection(1);
        ((android.widget.CheckBox) activity.findViewById(R.id.cb_privacy)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_nom_radio)).setText("Radio Mekong");
        click(activity.findViewById(R.id.bt_ajouter));
        waitFor(() -> activity.getString(R.string.demande_envoye).equals(ShadowToast.getTextOfLatestToast()));
        // The server's first proposal must carry the name typed in the form.
        assertEquals("Radio Mekong", server.proposals().get(0).get("nom"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_ajouter).getVisibility());
        // After the answer, the send button is shown again and the progress bar is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.pb_ajout).getVisibility());
    }

    /** The gallery as the host has it: the picked image, if any, with its file path in the DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * The file to return for the next query, or null for a pick the gallery has no row for.
         */
        static File image;
        /**
         * The last cursor handed out, kept so the test can check that the activity closed it.
         */
        static Cursor cursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // There is a single DATA column, and it holds at most one row.
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (image != null) {
                rows.addRow(new Object[]{image.getAbsolutePath()});
            }
            cursor = rows;
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same image type.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is written here: insert gives null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aLogoPickedInTheGalleryIsUploadedAndShown() throws Exception {
        start();
        UneRadio radio = play("Hai Phong FM");
        // Tapping the logo asks for the storage permission. Granting it and replying through the
        // callback leads to the upload confirmation dialog.
        click(activity.findViewById(R.id.include_page_player).findViewById(R.id.logo_radio));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(20, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        clickDialog(R.id.ll_yes);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick targets the external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        PopupAlertUploadLogo popup = new PopupAlertUploadLogo(activity);
        popup.show();
        popup.close();
        // A popup can be shown again after close, and the second show leaves a visible dialog.
        popup.show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        popup.close();

        // Registering Gallery under gallery.test lets the picked content URI resolve to it.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        // a pick the gallery has no row for
        Gallery.image = null;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
        // A pick with no matching row still ends with the cursor closed.
        assertTrue(Gallery.cursor.isClosed());
        Gallery.image = File.createTempFile("logo", ".png");
        // Four bytes are enough to give the upload a non-empty file.
        Files.write(Gallery.image.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
        // The server keys the logo by the station's internal id, while the list looks the station
        // up by its public id.
        waitFor(() -> server.hasLogo(radio.getIdInterne()));
        waitFor(() -> !activity.myListViewRadio.findRadio("" + radio.getId()).getUrlImageBig().isEmpty());
    }

    @Test
    public void anEnabledAlarmIsScheduledPlaysItsStationAndIsCancelled() {
        start();
        click(activity.findViewById(R.id.bar_menu_ll_timer));
        // The timer tab leads to the timer page, and the alarm page is then made active through
        // the menu bar directly.
        activity.barMenu.setPageActive(BarMenu.Page.ALARM);
        click(activity.findViewById(R.id.include_elt_alarm_time).findViewById(R.id.tv_value));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 30);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        click(activity.findViewById(R.id.include_elt_alarm_repeat).findViewById(R.id.tv_value));
        androidx.appcompat.app.AlertDialog days = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = days.getListView();
        // Clicking item 0 ticks the first day in the multi-choice list before it is confirmed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        click(days.getButton(DialogInterface.BUTTON_POSITIVE));
        click(activity.findViewById(R.id.include_elt_alarm_radio).findViewById(R.id.tv_value));
        // the station picker comes after the loading dialog, once the list has arrived
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        String chosen = ((TextView) activity.findViewById(R.id.include_elt_alarm_radio).findViewById(R.id.tv_value)).getText().toString();

        click(activity.findViewById(R.id.tv_enabled_alarm));
        assertTrue(activity.objAlarm.hasAlarm);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The scheduled PendingIntent's saved intent shows which receiver the alarm will wake.
        Intent ring = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyAlarmReceiver.class.getName(), ring.getComponent().getClassName());

        // The saved intent is delivered by hand, and runStartedServices runs the service the
        // receiver starts, which should end up playing the chosen station.
        new MyAlarmReceiver().onReceive(app, ring);
        runStartedServices();
        waitFor(() -> activity.mGestionRadio.getEtatCourant() == GestionRadio.PLAYING && activity.player.getRadio().getNom().equals(chosen));

        click(activity.findViewById(R.id.tv_disabled_alarm));
        assertFalse(activity.objAlarm.hasAlarm);
        // Disabling clears the flag and leaves nothing scheduled in AlarmManager.
        assertNull(alarms.getNextScheduledAlarm());
    }

    /** The home screen as the host has it: it records which widgets were told that their data changed. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        /**
         * The list is static and shared between tests, so it is cleared before each use; viewId is
         * ignored.
         */
        static List<Integer> changed = new ArrayList<>();

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] ids, int viewId) {
            for (int id : ids) changed.add(id);
        }
    }

    @Test
    @Config(shadows = HomeScreen.class)
    public void theWidgetListsLikedStationsAndATapPlaysOne() {
        start();
        // A widget is created for the provider with the library's layout, and its id is kept to
        // compare against the notices.
        int widget = ((ShadowAppWidgetManager) Shadow.extract(AppWidgetManager.getInstance(app))).createWidget(StackWidgetProvider.class, com.radios.radiolib.R.layout.radiolib_widget_layout);
        HomeScreen.changed.clear();
        UneRadio liked = (UneRadio) activity.myListViewRadio.getItems().get(2);
        assertTrue(row(2).performLongClick());
        // One like must notify exactly this widget, once.
        assertEquals(List.of(widget), HomeScreen.changed);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(StackWidgetService.class).create().get().onGetViewFactory(new Intent());
        // The factory needs onCreate before getCount, and the liked station is its only row.
        factory.onCreate();
        assertEquals(1, factory.getCount());
        RemoteViews item = factory.getViewAt(0);
        // Applying the RemoteViews inflates the row so its name text can be read.
        View shown = item.apply(app, new FrameLayout(app));
        assertEquals(liked.getNom(), ((TextView) shown.findViewById(R.id.radiolib_widget_item_name)).getText().toString());

        // The old activity is torn down so that a new one starts from the widget tap, with the
        // liked station passed as JSON.
        controller.pause().stop().destroy();
        Intent tap = new Intent(app, MainActivity.class).putExtra(MyMainActivity.EXTRA_RADIO_WIDGET, new Gson().toJson(liked));
        activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        waitFor(() -> activity.mGestionRadio.getEtatCourant() == GestionRadio.PLAYING && activity.player.getRadio().getId() == liked.getId());
    }

    @Test
    public void likingOnThePlayerShowsThePlusOne() {
        start();
        UneRadio radio = play("VOV1 News");
        assertTrue(activity.findViewById(R.id.ll_bt_like).performClick());
        assertTrue(radio.LIKED);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_like_plus_un).getVisibility());
        // The local count is already raised by the click, so the server count must come to match
        // it.
        waitFor(() -> server.likes(radio.getId()) == radio.NB_LIKES);
        // Two seconds of main-looper time let the "+1" animation finish, and the text is hidden
        // again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_like_plus_un).getVisibility());
    }

    @Test
    public void backReturnsFromEachPage() {
        start();
        play("VOV1 News");
        click(activity.findViewById(R.id.bar_menu_ll_timer));
        // Back from the timer goes to the player first, because a station was playing, and only
        // then to the list.
        activity.onBackPressed();
        assertEquals(BarMenu.Page.PLAYER, activity.barMenu.getPageActive());
        activity.onBackPressed();
        assertEquals(BarMenu.Page.LIST_RADIO, activity.barMenu.getPageActive());
        for (int id : new int[]{R.id.bar_menu_ll_history, R.id.bar_menu_ll_param}) {
            click(activity.findViewById(id));
            assertTrue(activity.barMenu.getPageActive() != BarMenu.Page.LIST_RADIO);
            activity.onBackPressed();
            assertEquals(BarMenu.Page.LIST_RADIO, activity.barMenu.getPageActive());
        }
        openSettings();
        click(activity.findViewById(R.id.rl_ajout));
        click(activity.findViewById(R.id.include_page_ajout).findViewById(R.id.tv_text_privacy));
        assertEquals(BarMenu.Page.PRIVACY_AJOUT, activity.barMenu.getPageActive());
        // The privacy page opened from the add form returns to the form, and one more back returns
        // to the list.
        activity.onBackPressed();
        assertEquals(BarMenu.Page.AJOUT, activity.barMenu.getPageActive());
        activity.onBackPressed();
        assertEquals(BarMenu.Page.LIST_RADIO, activity.barMenu.getPageActive());
        ((EditText) activity.findViewById(R.id.bar_search_et_text)).setText("vov");
        // With search text present, back clears the text first; the next back finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("", ((EditText) activity.findViewById(R.id.bar_search_et_text)).getText().toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
