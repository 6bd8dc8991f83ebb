/*
 * Maps a stored color-scheme number to a set of Android color, drawable and image resource
 * identifiers, then applies them to the views of the main screen, its list items, its search card,
 * its drawer list and the settings screen. Every public styling method first calls
 * loadThemeColors, which reloads AppSettings and rewrites every resource field, so styling always
 * uses the most recently saved scheme. The styling methods then resolve those identifiers through
 * the activity's Resources and set colors, backgrounds, text sizes, typefaces and icons. The
 * MainActivity-based methods also store the activity in a field that each call replaces, while the
 * settings screen is styled without touching that field.
 */
package com.milenex.dict.enmalay.free;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import codec.AppSettings;

public class ThemeApplier {
    /**
     * Holds the MainActivity from the latest styleListItem, styleDrawerList, styleCard or
     * styleMainActivity call. It is null until one of them runs, and styleSettingsActivity leaves
     * it unchanged.
     */
    private MainActivity activity;
    /**
     * Shared settings object, reloaded at the start of every styling call; its colorScheme selects
     * the resource set, and its textSize and customFont drive text styling.
     */
    AppSettings settings;
    /**
     * Set by loadThemeColors to one fixed value; no scheme branch changes it, so it is the same
     * for every scheme.
     */
    int themeResId;
    /**
     * This field and the int fields below hold resource identifiers, not resolved colors. Color
     * fields go through getResources().getColor before use, and background fields go straight to
     * setBackgroundResource. The constructor fills them all, and each styling call rewrites them.
     */
    int cardBackgroundRes;
    int tabBackgroundRes;
    int statusBarColor;
    int accentColorRes;
    int primaryTextColor;
    int secondaryTextColor;
    int accentTextColor;
    int dividerColor;
    int dividerBackgroundRes;
    int panelBackgroundRes;
    int iconResA;
    int iconResB;
    int iconResC;
    int iconResD;
    int toolbarBackgroundRes;
    int fabColorRes;
    /**
     * These three flags choose between two icon sets. They are boxed Booleans but are only ever
     * assigned true or false, so unboxing them in the if tests cannot fail. loadThemeColors resets
     * all three to true before the scheme branches, so only the current scheme can turn them off.
     */
    Boolean lightMode = true;
    Boolean lightIcons = true;
    Boolean altNavIcons = true;

    /**
     * Loads the resource set right away, so every field is valid before any styling method is
     * called. The settings argument must be non-null because loadThemeColors calls reload on it at
     * once.
     */
    public ThemeApplier(AppSettings appSettings) {
        settings = appSettings;
        loadThemeColors();
    }

    /**
     * Styles one list item's popup text and its two buttons. The text color comes from
     * primaryTextColor, and the size comes from settings.textSize, which setTextSize reads as
     * scaled pixels.
     */
    public void styleListItem(MainActivity activity, ArticleLayout item) {
        this.activity = activity;
        // Runs after the activity is stored, so the colors read below match the scheme saved at
        // this moment, even if it changed since the last call.
        loadThemeColors();
        item.popupText.setTextColor(this.activity.getResources().getColor(primaryTextColor));
        item.popupText.setTextSize(settings.textSize);
        // The font choice reads the activity's own settings object, while the text size above
        // comes from this class's freshly reloaded settings.
        item.popupText.setTypeface(this.activity.settings.customFont ? this.activity.customTypeface : Typeface.DEFAULT);
        // lightIcons is false for schemes 3, 5, 6, 8, 20 and 25; those schemes get the second pair
        // of close and lookup icons, and every other scheme gets the first pair.
        if (lightIcons) {
            item.closeButton.setImageResource(2131230937);
            item.lookupButton.setImageResource(2131230994);
        } else {
            item.closeButton.setImageResource(2131230936);
            item.lookupButton.setImageResource(2131230992);
        }
    }

