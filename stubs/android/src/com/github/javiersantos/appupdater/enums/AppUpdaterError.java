/* Stand-in for AppUpdater's AppUpdaterError values the app names (the library is served by no registry here). */
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    NETWORK_NOT_AVAILABLE
}
