// Stand-in for the ad SDK's AdMob mediation adapter (ad services are not rebuilt here): only the
// class that names the extras bundle of an ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
