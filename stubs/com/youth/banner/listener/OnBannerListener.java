// Stand-in for the banner library's OnBannerListener (com.youth.banner.listener): told the position of a clicked image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
