/*
 * Marker type for banner ads; it adds nothing to AdView.
 */
package com.lanrero.sdk.ad;

public interface BannerAd extends AdView {

}
