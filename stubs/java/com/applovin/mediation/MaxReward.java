// Stand-in for the AppLovin MAX SDK (ad service: not rebuilt).
package com.applovin.mediation;

public interface MaxReward {
}