    /**
     * Styles a list layout: a one-pixel divider in the scheme's divider color, with the
     * empty-state and header texts in the accent text color.
     */
    public void styleDrawerList(MainActivity activity, ListLayout item) {
        this.activity = activity;
        loadThemeColors();
        item.listView.setDivider(new ColorDrawable(this.activity.getResources().getColor(dividerColor)));
        // Must follow setDivider, because ListView takes the divider height from the new drawable
        // when it is set; calling it here keeps the line one pixel high.
        item.listView.setDividerHeight(1);
        item.emptyText.setTextColor(this.activity.getResources().getColor(accentTextColor));
        item.emptyText.setTextSize(settings.textSize);
        item.headerText.setTextColor(this.activity.getResources().getColor(accentTextColor));
        // The header is two scaled pixels larger than the body text; for example, a textSize of 16
        // gives an empty text of 16 and a header of 18.
        item.headerText.setTextSize(settings.textSize + 2);
    }

    /**
     * Styles the search header card: text colors and sizes, typefaces, the panel and toolbar
     * backgrounds, and five button icons picked by lightMode.
     */
    public void styleCard(MainActivity activity, SearchHeader cardHeader) {
        this.activity = activity;
        loadThemeColors();
        // The subtitle is two units smaller than the base size; with a textSize of 16 it becomes
        // 14, while the search field below stays at 16.
        cardHeader.subtitleText.setTextSize(settings.textSize - 2);
        // This color is read through the activity's app resources and the activity's own theme
        // object, not through this instance's secondaryTextColor field as the two lines below do.
        cardHeader.subtitleText.setTextColor(this.activity.app.getResources().getColor(this.activity.theme.secondaryTextColor));
        cardHeader.titleText.setTextColor(this.activity.getResources().getColor(secondaryTextColor));
        cardHeader.titleView.setTextColor(this.activity.getResources().getColor(secondaryTextColor));
        // Hands control back to the header to refresh its direction-dependent parts after its
        // title colors are set and before the search field and backgrounds are styled.
        cardHeader.updateDirectionUi();
        cardHeader.searchField.setTextSize(settings.textSize);
        cardHeader.rootView.setBackgroundResource(panelBackgroundRes);
        cardHeader.headerRow.setBackgroundResource(toolbarBackgroundRes);
        // This reads the customFont flag from this class's settings; the search field and subtitle
        // always receive the same typeface.
        if (settings.customFont) {
            cardHeader.searchField.setTypeface(this.activity.customTypeface);
            cardHeader.subtitleText.setTypeface(this.activity.customTypeface);
        } else {
            cardHeader.searchField.setTypeface(Typeface.DEFAULT);
            cardHeader.subtitleText.setTypeface(Typeface.DEFAULT);
        }
        // lightMode is false only for scheme 8, so that scheme alone takes the second icon set
        // below.
        if (lightMode) {
            cardHeader.clearButton.setImageResource(2131230929);
            cardHeader.searchButton.setImageResource(2131230970);
            cardHeader.syncButton.setImageResource(2131231003);
            cardHeader.favoriteButton.setImageResource(2131230946);
            // The info icon depends on both the scheme's lightMode and the app's nightMode, so it
            // has four possible images, one for each combination.
            cardHeader.infoButton.setImageResource(cardHeader.activity.app.nightMode ? 2131230967 : 2131230968);
        } else {
            cardHeader.clearButton.setImageResource(2131230928);
            cardHeader.searchButton.setImageResource(2131230969);
            cardHeader.syncButton.setImageResource(2131231002);
            cardHeader.favoriteButton.setImageResource(2131230945);
            cardHeader.infoButton.setImageResource(cardHeader.activity.app.nightMode ? 2131230966 : 2131230965);
        }
    }

