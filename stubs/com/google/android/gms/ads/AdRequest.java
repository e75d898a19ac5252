// Stand-in for Google's ad request (the ads library is not served here): the builder calls the
// app makes; the request carries nothing, since the stand-in AdView loads no ad.
package com.google.android.gms.ads;

public final class AdRequest {

  public static final String DEVICE_ID_EMULATOR = "emulator";

  private AdRequest() {
  }

  public static final class Builder {

    /**
     * Ignores the id, unlike the real builder.
     */
    public Builder addTestDevice(String deviceId) {
      return this;
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
