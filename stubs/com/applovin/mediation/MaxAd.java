// Stand-in for the AppLovin MAX SDK, which no registry here serves: an ad as the listener is told of it.
package com.applovin.mediation;

public interface MaxAd {
}
