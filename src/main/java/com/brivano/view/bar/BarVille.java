/*
 * Shows a bar with the current Ville, or a prompt when there is none, and opens a PopupVille when
 * its grey area is tapped. The first time the bar is shown, it either reads the last known
 * location or asks for fine-location permission. The coordinates go with the CODE of
 * getPaysSelected() to WrapperVilleNearest, whose result goes to a NearestVilleListener. Each show
 * also pushes the current Ville's ID into the activity's radio list and reloads it.
 */
package com.brivano.view.bar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.brivano.view.include.PopupVille;
import com.radios.radiolib.objet.Ville;
import com.radios.radiolib.wrapper.WrapperVilleNearest;
import com.ravencorp.ravenesslibrary.divers.MyPage;

public class BarVille extends MyPage {
    MainActivity activity;
    TextView tvText,tvEdit;
    RelativeLayout rlGris;
    /**
     * Null means no Ville is chosen; refresh and setDisplayed both branch on it.
     */
    Ville currentVille = null;
    public PopupVille popupVille = null;
    /**
     * Set on the first show, so location is asked for at most once per instance, whether or not
     * permission ends up granted.
     */
    boolean locationRequested = false;

    public BarVille(final View v, final MainActivity activity, RelativeLayout container, RelativeLayout containerTop) {
        super(v);

        this.activity = activity;
        tvText = root.findViewById(R.id.tv_text);
        tvEdit = root.findViewById(R.id.tv_edit);
        rlGris = root.findViewById(R.id.rl_gris);
        rlGris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is built on the first tap and reused on later taps, with a listener
                // pointing back to this bar.
                if (popupVille == null) {
                    popupVille =  new PopupVille(activity, container, containerTop, new VilleEventListener(BarVille.this));
                }
                popupVille.setDisplay(true);
            }
        });
        // Starts hidden; the overridden setDisplayed with false skips the list reload and the
        // location request.
        setDisplayed(false);
    }

    /**
     * Reached only from requestLocation, once the fine-location permission check has passed.
     */
    @SuppressLint("MissingPermission")
    private void loadLastLocation() {
        FusedLocationProviderClient client =  LocationServices.getFusedLocationProviderClient(activity);
        client.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // getLastLocation can yield null, for example when no fix is cached; then
                        // no lookup is made.
                        if (location != null) {
                            WrapperVilleNearest w = new  WrapperVilleNearest(activity.api,activity.myBddParam.getPaysSelected().CODE);
                            w.setOnEvent(new NearestVilleListener(BarVille.this));
                            w.execute(String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()));
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    public void checkCanDisplayed() {
        // hidden while the category bar is shown
        boolean canDisplayed = true;

        if (activity.barCategorie != null && activity.barCategorie.isDisplayed()) {
            canDisplayed = false;
        }

        // When the bar may be shown, nothing changes here; this method only ever hides.
        if (!canDisplayed) {
            if (popupVille != null) {
                popupVille.setDisplay(false);
            }
            setDisplayed(false);
        }
    }

    public void closePopup() {
        if (popupVille != null) {
            popupVille.setDisplay(false);
        }
    }

    public void refresh() {
        this.tvEdit.setVisibility(currentVille==null?View.GONE:View.VISIBLE);
        tvText.setTypeface(currentVille==null?activity.mf.getDefautRegular():activity.mf.getDefautBold());
        tvText.setText(currentVille==null?activity.getString(R.string.look_for_a_city):currentVille.getComplet());
    }

    public void requestLocation() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)  {
            loadLastLocation();
        } else {
            // The answer goes to the activity under LOCATION_PERMISSION_REQUEST_CODE; in this
            // branch the bar does not load the location itself.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MainActivity.LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void setDisplayed(boolean displayed) {
        super.setDisplayed(displayed);

        if (displayed) {
            // With no current Ville, the list gets an empty ID before it reloads.
            activity.myListViewRadio.ville_id = currentVille!=null?currentVille.ID:"";
            activity.myListViewRadio.reload();
            refresh();

            if (!locationRequested) {
                requestLocation();
                locationRequested = true;
            }
        }
    }
}
