/* Stand-in for AppUpdater's Display values the app names (the library is served by no registry here). */
package com.github.javiersantos.appupdater.enums;

public enum Display {
    DIALOG
}
