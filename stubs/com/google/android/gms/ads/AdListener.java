// Stand-in for the ad service's AdListener, members as the app calls them. Nothing calls them
// by itself.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }
}
