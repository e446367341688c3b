// Stand-in for the ad service's AdRequest: the real ad service is not rebuilt here. A request
// carries nothing; it only lets the app's code build and hand one on.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
