/*
 * Shows a pager of four preview screens with a circle indicator and a rotating page effect, plus a
 * button that leads to the live wallpaper picker. setupPager builds the pager and starts a Timer
 * whose ticks, every three seconds, are posted through a Handler to the UI thread to move to the
 * next page; onDestroyView cancels that timer. The button logs an event and then opens the picker.
 * When a network is present it first waits on an interstitial ad; offline it opens the picker at
 * once.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WallpaperFragment extends Fragment {

    /**
     * Preview drawables in display order; their count also sets pageCount.
     */
    private final int[] imageIds = new int[]{
            R.drawable.screen1,
            R.drawable.screen2,
            R.drawable.screen3,
            R.drawable.screen4
    };

    private ViewPager pager;

    /**
     * Set from imageIds.length in setupPager; the auto-swipe wraps when currentPage reaches it.
     */
    private int pageCount = 0;

    /**
     * Index of the next page the timer will show, not of the page now visible; it ranges from 0 to
     * pageCount.
     */
    private int currentPage = 0;

    private Timer swipeTimer;

    public WallpaperFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                              Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_start, container, false);
        setupPager(rootView);

        Button setWall = (Button) rootView.findViewById(R.id.setWallpaper);
        setWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.draronor.adsconfig.EventTracker.getInstance(getActivity()).trackEvent("Click - Set Wallpaper");
                showAdThenOpenPicker();
            }
        });
        return rootView;
    }

    private void setupPager(View rootView) {

        ArrayList<Integer> images = new ArrayList<>();


        pager = (ViewPager) rootView.findViewById(R.id.pager);

        // The list was just created and is empty here, so this always copies all four ids in
        // order.
        if (images.size() == 0) {
            for (int imageId : imageIds) {
                images.add(imageId);
            }
        }

        ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(), images);

        pager.setAdapter(adapter);

        CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        final float density = getResources().getDisplayMetrics().density;

        // The radius is 7 dp converted to pixels, so a density of 2.0 gives 14 px.
        indicator.setRadius(7 * density);

        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // A centered page has position 0 and stays flat; a neighbour half off screen at
                // 0.5 turns -30 degrees about the Y axis.
                page.setRotationY(-60 * position);
            }
        });

        pageCount = imageIds.length;

        // Created on the thread running onCreateView, the UI thread, so posted runnables change
        // the pager there and not on the Timer thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {

            public void run() {

                // With four pages the ticks show 0, 1, 2, 3, and the post-increment then leaves 4,
                // which this resets to 0 on the next tick. The first tick sets page 0, which is
                // already shown, so the first visible swipe comes on the second tick.
                if (currentPage == pageCount) {
                    currentPage = 0;
                }
                pager.setCurrentItem(currentPage++, true);

            }
        };

        swipeTimer = new Timer();

        // First run after 3000 ms and then every 3000 ms, on the Timer's own background thread.
        swipeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView starts a new timer for the next view.
        swipeTimer.cancel();
    }

    /**
     * With a network, a progress dialog stays up until the interstitial calls back. Either
     * onAdClosed or onAdFailedToLoad dismisses the dialog and opens the picker, so the picker
     * opens whether the ad finishes or fails. Offline, the picker opens at once.
     */
    private void showAdThenOpenPicker() {
        if (isNetworkAvailable()) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Ads Loading Please wait...");
            progressDialog.show();
            // Not cancelable, so only the ad listener below can remove the dialog.
            progressDialog.setCancelable(false);

            final com.google.android.gms.ads.InterstitialAd interstitial = com.draronor.adsconfig.AdsManager.getInstance(getActivity()).getInterstitial();
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    progressDialog.dismiss();
                    openWallpaperPicker();

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    progressDialog.dismiss();
                    openWallpaperPicker();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Shows the ad only if it reports being loaded; closing it then leads to
                    // onAdClosed above.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }
            });
        } else {
            openWallpaperPicker();
        }

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null result means no active network and is treated as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void openWallpaperPicker() {
        try {
            // Asks the system to preview this app's LiveWallpaperService directly.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getActivity(), LiveWallpaperService.class));
            startActivity(intent);
        } catch (Exception exception) {
            Intent intent = new Intent();
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            startActivity(intent);
        }
    }
}
