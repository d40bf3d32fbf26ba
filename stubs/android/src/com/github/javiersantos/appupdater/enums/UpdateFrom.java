/* Stand-in for AppUpdater's UpdateFrom values the app names (the library is served by no registry here). */
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
