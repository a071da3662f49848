// Stand-in for ShareSDK's hook into its sign-in web page. The stand-in signs in without a page,
// so there is no page title bar (null) and nothing calls onCreate.
package cn.sharesdk.framework.authorize;

import android.view.View;

public class AuthorizeAdapter {
    public View getTitleLayout() {
        return null;
    }

    public void onCreate() {
    }
}