    /**
     * Styles the main window: the status bar color, toolbar, tab bar, panels, both list views, the
     * floating action button and the navigation icons.
     */
    public void styleMainActivity(MainActivity activity) {
        this.activity = activity;
        loadThemeColors();
        Window window = this.activity.getWindow();
        // Android draws a custom status bar color only when the window draws its own system bar
        // backgrounds and the translucent status flag is off, so both flags are set before the
        // color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The status bar color is set reflectively; any failure is ignored.
        try {
            // getMethod with Integer.TYPE matches a setStatusBarColor(int) method. The color is
            // resolved from statusBarColor first and boxed for invoke, so a missing method, or a
            // resource lookup that throws, leaves the bar unchanged instead of ending the styling.
            window.getClass().getMethod("setStatusBarColor", Integer.TYPE).invoke(window, this.activity.getResources().getColor(statusBarColor));
        } catch (Exception unused) {
        }

        // One drawable instance serves as the divider for both list views below.
        ColorDrawable dividerDrawable = new ColorDrawable(this.activity.getResources().getColor(dividerColor));
        this.activity.toolbar.setBackgroundResource(cardBackgroundRes);
        this.activity.tabBar.setBackgroundResource(cardBackgroundRes);
        this.activity.searchPanel.setBackgroundResource(panelBackgroundRes);
        this.activity.bottomPanel.setBackgroundResource(panelBackgroundRes);
        this.activity.listView.setBackgroundResource(panelBackgroundRes);
        this.activity.listView.setDivider(dividerDrawable);
        // Set after setDivider for the same reason as in styleDrawerList: assigning the drawable
        // resets the height.
        this.activity.listView.setDividerHeight(1);
        this.activity.drawerList.setBackgroundResource(panelBackgroundRes);
        this.activity.drawerList.setDivider(dividerDrawable);
        this.activity.drawerList.setDividerHeight(1);

        // The button is recolored only in day mode; in night mode it keeps whatever color it
        // already had.
        if (!this.activity.app.nightMode) {
            this.activity.fab.setFloatingActionButtonColor(this.activity.getResources().getColor(fabColorRes));
        }
        // The early return acts as an else. Light-mode schemes get the first drawer, back, menu
        // and button images, and scheme 8 falls through to the second set.
        if (lightMode) {
            this.activity.drawerIcon.setImageResource(2131230977);
            this.activity.backButton.setImageResource(2131230924);
            this.activity.menuIcon.setImageResource(2131230927);
            this.activity.fab.setFloatingActionButtonDrawable(this.activity.getResources().getDrawable(2131230985));
            return;
        }
        this.activity.drawerIcon.setImageResource(2131230976);
        this.activity.backButton.setImageResource(2131230923);
        this.activity.menuIcon.setImageResource(2131230926);
        this.activity.fab.setFloatingActionButtonDrawable(this.activity.getResources().getDrawable(2131230984));
    }

