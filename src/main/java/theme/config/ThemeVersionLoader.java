/*
 * Names where the theme list's version JSON is found: a bundled asset path, a remote URL on the
 * test or public server, and a download path under the app directory, with test copies kept in a
 * Test subfolder.
 */
package theme.config;

import download.DownloadConfig;

import util.FileNameUtils;

import version.VersionResourceLoader;

public class ThemeVersionLoader extends VersionResourceLoader {
    @Override
    protected String getLocalPath() {
        return "skin/themes_list_version.json";
    }

    @Override
    protected String getRemoteUrl(boolean b) {
        if (b) {
            return DownloadConfig.getInstance().getTestServer() + "themes_list_version.json";
        } else {
            return DownloadConfig.getInstance().getServer() + "themes_list_version.json";
        }
    }

    @Override
    protected String getDownloadUrl(boolean test) {
        if (test) {
            return FileNameUtils.getAppDirectory() + "Test/Skins/themes_list_version.json";
        }
        return FileNameUtils.getAppDirectory() + "Skins/themes_list_version.json";
    }
}
