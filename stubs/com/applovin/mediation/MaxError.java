// Stand-in for the AppLovin MAX SDK, which no registry here serves: why an ad failed to load or show.
package com.applovin.mediation;

public interface MaxError {
}
