// Stand-in for the AppLovin SDK (com.applovin); ad services are not rebuilt.
package com.applovin.mediation;

/**
 * The real MaxReward has getLabel and getAmount; this stub has neither.
 */
public interface MaxReward {
}
