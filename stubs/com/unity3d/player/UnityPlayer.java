// Stand-in for the Unity engine's player (the host that loads this plug-in), which is not to be
// had here. It holds only what the plug-in reads: the activity that Unity sets before a script
// calls the plug-in. It is compiled against, not packed into the plug-in jar.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
  /**
   * Here only tests set this; Unity sets it itself.
   */
  public static Activity currentActivity;
}
