// Stand-in for the Appnext ad SDK's banner request.
package com.appnext.banners;

public class BannerAdRequest {
}
