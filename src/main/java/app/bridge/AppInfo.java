/*
 * Holds an app id given at construction and returns it unchanged.
 */
package app.bridge;

public final class AppInfo {
    private final String appId;

    public AppInfo(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
