/*
 * Each test starts the main activity against the test server, acts on the station list as a user
 * would, and then checks the list, the bars or the server. The cases cover the start with and
 * without network, refresh, search, category and city filters, the order tabs and likes by long
 * press. Several checks depend on one another in sequence: a later step asserts against state left
 * by an earlier one, such as the current city or the current page.
 */
package com.brivano.vietnam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivano.view.bar.NearestVilleListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.wrapper.WrapperVilleNearest;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The jobs of the station list: start, cache, refresh, search, category, city, order tabs, likes. */
public class ListJobsTest extends AppTestBase {

    @Test
    public void startShowsTheServerListThenTheCachedListWhenOffline() throws Exception {
        start();
        List<String> first = names();
        // The server list is expected to start with this station and to leave out the New York
        // one.
        assertEquals("Saigon Music FM", first.get(0));
        assertFalse(first.contains("New York Jazz FM"));
        RecyclerView grid = activity.findViewById(R.id.listView_radio);
        // Two counts are compared here: the adapter holds one more row than there are station
        // names, and that extra row is the ad.
        assertEquals("one ad row among the stations", first.size() + 1, grid.getAdapter().getItemCount());
        // Position 4 is where the ad row sits, and its view carries the una id.
        assertNotNull(item(grid, 4).findViewById(R.id.una));

        String port = System.getProperty("http.proxyPort");
        // Pointing the proxy at port 1 makes every HTTP request fail, so the restart has to show
        // the cached list. The finally block puts the old port back even when an assertion fails.
        System.setProperty("http.proxyPort", "1");
        try {
            restart();
            assertEquals(first, names());
            // The refresh icon is how the list signals that it could not reach the server.
            waitFor(() -> activity.findViewById(R.id.iv_refresh).getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // Index 1 comes before the ad row at 4, so the cast to UneRadio holds.
        UneRadio second = (UneRadio) activity.myListViewRadio.getItems().get(1);
        // The like is added on the server from another device id, so the refresh has a change to
        // bring in that this device did not make.
        new URL("http://api.stations.example/radio/api/like/add/ANDROID/" + second.getId() + "/other-device").openStream().close();
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener. Reading it
        // by reflection and calling onRefresh runs the same code a swipe would run.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(activity.swipeRefresh)).onRefresh();
        // `second` is the stale object from before the refresh. The reloaded entry must carry one
        // more like, for example 10 likes before and 11 after.
        waitFor(() -> activity.myListViewRadio.findRadio("" + second.getId()).NB_LIKES == second.NB_LIKES + 1);
        // A successful reload hides the refresh icon again.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_refresh).getVisibility());
    }

    @Test
    public void searchFiltersAndTheCrossClears() {
        start();
        EditText field = activity.findViewById(R.id.bar_search_et_text);
        field.setText("sport");
        // The filter runs on the text change alone, and of the 13 stations only one matches
        // "sport".
        waitFor(() -> stationCount() == 1);
        assertEquals("Saigon Sport Radio", names().get(0));
        View cross = activity.findViewById(R.id.bar_search_tv_croix);
        assertEquals(View.VISIBLE, cross.getVisibility());
        click(cross);
        // Clearing with the cross restores all 13 stations and empties the field.
        waitFor(() -> stationCount() == 13);
        assertEquals("", field.getText().toString());
    }

    @Test
    public void choosingACategoryFiltersTheList() {
        start();
        click(tab(4));
        click(activity.findViewById(R.id.include_bar_categorie));
        assertTrue(activity.pageCategorie.isDisplayed());
        RecyclerView categories = activity.findViewById(R.id.rv_categorie);
        // Categories load asynchronously, so at least two rows must exist before item 1 is taken.
        waitFor(() -> categories.getAdapter().getItemCount() > 1);
        View news = item(categories, 1);
        String label = ((TextView) news.findViewById(R.id.adapter_tv_categorie)).getText().toString();
        click(news.findViewById(R.id.adapter_tv_categorie));
        waitFor(() -> stationCount() < 13);
        // Every station still shown must list the chosen category label.
        for (Object r : activity.myListViewRadio.getItems()) assertTrue(((UneRadio) r).getCATEGORIES().contains(label));
        assertFalse(activity.pageCategorie.isDisplayed());
        assertEquals(label, ((TextView) activity.findViewById(R.id.bar_categorie_tv_nom)).getText().toString());

        // a sort tab hides the category bar and drops its filter
        click(tab(1));
        waitFor(() -> stationCount() == 13);
        assertEquals("Can Tho Radio", names().get(0));
        assertEquals(View.GONE, activity.findViewById(R.id.include_bar_categorie).getVisibility());
    }

    @Test
    public void choosingACityInThePopupFiltersTheList() {
        start();
        click(tab(5));
        click(activity.findViewById(R.id.rl_gris));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_popup_ville).getVisibility());
        View popup = activity.findViewById(R.id.container_popup_ville);
        ((EditText) popup.findViewById(R.id.et_text)).setText("da n");
        RecyclerView cities = popup.findViewById(R.id.rv_histo);
        waitFor(() -> cities.getAdapter().getItemCount() == 1);
        click(item(cities, 0).findViewById(R.id.adapter_tv_ville));
        waitFor(() -> stationCount() == 1);
        assertEquals("Da Nang Radio", names().get(0));
        assertEquals(View.GONE, activity.findViewById(R.id.container_popup_ville).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.tv_text)).getText().toString().startsWith("Da Nang"));

        // the nearest city to the device's position is chosen the same way
        WrapperVilleNearest nearest = new WrapperVilleNearest(activity.api, "VN");
        nearest.setOnEvent(new NearestVilleListener(activity.barVille));
        nearest.execute("21.03", "105.85");
        waitFor(() -> names().contains("VOV1 News"));
        // Da Nang Radio is gone, so the nearest city replaced the earlier filter instead of adding
        // to it.
        assertFalse(names().contains("Da Nang Radio"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_text)).getText().toString().startsWith("Hanoi"));

        // with the location permission granted, the lookup runs: its Play services check throws no
        // exception (the manifest declares the version), finds no Play services here and changes nothing
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is made on the shadow first, and then the activity's callback is called
        // directly with a granted result, as if the user had answered the dialog.
        activity.onRequestPermissionsResult(MainActivity.LOCATION_PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // Robolectric reports Play services as invalid, so the lookup finds nothing and the city
        // stays Hanoi.
        assertEquals(ConnectionResult.SERVICE_INVALID, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity));
        assertTrue(((TextView) activity.findViewById(R.id.tv_text)).getText().toString().startsWith("Hanoi"));
    }

    @Test
    public void anOrderTabSortsTheListAndIsKept() {
        start();
        click(tab(1));
        waitFor(() -> names().get(0).equals("Can Tho Radio"));
        restart();
        // The order tab is stored as "NOM" and read back after the restart, and the list comes
        // back sorted the same way.
        assertEquals("NOM", activity.sortBy);
        waitFor(() -> names().get(0).equals("Can Tho Radio"));
    }

    @Test
    public void longPressLikesAndTheServerAndWidgetFollow() {
        start();
        UneRadio radio = (UneRadio) activity.myListViewRadio.getItems().get(0);
        int likes = radio.NB_LIKES;
        // A long press on a row likes it: the server count rises by one, the station is marked
        // LIKED and it becomes the only favourite.
        assertTrue(row(0).performLongClick());
        waitFor(() -> server.likes(radio.getId()) == likes + 1);
        assertTrue(radio.LIKED);
        assertEquals(List.of(radio.getNom()), favourites());
        click(activity.findViewById(R.id.bar_menu_ll_list));
        // A second long press on the same row unlikes it: the server count returns to its first
        // value and the favourites become empty.
        assertTrue(row(0).performLongClick());
        waitFor(() -> server.likes(radio.getId()) == likes);
        assertEquals(List.of(), favourites());
    }

    private List<String> favourites() {
        List<String> names = new ArrayList<>();
        // Names come in the order getFavoris returns them, so equality checks against List.of
        // depend on that order.
        for (UneRadio r : activity.myBddParam.getFavoris()) names.add(r.getNom());
        return names;
    }

    private View tab(int index) {
        // Tabs are the children of the msrv list, taken by position.
        return item(activity.findViewById(R.id.msrv), index);
    }
}
