package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad request; it carries nothing, as no ad server is asked.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
