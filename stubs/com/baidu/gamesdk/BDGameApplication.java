// Stand-in for the channel's game SDK (no registry serves it): the Application that the app extends.
package com.baidu.gamesdk;

import android.app.Application;

public class BDGameApplication extends Application {
}
