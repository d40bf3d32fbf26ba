package app.spa.store;

import app.spa.model.SpaDmrConfig;

/** Holds the SPaisa DMR settings the settings answer carries. */
public class SpaHolder {
    public static SpaDmrConfig spaDmrConfig;
}
