/*
 * Main screen of a radio streaming app: it builds the station list, the player page, the menus and
 * bars, and the ad and in-app purchase helpers, then wires their callbacks to one another. A
 * station click, a player button or a notification command goes through playRadio or stopRadio,
 * which update mGestionRadio's play state and the list's current radio and then call
 * refreshDisplay so every view shows the same state. Player callbacks move that state between
 * buffering, playing, stopped and error. Settings such as night mode, country, sort order and the
 * ads-removed flag are read from and written to myBddParam. The order of construction in onCreate
 * matters, because several views and callbacks use objects that must already exist.
 */
package com.brivano.vietnam;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivano.adapter.ListViewRadio;
import com.brivano.objet.JsonData;
import com.brivano.onglet_order.OngletOrder;
import com.brivano.utils.GestionRadio;
import com.brivano.utils.MyBdd;
import com.brivano.utils.MyBddParam;
import com.brivano.utils.MyGestionApp;
import com.brivano.utils.MyPlayer;
import com.brivano.utils.WrapperSimilarRadios;
import com.brivano.utils.WsApi;
import com.brivano.view.bar.BarCategorie;
import com.brivano.view.bar.BarMenu;
import com.brivano.view.bar.BarSearch;
import com.brivano.view.bar.BarVille;
import com.brivano.view.include.FloatingPlayer;
import com.brivano.view.include.PopupPodcast;
import com.brivano.view.include.PopupRating;
import com.brivano.view.include.PopupRemoveAds;
import com.brivano.view.page.PageAjout;
import com.brivano.view.page.PageCategorie;
import com.brivano.view.page.PageHistorique;
import com.brivano.view.page.PageParam;
import com.brivano.view.page.PagePlayer;
import com.brivano.view.page.PagePrivacyPolicy;
import com.brivano.view.page.PageTimerAlarm;
import com.radios.radiolib.objet.Categorie;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.Pays;
import com.radios.radiolib.objet.TabPays;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyMainActivity;
import com.radios.radiolib.utils.MyPlayerAbstract;
import com.radios.radiolib.wrapper.WrapperPays;
import com.ravencorp.ravenesslibrary.divers.MyFlurry;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyInApp;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.ravencorp.ravenesslibrarycast.core.MyCast;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class MainActivity extends MyMainActivity {
	/**
	 * Request code passed with the location permission request; onRequestPermissionsResult checks
	 * it to decide whether to ask BarVille for a location.
	 */
	public static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

	private RecyclerView recyclerRadio;
	SwipeRefreshLayout swipeRefresh;
	private LinearLayout grpdLayout, nativeInterLayout;

	private LinearLayout adBottomLayout, adMiddleLayout, adTopLayout;

	public PagePlayer pagePlayer = null;
	public PopupPodcast popupPodcast = null;

	public GestionRadio mGestionRadio;
    public ListViewRadio myListViewRadio = null;
    public FloatingPlayer floatingPlayer;
    private AudioManager audioManager;

	public MyFonts mf;
    public WsApi api;

    public OngletOrder ongletOrder;

    public BarCategorie barCategorie;
    public PageCategorie pageCategorie;
    public PageHistorique pageHistorique;
    public PageParam pageParam;
    public BarVille barVille;
    public BarMenu barMenu;
    public MyGestionApp gestionApp;
    public PagePrivacyPolicy pagePrivacyPolicy;
    public BarSearch barSearch;
    public PageAjout pageAjout;

    /**
     * Alarm read from myBddParam in onCreate; null until then.
     */
    public ObjAlarm objAlarm = null;
    public PageTimerAlarm pageTimerAlarm;


	/**
	 * Makes checkDisplayBordelTop register its keyboard listener at most once for each activity
	 * instance.
	 */
	boolean keyboardListenerSet = false;

    public MyBddParam myBddParam;

    /**
     * Title last reported by the stream; an empty value means no title, so updateTitle shows only
     * the station name.
     */
    private String currentTitle = "";
    JsonData jsonData;
    /**
     * Set when the remove-ads popup is asked for before the purchase product details have loaded;
     * skuInAvaliable shows the popup then and clears the flag.
     */
    boolean removeAdsPopupPending = false;

    public PopupRemoveAds popupRemoveAds;
    public PopupRating popupRating;

    /**
     * Launch count read from myBddParam after AddNbLaunch in onCreate, and passed to the player
     * service in onParamReceived.
     */
    int nbLaunch;

    /**
     * Sort field and direction read from myBddParam in onCreate; both start empty.
     */
    public String sortBy = "", orderBy = "";

    private void togglePlay() {
        // Stopped and error start the current radio again; any other state stops it.
        int etatCourant = mGestionRadio.getEtatCourant();
        // Example: in state PLAYING or buffering, a play/pause press stops the radio; in STOPPED
        // it restarts the list's current radio, and a failure there leaves the state at ERROR.
        if (etatCourant == GestionRadio.STOPPED || etatCourant == GestionRadio.ERROR) {
            try {
                playRadio(myListViewRadio.getRadioEnCours());
            } catch (Exception e) {
                mGestionRadio.setError();
                e.printStackTrace();
            }
        } else {
            stopRadio();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is handled as a picked image: its content Uri is resolved to a file path
		// through the MediaStore DATA column and sent to the player page.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				//on réalise la requête qui permet d'accèder à la galerie
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				try {
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String path = cursor.getString(columnIndex);
					Log.i(getClass().getSimpleName(), "Récupération de la photo : " + path);
					// Any failure in reading the row or the column is caught below, so a bad pick
					// only logs and nothing is sent.
					pagePlayer.sendPhoto(path);
				} catch (Exception e) {
					// No row or no path column: nothing is uploaded.
					e.printStackTrace();
				} finally {
					// Closed in finally so the cursor is released whether or not the path could be
					// read.
					cursor.close();
				}
			}
		}
	}

    public void displayPopupPodcast(Campagne campagne){
	    if(popupPodcast == null) {
	        popupPodcast = new PopupPodcast(MainActivity.this, campagne);
        }
        popupPodcast.show();
    }

    /**
     * Returns true at once when read storage access is held. Otherwise it starts the request with
     * code 20 and returns false; the answer arrives later in onRequestPermissionsResult, which
     * then opens the logo upload alert.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 20);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

	/**
	 * Looks up a permission by name in the parallel arrays of a permission result and returns the
	 * result at the same index. Example: permissions {COARSE, FINE} with results {DENIED, GRANTED}
	 * gives true for FINE. A name that is absent gives false.
	 */
	public static boolean isPermissionGranted(
			String[] grantPermissions, int[] grantResults,
			String permission) {
		for (int i = 0; i < grantPermissions.length; i++) {
			if (permission.equals(grantPermissions[i])) {
				return grantResults[i] == PackageManager.PERMISSION_GRANTED;
			}
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// For the storage request, code 20, only the first result is checked, because that request
		// asks for a single permission.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 20) {
            pagePlayer.showAlertUploadLogo();
        }

		// The location result is found by name instead of by position, so the order of the granted
		// array does not matter.
		if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
			if (isPermissionGranted(permissions, grantResults,
					Manifest.permission.ACCESS_FINE_LOCATION)) {
				barVille.requestLocation();
			}
		}
	}


    /**
     * Scales a seek bar position to a stream volume using integer division, which rounds down.
     * Example: bar max 100, stream max 15 and progress 50 give 50*15/100 = 7.
     */
    private int progressToVolume(int progress){
        int max = pagePlayer.seekBar_volume.getMax();
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return progress * maxVolume / max;
    }

    /**
     * Inverse of progressToVolume. Example: volume 7 with stream max 15 and bar max 100 gives
     * 700/15 = 46, so a round trip can move the bar by a few steps.
     */
    private int volumeToProgress(int volume){
        int max = pagePlayer.seekBar_volume.getMax();
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return volume * max / maxVolume;
    }

    /**
     * Builds the player with the player page's cast route button, so it must run after pagePlayer
     * exists. It then registers the listener that turns player events into mGestionRadio state
     * changes and screen refreshes.
     */
    private void createPlayer(){
        player = new MyPlayer(this, pagePlayer.media_route_button, new MyCast.onEvent() {
            @Override
            public void castAvaliable(final boolean available) {
                // When cast availability changes, playback is stopped if nothing is playing or if
                // the cast target has gone away.
                if(!player.isPlaying() || !available) {
                    stopRadio();
                }
            }

            @Override
            public void onConnectedToCast(boolean isConnect) {
            }

            @Override
            public void onConnectedVolume(double volume) {
                // Cast volume is truncated to int and written straight to the bar, so the bar
                // follows the cast device's volume.
                pagePlayer.seekBar_volume.setProgress((int)volume);
            }

            @Override
            public void showBtCast(boolean display) {
                pagePlayer.ll_bt_cast.setVisibility(display ? LinearLayout.VISIBLE : LinearLayout.GONE);
                pagePlayer.resizeBt();
            }
        });

        player.SetOnPlayerListener(new MyPlayerAbstract.OnPlayerListener(){
            @Override
            public void OnPlayerBufferingListener(int cache) {
                // In STOPPED or PLAYING, buffering reports only hide the spinner and never change
                // the state. In the other states, a cache above 70 switches to playing, and
                // anything up to 70 keeps buffering. Example: 71 gives setPlay, 70 keeps the
                // spinner.
                if(mGestionRadio.getEtatCourant() == GestionRadio.STOPPED || mGestionRadio.getEtatCourant() == GestionRadio.PLAYING) {
                    if(pagePlayer.myBuffering.isBuffering()) pagePlayer.myBuffering.stop();
                } else {
                    if(cache > 70) {
                        mGestionRadio.setPlay();
                        pagePlayer.myBuffering.stop();
                    } else {
                        pagePlayer.myBuffering.start();
                        // Passing null keeps the buffering state without naming a new radio.
                        mGestionRadio.setBuffering(null);
                    }
                    refreshDisplay();
                }
            }

            @Override
            public void OnPlayerStopListener(){
                // Cleared before the state change so the next refresh shows the station name
                // without an old stream title.
                currentTitle = "";
                mGestionRadio.setStop();
                refreshDisplay();
            }

            @Override
            public void OnPlayerInitPlayingListener(UneRadio radio) {
                updateDisplayPlay();
                // setPlayForce is used here instead of setPlay, and the started radio becomes the
                // list's current one before the refresh, so the views show the radio that actually
                // started.
                mGestionRadio.setPlayForce();
                myListViewRadio.setRadioEnCours(radio);
                refreshDisplay();
                // A loading screen from the ad manager may still be open when playback starts; it
                // is closed here.
                if (gestionApp.myLoadingAbstract != null) {
                    gestionApp.myLoadingAbstract.forceClose();
                }
                barMenu.startBlinking();
            }

            @Override
            public void OnPlayerInitNotPlayingListener() {

            }


            @Override
            public void OnPlayerPauseListener(){
                // A pause is handled like a stop: the state becomes STOPPED and the title is
                // cleared.
                mGestionRadio.setStop();
                pagePlayer.myBuffering.stop();
                myListViewRadio.notifyDataSetChanged();
                currentTitle = "";
                refreshDisplay();
            }

            @Override
            public void OnPlayerPlayListener(){
                updateDisplayPlay();
                mGestionRadio.setPlay();
                pagePlayer.myBuffering.stop();
                refreshDisplay();
            }

            @Override
            public void OnPlayerErrorListener(String msgErreur, boolean tryAgain){
                Log.e("DEBUG", "Main:OnPlayerErrorListener:fromError=" + tryAgain + " error=" + msgErreur);
                // Only errors flagged tryAgain change the state. Those mark ERROR, then ask the
                // server for radios similar to the failed one and offer them on the player page.
                // Other errors are only logged.
                if(tryAgain) {
                    mGestionRadio.setError();
                    pagePlayer.myBuffering.stop();
                    myListViewRadio.notifyDataSetChanged();

                    refreshDisplay();
                    WrapperSimilarRadios wrapperSimilarRadios = new WrapperSimilarRadios(MainActivity.this, getString(R.string.type_radio));
                    wrapperSimilarRadios.setOnEventListenerCall(new WrapperSimilarRadios.OnEventDataReceived() {
                        @Override
                        public void OnGetData(JsonData radios) {
                            pagePlayer.setPropositionRadio(radios);
                        }

                        @Override
                        public void OnError(String c) {
                        }
                    });
                    wrapperSimilarRadios.execute(myListViewRadio.getRadioEnCours());
                }
            }

            @Override
            public void OnPlayerErrorListenerAdmin(String idErreur) {

            }

            @Override
            public void OnPlayerTimerListener(int secondesRestantes) {
                pageTimerAlarm.pageTimer.setValueInSec(secondesRestantes);
                // The remaining time is shown in the menu bar only while the service reports the
                // timer as active; otherwise the bar text is cleared.
                if (player.mService.isTimerActivated())
                    barMenu.setTimeTimer(pageTimerAlarm.pageTimer.getValueAff(secondesRestantes));
                else
                    barMenu.setTimeTimer("");
            }
            @Override
            public void OnPlayerNextAsked(){
                // If the next radio cannot be found or started, the exception is logged and
                // nothing new plays. The previous and find handlers below work the same way.
                try {
                    UneRadio next = myListViewRadio.getNextRadio();
                    playRadio(next);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void OnPlayerPreviousAsked(){
                try {
                    UneRadio previous = myListViewRadio.getPreviousRadio();
                    playRadio(previous);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void OnPlayerFindAsked(String idRadio){
                try {
                    UneRadio radio = myListViewRadio.findRadio(idRadio);
                    playRadio(radio);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnPlayerServiceStreamChange(String stream) {
            }

            @Override
            public void OnPlayerTitleChangeListener(String title, boolean fromDossier) {
                // The title is stored before updateTitle, which reads it from the field.
                currentTitle = title;
                updateTitle(fromDossier);
            }

            @Override
            public void onPlayerStreamFormat(String streamFormat) {
            }
        });
    }

    /**
     * Pushes the current radio and state to the player page and the floating player, then checks
     * the banner and the buffering indicator. It is called after nearly every state change so that
     * all views agree.
     */
    private void refreshDisplay(){
        pagePlayer.refresh(myListViewRadio.getRadioEnCours(), mGestionRadio.getEtatCourant());
        floatingPlayer.refresh(myListViewRadio.getRadioEnCours());
        checkDisplayBanner();
        updateBufferingDisplay();
    }

    /**
     * The state is set to STOPPED before the player is stopped and before the refresh, so
     * refreshDisplay and updateBufferingDisplay already see the stopped state and hide the
     * spinner.
     */
    private void stopRadio(){
        currentTitle = "";
        mGestionRadio.setStop();
        player.stop();
        pagePlayer.myBuffering.stop();
        myListViewRadio.notifyDataSetChanged();
        refreshDisplay();
        barMenu.stopBlinking();
    }

	/**
	 * The buffering indicator may be shown in every state except stopped.
	 */
	private void updateBufferingDisplay(){
		pagePlayer.myBuffering.setAllowDisplay(mGestionRadio.getEtatCourant() != GestionRadio.STOPPED);
	}

    /**
     * Both branches show the station name. A non-empty stream title is added as the subtitle on
     * the player page and shown in the floating player; with an empty title the floating player
     * shows an empty string.
     */
    private void updateTitle(boolean fromDossier) {
        if(currentTitle.isEmpty()) {
            pagePlayer.tv_nom_radio.setText(myListViewRadio.getRadioEnCours().getNom());
            pagePlayer.setTitre(myListViewRadio.getRadioEnCours().getNom(), "", fromDossier);
            floatingPlayer.setTitre("");
        } else {
            pagePlayer.tv_nom_radio.setText(myListViewRadio.getRadioEnCours().getNom());
            pagePlayer.setTitre(myListViewRadio.getRadioEnCours().getNom(), currentTitle, fromDossier);
            floatingPlayer.setTitre(currentTitle);
        }
		updateBufferingDisplay();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The settings store is opened first because the night mode choice must be known before
        // super.onCreate.
        myBddParam = new MyBddParam(new MyBdd(this).getLink());
		Log.i("DEBUG_8", " AppCompatDelegate.getDefaultNightMode()=" + AppCompatDelegate.getDefaultNightMode());
		Log.i("DEBUG_8", " savedInstanceState=" + savedInstanceState);
      /*
        Manually instantiate a WebView in order to trigger Android Chrome WebView
        initialization before it receives night mode changes.
       */
		Log.d("DEBUG_8","Manually instantiating WebView to avoid night mode issue.");

		try {
			new WebView(getApplicationContext());
		} catch (Exception e) {
			Log.e("DEBUG_8",
					"Got exception while trying to instantiate WebView to avoid night mode issue. Ignoring problem.",
					e);
		}

        // The local and default night modes are set, and applyDayNight is called, before
        // super.onCreate and setContentView, so the layout is inflated with the chosen theme from
        // the start.
        if (myBddParam.isNightMode()) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
			}
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
			}
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        getDelegate().applyDayNight();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		// In night mode, on API 21 and up, the status and navigation bars take the base background
		// colour.
		if (myBddParam.isNightMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.fondBase));
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.fondBase));
		}

        myBddParam.AddNbLaunch();
		sortBy = myBddParam.getSortBy();
		orderBy = myBddParam.getOrderBy();
		objAlarm = myBddParam.getAlarm();



		// A build with a fixed country code stores it the first time, when no country has been
		// saved yet. A build coded "ALL" keeps an empty country here and resolves it later in
		// initCodePays.
		if(!getString(R.string.code_pays).equals("ALL") && myBddParam.getPaysSelected().CODE.isEmpty()){
			myBddParam.setPaysSelected(new Pays(getString(R.string.code_pays)));
		}

		// Analytics start-up failures are logged and do not stop the activity.
		try {
			FirebaseAnalytics.getInstance(this);
			MyFlurry.initFlurry(this, getString(R.string.flurry));
		} catch (Exception e) {
			e.printStackTrace();
		}

		mf = new MyFonts(getAssets());


		api = new WsApi(this, getString(R.string.type_radio), myBddParam.getIdentifiant(this));
        grpdLayout = findViewById(R.id.ll_grpd);
        nativeInterLayout = findViewById(R.id.ll_native_inter);
        adBottomLayout = findViewById(R.id.main_ad_bottom);
        adMiddleLayout = findViewById(R.id.main_ad_middle);
		adTopLayout = findViewById(R.id.main_ad_top);

		recyclerRadio = findViewById(R.id.listView_radio);

        swipeRefresh = findViewById(R.id.swipe);
        swipeRefresh.setColorSchemeResources(R.color.black, R.color.bleu, R.color.bleu_clair, R.color.bleu_fonce);
        // The pull-to-refresh spinner is turned on before the first list load starts.
        swipeRefresh.setRefreshing(true);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The soft keyboard is kept hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

                nbLaunch = myBddParam.getNbLaunch();
                myBddParam.getJsonData();

            popupRemoveAds = new PopupRemoveAds(this);
            popupRating = new PopupRating(this);

            pageTimerAlarm = new PageTimerAlarm(findViewById(R.id.include_timer_alarm), this);
            pageCategorie = new PageCategorie(findViewById(R.id.include_page_categorie), this);
            pageCategorie.setOnEvent(new PageCategorie.onEvent() {
                @Override
                public void onCategorieSelected(Categorie categorie) {
                    // Picking a category closes the category page and reloads the list by the
                    // selected id. The null check covers the case where the list, which is built
                    // further down in onCreate, does not yet exist.
                    pageCategorie.setDisplayed(false);
                    barCategorie.setCatSelected(categorie);
                    if(myListViewRadio != null) {
                        myListViewRadio.reload(pageCategorie.rvCategorieSelection.selectedCategorieId);
                        checkDisplayBanner();
                    }
					// The search bar redraws its clear button after the category changes.
					barSearch.redrawCroix();
                }
            });
            barVille = new BarVille(findViewById(R.id.include_bar_ville), this, findViewById(R.id.container_popup_ville), findViewById(R.id.container_popup_ville_top));
            ongletOrder = new OngletOrder(this, findViewById(R.id.msrv), findViewById(R.id.ll_sort_by));

		barCategorie = new BarCategorie( findViewById(R.id.include_bar_categorie), this, new BarCategorie.onEvent() {
            @Override
            public void askDisplayPageCategorie() {
                pageCategorie.setDisplayed(true);
            }

            @Override
            public void isDisplayed(boolean display) {
                // Categories are loaded only when the page is shown, and the sort tab refreshes
                // its own visibility on every change.
                if(display) pageCategorie.load();
                ongletOrder.updateDisplayed();
            }
        });

            floatingPlayer = new FloatingPlayer(findViewById(R.id.include_floating_player), this);
            floatingPlayer.setOnEvent(new FloatingPlayer.onEvent() {
            });

            pageHistorique = new PageHistorique(findViewById(R.id.include_page_historique), this);
	        pageHistorique.setOnEvent(new PageHistorique.OnEvent() {
	        });
            pageAjout = new PageAjout(findViewById(R.id.include_page_ajout), this);
            pageParam = new PageParam(findViewById(R.id.include_page_param), this);


            pagePlayer = new PagePlayer(findViewById(R.id.include_page_player), this);
            pagePlayer.setOnEvent(new PagePlayer.onEvent() {
                @Override
                public void playPause() {
                    // The action is counted on mGestionRadio before the toggle.
                    mGestionRadio.addAction();
                    togglePlay();
                    refreshDisplay();
                    myListViewRadio.notifyDataSetChanged();
                }

                @Override
                public void stopAndclose() {
                    stopRadio();
                    refreshDisplay();
                    barMenu.setPageActive(BarMenu.Page.LIST_RADIO);
                    myListViewRadio.notifyDataSetChanged();

                    gestionApp.addAction();
                }
            });

            barMenu = new BarMenu( findViewById(R.id.include_bar_menu), this);
            barMenu.setOnEvent(new BarMenu.onEvent() {

            });

            // The search bar receives barCategorie, so it must be built after it.
            barSearch = new BarSearch( findViewById(R.id.include_bar_search), this, mf.getDefautRegular(), (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE), barCategorie);

            barSearch.setOnEvent(new BarSearch.onEvent() {

                @Override
                public void close() {
                    // Closing the search resets everything to the unfiltered list: category id 0,
                    // an empty search text, the default "all" category, and the category bar and
                    // page hidden.
                    pageCategorie.rvCategorieSelection.selectedCategorieId = 0;
                    myListViewRadio.reload("", 0);
                    checkDisplayBanner();
                    barCategorie.setCatSelected(Categorie.createDefautAll(getString(R.string.all)));
                    barCategorie.setDisplayed(false);
                    pageCategorie.setDisplayed(false);
                    mGestionRadio.addAction();
                }

                @Override
                public void search(String cherche) {
                    if(myListViewRadio != null) {
                        myListViewRadio.reload(cherche);
                        checkDisplayBanner();
                    }
                    // The category bar is told whether a search text is active, based on the text
                    // being non-empty.
                    barCategorie.hasTextInSearch = !cherche.isEmpty();
                }
            });

            // The list is built with the stored country code, which may still be empty for an
            // "ALL" build until initCodePays fills it in.
            myListViewRadio = new ListViewRadio(this, myBddParam, myBddParam.getParamGestionApp(), getString(R.string.type_radio), myBddParam.getPaysSelected().CODE, swipeRefresh, findViewById(R.id.progressBar_first_load), findViewById(R.id.iv_refresh), recyclerRadio, findViewById(R.id.tv_no_radios));
            myListViewRadio.setOnEventListener(new ListViewRadio.OnEventRecycleView() {
                @Override
                public void OnGetData(JsonData jd) {
                    // Keeps the last data set the list received.
                    jsonData = jd;
                }

                @Override
                public void onClickRadio(UneRadio radio) {
                    clickRadio(radio);
                }

                @Override
                public void onLongClickRadio(UneRadio radio) {
                    // A long click toggles the like state, the same as revertLike below.
                    mGestionRadio.setLikeRevert(radio);
                    myListViewRadio.notifyDataSetChanged();
                    refreshDisplay();
                }

                @Override
                public void revertLike(UneRadio radio) {
                    mGestionRadio.setLikeRevert(radio);
                    myListViewRadio.notifyDataSetChanged();
                    refreshDisplay();
                }

            });
            // Ads in the list are allowed only in portrait. The keyboard listener and
            // onConfigurationChanged evaluate this again later.
            myListViewRadio.setAdsAllowToBeDisplayed(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

            // mGestionRadio must exist before the first reload and before createPlayer, because
            // the list and player callbacks read its state.
            mGestionRadio = new GestionRadio(this);
            myListViewRadio.reload();

            pagePrivacyPolicy = new PagePrivacyPolicy(findViewById(R.id.include_privacy), this, api);

            createPlayer();
                pagePlayer.ll_bt_google_plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("player_rating");
                        popupRating.show();
                    }
                });


                // The remove-ads row starts hidden when ads are already removed or the stored
                // parameters don't offer removal; onParamReceived revises this when fresh
                // parameters arrive.
                if (myBddParam.isAdsRemoved() || !myBddParam.getParamGestionApp().REMOVE_ADS) {
                    pageParam.rl_remove_ads.setVisibility(View.GONE);
                }

                // The bar starts from the current system music volume.
                pagePlayer.seekBar_volume.setProgress(volumeToProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));

                pagePlayer.seekBar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The bar is held between 3 and 97. A position beyond either end sends
                        // full volume (100) or silence (0). Example: dragging to 99 puts the bar
                        // back at 97 and applies 100.
                        if(pagePlayer.seekBar_volume.getProgress() > 97) {
                            pagePlayer.seekBar_volume.setProgress(97);
                            progress = 100;
                        } else if(pagePlayer.seekBar_volume.getProgress() < 3) {
                            pagePlayer.seekBar_volume.setProgress(3);
                            progress = 0;
                        }

                            // A cast session takes the bar value as it is, while local playback
                            // converts it to the device volume scale with progressToVolume.
                            if (player.myCast.isConnectedToCast()) {
                                player.myCast.setVolume(progress);
                            } else {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progressToVolume(progress), 0);
                            }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull to refresh reloads the whole list.
                        myListViewRadio.reload();

                    }
                });

                grpdLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The consent button closes the privacy page first, then asks the ad
                        // manager to show the consent form.
                        if(pagePrivacyPolicy != null) pagePrivacyPolicy.setDisplayed(false);
                        gestionApp.gestionPub.displayConsent();
                    }
                });

                // The adapter and layout manager are attached before the first title and display
                // refresh.
                InitListRadio();
                updateTitle(false);
                refreshDisplay();

                // Resolves the country for "ALL" builds with no saved country; it does nothing
                // otherwise.
                initCodePays();

                // The ad and app manager is built after all the views it drives, and its callbacks
                // update them. Until this assignment gestionApp is null, which checkDisplayBanner
                // and clickRadio check for.
                gestionApp = new MyGestionApp(getApplication(), this, myBddParam.getIdentifiant(this), false, getString(R.string.link_api_gestion_app), myBddParam, new MyFonts(getAssets()), new GestionApp.onEventGestionApp() {
                    @Override
                    public void onNativeReceived(ObjRecyclerViewAbstract jsonData) {
                        myListViewRadio.setParamGestionAppAndReloadNative(gestionApp.getParamGestionApp(), gestionApp);
                    }

                    @Override
                    public void displayBtSettingGrpd(boolean display) {
                        grpdLayout.setVisibility(display ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void showPopupPodcast(Campagne campagne) {
                        displayPopupPodcast(campagne);
                    }

                    @Override
                    public void onParamReceived(ParamGestionApp paramGestionApp) {
                        // The remove-ads buttons are shown only when ads are not yet removed and
                        // the server parameters offer removal; otherwise both are hidden.
                        if (!myBddParam.isAdsRemoved() && paramGestionApp.REMOVE_ADS){
                            pageParam.rl_remove_ads.setVisibility(View.VISIBLE);
                            pagePlayer.ll_bt_removes_ads.setVisibility(View.VISIBLE);
                        }
                        else {
                            pageParam.rl_remove_ads.setVisibility(View.GONE);
                            pagePlayer.ll_bt_removes_ads.setVisibility(View.GONE);
                        }
                        checkDisplayBanner();
                        // The player service gets the launch count and the parameters only if it
                        // is already bound.
                        if(player.mService != null) player.mService.initTargetSpot(nbLaunch, paramGestionApp, audioManager, null);
                        ongletOrder.setAutoPromoPartenaire(paramGestionApp.autopromo_popup_podcast);
                        pageParam.setLienPodcasts(paramGestionApp.autopromo_popup_podcast);
                    }

                    @Override
                    public void onInterClosed() {

                    }

                    @Override
                    public void loadingAndInterClosed() {
                        // Once the loading screen and interstitial are closed, the activity checks
                        // whether a radio widget asked for playback.
                        checkIfRadioWidgetToPlay();
                    }

                    @Override
                    public void onNativeInterToDisplay(ObjRecyclerViewAbstract jsonData) {

                    }

                    @Override
                    public void showRating() {
                        popupRating.show();
                    }

                    @Override
                    public void askRemoveAds() {
                        myInApp.askRemoveAds();
                    }

                    @Override
                    public void showRemoveAdsPopup() {
                        // If the purchase details are not loaded yet, the request is stored in
                        // removeAdsPopupPending and served by skuInAvaliable.
                        if (myInApp != null && myInApp.skuDetails != null) popupRemoveAds.show();
                        else removeAdsPopupPending = true;
                    }

                    @Override
                    public void onClickNative() {
                        removeNativeInter();
                    }
                }, null);

            // The ad choices placement is set before run starts the manager.
            gestionApp.placementAdChoiceAdmob = 1;
            gestionApp.run();

        // Purchase helper, started with the stored ads-removed flag. A detected removal is saved,
        // passed to the ad manager, removes ads from the list and hides the remove-ads row.
        myInApp = new MyInApp(this, new MyInApp.OnEvent() {
            @Override
            public void hasAdsRemoved() {
                Log.i("DEBUG_MY_INAPP", "myInApp.setOnEventListenerInApp.hasAdsRemoved");
                myBddParam.setAdsRemoved(true);
                if (gestionApp != null) gestionApp.setAdsRemoved();
                myListViewRadio.deleteAllAds();
                pageParam.rl_remove_ads.setVisibility(View.GONE);
            }

            @Override
            public void skuInAvaliable() {
                if (removeAdsPopupPending) {
                    popupRemoveAds.show();
                }
                // The flag is cleared whether or not a popup was waiting, so a later product load
                // does not show it again.
                removeAdsPopupPending = false;
            }

        }, myBddParam.isAdsRemoved());

        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {

                // While the keyboard is open, list ads are off and the menu bar is hidden. When it
                // closes, ads follow the orientation rule again and the banner is checked again.
                if (isOpen) {
                    myListViewRadio.setAdsAllowToBeDisplayed(false);
                } else {
                    myListViewRadio.setAdsAllowToBeDisplayed(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                }
                checkDisplayBanner();
				barSearch.refreshWhenClavier();
                barMenu.refreshWhenClavier();
                barMenu.setDisplayed(!isOpen);
            }
        });
    }

    public void initCodePays(){
        // When the locale's country is in the server's country list, that country is stored and
        // the list reloads for it. A locale with no match, or any other failure, falls through to
        // the catch, which selects US; a network error does the same. Example: locale country "gb"
        // becomes "GB", then "UK" before the lookup.
        if(getString(R.string.code_pays).equals("ALL") && myBddParam.getPaysSelected().CODE.isEmpty()) {
            WrapperPays wrapperPays = new WrapperPays(api);
            wrapperPays.setOnEvent(new WrapperPays.OnEventDataReceived() {
                @Override
                public void OnGetData(TabPays tabPays) {
                    try {
                        myBddParam.setPays(tabPays);
                        String code = getResources().getConfiguration().locale.getCountry().toUpperCase();
                        if(code.equals("GB"))code = "UK";
                        Log.i("MY_DEBUG", "getResources().getConfiguration().locale.getCountry=" + code);
                        boolean find = false;
                        for (Pays pays : tabPays.PAYS) {
                            if(pays.CODE.equals(code)){
                                find = true;
                                myBddParam.setPaysSelected(pays);
                                myListViewRadio.wr.setCodePays(pays.CODE);
                                myListViewRadio.reload();
                                break;
                            }
                        }
                        if(!find){
                            throw new Exception("Pays pas trouvé");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        myBddParam.setPaysSelected(new Pays("US"));
                        myListViewRadio.wr.setCodePays(myBddParam.getPaysSelected().CODE);
                        myListViewRadio.reload();
                    }
                    // After either outcome the menu bar, settings page and search bar show the
                    // selected country.
                    barMenu.tv_code_pays.setText(myBddParam.getPaysSelected().CODE);
                    pageParam.setPaysSelected(myBddParam.getPaysSelected());
                    barSearch.setCodePays(myBddParam.getPaysSelected().CODE);
                }

                @Override
                public void OnError(String error) {
                    myBddParam.setPaysSelected(new Pays("US"));
                    myListViewRadio.wr.setCodePays(myBddParam.getPaysSelected().CODE);
                    myListViewRadio.reload();
                    barMenu.tv_code_pays.setText(myBddParam.getPaysSelected().CODE);
                    pageParam.setPaysSelected(myBddParam.getPaysSelected());
                }
            });
            wrapperPays.execute();
        }
    }

	@Override
	public MyRecyclerView getListView() {
		// Gives the base activity the station list.
		return myListViewRadio;
	}

	@Override
	public GestionApp getGestionApp() {
		// Gives the base activity the ad manager; null before onCreate assigns it.
		return gestionApp;
	}

	public void setAdsBandeau(ObjRecyclerView o) {

	}

    @Override
    public void checkDisplayBanner() {
        checkDisplayBanner(getResources().getConfiguration().orientation, KeyboardVisibilityEvent.isKeyboardVisible(this));
    }

    /**
     * All three ad layouts are hidden together when the screen is not landscape and the parameters
     * don't place a banner under the list, or when the keyboard is visible, or when the sort tab
     * forbids a banner. Example: portrait with BANNER_SOUS_LIST false hides them; landscape
     * without keyboard shows them if the tab allows. Nothing changes before gestionApp exists, and
     * exceptions are only logged.
     */
    public void checkDisplayBanner(int orientation, boolean isKeyboardVisible) {
        try {
            Log.i("MY_DEBUG", "checkDisplayBanner gestionApp=" + (gestionApp != null) + " barLecture.isDisplayed()=" + pagePlayer.isDisplayed() + " KeyboardVisibilityEvent.isKeyboardVisible(this)=" + KeyboardVisibilityEvent.isKeyboardVisible(this));
            if (gestionApp != null) {
                if (
                         (orientation != Configuration.ORIENTATION_LANDSCAPE
                                 && !gestionApp.getParamGestionApp().BANNER_SOUS_LIST)
                        || isKeyboardVisible
                        || !ongletOrder.canDisplayBanner()
                        ) {
                    adBottomLayout.setVisibility(View.GONE);
					adTopLayout.setVisibility(View.GONE);
					adMiddleLayout.setVisibility(View.GONE);
                } else {
                    adBottomLayout.setVisibility(View.VISIBLE);
					adTopLayout.setVisibility(View.VISIBLE);
					adMiddleLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The column count is read from a string resource and parsed as an integer, which throws if
     * the text is not numeric; onConfigurationChanged builds a new manager so the value for the
     * new configuration is used.
     */
    public void InitListRadio(){
        recyclerRadio.setAdapter(myListViewRadio);
        GridLayoutManager layoutManager = new GridLayoutManager(this, Integer.valueOf(getString(R.string.gridview_nb_case)));
        recyclerRadio.setLayoutManager(layoutManager);
    }

    /**
     * Updates the category and city bars for the current keyboard state. On the first call it also
     * registers a keyboard listener that refreshes both bars again on each keyboard change.
     */
    public void checkDisplayBordelTop(boolean effectUIOnly) {
        boolean isKeyboardVisible = KeyboardVisibilityEvent.isKeyboardVisible(this);
        barCategorie.checkDisplay(isKeyboardVisible, effectUIOnly);
        barVille.checkCanDisplayed();
        {
            if (!keyboardListenerSet) {
                keyboardListenerSet = true;
                KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (!isOpen) {
                            barCategorie.checkDisplay(false, false);
                        }
                        barVille.checkCanDisplayed();
                    }
                });
            }
        }
    }
	/**
	 * Empties and hides the native interstitial container; the back handler and a native ad click
	 * both use it.
	 */
	public void removeNativeInter(){
        nativeInterLayout.removeAllViews();
        nativeInterLayout.setVisibility(View.GONE);
	}

    public void clickRadio(UneRadio radioCourant){
		// An action is counted with the ad manager on each click only when its parameters disable
		// audio ads.
		if(gestionApp != null && gestionApp.getParamGestionApp() != null && !gestionApp.getParamGestionApp().AUDIO_ADS_ENABLED) {
			gestionApp.addAction();
		}
		barSearch.closeKeyboard();
        // Ad entries in the list are ignored here.
        if(!radioCourant.isAd()) {
            int etatCourant = mGestionRadio.getEtatCourant();
            // A click plays if the state is stopped or error, or if the clicked radio is not the
            // current one. A click on the radio that is already current stops it and hides the
            // floating player.
            if (etatCourant == GestionRadio.STOPPED || etatCourant == GestionRadio.ERROR || radioCourant.getId() != myListViewRadio.getRadioEnCours().getId()) {
                playRadio(radioCourant);
            } else {
                stopRadio();
                floatingPlayer.setDisplayed(false);
            }
        }
    }

    /**
     * Switches to the player page and makes the player's radio both the buffering radio and the
     * list's current radio.
     */
    public void updateDisplayPlay(){
        barMenu.setPageActive(BarMenu.Page.PLAYER);
        mGestionRadio.setBuffering(player.getRadio());
        myListViewRadio.setRadioEnCours(player.getRadio());
    }

    @Override
    public void playRadio(UneRadio radio){
        // The previous stream is always stopped first. If starting the new one throws, the state
        // becomes ERROR, and the list refresh and menu blinking below still run.
        try {
            stopRadio();
            player.play(radio);
            updateDisplayPlay();
        } catch (Exception e) {
            mGestionRadio.setError();
            e.printStackTrace();
        }
        myListViewRadio.notifyDataSetChanged();
        refreshDisplay();
        barMenu.startBlinking();
    }

    /**
     * Toggles the like on the current radio and refreshes both the player views and the list.
     */
    public void likeRadio(){
        mGestionRadio.setLikeRevert(myListViewRadio.getRadioEnCours());
        refreshDisplay();
        myListViewRadio.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
    	// Each back press undoes one layer, in this order: a non-empty search text, the category
    	// page, the privacy page opened from the add page, the timer or alarm page (back to the
    	// player), any other page (back to the list), and the native interstitial. Only after all
    	// of these does it leave, and exceptions from super are logged.
    	if(!barSearch.getText().equals("")) {
			barSearch.clear();
		} else if(pageCategorie.isDisplayed()) {
            pageCategorie.setDisplayed(false);
        } else if (barMenu.getPageActive() == BarMenu.Page.PRIVACY_AJOUT) {
			barMenu.setPageActive(BarMenu.Page.AJOUT);
        } else if(barMenu.getPageActive() == BarMenu.Page.TIMER || barMenu.getPageActive() == BarMenu.Page.ALARM) {
            barMenu.setPageActive(BarMenu.Page.PLAYER);
		} else if(barMenu.getPageActive() != BarMenu.Page.LIST_RADIO) {
			barMenu.setPageActive(BarMenu.Page.LIST_RADIO);
		}else if (nativeInterLayout.getChildCount() > 0) {
            removeNativeInter();
        } else {
			try {
				super.onBackPressed();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        pageCategorie.onConfigurationChanged(newConfig);
		// A new layout manager is built so the column count from the new configuration takes
		// effect.
		GridLayoutManager layoutManager = new GridLayoutManager(this, Integer.valueOf(getString(R.string.gridview_nb_case)));
        recyclerRadio.setLayoutManager(layoutManager);
        myListViewRadio.onConfigurationChanged(newConfig);
        // The banner is checked with the keyboard assumed hidden, and list ads stay on in portrait
        // only.
        checkDisplayBanner(newConfig.orientation, false);
        myListViewRadio.setAdsAllowToBeDisplayed(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are forwarded to the ad manager, which onCreate has set by this point.
		gestionApp.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		gestionApp.onPause();
	}

}
