// Stand-in for the ad SDK (com.cleversolutions): the shown ad's details, of which the plug-in reads none.
package com.cleversolutions.ads;

public class AdStatusHandler {
}
