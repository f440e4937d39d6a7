package com.youth.banner.listener;

/**
 * Stand-in for the unserved youth Banner library (com.youth.banner), written from this app's calls:
 * told the position of the banner page the user tapped.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
