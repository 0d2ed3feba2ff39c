/*
 * Bottom navigation bar of MainActivity. Each of the five buttons calls setPageActive with its
 * page; pages without a button (add form, alarm, privacy) are reached only through that same
 * method. setPageActive hides every other page of the activity, shows the asked one, then
 * recolours the buttons and updates the floating player. The current page is kept in pageActive,
 * which markButtons and refreshWhenClavier read. The constructor shows the stored country code and
 * marks the list button.
 */
package com.brivano.view.bar;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;

/**
 * Bottom menu; it is the only place that shows the pages, each one hidden again when another
 * page becomes active.
 */
public class BarMenu {

    /**
     * TIMER and ALARM are two tabs of the one pageTimerAlarm; PRIVACY and PRIVACY_AJOUT both show
     * pagePrivacyPolicy.
     */
    public enum Page { LIST_RADIO, PLAYER, HISTORIQUE, PARAM, TIMER, ALARM, AJOUT, PRIVACY, PRIVACY_AJOUT }

    public interface onEvent {
    }

    View root;
    MainActivity activity;
    onEvent onEvent = null;
    /**
     * Starting on LIST_RADIO matches the constructor's markButtons call, which marks the list
     * button.
     */
    Page pageActive = Page.LIST_RADIO;

    public TextView tv_code_pays;
    public TextView tv_history;
    View btList, btPlayer, btHistory, btParam, btTimer;
    TextView tvList, tvPlayer, tvHistory, tvParam, tvTimer;

    public BarMenu(View v, final MainActivity activity) {
        this.root = v;
        this.activity = activity;

        btList = root.findViewById(R.id.bar_menu_ll_list);
        btPlayer = root.findViewById(R.id.bar_menu_ll_player);
        btHistory = root.findViewById(R.id.bar_menu_ll_history);
        btParam = root.findViewById(R.id.bar_menu_ll_param);
        btTimer = root.findViewById(R.id.bar_menu_ll_timer);
        tvList = root.findViewById(R.id.bar_menu_tv_list);
        tvPlayer = root.findViewById(R.id.bar_menu_tv_player);
        tvHistory = root.findViewById(R.id.bar_menu_tv_history);
        tvParam = root.findViewById(R.id.bar_menu_tv_param);
        tvTimer = root.findViewById(R.id.bar_menu_tv_timer);
        tv_code_pays = root.findViewById(R.id.tv_code_pays);
        tv_history = root.findViewById(R.id.tv_history);

        activity.mf.setRegularToAll(root);
        // getPaysSelected never returns a null CODE, so at worst the label is empty.
        tv_code_pays.setText(activity.myBddParam.getPaysSelected().CODE);

        btList.setOnClickListener(new MenuClick(Page.LIST_RADIO));
        btPlayer.setOnClickListener(new MenuClick(Page.PLAYER));
        btHistory.setOnClickListener(new MenuClick(Page.HISTORIQUE));
        btParam.setOnClickListener(new MenuClick(Page.PARAM));
        btTimer.setOnClickListener(new MenuClick(Page.TIMER));

        markButtons();
    }

    class MenuClick implements View.OnClickListener {
        Page page;

        MenuClick(Page page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            setPageActive(page);
        }
    }

    public void setOnEvent(onEvent onEvent) {
        this.onEvent = onEvent;
    }

    public Page getPageActive() {
        return pageActive;
    }

