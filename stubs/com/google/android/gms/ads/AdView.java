// Stand-in for Google's ad banner view (the ads library is not served here and ads are not
// rebuilt): an empty View of the banner's size with the members the app calls; it loads and
// shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

  private AdSize adSize;

  public AdView(Context context) {
    super(context);
  }

  public void setAdUnitId(String adUnitId) {
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  /**
   * Empty, unlike the real view, which requests an ad.
   */
  public void loadAd(AdRequest adRequest) {
  }

  public void pause() {
  }

  public void resume() {
  }

  public void destroy() {
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float density = getResources().getDisplayMetrics().density;
    setMeasuredDimension(resolveSize((int) (adSize.getWidth() * density), widthMeasureSpec),
        resolveSize((int) (adSize.getHeight() * density), heightMeasureSpec));
  }
}