    /**
     * Styles the settings screen with the same reload-then-apply pattern as the main window. It
     * resolves everything through the settings activity's own Resources and does not store that
     * activity in the activity field.
     */
    public void styleSettingsActivity(SettingsActivity settingsActivity) {
        loadThemeColors();
        Window window = settingsActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The status bar color is set reflectively; any failure is ignored.
        try {
            window.getClass().getMethod("setStatusBarColor", Integer.TYPE).invoke(window, settingsActivity.getResources().getColor(statusBarColor));
        } catch (Exception unused) {
        }
        settingsActivity.previewText.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));
        // labelText1 is the only label here given the secondary text color; every other label,
        // checkbox and radio button uses the primary one.
        settingsActivity.labelText1.setTextColor(settingsActivity.getResources().getColor(secondaryTextColor));
        settingsActivity.labelText2.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));
        settingsActivity.labelText3.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));
        settingsActivity.customFontCheckBox.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));
        settingsActivity.flagCheckBox.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));
        settingsActivity.directionTitleText.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));
        settingsActivity.option0Radio.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));
        settingsActivity.option1Radio.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));
        settingsActivity.option2Radio.setTextColor(settingsActivity.getResources().getColor(primaryTextColor));

        // The preview panel, footer and divider view reuse the panel, card and toolbar backgrounds
        // that the main screen uses for its lists, bars and search header.
        settingsActivity.previewPanel.setBackgroundResource(panelBackgroundRes);
        settingsActivity.footerPanel.setBackgroundResource(cardBackgroundRes);
        settingsActivity.dividerView.setBackgroundResource(toolbarBackgroundRes);
        // These three image identifiers for each mode are the same ones styleMainActivity gives
        // the drawer icon, back button and menu icon, so both screens show matching icons for a
        // scheme.
        if (lightMode) {
            settingsActivity.closeButton.setImageResource(2131230977);
            settingsActivity.backButton.setImageResource(2131230924);
            settingsActivity.disabledButton.setImageResource(2131230927);
        } else {
            settingsActivity.closeButton.setImageResource(2131230976);
            settingsActivity.backButton.setImageResource(2131230923);
            settingsActivity.disabledButton.setImageResource(2131230926);
        }
    }

    // Reloads the settings and picks the resource set of the selected theme index.
    public void loadThemeColors() {
        // Reloads before colorScheme is read, so a scheme just saved elsewhere takes effect on the
        // next styling call.
        settings.reload();
        // Default set, used when colorScheme matches none of the branches below, such as 0, a
        // negative value or anything above 25. It equals scheme 2's set in every field except
        // iconResC, which takes scheme 10's value here.
        themeResId = 2131231240;
        cardBackgroundRes = 2131099797;
        panelBackgroundRes = 2131099798;
        statusBarColor = 2131099799;
        accentColorRes = 2131099800;
        accentTextColor = 2131099802;
        dividerColor = 2131099793;
        dividerBackgroundRes = 2131099791;
        tabBackgroundRes = 2131099792;
        primaryTextColor = 2131099801;
        secondaryTextColor = 2131099803;
        iconResA = 2131231023;
        iconResB = 2131231025;
        iconResC = 2131231012;
        iconResD = 2131231165;
        toolbarBackgroundRes = 2131230890;
        fabColorRes = 2131099794;
        // The flags are reset on every call. Without this, moving from scheme 8 to another scheme
        // would keep the second icon set, because the later branches only ever assign false.
        lightMode = true;
        lightIcons = true;
        altNavIcons = true;
        // These are separate if statements rather than else-if, but each compares the same value,
        // so at most one branch runs. Each branch overwrites the same sixteen resource fields, and
        // only some also change a flag.
        if (settings.colorScheme == 1) {
            cardBackgroundRes = 2131099700;
            panelBackgroundRes = 2131099701;
            statusBarColor = 2131099702;
            accentColorRes = 2131099703;
            accentTextColor = 2131099705;
            dividerColor = 2131099696;
            dividerBackgroundRes = 2131099694;
            tabBackgroundRes = 2131099695;
            primaryTextColor = 2131099704;
            secondaryTextColor = 2131099706;
            iconResA = 2131231008;
            iconResB = 2131231010;
            iconResC = 2131231009;
            iconResD = 2131231160;
            toolbarBackgroundRes = 2131230885;
            fabColorRes = 2131099697;
        }
        // Scheme 2 repeats the defaults except iconResC, so scheme 0 and scheme 2 differ only in
        // that one identifier.
        if (settings.colorScheme == 2) {
            cardBackgroundRes = 2131099797;
            panelBackgroundRes = 2131099798;
            statusBarColor = 2131099799;
            accentColorRes = 2131099800;
            accentTextColor = 2131099802;
            dividerColor = 2131099793;
            dividerBackgroundRes = 2131099791;
            tabBackgroundRes = 2131099792;
            primaryTextColor = 2131099801;
            secondaryTextColor = 2131099803;
            iconResA = 2131231023;
            iconResB = 2131231025;
            iconResC = 2131231024;
            iconResD = 2131231165;
            toolbarBackgroundRes = 2131230890;
            fabColorRes = 2131099794;
        }
        if (settings.colorScheme == 3) {
            cardBackgroundRes = 2131100654;
            panelBackgroundRes = 2131100655;
            statusBarColor = 2131100656;
            accentColorRes = 2131100657;
            accentTextColor = 2131100659;
            dividerColor = 2131100650;
            dividerBackgroundRes = 2131100648;
            tabBackgroundRes = 2131100649;
            primaryTextColor = 2131100658;
            secondaryTextColor = 2131100660;
            iconResA = 2131231053;
            iconResB = 2131231055;
            iconResC = 2131231054;
            iconResD = 2131231175;
            toolbarBackgroundRes = 2131230900;
            fabColorRes = 2131100651;
            // The first scheme that switches to the second list-item icon pair; lightMode stays
            // true, so the card and main-screen icons still use the first set.
            lightIcons = false;
        }
        if (settings.colorScheme == 4) {
            cardBackgroundRes = 2131099928;
            panelBackgroundRes = 2131099929;
            statusBarColor = 2131099930;
            accentColorRes = 2131099931;
            accentTextColor = 2131099933;
            dividerColor = 2131099924;
            dividerBackgroundRes = 2131099922;
            tabBackgroundRes = 2131099923;
            primaryTextColor = 2131099932;
            secondaryTextColor = 2131099934;
            iconResA = 2131231038;
            iconResB = 2131231040;
            iconResC = 2131231039;
            iconResD = 2131231170;
            toolbarBackgroundRes = 2131230895;
            fabColorRes = 2131099925;
        }
        if (settings.colorScheme == 5) {
            cardBackgroundRes = 2131100667;
            panelBackgroundRes = 2131100668;
            statusBarColor = 2131100669;
            accentColorRes = 2131100670;
            accentTextColor = 2131100672;
            dividerColor = 2131100663;
            dividerBackgroundRes = 2131100661;
            tabBackgroundRes = 2131100662;
            primaryTextColor = 2131100671;
            secondaryTextColor = 2131100673;
            iconResA = 2131231056;
            iconResB = 2131231058;
            iconResC = 2131231057;
            iconResD = 2131231176;
            toolbarBackgroundRes = 2131230901;
            fabColorRes = 2131100664;
            lightIcons = false;
        }
        if (settings.colorScheme == 6) {
            cardBackgroundRes = 2131100680;
            panelBackgroundRes = 2131100681;
            statusBarColor = 2131100682;
            accentColorRes = 2131100683;
            accentTextColor = 2131100685;
            dividerColor = 2131100676;
            dividerBackgroundRes = 2131100674;
            tabBackgroundRes = 2131100675;
            primaryTextColor = 2131100684;
            secondaryTextColor = 2131100686;
            iconResA = 2131231059;
            iconResB = 2131231061;
            iconResC = 2131231060;
            iconResD = 2131231177;
            toolbarBackgroundRes = 2131230902;
            fabColorRes = 2131100677;
            lightIcons = false;
        }
        if (settings.colorScheme == 7) {
            cardBackgroundRes = 2131099810;
            panelBackgroundRes = 2131099811;
            statusBarColor = 2131099812;
            accentColorRes = 2131099813;
            accentTextColor = 2131099815;
            dividerColor = 2131099806;
            dividerBackgroundRes = 2131099804;
            tabBackgroundRes = 2131099805;
            primaryTextColor = 2131099814;
            secondaryTextColor = 2131099816;
            iconResA = 2131231026;
            iconResB = 2131231028;
            iconResC = 2131231027;
            iconResD = 2131231166;
            toolbarBackgroundRes = 2131230891;
            fabColorRes = 2131099807;
        }
        if (settings.colorScheme == 8) {
            cardBackgroundRes = 2131100769;
            panelBackgroundRes = 2131100770;
            statusBarColor = 2131100771;
            accentColorRes = 2131100772;
            accentTextColor = 2131100774;
            dividerColor = 2131100765;
            dividerBackgroundRes = 2131100763;
            tabBackgroundRes = 2131100764;
            primaryTextColor = 2131100773;
            secondaryTextColor = 2131100775;
            iconResA = 2131231074;
            iconResB = 2131231076;
            iconResC = 2131231075;
            iconResD = 2131231182;
            toolbarBackgroundRes = 2131230907;
            fabColorRes = 2131100766;
            // Scheme 8 is the only branch that clears all three flags, so it is the only scheme
            // where the card, main-screen and settings icons switch to their second set.
            lightMode = false;
            lightIcons = false;
            altNavIcons = false;
        }
        // Scheme 9 keeps all three flags at true, as do the branches up to 19 that follow, so they
        // differ from the defaults only in resource identifiers.
        if (settings.colorScheme == 9) {
            cardBackgroundRes = 2131099681;
            panelBackgroundRes = 2131099682;
            statusBarColor = 2131099683;
            accentColorRes = 2131099684;
            accentTextColor = 2131099686;
            dividerColor = 2131099677;
            dividerBackgroundRes = 2131099675;
            tabBackgroundRes = 2131099676;
            primaryTextColor = 2131099685;
            secondaryTextColor = 2131099687;
            iconResA = 2131231005;
            iconResB = 2131231007;
            iconResC = 2131231006;
            iconResD = 2131231159;
            toolbarBackgroundRes = 2131230884;
            fabColorRes = 2131099678;
        }
        if (settings.colorScheme == 10) {
            cardBackgroundRes = 2131099713;
            panelBackgroundRes = 2131099714;
            statusBarColor = 2131099715;
            accentColorRes = 2131099716;
            accentTextColor = 2131099718;
            dividerColor = 2131099709;
            dividerBackgroundRes = 2131099707;
            tabBackgroundRes = 2131099708;
            primaryTextColor = 2131099717;
            secondaryTextColor = 2131099719;
            iconResA = 2131231011;
            iconResB = 2131231013;
            iconResC = 2131231012;
            iconResD = 2131231161;
            toolbarBackgroundRes = 2131230886;
            fabColorRes = 2131099710;
        }
        if (settings.colorScheme == 11) {
            cardBackgroundRes = 2131099726;
            panelBackgroundRes = 2131099727;
            statusBarColor = 2131099728;
            accentColorRes = 2131099729;
            accentTextColor = 2131099731;
            dividerColor = 2131099722;
            dividerBackgroundRes = 2131099720;
            tabBackgroundRes = 2131099721;
            primaryTextColor = 2131099730;
            secondaryTextColor = 2131099732;
            iconResA = 2131231014;
            iconResB = 2131231016;
            iconResC = 2131231015;
            iconResD = 2131231162;
            toolbarBackgroundRes = 2131230887;
            fabColorRes = 2131099723;
        }
        if (settings.colorScheme == 12) {
            cardBackgroundRes = 2131099745;
            panelBackgroundRes = 2131099746;
            statusBarColor = 2131099747;
            accentColorRes = 2131099748;
            accentTextColor = 2131099750;
            dividerColor = 2131099741;
            dividerBackgroundRes = 2131099739;
            tabBackgroundRes = 2131099740;
            primaryTextColor = 2131099749;
            secondaryTextColor = 2131099751;
            iconResA = 2131231017;
            iconResB = 2131231019;
            iconResC = 2131231018;
            iconResD = 2131231163;
            toolbarBackgroundRes = 2131230888;
            fabColorRes = 2131099742;
        }
        if (settings.colorScheme == 13) {
            cardBackgroundRes = 2131099784;
            panelBackgroundRes = 2131099785;
            statusBarColor = 2131099786;
            accentColorRes = 2131099787;
            accentTextColor = 2131099789;
            dividerColor = 2131099780;
            dividerBackgroundRes = 2131099778;
            tabBackgroundRes = 2131099779;
            primaryTextColor = 2131099788;
            secondaryTextColor = 2131099790;
            iconResA = 2131231020;
            iconResB = 2131231022;
            iconResC = 2131231021;
            iconResD = 2131231164;
            toolbarBackgroundRes = 2131230889;
            fabColorRes = 2131099781;
        }
        if (settings.colorScheme == 14) {
            cardBackgroundRes = 2131099823;
            panelBackgroundRes = 2131099824;
            statusBarColor = 2131099825;
            accentColorRes = 2131099826;
            accentTextColor = 2131099828;
            dividerColor = 2131099819;
            dividerBackgroundRes = 2131099817;
            tabBackgroundRes = 2131099818;
            primaryTextColor = 2131099827;
            secondaryTextColor = 2131099829;
            iconResA = 2131231029;
            iconResB = 2131231031;
            iconResC = 2131231030;
            iconResD = 2131231167;
            toolbarBackgroundRes = 2131230892;
            fabColorRes = 2131099820;
        }
        if (settings.colorScheme == 15) {
            cardBackgroundRes = 2131099836;
            panelBackgroundRes = 2131099837;
            statusBarColor = 2131099838;
            accentColorRes = 2131099839;
            accentTextColor = 2131099841;
            dividerColor = 2131099832;
            dividerBackgroundRes = 2131099830;
            tabBackgroundRes = 2131099831;
            primaryTextColor = 2131099840;
            secondaryTextColor = 2131099842;
            iconResA = 2131231032;
            iconResB = 2131231034;
            iconResC = 2131231033;
            iconResD = 2131231168;
            toolbarBackgroundRes = 2131230893;
            fabColorRes = 2131099833;
        }
        if (settings.colorScheme == 16) {
            cardBackgroundRes = 2131099915;
            panelBackgroundRes = 2131099916;
            statusBarColor = 2131099917;
            accentColorRes = 2131099918;
            accentTextColor = 2131099920;
            dividerColor = 2131099911;
            dividerBackgroundRes = 2131099909;
            tabBackgroundRes = 2131099910;
            primaryTextColor = 2131099919;
            secondaryTextColor = 2131099921;
            iconResA = 2131231035;
            iconResB = 2131231037;
            iconResC = 2131231036;
            iconResD = 2131231169;
            toolbarBackgroundRes = 2131230894;
            fabColorRes = 2131099912;
        }
        if (settings.colorScheme == 17) {
            cardBackgroundRes = 2131099946;
            panelBackgroundRes = 2131099947;
            statusBarColor = 2131099948;
            accentColorRes = 2131099949;
            accentTextColor = 2131099951;
            dividerColor = 2131099942;
            dividerBackgroundRes = 2131099937;
            tabBackgroundRes = 2131099938;
            primaryTextColor = 2131099950;
            secondaryTextColor = 2131099952;
            iconResA = 2131231041;
            iconResB = 2131231043;
            iconResC = 2131231042;
            iconResD = 2131231171;
            toolbarBackgroundRes = 2131230896;
            fabColorRes = 2131099943;
        }
        if (settings.colorScheme == 18) {
            cardBackgroundRes = 2131099959;
            panelBackgroundRes = 2131099960;
            statusBarColor = 2131099961;
            accentColorRes = 2131099962;
            accentTextColor = 2131099964;
            dividerColor = 2131099955;
            dividerBackgroundRes = 2131099953;
            tabBackgroundRes = 2131099954;
            primaryTextColor = 2131099963;
            secondaryTextColor = 2131099965;
            iconResA = 2131231044;
            iconResB = 2131231046;
            iconResC = 2131231045;
            iconResD = 2131231172;
            toolbarBackgroundRes = 2131230897;
            fabColorRes = 2131099956;
        }
        if (settings.colorScheme == 19) {
            cardBackgroundRes = 2131099972;
            panelBackgroundRes = 2131099973;
            statusBarColor = 2131099974;
            accentColorRes = 2131099975;
            accentTextColor = 2131099977;
            dividerColor = 2131099968;
            dividerBackgroundRes = 2131099966;
            tabBackgroundRes = 2131099967;
            primaryTextColor = 2131099976;
            secondaryTextColor = 2131099978;
            iconResA = 2131231047;
            iconResB = 2131231049;
            iconResC = 2131231048;
            iconResD = 2131231173;
            toolbarBackgroundRes = 2131230898;
            fabColorRes = 2131099969;
        }
        if (settings.colorScheme == 20) {
            cardBackgroundRes = 2131099985;
            panelBackgroundRes = 2131099986;
            statusBarColor = 2131099987;
            accentColorRes = 2131099988;
            accentTextColor = 2131099990;
            dividerColor = 2131099981;
            dividerBackgroundRes = 2131099979;
            tabBackgroundRes = 2131099980;
            primaryTextColor = 2131099989;
            secondaryTextColor = 2131099991;
            iconResA = 2131231050;
            iconResB = 2131231052;
            iconResC = 2131231051;
            iconResD = 2131231174;
            toolbarBackgroundRes = 2131230899;
            fabColorRes = 2131099982;
            // Scheme 20 keeps lightMode true but switches list items to the second icon pair, like
            // schemes 3, 5, 6 and 25.
            lightIcons = false;
        }
        if (settings.colorScheme == 21) {
            cardBackgroundRes = 2131100693;
            panelBackgroundRes = 2131100694;
            statusBarColor = 2131100695;
            accentColorRes = 2131100696;
            accentTextColor = 2131100698;
            dividerColor = 2131100689;
            dividerBackgroundRes = 2131100687;
            tabBackgroundRes = 2131100688;
            primaryTextColor = 2131100697;
            secondaryTextColor = 2131100699;
            iconResA = 2131231062;
            iconResB = 2131231064;
            iconResC = 2131231063;
            iconResD = 2131231178;
            toolbarBackgroundRes = 2131230903;
            fabColorRes = 2131100690;
        }
        // Schemes 21 to 24 leave every flag true, so they change only colors, backgrounds and the
        // four icon identifiers.
        if (settings.colorScheme == 22) {
            cardBackgroundRes = 2131100715;
            panelBackgroundRes = 2131100716;
            statusBarColor = 2131100717;
            accentColorRes = 2131100718;
            accentTextColor = 2131100720;
            dividerColor = 2131100711;
            dividerBackgroundRes = 2131100709;
            tabBackgroundRes = 2131100710;
            primaryTextColor = 2131100719;
            secondaryTextColor = 2131100721;
            iconResA = 2131231065;
            iconResB = 2131231067;
            iconResC = 2131231066;
            iconResD = 2131231179;
            toolbarBackgroundRes = 2131230904;
            fabColorRes = 2131100712;
        }
        if (settings.colorScheme == 23) {
            cardBackgroundRes = 2131100728;
            panelBackgroundRes = 2131100729;
            statusBarColor = 2131100730;
            accentColorRes = 2131100731;
            accentTextColor = 2131100733;
            dividerColor = 2131100724;
            dividerBackgroundRes = 2131100722;
            tabBackgroundRes = 2131100723;
            primaryTextColor = 2131100732;
            secondaryTextColor = 2131100734;
            iconResA = 2131231068;
            iconResB = 2131231070;
            iconResC = 2131231069;
            iconResD = 2131231180;
            toolbarBackgroundRes = 2131230905;
            fabColorRes = 2131100725;
        }
        if (settings.colorScheme == 24) {
            cardBackgroundRes = 2131100754;
            panelBackgroundRes = 2131100755;
            statusBarColor = 2131100756;
            accentColorRes = 2131100757;
            accentTextColor = 2131100759;
            dividerColor = 2131100750;
            dividerBackgroundRes = 2131100748;
            tabBackgroundRes = 2131100749;
            primaryTextColor = 2131100758;
            secondaryTextColor = 2131100760;
            iconResA = 2131231071;
            iconResB = 2131231073;
            iconResC = 2131231072;
            iconResD = 2131231181;
            toolbarBackgroundRes = 2131230906;
            fabColorRes = 2131100751;
        }
        if (settings.colorScheme == 25) {
            cardBackgroundRes = 2131100786;
            panelBackgroundRes = 2131100787;
            statusBarColor = 2131100788;
            accentColorRes = 2131100789;
            accentTextColor = 2131100791;
            dividerColor = 2131100782;
            dividerBackgroundRes = 2131100780;
            tabBackgroundRes = 2131100781;
            primaryTextColor = 2131100790;
            secondaryTextColor = 2131100792;
            iconResA = 2131231077;
            iconResB = 2131231079;
            iconResC = 2131231078;
            iconResD = 2131231183;
            toolbarBackgroundRes = 2131230908;
            fabColorRes = 2131100783;
            // The last branch; any value past 25 skips every branch and keeps the defaults set at
            // the top of this method.
            lightIcons = false;
        }
    }
}
