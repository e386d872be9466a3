// Stand-in for the outside update SDK's "already downloaded" info (no registry serves the SDK),
// written from the app's calls: MainActivity only receives it as the second argument of
// CPCheckUpdateCallback and reads nothing from it, so it has no members.
package com.baidu.autoupdatesdk;

/**
 * An APK of the latest version that was downloaded before. This stand-in keeps no such record and
 * always hands null in its place.
 */
public class AppUpdateInfoForInstall {
}
