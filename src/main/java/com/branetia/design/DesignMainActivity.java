/*
 * Hosts a drawer-driven screen whose content area holds one of three fragments, tracked by the tag
 * in cTag so that the title, back handling and repeat-selection checks agree. onCreate shows the
 * StartApp splash, builds the toolbar and drawer toggle, and either adds the categories fragment
 * or, after recreation, reads back the tag of the fragment the manager restored. Drawer taps go
 * through onSliderItemClick or onMenuClick, which swap fragments or hand off to the shared SdkImpl
 * singleton. SdkImpl.init must run in onCreate before any handler calls SdkImpl.getInstance(), and
 * SdkImpl.destroy runs in onDestroy. Back closes the drawer first, then returns to categories, and
 * only then asks to exit.
 */
package com.branetia.design;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.branetia.design.common.DBUtil;
import com.branetia.design.fragments.AboutFragment;
import com.branetia.design.fragments.CategoriesFragment;
import com.branetia.design.fragments.FavouriteFragments;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Random;

public abstract class DesignMainActivity extends AppCompatActivity {

    /**
     * These strings serve as both fragment tags and toolbar titles, so a tag read back from the
     * fragment manager can go straight to setTitle.
     */
    private static final String _CATEGORY = "Categories";
    private static final String _FAVORITE = "Favourites";
    private static final String _ABOUT = "About";

    private DrawerLayout mDrawerLayout;
    private Toolbar mToolbar;
    /**
     * Starts as the categories tag because that is the fragment added on a fresh start.
     */
    private String cTag = _CATEGORY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // STARTAPP SPLASH AD
        SplashConfig splashConfig = SplashConfig.getDefaultSplashConfig();
        // The ad SDK is set up and its splash requested before super.onCreate and setContentView
        // run.
        splashConfig.setTheme(SplashConfig.Theme.GLOOMY);
        StartAppSDK.init(this, getString(R.string.startapp), true);
        StartAppAd.showSplash(this, savedInstanceState, splashConfig);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        setTitle(_CATEGORY);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // SdkImpl keeps one static instance bound to this activity; onDestroy clears it, so a
        // recreated activity gets a fresh instance here.
        SdkImpl.init(this);

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, mToolbar, R.string.abc_toolbar_collapse_description,
                R.string.abc_toolbar_collapse_description) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // The default indicator is turned off and a custom drawable shown, so taps on it reach the
        // navigation listener set below.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_drawer_toggle);
        // On a fresh start the categories fragment is added; after recreation the manager has
        // already restored the earlier fragment into R.id.content, so only its tag is read into
        // cTag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, CategoriesFragment.getInstance(false), _CATEGORY).commit();
        } else {
            cTag = getSupportFragmentManager().findFragmentById(R.id.content).getTag();
        }

        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only opens the drawer; closing is left to hideSlider and the drawer's own
                // gestures.
                if (!mDrawerLayout.isDrawerOpen(Gravity.START))
                    mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        // Applied after all toggle settings so the shown indicator matches them.
        mDrawerToggle.syncState();
        // cTag may now hold a restored tag, e.g. "Favourites" after a rotation while favourites
        // was shown, so the title is set again.
        setTitle(cTag);

    }

    @Override
    protected void onDestroy() {
        SdkImpl.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Done in onPostCreate, once the layout is in place, so R.id.content_frame exists to
        // anchor the snackbar; it stays until the user presses Ok.
        if (!DBUtil.isOnline(this)) {
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.content_frame), "No Internet Connection!!\nYou can see only cached/saved images", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Ok", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();
        }
    }

    @Override
    public void onBackPressed() {

        // A back press that closes the drawer does nothing else.
        if (hideSlider())
            return;

        // Off the categories screen, a click on the categories entry is simulated so
        // onSliderItemClick swaps the fragment and updates cTag and the title.
        if (cTag.equals(_CATEGORY) == false) {
            findViewById(R.id.lin_categories).performClick();
        } else {
            exit();
        }
    }

    private void exit() {

        // nextInt(4) yields 0 to 3, so about one exit in four shows the rate prompt instead of the
        // plain confirmation.
        int i = new Random().nextInt(4);
        if (i == 0) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Thanks :)");
            alertDialog.setMessage(String.format("If you like %s, Please take a moment to rate it." +
                    "Thanks for your support", Helper._APP_NAME));
            alertDialog.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Rate Now opens the store listing without calling finish, so the activity
                    // stays open.
                    SdkImpl.getInstance().onRate();
                }
            });

            alertDialog.setNegativeButton("Exit",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

            // A null listener makes Cancel just dismiss the dialog.
            alertDialog.setNeutralButton("Cancel", null);
            alertDialog.create().show();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Thanks :)");
            alertDialog.setMessage(String.format("Do you want to exit from %s?", Helper._APP_NAME));


            alertDialog.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

            alertDialog.setNegativeButton("No", null);


            // Showing Alert Message
            alertDialog.create().show();
        }

    
    }

    /**
     * The drawer is closed first on every click; an id not listed does nothing further.
     */
    public void onMenuClick(View v) {
        hideSlider();
        switch (v.getId()) {
            case R.id.btn_share_app:
                SdkImpl.getInstance().onShareApp();
                break;

            case R.id.btn_facebook:
                SdkImpl.getInstance().onFacebookLike();

                break;
            case R.id.btn_whatsapp_app:
                SdkImpl.getInstance().onWhatsAppShareApp();
                break;
            case R.id.btn_developer:
                SdkImpl.getInstance().onDeveloper();
                break;
        }

    }

    public void onSliderItemClick(View v) {
        hideSlider();
        Fragment fragment = new Fragment();
        String stag = "None";
        switch (v.getId()) {
            case R.id.lin_categories:

                stag = _CATEGORY;
                fragment = CategoriesFragment.getInstance(false);
                break;
            case R.id.lin_about:
                stag = _ABOUT;
                fragment = AboutFragment.getInstance();
                break;
            case R.id.lin_favourites:
                stag = _FAVORITE;
                fragment = FavouriteFragments.getInstance();
                break;
            // These two entries return early, leaving cTag and the shown fragment as they were.
            case R.id.lin_freeapps:
                SdkImpl.onSurprise();
                return;
            case R.id.lin_rate:
                SdkImpl.getInstance().onRate();
                return;


        }

        // Choosing the entry already shown, e.g. Categories while cTag is "Categories", keeps the
        // current fragment and its state.
        if (stag.equals(cTag))
            return;

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment, stag).commit();
        mToolbar.setTitle(stag);
        cTag = stag;
    }

    /**
     * Returns true only when it closed the drawer, which lets onBackPressed treat the press as
     * handled.
     */
    private boolean hideSlider() {

        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is the one SdkImpl's share actions pass to startActivityForResult.
        // Categories is looked up first and, if found, the method returns there whether or not
        // that fragment was visible.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(_CATEGORY);
            if (fragment != null && fragment instanceof CategoriesFragment) {
                CategoriesFragment fr = (CategoriesFragment) fragment;
                if (fragment.isVisible())
                    fr.update();
                SdkImpl.getInstance().showRandomApps();
                return;
            }

            fragment = getSupportFragmentManager().findFragmentByTag(_FAVORITE);
            if (fragment != null && fragment instanceof FavouriteFragments) {
                FavouriteFragments fr = (FavouriteFragments) fragment;
                if (fragment.isVisible())
                    fr.update();
                SdkImpl.getInstance().showRandomApps();
                return;
            }

        }
        // Each path through this method ends in exactly one showRandomApps call.
        SdkImpl.getInstance().showRandomApps();
    }

}
