// Stand-in for an app-links callback interface of the Facebook SDK, which can't be had here;
// app.ads.DefaultAdListener implements it and the app calls nothing on it.
package com.facebook.applinks.b_2;

public interface a {
}
