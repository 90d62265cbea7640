// Stand-in for the ad network's SDK, which no registry here serves: an ad the listener is told about.
package com.facebook.ads;

public interface Ad {
}
