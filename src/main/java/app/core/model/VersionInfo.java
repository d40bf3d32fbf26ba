/*
 * Holds a version string that defaults to "1" and has no setter.
 */
package app.core.model;

public class VersionInfo extends BaseModel {

    public String version = "1";

    public String getVersion() {
        return version;
    }
}
