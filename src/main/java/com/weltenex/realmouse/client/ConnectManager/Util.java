/*
 * Decides whether a dot-separated server version meets the minimum by comparing numeric components
 * from left to right.
 */
package com.weltenex.realmouse.client.ConnectManager;

class Util
{
  private static final String MINIMAL_SERVER_VERSION = "0.2.0";

  public static boolean IsServerVersionCompatible(String serverVersion) {

    String[] serverVer = serverVersion.split("\\.");
    String[] minimalVer = MINIMAL_SERVER_VERSION.split("\\.");
    boolean result = true;

    // compare only the components present in both versions
    for (int i = 0, len = Math.min(serverVer.length, minimalVer.length); (i < len) && result; ++i) {
      int version = Integer.parseInt(serverVer[i]);
      int minVersion = Integer.parseInt(minimalVer[i]);

      // A higher component settles it at once, so 1.0.0 passes at the first part and 0.3.0 at the
      // second, while 0.1.9 fails at the second; a shorter version such as 0.2 passes.
      if (version > minVersion) {
        break;
      }
      else if (version < minVersion) {
        result = false;
      }
    }
    return result;
  }
}
