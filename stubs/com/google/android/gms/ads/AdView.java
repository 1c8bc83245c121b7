package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import alnedex.inceptum.utilslib.Constants;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stand-in for the ad service's banner view (the ad service is not rebuilt here). loadAd answers
 * its listener on the main looper: loaded when the device has a connected network, else error 2
 * (network error). As on a device whose hosts file blocks the ad servers, a load also fails with
 * error 2 while online when the hosts file the app reads (Constants.HOSTS_PATH) maps an ad host:
 * a line, not a comment, naming admob. A loaded banner is a plain solid box with the word "Ad".
 * While paused an answer waits for resume.
 */
public class AdView extends TextView {

    private AdSize adSize = AdSize.SMART_BANNER;
    private String adUnitId;
    private AdListener adListener;
    private boolean paused = false;
    private Runnable pendingAnswer = null;

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer(this);
            }
        });
    }

    private void answer(Runnable answer) {
        if (paused) {
            pendingAnswer = answer;
            return;
        }
        NetworkInfo network = ((ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected() || hostsBlockAds()) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(2);
            }
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMinWidth((int) (adSize.width * density));
        setMinHeight((int) (adSize.height * density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        setTextColor(Color.BLACK);
        setText("Ad");
        setVisibility(VISIBLE);
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    private static boolean hostsBlockAds() {
        try (BufferedReader hosts = new BufferedReader(new FileReader(Constants.HOSTS_PATH))) {
            for (String line = hosts.readLine(); line != null; line = hosts.readLine()) {
                if (!line.trim().startsWith("#") && line.contains("admob")) {
                    return true;
                }
            }
        } catch (IOException e) {
            // no hosts file: nothing is blocked
        }
        return false;
    }

    /**
     * Answers are held back until resume().
     */
    public void pause() {
        paused = true;
    }

    /**
     * A held-back answer is given now.
     */
    public void resume() {
        paused = false;
        if (pendingAnswer != null) {
            Runnable answer = pendingAnswer;
            pendingAnswer = null;
            answer(answer);
        }
    }
}
