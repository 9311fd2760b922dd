/*
 * Locates the theme list XML bundled locally, on the remote server and in the download folder, and
 * parses it into theme categories. Group and picture tags become ThemeCategory and
 * PictureColorTheme objects; an "All" category is then ensured, skin themes from the
 * CustomColorThemeFactory are put at its front and gradient themes at its end, and a hidden
 * "Colors" category holding the gradients goes last. The themes tag's server attribute replaces
 * the DownloadConfig base URL for picture names unless DebugFlags.testServer is set.
 */
package theme.config;

import android.util.Xml;

import app.helpers.ColorUtils;
import app.theme.CustomColorThemeFactory;
import app.theme.PictureColorTheme;
import app.theme.ThemeCategory;

import com.lb.library.CollectionUtils;

import download.DownloadConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import loader.ListResourceLoader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import theme.ThemeManager;

import util.DebugFlags;
import util.FileNameUtils;

public class ThemeListLoader extends ListResourceLoader {

    static {
        // Runs once when the class is loaded, copying DebugFlags.requestDebug into the shared
        // DownloadConfig.
        DownloadConfig.getInstance().setDebug(DebugFlags.requestDebug);
    }

    @Override
    protected String getLocalPath() {
        return "skin/themes_list.xml";
    }

    @Override
    protected String getRemoteUrl(boolean b) {
        // true picks the test server copy, false the public one (both addresses are DownloadConfig settings).
        if (b) {
            return DownloadConfig.getInstance().getTestServer() + "themes_list.xml";
        } else {
            return DownloadConfig.getInstance().getServer() + "themes_list.xml";
        }
    }

    @Override
    protected String getDownloadUrl(boolean test) {
        // The test copy lives in a Test subfolder of the app directory, keeping it apart from the
        // public copy.
        if (test) {
            return FileNameUtils.getAppDirectory() + "Test/Skins/themes_list.xml";
        }
        return FileNameUtils.getAppDirectory() + "Skins/themes_list.xml";
    }

    @Override
    protected List parseThemes(InputStream inputStream) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");

        int eventType = parser.getEventType();
        List<ThemeCategory> themeCategories = new ArrayList<>();
        ThemeCategory category = null;
        String baseUrl = DebugFlags.testServer ? DownloadConfig.getInstance().getTestServer()
                : DownloadConfig.getInstance().getServer();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("themes".equals(parser.getName())) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String attributeName = parser.getAttributeName(i);
                            if ("server".equals(attributeName)) {
                                if (!DebugFlags.testServer) {
                                    // The server attribute only affects pictures parsed after it,
                                    // since each picture reads baseUrl when it is met.
                                    baseUrl = parser.getAttributeValue(i);
                                }
                            }
                        }
                    } else if ("group".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "name");
                        category = new ThemeCategory();
                        category.setName(name);
                        // Only a group named "Local" is marked visible and only one named "All" is
                        // selected; the selected flag is how the All category is found after
                        // parsing.
                        category.setVisible("Local".equals(name));
                        category.setSelected("All".equals(name));
                        themeCategories.add(category);
                    } else if ("picture".equals(parser.getName())) {
                        PictureColorTheme theme = new PictureColorTheme();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String attributeName = parser.getAttributeName(i);
                            String attributeValue = parser.getAttributeValue(i);
                            // When a picture carries both url and name, whichever attribute comes
                            // later sets the path and the source value (3 for url, 1 for name).
                            if ("url".equals(attributeName)) {
                                theme.setPicturePath(attributeValue);
                                theme.setPictureFrom(3);
                            } else if ("themeColor".equals(attributeName)) {
                                // -12757 is the default handed to parseColorOrDefault; the custom
                                // color starts as a copy of the theme color.
                                theme.setThemeColor(ColorUtils.parseColorOrDefault(attributeValue, -12757));
                                theme.setCustomColor(theme.getThemeColor());
                            } else if ("name".equals(attributeName)) {
                                theme.setPicturePath(baseUrl + attributeValue);
                                theme.setPictureFrom(1);
                            }
                        }
                        theme.setId(30);
                        // Pictures that appear before any group have no category and are dropped.
                        if (category != null)
                            category.addTheme(theme);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            eventType = parser.next();
        }
        // The cast requires the theme manager's factory to be a CustomColorThemeFactory.
        CustomColorThemeFactory manager = (CustomColorThemeFactory) ThemeManager.getInstance().getThemeFactory();

        // Takes the category flagged selected, which only a group named "All" can be.
        ThemeCategory allCategory = (ThemeCategory) CollectionUtils.find(themeCategories, category1 -> ((ThemeCategory) category1).isSelected());
        // Without an All group one is built from every parsed theme, the visible (Local) groups
        // are removed, and All goes first. Example: groups Local and Pop give [All, Pop], with All
        // holding the themes of both.
        if (allCategory == null) {
            allCategory = new ThemeCategory();
            allCategory.setName("All");
            allCategory.setSelected(true);
            for (ThemeCategory tempCategory : themeCategories) {
                allCategory.getThemes().addAll(tempCategory.getThemes());
            }
            CollectionUtils.removeIf(themeCategories, category1 -> ((ThemeCategory) category1).isVisible());
            themeCategories.add(0, allCategory);
        }

        // Skin themes go to the front of All; a failure here is logged and the list is still
        // returned.
        try {
            List themes = manager.getSkinThemes();
            if (!themes.isEmpty()) {
                allCategory.getThemes().addAll(0, themes);
            }
        } catch (Exception e) {
            DebugFlags.logError("ThemeConfigHandler", e);
        }

        // Gradient themes are appended to All and also fill a hidden Colors category added last,
        // so the example above becomes [All, Pop, Colors].
        List themes = manager.getGradientThemes();
        ThemeCategory gradientCategory = new ThemeCategory();
        gradientCategory.setVisible(false);
        gradientCategory.setName("Colors");
        gradientCategory.addThemes(themes);
        allCategory.getThemes().addAll(themes);
        themeCategories.add(gradientCategory);

        return themeCategories;
    }
}