    /**
     * Hides every page but the asked one first, then shows that one, so its own display work
     * (loading, refresh) runs last. LIST_RADIO hides them all: the list is under every page. The
     * privacy page opens over the page it comes from (settings or the add-a-station form), so its
     * close icon shows that page again.
     */
    public void setPageActive(Page page) {
        pageActive = page;
        // timerAlarm covers both tabs, so the shared container stays shown when switching from one
        // tab to the other.
        boolean timerAlarm = page == Page.TIMER || page == Page.ALARM;
        boolean privacy = page == Page.PRIVACY || page == Page.PRIVACY_AJOUT;

        if (page != Page.PLAYER) {
            activity.pagePlayer.setDisplayed(false);
        }
        if (page != Page.HISTORIQUE) {
            activity.pageHistorique.setDisplayed(false);
        }
        // Settings stays shown under PRIVACY, so the privacy page covers it and closing returns to
        // it.
        if (page != Page.PARAM && page != Page.PRIVACY) {
            activity.pageParam.setDisplayed(false);
        }
        // Likewise, the add form stays under PRIVACY_AJOUT.
        if (page != Page.AJOUT && page != Page.PRIVACY_AJOUT) {
            activity.pageAjout.setDisplayed(false);
        }
        if (!privacy) {
            activity.pagePrivacyPolicy.setDisplayed(false);
        }
        // Each tab is hidden unless it is the one asked for, and the container only when neither
        // tab is; going from TIMER to ALARM swaps the tab without hiding the container.
        if (page != Page.TIMER) {
            activity.pageTimerAlarm.pageTimer.setDisplayed(false);
        }
        if (page != Page.ALARM) {
            activity.pageTimerAlarm.pageAlarm.setDisplayed(false);
        }
        if (!timerAlarm) {
            activity.pageTimerAlarm.setDisplayed(false);
        }

        switch (page) {
            case PLAYER:
                activity.pagePlayer.setDisplayed(true);
                break;
            case HISTORIQUE:
                activity.pageHistorique.setDisplayed(true);
                break;
            case PARAM:
                activity.pageParam.setDisplayed(true);
                break;
            case AJOUT:
                activity.pageAjout.setDisplayed(true);
                break;
            case PRIVACY:
            case PRIVACY_AJOUT:
                activity.pagePrivacyPolicy.setDisplayed(true);
                break;
            case TIMER:
            case ALARM:
                activity.pageTimerAlarm.setDisplayed(true);
                // The tab bar follows the page: true selects the timer tab and false the alarm
                // tab.
                activity.pageTimerAlarm.barTimerAlarm.setTabSelected(page == Page.TIMER);
                if (page == Page.TIMER) {
                    activity.pageTimerAlarm.pageTimer.setDisplayed(true);
                } else {
                    activity.pageTimerAlarm.pageAlarm.setDisplayed(true);
                }
                break;
            // LIST_RADIO shows nothing here, so after the hiding above only the list remains.
            default:
                break;
        }

        markButtons();
        // Called last because it reads the new pageActive: leaving PLAYER can bring the floating
        // player back, and entering it hides the floating player.
        refreshWhenClavier();
    }

    private void markButtons() {
        Page p = pageActive;
        markButton(tvList, p == Page.LIST_RADIO);
        markButton(tvPlayer, p == Page.PLAYER);
        markButton(tvHistory, p == Page.HISTORIQUE);
        // The add form and privacy pages belong to settings, so the settings button stays marked
        // while they show.
        markButton(tvParam, p == Page.PARAM || p == Page.AJOUT || p == Page.PRIVACY || p == Page.PRIVACY_AJOUT);
        markButton(tvTimer, p == Page.TIMER || p == Page.ALARM);
    }

    private void markButton(TextView tv, boolean active) {
        tv.setTextColor(ContextCompat.getColor(activity, active ? R.color.accent : R.color.texte));
        tv.setTypeface(active ? activity.mf.getDefautBold() : activity.mf.getDefautRegular());
    }

    /**
     * The floating player shows while a radio is current, the user has not hidden it and the
     * player page itself is not the one shown.
     */
    public void refreshWhenClavier() {
        // An id of -1 is taken as no current station.
        boolean show = activity.myListViewRadio.getRadioEnCours().getId() != -1
                && !activity.floatingPlayer.hide
                && pageActive != Page.PLAYER;
        activity.floatingPlayer.setDisplayed(show);
    }

    public void startBlinking() {
        // Fades from full opacity to 30% and back every 700 ms, with no end, until stopBlinking
        // clears it.
        AlphaAnimation anim = new AlphaAnimation(1f, 0.3f);
        anim.setDuration(700);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        btPlayer.startAnimation(anim);
    }

    public void stopBlinking() {
        btPlayer.clearAnimation();
    }

    /**
     * An empty text puts the button's label back.
     */
    public void setTimeTimer(String text) {
        // text must not be null, since isEmpty is called on it.
        tvTimer.setText(text.isEmpty() ? activity.getString(R.string.bar_menu_timer) : text);
    }

    public void setDisplayed(boolean displayed) {
        root.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }
}
