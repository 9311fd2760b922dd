/*
 * Manages the backgrounds and layout choices offered for the app's home-screen widgets. Custom
 * image backgrounds live in one preference string of key, path and flag entries;
 * loadCustomBackgrounds parses and repairs it, and each save or delete method reloads that list,
 * changes it and writes it back through saveBackgrounds, deleting an image file once no entry
 * refers to it. An image's brightness is judged by decoding a small copy and averaging sampled
 * luma. Size keys such as "4*1" tie together the widget provider classes from getWidgetClassifies,
 * the layout names in layoutIdsBySize and the ordered picker list built by getBackgroundList.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.music.widget.Widget1x1;
import com.prisario.music.widget.Widget2x1;
import com.prisario.music.widget.Widget4x1;
import com.prisario.music.widget.Widget4x1Large;
import com.prisario.music.widget.Widget4x2;
import com.prisario.music.widget.Widget4x2Large;
import com.prisario.music.widget.Widget4x4;
import com.prisario.music.widget.WidgetList;
import com.lb.library.ArrayUtils;

import app.helpers.MusicPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mediaplayer.mp3.audio.musicplayer.R;

import app.widget2.WidgetStyleFactory;

import util.DebugFlags;

import theme.ThemeColors;

public abstract class AppWidgetsHelper {
    /**
     * Color order used by the picker: bg_011 and bg_012 first, then bg_001 to bg_010;
     * getBackgroundList shows the first five before the images and the other seven after them.
     */
    private static final int[] colorBackgroundOrderIds = new int[]{R.drawable.widget_color_bg_011, R.drawable.widget_color_bg_012, R.drawable.widget_color_bg_001, R.drawable.widget_color_bg_002, R.drawable.widget_color_bg_003, R.drawable.widget_color_bg_004, R.drawable.widget_color_bg_005, R.drawable.widget_color_bg_006, R.drawable.widget_color_bg_007, R.drawable.widget_color_bg_008, R.drawable.widget_color_bg_009, R.drawable.widget_color_bg_010};
   /**
    * Image backgrounds in picker order; it matches imageBackgroundDefaultIds entry for entry, so
    * each image's picker position equals its index here, e.g. widget_image_bg_003 gets position 2.
    */
   private static final int[] imageBackgroundIds = new int[]{R.drawable.widget_image_bg_001, R.drawable.widget_image_bg_002, R.drawable.widget_image_bg_003, R.drawable.widget_image_bg_004, R.drawable.widget_image_bg_005, R.drawable.widget_image_bg_006, R.drawable.widget_image_bg_007, R.drawable.widget_image_bg_008, R.drawable.widget_image_bg_009, R.drawable.widget_image_bg_010, R.drawable.widget_image_bg_011, R.drawable.widget_image_bg_012, R.drawable.widget_image_bg_013, R.drawable.widget_image_bg_014, R.drawable.widget_image_bg_015, R.drawable.widget_image_bg_016};
   /**
    * Canonical color order; positions stored in color picker items, and the index passed to
    * getBackgroundResource for type 0, refer to this array, not to colorBackgroundOrderIds.
    */
   private static final int[] colorBackgroundIds = new int[]{R.drawable.widget_color_bg_001, R.drawable.widget_color_bg_002, R.drawable.widget_color_bg_003, R.drawable.widget_color_bg_004, R.drawable.widget_color_bg_005, R.drawable.widget_color_bg_006, R.drawable.widget_color_bg_007, R.drawable.widget_color_bg_008, R.drawable.widget_color_bg_009, R.drawable.widget_color_bg_010, R.drawable.widget_color_bg_011, R.drawable.widget_color_bg_012};
   /**
    * Lookup table for getBackgroundResource with any type other than 0, 2 or -1; an index past its
    * 16 entries falls back to the first image.
    */
   private static final int[] imageBackgroundDefaultIds = new int[]{R.drawable.widget_image_bg_001, R.drawable.widget_image_bg_002, R.drawable.widget_image_bg_003, R.drawable.widget_image_bg_004, R.drawable.widget_image_bg_005, R.drawable.widget_image_bg_006, R.drawable.widget_image_bg_007, R.drawable.widget_image_bg_008, R.drawable.widget_image_bg_009, R.drawable.widget_image_bg_010, R.drawable.widget_image_bg_011, R.drawable.widget_image_bg_012, R.drawable.widget_image_bg_013, R.drawable.widget_image_bg_014, R.drawable.widget_image_bg_015, R.drawable.widget_image_bg_016};
    /**
     * Maps a size key to its layout names in the order offered to the user; filled once by the
     * static block and read by getLayoutWidgetInfos. A key with no entry, such as "1*1", yields no
     * layouts.
     */
    private static final Map layoutIdsBySize = new HashMap();


    // Stored format: entries joined by "&&", each entry "key\tpath\tflag"; older entries are "path\tflag".
    private static List loadCustomBackgrounds(boolean cleanupMissingFiles) {
        // Returns the entries whose files still exist, dropping malformed, empty-key, empty-path
        // and duplicate-key entries, so the first entry for a key wins. The string is rewritten
        // when anything was dropped or legacy entries were found, and for a vanished file only if
        // cleanupMissingFiles is set; that entry is left out of the returned list either way.
        String value = MusicPreferences.getInstance().getString("widget_custom_backgrounds", "");
        List backgrounds = new ArrayList();
        List legacyBackgrounds = new ArrayList();
        if (!TextUtils.isEmpty(value)) {
            // A limit of -1 keeps trailing empty pieces, which the empty check below skips.
            String[] entries = value.split("&&", -1);
            boolean needsSave = false;

            for (String entry : entries) {
                if (!TextUtils.isEmpty(entry)) {
                    // The flag follows the last tab. A tab at index 0 leaves no path and a tab at
                    // the very end leaves no flag; either way the entry is discarded.
                    int pathSeparator = entry.lastIndexOf('\t');
                    if (pathSeparator <= 0 || pathSeparator >= entry.length() - 1) {
                        needsSave = true;
                    } else {
                        // Any flag text other than "1" reads as false.
                        boolean light = "1".equals(entry.substring(pathSeparator + 1));
                        // Searching back from just before the flag separator finds the key
                        // separator; -1 (no second tab) or 0 (empty key) sends the entry to the
                        // legacy path-and-flag branch.
                        int keySeparator = entry.lastIndexOf('\t', pathSeparator - 1);
                        if (keySeparator > 0) {
                            String key = entry.substring(0, keySeparator);
                            String path = entry.substring(keySeparator + 1, pathSeparator);
                            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(path) || hasBackgroundKey(backgrounds, key)) {
                                needsSave = true;
                            } else {
                                if (new File(path).exists()) {
                                    backgrounds.add(new CustomBackgroundItem(key, path, light));
                                } else {
                                    // Without cleanup the entry is still left out of the list, so
                                    // a save triggered by another entry drops it from storage as
                                    // well.
                                    needsSave = needsSave || cleanupMissingFiles;
                                }
                            }
                        } else {
                            // Legacy entries have no key and are kept only so
                            // collectLegacyBackgrounds can reuse their flags. Forcing a save
                            // rewrites the string without them, because saveBackgrounds skips
                            // keyless items.
                            String path = entry.substring(0, pathSeparator);
                            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                                legacyBackgrounds.add(new CustomBackgroundItem(null, path, light));
                            }
                            needsSave = true;
                        }
                    }
                }
            }

            // Runs before the save so that migrated per-size entries are written in the same pass.
            if (!legacyBackgrounds.isEmpty()) {
                collectLegacyBackgrounds(backgrounds, legacyBackgrounds);
            }
            if (needsSave) {
                saveBackgrounds(backgrounds);
            }
        }

        return backgrounds;
    }

    private static void removeBackgroundByKey(List backgrounds, String key) {
        // Walks backwards so that removing index i does not shift entries not yet visited; every
        // entry with the key is removed, not just the first. key must be non-null.
        for (int i = backgrounds.size() - 1; i >= 0; --i) {
            if (key.equals(((CustomBackgroundItem) backgrounds.get(i)).key)) {
                backgrounds.remove(i);
            }
        }
    }

    public static void saveCustomBackground(String key, String path) {
        // An empty key or path, or a file that no longer exists, makes this a no-op.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(path) && new File(path).exists()) {
            List backgrounds = loadCustomBackgrounds(true);

            // If the same key and path pair is already stored, the method returns without writing,
            // so that entry keeps its place in the list.
            for (Object background : backgrounds) {
                if (key.equals(((CustomBackgroundItem) background).key) && path.equals(((CustomBackgroundItem) background).path)) {
                    return;
                }
            }
            removeBackgroundByKey(backgrounds, key);
            // A new or replacing entry goes to the front. The stored flag is the negation of the
            // brightness test, and readers negate it again before building an ItemKey.
            backgrounds.add(0, new CustomBackgroundItem(key, path, !isLightImage(path)));
            saveBackgrounds(backgrounds);
        }
    }

    private static void saveBackgrounds(List backgrounds) {
        // Entries with an empty or null key or path are skipped, which is how keyless legacy
        // entries leave storage; "&&" is written only between entries that are kept.
        StringBuilder builder = new StringBuilder();

        for (Object o : backgrounds) {
            CustomBackgroundItem background = (CustomBackgroundItem) o;
            if (!TextUtils.isEmpty(background.key) && !TextUtils.isEmpty(background.path)) {
                if (builder.length() > 0) {
                    builder.append("&&");
                }
                builder.append(background.key).append('\t').append(background.path).append('\t').append(background.light ? '1' : '0');
            }
        }

        MusicPreferences.getInstance().putString("widget_custom_backgrounds", builder.toString());
    }

    // Migrates per-size "<key>_bg_custom_path" preferences and deletes legacy files no longer referenced.
    private static void collectLegacyBackgrounds(List backgrounds, List legacyBackgrounds) {
        // Only size keys not yet present in the new format are migrated. The flag defaults to the
        // negated brightness of the file but is taken from a legacy entry with the same path when
        // there is one, so a stored flag survives migration.
        for (String key : LayoutSpec.getSpecs()) {
            if (!hasBackgroundKey(backgrounds, key)) {
                String path = MusicPreferences.getInstance().getString(key + "_bg_custom_path", "");
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    boolean light = !isLightImage(path);

                    for (Object legacyBackground : legacyBackgrounds) {
                        CustomBackgroundItem background = (CustomBackgroundItem) legacyBackground;
                        if (path.equals(background.path)) {
                            light = background.light;
                            break;
                        }
                    }
                    backgrounds.add(new CustomBackgroundItem(key, path, light));
                }
            }
        }

        // Legacy files that no size key adopted are deleted; an adopted path is kept because
        // hasBackgroundPath finds it among the migrated entries.
        for (Object legacyBackground : legacyBackgrounds) {
            CustomBackgroundItem background = (CustomBackgroundItem) legacyBackground;
            if (!hasBackgroundPath(backgrounds, background.path)) {
                deleteBackgroundFile(background.path);
            }
        }
    }

    private static int calculateInSampleSize(int width, int height, int maxSize) {
        // Doubles the power-of-two factor until the sampled longer side is at most twice maxSize.
        // Example: 4000x3000 with maxSize 480 tests 4000, 2000 and 1000 against 960 and stops at
        // 8, giving a 500x375 decode.
        int inSampleSize = 1;
        int longerSide = Math.max(width, height);
        while (longerSide / inSampleSize > maxSize * 2) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static boolean hasBackgroundKey(List backgrounds, String key) {
        for (Object background : backgrounds) {
            if (key.equals(((CustomBackgroundItem) background).key)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasBackgroundPath(List backgrounds, String path) {
        for (Object background : backgrounds) {
            if (path.equals(((CustomBackgroundItem) background).path)) {
                return true;
            }
        }
        return false;
    }

    private static Bitmap decodeScaledBitmap(String path, int maxSize, Bitmap.Config config) {
        // The first pass reads only the dimensions; a missing or undecodable file leaves them at
        // zero or below, and null is returned without allocating pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = calculateInSampleSize(bounds.outWidth, bounds.outHeight, maxSize);
            options.inPreferredConfig = config;
            Bitmap source = BitmapFactory.decodeFile(path, options);
            if (source == null) {
                return null;
            }
            int width = source.getWidth();
            int height = source.getHeight();
            int longerSide = Math.max(width, height);
            // Sampling alone can leave the image up to twice maxSize, so an exact scale follows:
            // continuing the example, 500x375 scales by 480/500 = 0.96 to 480x360. Math.max keeps
            // each side at least 1 pixel for very thin images.
            if (longerSide <= maxSize) {
                return source;
            }
            float scale = (float) maxSize / (float) longerSide;
            int outWidth = Math.max(1, Math.round((float) width * scale));
            int outHeight = Math.max(1, Math.round((float) height * scale));
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, outWidth, outHeight, true);
            // createScaledBitmap may hand back the same instance, which must not be recycled
            // because it is returned.
            if (scaledBitmap != source) {
                source.recycle();
            }
            return scaledBitmap;
        }
        return null;
    }

    public static Bitmap loadBackgroundBitmap(String path) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            // Caps the longer side at 480 pixels and decodes as RGB_565, two bytes per pixel with
            // no alpha; an empty path, a missing file or a failed decode gives null.
            return decodeScaledBitmap(path, 480, Bitmap.Config.RGB_565);
        }
        return null;
    }

    public static void deleteBackgroundByKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Loading without cleanup still omits entries whose files are gone, so the save below
            // removes them from storage too.
            List backgrounds = loadCustomBackgrounds(false);
            String path = null;

            for (Object background : backgrounds) {
                CustomBackgroundItem item = (CustomBackgroundItem) background;
                if (key.equals(item.key)) {
                    path = item.path;
                    break;
                }
            }

            removeBackgroundByKey(backgrounds, key);
            saveBackgrounds(backgrounds);
            // The first matching entry's file is deleted only if no other size key still points to
            // the same path, since several keys can share one image.
            if (path != null && !hasBackgroundPath(backgrounds, path)) {
                deleteBackgroundFile(path);
            }
        }
    }

    public static void deleteBackgroundByPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Every entry using the path is dropped, whatever its key; the list is saved, and then
            // the file itself is deleted.
            List backgrounds = loadCustomBackgrounds(false);
            List result = new java.util.ArrayList();

            for (Object background : backgrounds) {
                CustomBackgroundItem item = (CustomBackgroundItem) background;
                if (!path.equals(item.path)) {
                    result.add(item);
                }
            }
            saveBackgrounds(result);
            if (!hasBackgroundPath(result, path)) {
                deleteBackgroundFile(path);
            }
        }
    }

    private static void deleteBackgroundFile(String path) {
        File file = new File(path);
        // A failed delete is reported only in debug builds; otherwise it is silent and the file
        // remains.
        if (file.exists() && !file.delete() && DebugFlags.DEBUG) {
            Log.e("AppWidgetsHelper", "delete custom background failed:" + path);
        }
    }

    public static void deleteUnusedBackgroundFile(String path) {
        // Deletes the file only when no stored entry refers to it, so an image that was picked but
        // never saved can be removed without breaking another widget's background.
        if (!TextUtils.isEmpty(path) && !hasBackgroundPath(loadCustomBackgrounds(false), path)) {
            deleteBackgroundFile(path);
        }
    }

    public static ItemKey getCustomBackgroundInfo(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Returns an item for the first entry using this path, at scale 0.7 with the brightness
        // flag recovered by negating the stored one; null for an empty path or when no entry
        // matches.
        List backgrounds = loadCustomBackgrounds(true);
        for (Object background : backgrounds) {
            CustomBackgroundItem item = (CustomBackgroundItem) background;
            if (path.equals(item.path)) {
                return ItemKey.createKeyed(item.path, 0.7F, !item.light);
            }
        }
        return null;
    }

    private static ItemKey createColorBackgroundItem(int drawableId) {
        // Builds a color item the same way getBackgroundList does: kind 0, position from
        // colorBackgroundIds, the drawable id kept in count, and scale 0.6.
        ItemKey item = new ItemKey();
        item.setKind(0);
        item.setPosition(ArrayUtils.indexOf(colorBackgroundIds, drawableId));
        item.setCount(drawableId);
        item.setScale(0.6F);
        return item;
    }

    public static int getBackgroundResource(int type, int index) {
        // Types 2 and -1 mean no built-in resource and return 0; type 0 reads the color table and
        // any other type reads the image table. An index at or past the end falls back to entry 0,
        // e.g. type 0 with index 12 gives widget_color_bg_001; index must not be negative.
        if (type != 2 && type != -1) {
            if (type == 0) {
                return colorBackgroundIds[index >= colorBackgroundIds.length ? 0 : index];
            } else {
                return imageBackgroundDefaultIds[index >= imageBackgroundDefaultIds.length ? 0 : index];
            }
        } else {
            return 0;
        }
    }

    public static String getDefaultLayoutName(String key) {
        // Returns the first layout listed for the key in layoutIdsBySize, except "1*1", which maps
        // to "1x1" and has no table entry. Any other key, including "2*1", unknown keys and null,
        // yields "2x1_1".
        if ("List".equals(key)) {
            return "LIST";
        } else if ("4*4".equals(key)) {
            return "4x4_1";
        } else if ("4*3".equals(key)) {
            return "4x3_1";
        } else if ("4*2".equals(key)) {
            return "4x2_2";
        } else if ("4*1".equals(key)) {
            return "4x1_1";
        } else if ("3*2".equals(key)) {
            return "3X2_1";
        } else {
            return "1*1".equals(key) ? "1x1" : "2x1_1";
        }
    }

    public static int getWidgetStyleColor(int style) {
        // Style 2 picks the light widget color; every other value picks the dark one.
        return style == 2 ? ThemeColors.widgetLight : ThemeColors.widgetDark;
    }

    public static String getSizeKeyByComponent(ComponentName componentName) {
        // Compares the provider's class name with each spec's provider class and returns the
        // matching size key; null or an unrecognized class falls back to "4*1".
        if (componentName != null) {
            String className = componentName.getClassName();
            if (DebugFlags.DEBUG) {
                Log.e("AppWidgetsHelper", "componentName className:" + className);
            }

            for (Object spec : getWidgetClassifies()) {
                LayoutSpec classify = (LayoutSpec) spec;
                if (DebugFlags.DEBUG) {
                    Log.e("AppWidgetsHelper", "appWidgetClassify :" + classify + " className:" + classify.getType().getName());
                }

                if (classify.getType().getName().equals(className)) {
                    return classify.getName();
                }
            }
        }

        return "4*1";
    }

    public static String getSizeKeyByWidgetId(Context context, int widgetId) {
        // 0 is AppWidgetManager's invalid id and yields null, as does an id the manager no longer
        // knows; a known provider that matches no spec gets the "4*1" fallback.
        if (widgetId == 0) {
            return null;
        } else {
            AppWidgetProviderInfo providerInfo = AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId);
            return providerInfo == null ? null : getSizeKeyByComponent(providerInfo.provider);
        }
    }

    public static ComponentName getComponentBySizeKey(Context context, String sizeKey) {
        List widgetClassifies = getWidgetClassifies();
        for (Object spec : widgetClassifies) {
            LayoutSpec widgetClassify = (LayoutSpec) spec;
            if (widgetClassify.getName().equals(sizeKey)) {
                return new ComponentName(context, widgetClassify.getType());
            }
        }

        // An unknown size key falls back to index 1 of getWidgetClassifies, the "3*2" spec backed
        // by Widget4x2, so that list's order must be kept.
        return new ComponentName(context, ((LayoutSpec) widgetClassifies.get(1)).getType());
    }

    public static List getLayoutWidgetInfos(Context context, String sizeKey) {
        // Builds one style per layout name in table order; a size key without an entry returns an
        // empty list rather than null.
        List layoutWidgetInfoS = new ArrayList();
        String[] layoutNames;
        if ((layoutNames = (String[]) layoutIdsBySize.get(sizeKey)) != null) {
            for (String layoutName : layoutNames) {
                layoutWidgetInfoS.add(WidgetStyleFactory.createStyleByName(context, layoutName));
            }
        }

        return layoutWidgetInfoS;
    }

    public static ItemKey setCustomBackground(File file, String sizeKey) {
        // Requires a non-empty size key and an existing, non-empty file; otherwise returns null
        // and changes nothing. The brightness test runs once: the returned item carries it
        // unchanged and the stored entry carries its negation, replacing any earlier entry for the
        // key at the front.
        if (!TextUtils.isEmpty(sizeKey) && file.exists() && file.length() > 0L) {
            boolean light = isLightImage(file.getAbsolutePath());
            ItemKey item = ItemKey.createKeyed(file.getAbsolutePath(), 0.7F, light);
            List backgrounds = loadCustomBackgrounds(true);
            removeBackgroundByKey(backgrounds, sizeKey);
            backgrounds.add(0, new CustomBackgroundItem(sizeKey, file.getAbsolutePath(), !light));
            saveBackgrounds(backgrounds);
            return item;
        } else {
            return null;
        }
    }

    public static boolean isDefaultColorBackground(int drawableId) {
        // Only widget_color_bg_012, the second entry of colorBackgroundOrderIds, counts as the
        // default color.
        return drawableId == R.drawable.widget_color_bg_012;
    }


    static {
        // Array order is the order in which layouts are offered; getDefaultLayoutName returns the
        // first name of each array, so the two must change together.
        layoutIdsBySize.put("2*1", new String[]{"2x1_1", "2x1_2"});
        layoutIdsBySize.put("3*2", new String[]{"3X2_1", "3X2_2"});
        layoutIdsBySize.put("4*1", new String[]{"4x1_1", "4x1_2", "4x1_3", "4x1_4"});
        layoutIdsBySize.put("4*2", new String[]{"4x2_2", "4x2_1", "4x2_3", "4x2_4"});
        layoutIdsBySize.put("4*3", new String[]{"4x3_1", "4x3_2", "4x3_3", "4x3_4", "4x3_5", "4x3_6"});
        layoutIdsBySize.put("4*4", new String[]{"4x4_1", "4x4_2", "4x4_3"});
        layoutIdsBySize.put("List", new String[]{"LIST"});
    }


    private static final class CustomBackgroundItem {
        /**
         * Size key the image belongs to; null only for legacy entries, which are never written
         * back.
         */
        private final String key;
        private final String path;
        /**
         * Written by this class as the negation of isLightImage, so true means the image was
         * judged not bright.
         */
        private final boolean light;

        private CustomBackgroundItem(String key, String path, boolean light) {
            this.key = key;
            this.path = path;
            this.light = light;
        }
    }

    // Samples about a 16x16 grid and checks the average luma (ITU-R BT.601 weights).
    private static boolean isBrightBitmap(Bitmap bitmap) {
        // Each step is a sixteenth of the side, at least 1, so a 64x48 bitmap samples every 4th
        // column and every 3rd row, 256 pixels; a side not divisible by 16 can add a 17th sample
        // on that axis. Alpha is ignored.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int stepX = Math.max(1, width / 16);
        int stepY = Math.max(1, height / 16);
        long lumaSum = 0L;
        int sampleCount = 0;

        for (int y = 0; y < height; y += stepY) {
            for (int x = 0; x < width; x += stepX) {
                int pixel = bitmap.getPixel(x, y);
                // Integer luma from 0 to 255: white gives (255*299 + 255*587 + 255*114) / 1000 =
                // 255.
                lumaSum += (long) (((pixel >> 16 & 255) * 299 + (pixel >> 8 & 255) * 587 + (pixel & 255) * 114) / 1000);
                ++sampleCount;
            }
        }

        // An average of 180 or more counts as bright; a uniform mid-gray of 128 does not. The
        // sampleCount check guards the division.
        return sampleCount > 0 && lumaSum / (long) sampleCount >= 180L;
    }

    private static boolean isLightImage(String path) {
        // A copy at most 64 pixels on its longer side is enough for the sampled average, and
        // ARGB_8888 keeps full 8-bit channels for getPixel. The copy is recycled at once, and an
        // undecodable file counts as not bright.
        Bitmap bitmap = decodeScaledBitmap(path, 64, Bitmap.Config.ARGB_8888);
        boolean bright = bitmap != null && isBrightBitmap(bitmap);
        if (bitmap != null) {
            bitmap.recycle();
        }

        return bright;
    }

    public static List getWidgetClassifies() {
        // Returns a new list on each call. Each size key is paired with the provider class that
        // getSizeKeyByComponent matches, a title string and a preview drawable; index 1 is the
        // fallback in getComponentBySizeKey.
        List specs = new ArrayList();
        specs.add(new LayoutSpec("2*1", Widget2x1.class, R.string.widget_2x1, R.drawable.widget_2x1_1));
        specs.add(new LayoutSpec("3*2", Widget4x2.class, R.string.widget_3x2, R.drawable.widget_3x2_1));
        specs.add(new LayoutSpec("4*1", Widget4x1.class, R.string.widget_4x1, R.drawable.widget_4x1_1));
        specs.add(new LayoutSpec("4*2", Widget4x1Large.class, R.string.widget_4x2, R.drawable.widget_4x2_2));
        specs.add(new LayoutSpec("4*3", Widget4x2Large.class, R.string.widget_4x3, R.drawable.widget_4x3_1));
        specs.add(new LayoutSpec("4*4", Widget4x4.class, R.string.widget_4x4, R.drawable.widget_4x4_1));
        specs.add(new LayoutSpec("List", WidgetList.class, R.string.widget_list, R.drawable.widget_queue));
        specs.add(new LayoutSpec("1*1", Widget1x1.class, R.string.widget_1x1, R.drawable.welcome_icon));
        return specs;
    }

    // Order: custom slot, first five colors, all images, remaining colors.
    public static List getBackgroundList(Context context, String sizeKey, boolean includeColors, boolean includeImages) {
        // Slot 0 is always the custom item: it stays empty unless a custom background is stored
        // for the size key, and then it copies that item's key, scale and resolved flag. With both
        // switches on, the list holds 1 + 5 + 16 + 7 = 29 items.
        ArrayList items = new ArrayList();
        ItemKey customItem = ItemKey.createEmpty();
        List customBackgrounds = getCustomBackgroundList(context, sizeKey);
        if (!customBackgrounds.isEmpty()) {
            ItemKey firstCustom = (ItemKey) customBackgrounds.get(0);
            customItem.setKey(firstCustom.getKey());
            customItem.setScale(firstCustom.getScale());
            customItem.setFlag(firstCustom.isResolved());
        }

        items.add(customItem);
        int[] ids;
        int index;
        int count;
        int drawableId;
        if (includeColors) {
            index = 0;

            while (true) {
                // Stops after five entries, index 0 to 4: widget_color_bg_011, _012, _001, _002
                // and _003.
                if (index >= colorBackgroundOrderIds.length || index > 4) {
                    break;
                }

                // Here count holds the drawable id and drawableId holds its position in
                // colorBackgroundIds, e.g. widget_color_bg_011 gets position 10.
                count = colorBackgroundOrderIds[index];
                drawableId = ArrayUtils.indexOf(colorBackgroundIds, count);
                ItemKey colorItem = new ItemKey();
                colorItem.setKind(0);
                colorItem.setPosition(drawableId);
                colorItem.setCount(count);
                colorItem.setScale(0.6F);
                items.add(colorItem);
                ++index;
            }
        }

        if (includeImages) {
            ids = imageBackgroundIds;
            count = ids.length;

            for (index = 0; index < count; ++index) {
                drawableId = ids[index];
                int position = ArrayUtils.indexOf(imageBackgroundDefaultIds, drawableId);
                ItemKey imageItem = new ItemKey();
                imageItem.setKind(1);
                imageItem.setPosition(position);
                imageItem.setCount(drawableId);
                imageItem.setScale(0.7F);
                items.add(imageItem);
            }
        }

        if (includeColors) {
            // Adds the remaining seven colors, widget_color_bg_004 to _010, after the images; the
            // start index 5 must stay aligned with the five-entry cap above.
            for (int i = 5; i < colorBackgroundOrderIds.length; ++i) {
                int colorId = colorBackgroundOrderIds[i];
                ids = colorBackgroundIds;
                index = ArrayUtils.indexOf(ids, colorId);
                ItemKey colorItem = new ItemKey();
                colorItem.setKind(0);
                colorItem.setPosition(index);
                colorItem.setCount(colorId);
                colorItem.setScale(0.6F);
                items.add(colorItem);
            }
        }

        return items;
    }

    public static List getCustomBackgroundList(Context context, String sizeKey) {
        // Holds at most one item: the first stored entry whose key equals sizeKey, at scale 0.7,
        // with the stored flag negated back to the brightness result. An empty size key gives an
        // empty list without reading storage.
        ArrayList result = new ArrayList();
        if (!TextUtils.isEmpty(sizeKey)) {
            List backgrounds = loadCustomBackgrounds(true);
            Iterator iterator = backgrounds.iterator();

            while (iterator.hasNext()) {
                CustomBackgroundItem item = (CustomBackgroundItem) iterator.next();
                if (sizeKey.equals(item.key)) {
                    result.add(ItemKey.createKeyed(item.path, 0.7F, !item.light));
                    break;
                }
            }
        }

        return result;
    }
}
