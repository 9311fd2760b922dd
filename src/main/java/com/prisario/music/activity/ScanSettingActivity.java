/*
 * Lets the user pick folders to scan by browsing a folder tree and ticking rows, then hands the
 * chosen folder paths back to the caller. The selection lives in selectedPaths as slash-terminated
 * paths. A selected path stands for its whole subtree, so descendants of a selected path are
 * pruned, and a folder whose subfolders are all selected is folded into its own path. Each row's
 * three-way check state is worked out from selectedPaths by walking subfolders through childCache,
 * which is cleared before every selection change or folder change. Song counts per row come from
 * music sets loaded off the UI thread. Starting paths arrive in the "selectPaths" extra, and the
 * start button returns the set under the same key.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SelectBox;
import com.lb.library.CollectionUtils;

import app.helpers.MusicSetUtils;
import app.art.AlbumCoverRes;
import app.art.ImageLoader;
import app.theme.TagViewApplier;

import database.MusicDatabase;
import data.TaskRunner;

import theme.Theme;
import theme.ThemeManager;

import folder.FolderDirectory;
import folder.FolderEntry;
import folder.FolderScanner;
import folder.FolderTree;
import folder.FolderTreeListener;

import util.DensityUtils;
import util.DrawableUtils;
import util.ToastUtils;
import util.StatusBarUtil;
import util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mediaplayer.mp3.audio.musicplayer.R;

public class ScanSettingActivity extends BaseActivity implements FolderTreeListener {

    /**
     * Three-way row state: NONE when nothing at or under the path is selected, PARTIAL when only
     * some descendants are, ALL when the path is covered by a selection or every subfolder is ALL.
     */
    private enum CheckState {
        NONE,
        PARTIAL,
        ALL
    }

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FolderAdapter adapter;
    private FolderTree folderTree;

    /**
     * Filled by loadMusicSets with paths forced to end in "/", so countSongsUnder's prefix test
     * matches on folder boundaries.
     */
    private final List<MusicSet> musicSets = new ArrayList<>();
    /**
     * Insertion-ordered and every entry ends in "/", so prefix tests in hasSelectedDescendant,
     * isPathCovered and removeDescendantPaths compare whole folder names; this order is the order
     * returned to the caller.
     */
    private final Set<String> selectedPaths = new LinkedHashSet<>();
    /**
     * Subfolder lists keyed by slash-terminated path; cleared whenever the selection or the shown
     * folder changes, because tree loading can change what a folder lists.
     */
    private final Map<String, List<String>> childCache = new HashMap<>();

    /**
     * Removes one trailing slash, e.g. "/sdcard/Music/" becomes "/sdcard/Music", but keeps "/"
     * intact so it still names the file-system root.
     */
    private static String stripTrailingSlash(String s) {
        if ("/".equals(s)) {
            return s;
        }
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    /**
     * Returns null for null or empty input so callers can skip it; otherwise "/sdcard" becomes
     * "/sdcard/". The slash keeps "/a/Music/" from prefixing "/a/Music2/".
     */
    private static String withTrailingSlash(String s) {
        if (s == null || s.length() == 0) {
            return null;
        }
        return s.endsWith("/") ? s : s + "/";
    }

    /**
     * Matches only the exact string "/".
     */
    private static boolean isRoot(String s) {
        return "/".equals(s);
    }

    // Subfolders come from the loaded tree when available, otherwise from the file system
    private List listSubFolders(String path) {
        // The same normalized key is used for the cache and the tree lookup.
        String key = withTrailingSlash(path);
        if (key == null) {
            return new ArrayList();
        }
        // The cached list is handed out shared, so callers must only read it.
        List cached = (List) childCache.get(key);
        if (cached != null) {
            return cached;
        }
        ArrayList result = new ArrayList();
        FolderDirectory node = findRootNodeForPath(key);
        // A tree node is used only once it is loaded; an unloaded or missing node falls back to
        // listing the disk.
        if (node != null && node.isLoaded()) {
            List<FolderEntry> children = node.getChildren();
            if (children != null) {
                for (FolderEntry child : children) {
                    if (child.isDirectory()) {
                        String childPath = withTrailingSlash(child.getPath());
                        if (childPath != null) {
                            result.add(childPath);
                        }
                    }
                }
            }
        } else {
            // listFiles needs the path without its slash; it yields null when the path is not a
            // readable directory, which leaves the result empty.
            File[] files = new File(stripTrailingSlash(key)).listFiles();
            if (files != null) {
                for (File file : files) {
                    // Hidden folders are skipped, as FolderNodeFactory does for tree nodes.
                    if (file.isDirectory() && !file.isHidden()) {
                        String childPath = withTrailingSlash(file.getAbsolutePath());
                        if (childPath != null) {
                            result.add(childPath);
                        }
                    }
                }
            }
        }
        // Empty results are cached too, so a missing folder is not listed again until the cache is
        // cleared.
        childCache.put(key, result);
        return result;
    }

    /**
     * Climbs parent links from folderTree.getRoot() to the topmost node and searches from there,
     * so an uncached lookup can walk the whole loaded tree.
     */
    private FolderDirectory findRootNodeForPath(String path) {
        if (folderTree == null) {
            return null;
        }
        FolderDirectory node = folderTree.getRoot();
        if (node == null) {
            return null;
        }
        while (node.getParent() != null) {
            node = node.getParent();
        }
        return findNodeByPath(node, path);
    }

    /**
     * Depth-first search comparing slash-normalized node paths; it descends only into
     * FolderDirectory children and returns the first match.
     */
    private FolderDirectory findNodeByPath(FolderDirectory node, String path) {
        String nodePath = withTrailingSlash(node.getPath());
        if (path.equals(nodePath)) {
            return node;
        }
        List<FolderEntry> children = node.getChildren();
        if (children == null) {
            return null;
        }
        for (FolderEntry child : children) {
            if (child instanceof FolderDirectory) {
                FolderDirectory result = findNodeByPath((FolderDirectory) child, path);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * True only for a strictly longer selected path with this prefix: with "/a/b/" selected, "/a/"
     * is true, while "/a/" selected alone gives false for "/a/".
     */
    private boolean hasSelectedDescendant(String path) {
        for (String candidate : selectedPaths) {
            if (candidate.length() > path.length() && candidate.startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for an exact match or a strictly shorter selected prefix, i.e. a selected ancestor:
     * "/a/" selected covers "/a/b/c/".
     */
    private boolean isPathCovered(String path) {
        if (selectedPaths.contains(path)) {
            return true;
        }
        for (String candidate : selectedPaths) {
            if (candidate.length() < path.length() && path.startsWith(candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A folder with no subfolders is never treated as fully selected; otherwise every subfolder
     * must compute as ALL.
     */
    private boolean isFolderFullySelected(FolderDirectory node) {
        List subFolders = listSubFolders(node.getPath());
        if (subFolders.isEmpty()) {
            return false;
        }
        for (Iterator it = subFolders.iterator(); it.hasNext(); ) {
            if (getCheckState((String) it.next()) != CheckState.ALL) {
                return false;
            }
        }
        return true;
    }

    /**
     * Drops strict descendants of the path but keeps the path itself; removing through the
     * iterator avoids changing the set while iterating it.
     */
    private void removeDescendantPaths(String parentPath) {
        String key = withTrailingSlash(parentPath);
        if (key == null) {
            return;
        }
        Iterator iterator = selectedPaths.iterator();
        while (iterator.hasNext()) {
            String candidate = (String) iterator.next();
            if (candidate.length() > key.length() && candidate.startsWith(key)) {
                iterator.remove();
            }
        }
    }

    // Replaces the topmost selected ancestor with its subfolders that do not contain the item
    private void clearSelectedAncestor(FolderEntry item) {
        // Normalized so it compares with the slash-terminated subfolder paths in
        // addUnrelatedChildren.
        String childPath = withTrailingSlash(item.getPath());
        if (childPath == null) {
            return;
        }
        // The first walk goes up from the parent, stopping at the tree root or "/", and keeps
        // overwriting the match, so it ends holding the topmost selected ancestor.
        String ancestorPath = null;
        for (FolderDirectory node = item.getParent();
             node != null && !node.isRoot();
             node = node.getParent()) {
            String nodePath = withTrailingSlash(node.getPath());
            if (nodePath == null || isRoot(nodePath)) {
                break;
            }
            if (selectedPaths.contains(nodePath)) {
                ancestorPath = nodePath;
            }
        }
        if (ancestorPath == null) {
            return;
        }
        // The second walk removes every path from the parent up to and including that ancestor, so
        // nothing above the item still covers it.
        for (FolderDirectory node = item.getParent();
             node != null && !node.isRoot();
             node = node.getParent()) {
            String nodePath = withTrailingSlash(node.getPath());
            if (nodePath == null || isRoot(nodePath)) {
                break;
            }
            selectedPaths.remove(nodePath);
            if (nodePath.equals(ancestorPath)) {
                break;
            }
        }
        // Example: with "/a/" selected, deselecting "/a/b/c/" removes "/a/", adds every subfolder
        // of "/a/" except "/a/b/", then inside "/a/b/" adds every subfolder except "/a/b/c/".
        addUnrelatedChildren(ancestorPath, childPath);
    }

    private void addUnrelatedChildren(String parentPath, String selectedChildPath) {
        // Recurses only along the chain of folders that lead to the item, adding whole siblings at
        // each level.
        for (Iterator it = listSubFolders(parentPath).iterator(); it.hasNext(); ) {
            String subFolder = (String) it.next();
            // Guards against a listing that contains the parent itself.
            if (subFolder.equals(parentPath)) {
                continue;
            }
            // The subfolder is the item or one of its ancestors.
            if (selectedChildPath.equals(subFolder) || selectedChildPath.startsWith(subFolder)) {
                if (selectedChildPath.equals(subFolder)) {
                    // The item itself is skipped, since it is the folder being deselected.
                    continue;
                }
                // An ancestor of the item is split further rather than added whole.
                addUnrelatedChildren(subFolder, selectedChildPath);
            } else {
                // A folder off the item's chain keeps its old coverage as a selection of its own.
                selectedPaths.add(subFolder);
            }
        }
    }

    /**
     * Runs when a folder is opened: children that compute as ALL, including those covered only by
     * a selected ancestor, become explicit selections with their descendants pruned, then
     * refreshAncestorStates may fold them back into the opened folder.
     */
    private void addFullySelectedChildren(FolderDirectory directory) {
        List<FolderEntry> children = directory.getChildren();
        if (children != null) {
            for (FolderEntry child : children) {
                if (getCheckState(child.getPath()) == CheckState.ALL) {
                    String childPath = withTrailingSlash(child.getPath());
                    if (childPath != null && !isRoot(childPath)) {
                        selectedPaths.add(childPath);
                        removeDescendantPaths(childPath);
                    }
                }
            }
        }
        refreshAncestorStates(directory);
    }

    /**
     * A fresh visited set for each top-level query.
     */
    private CheckState getCheckState(String path) {
        String key = withTrailingSlash(path);
        return computeCheckState(key, new HashSet<>());
    }

    // The visited set guards against cycles while walking subfolders
    private com.prisario.music.activity.ScanSettingActivity.CheckState computeCheckState(String path, Set visited) {
        // Null and "/" are always NONE, so the file-system root is never shown as selected.
        if (path == null || isRoot(path)) {
            return CheckState.NONE;
        } else if (isPathCovered(path)) {
            return CheckState.ALL;
        } else if (!hasSelectedDescendant(path)) {
            return CheckState.NONE;
        } else if (!visited.add(path)) {
            return CheckState.NONE;
        } else {
            CheckState result;
            try {
                List subFolders = listSubFolders(path);
                // Something below is selected but no subfolders are listed, so the folder reads as
                // PARTIAL.
                if (subFolders.isEmpty()) {
                    return CheckState.PARTIAL;
                }
                boolean allSelected = true;
                boolean anySelected = false;
                // Example: subfolder states ALL and NONE give PARTIAL, all ALL give ALL, and all
                // NONE give NONE.
                for (Iterator it = subFolders.iterator(); it.hasNext(); ) {
                    CheckState state = computeCheckState((String) it.next(), visited);
                    if (state != CheckState.NONE) {
                        anySelected = true;
                    }
                    if (state != CheckState.ALL) {
                        allSelected = false;
                    }
                }
                if (allSelected) {
                    result = CheckState.ALL;
                } else if (anySelected) {
                    result = CheckState.PARTIAL;
                } else {
                    result = CheckState.NONE;
                }
            } finally {
                // Removed in finally, also on the early return, so visited holds only the current
                // chain and sibling branches may revisit a path.
                visited.remove(path);
            }
            return result;
        }
    }

    /**
     * Walks up to the tree root, adding each folder whose subfolders are all ALL (pruning its
     * descendants) and removing any that is not; each step sees the change made one level below.
     */
    private void refreshAncestorStates(FolderDirectory node) {
        while (node != null && !node.isRoot()) {
            String nodePath = withTrailingSlash(node.getPath());
            if (nodePath == null || isRoot(nodePath)) {
                return;
            }
            if (isFolderFullySelected(node)) {
                selectedPaths.add(nodePath);
                removeDescendantPaths(nodePath);
            } else {
                selectedPaths.remove(nodePath);
            }
            node = node.getParent();
        }
    }

    private void selectFolder(FolderEntry item) {
        String path = withTrailingSlash(item.getPath());
        if (path == null || isRoot(path)) {
            return;
        }
        // The cache is cleared first so states are worked out from fresh listings.
        childCache.clear();
        selectedPaths.add(path);
        removeDescendantPaths(path);
        // Example: "/a/" holds "/a/b/" and "/a/c/" with "/a/c/" selected; selecting "/a/b/" makes
        // both ALL, so "/a/" is added and both children pruned.
        refreshAncestorStates(item.getParent());
    }

    private void deselectFolder(FolderEntry item) {
        // Any selected ancestor is split first so the item is no longer covered; then the item and
        // its descendants are removed and the ancestors are re-evaluated.
        childCache.clear();
        clearSelectedAncestor(item);
        String path = withTrailingSlash(item.getPath());
        if (path != null) {
            selectedPaths.remove(path);
            removeDescendantPaths(path);
        }
        refreshAncestorStates(item.getParent());
    }

    /**
     * The paths go in under "selectPaths", the same key initData reads and the start button
     * returns.
     */
    public static void startPicker(Activity activity, ArrayList paths, int requestCode) {
        Intent intent = new Intent(activity, ScanSettingActivity.class);
        intent.putExtra("selectPaths", paths);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void loadMusicSets() {
        // The database read runs on TaskRunner; only the list swap and redraw run on the UI
        // thread.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<MusicSet> sets = MusicDatabase.getInstance().getMusicSets(-6);
                for (MusicSet set : sets) {
                    // Sets with a null path or one already ending in "/" are left as they are.
                    if (set.getPath() == null || set.getPath().endsWith("/")) {
                        continue;
                    }
                    set.setPath(set.getPath() + "/");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sets != null) {
                            // The list is replaced on the UI thread so the adapter reads it only
                            // there.
                            musicSets.clear();
                            musicSets.addAll(sets);
                            ScanSettingActivity.this.adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarPadding(findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.scan_specified_folder);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanSettingActivity.this.onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recyclerview);
        // Vertical, not reversed, layout (1 is RecyclerView.VERTICAL).
        layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter must exist before loadMusicSets below, whose UI callback calls
        // adapter.notifyDataSetChanged.
        adapter = new FolderAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        findViewById(R.id.scan_setting_path_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // The selection goes back as a new list in insertion order; -1 is
                // Activity.RESULT_OK.
                result.putExtra("selectPaths", new ArrayList(selectedPaths));
                ScanSettingActivity.this.setResult(-1, result);
                ScanSettingActivity.this.finish();
            }
        });
        // Tree nodes come from FolderNodeFactory, so only visible directories appear.
        folderTree = new FolderTree(new FolderNodeFactory());
        // Folders without subfolders are not opened
        folderTree.setFilter((parent, folder) -> {
            // Returning true blocks the open and shows a toast instead.
            if (folder.getChildCount() == 0) {
                ToastUtils.show(this, R.string.no_subfolders);
                return true;
            }
            return false;
        });
        // This activity receives both folder changes and load events.
        folderTree.setFolderListener(this);
        folderTree.setLoadListener(this);
        folderTree.load();
        loadMusicSets();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_setting;
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // Tags the list for divider styling by TagViewApplier.
        ThemeManager.getInstance().addTagged(recyclerView, TagViewApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
        if (toolbar != null) {
            toolbar.setSubtitleTextColor(theme.getSubtitleColor());
        }
        // Rebinding rows re-reads theme colors in updateCheckBox.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<String> paths = intent.getStringArrayListExtra("selectPaths");
            if (paths != null) {
                for (String path : paths) {
                    // Paths are normalized to end in "/"; null, empty and "/" are dropped and
                    // duplicates merge in the set.
                    String trimmed = withTrailingSlash(path);
                    if (trimmed != null && !isRoot(trimmed)) {
                        selectedPaths.add(trimmed);
                    }
                }
            }
        }
        return super.initData(savedInstanceState);
    }

    @Override
    public void onFolderChanged(FolderDirectory folder, boolean restoreScroll) {
        // The top-level folder shows the default title; any other shows its name and full path.
        if (folder.isRoot()) {
            toolbar.setTitle(R.string.scan_specified_folder);
            toolbar.setSubtitle(null);
        } else {
            toolbar.setTitle(folder.getName());
            toolbar.setSubtitle(folder.getPath());
        }
        // The opened folder may now be loaded, so cached listings are cleared before states are
        // worked out.
        childCache.clear();
        // The selection is normalized before setItems so rows bind against it.
        addFullySelectedChildren(folder);
        adapter.setItems(folder.getChildren());
        if (restoreScroll) {
            folderTree.restoreScroll(layoutManager);
        }
    }

    @Override
    public boolean apply(Theme theme, Object tag, View view) {
        // Only the "scanButton" tag gets the ring background and text color here; returning true
        // marks it handled, other tags go to the base class.
        if ("scanButton".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createRingDrawable(
                    DensityUtils.dp(view.getContext(), 30.0f),
                    DensityUtils.dp(view.getContext(), 1.5f),
                    theme.getPrimaryColor(),
                    theme.getStrokeColor()));
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        return super.apply(theme, tag, view);
    }

    @Override
    public void onBackPressed() {
        // While the tree has somewhere to go back to, back is handled through
        // folderTree.restoreScroll instead of closing the screen.
        if (folderTree.canGoBack()) {
            folderTree.restoreScroll(layoutManager);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // folderTree is created in initView, so it is null-checked before release.
        if (folderTree != null) {
            folderTree.release();
        }
        super.onDestroy();
    }

    /**
     * Returns null for files and hidden folders so neither becomes a node; node paths are absolute
     * without a trailing slash, which is why paths are normalized elsewhere.
     */
    private static final class FolderNodeFactory extends FolderScanner {
        @Override
        public FolderEntry createNode(FolderDirectory parent, File folder) {
            if (!folder.isDirectory() || folder.isHidden()) {
                return null;
            }
            FolderDirectory child = new FolderDirectory(parent);
            child.setName(folder.getName());
            child.setPath(folder.getAbsolutePath());
            return child;
        }
    }

    private class FolderViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, SelectBox.OnSelectChangedListener {
        private FolderEntry folderItem;
        /**
         * Captured at bind time; onSelectChanged uses it to decide between selecting and
         * deselecting.
         */
        private ScanSettingActivity.CheckState checkState;
        private ImageView iconView;
        private TextView titleView;
        private TextView extraView;
        private SelectBox checkBox;

        FolderViewHolder(View itemView) {
            super(itemView);
            checkState = CheckState.NONE;
            checkBox = (SelectBox) itemView.findViewById(R.id.scan_setting_item_checkbox);
            iconView = itemView.findViewById(R.id.scan_setting_item_image);
            titleView = itemView.findViewById(R.id.scan_setting_item_title);
            extraView = itemView.findViewById(R.id.scan_setting_item_extra);
            checkBox.setOnSelectChangedListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Sums song counts of every set whose path starts with the folder's slash-terminated path:
         * for "/m/", sets "/m/" with 2 and "/m/a/" with 3 give 5, while "/m2/" is not counted.
         */
        private int countSongsUnder(String path) {
            int total = 0;
            for (Iterator it = ScanSettingActivity.this.musicSets.iterator(); it.hasNext(); ) {
                MusicSet set = (MusicSet) it.next();
                if (set.getPath() != null && set.getPath().startsWith(withTrailingSlash(path))) {
                    total += set.getSongCount();
                }
            }
            return total;
        }

        private void updateCheckBox(CheckState state) {
            Theme theme = ThemeManager.getInstance().getTheme();
            // ALL shows the checked icon tinted with the primary color; PARTIAL shows the partial
            // icon in the same tint but not selected; NONE shows the unchecked icon in the text
            // color at alpha 128 of 255.
            if (state == CheckState.ALL) {
                checkBox.setImageResource(R.drawable.vector_single_circle_checked);
                ImageViewCompat.setImageTintList(checkBox, ColorStateList.valueOf(theme.getPrimaryColor()));
                checkBox.setSelected(true);
            } else if (state == CheckState.PARTIAL) {
                checkBox.setImageResource(R.drawable.vector_single_circle_partial);
                ImageViewCompat.setImageTintList(checkBox, ColorStateList.valueOf(theme.getPrimaryColor()));
                checkBox.setSelected(false);
            } else {
                checkBox.setImageResource(R.drawable.vector_single_circle_unchecked);
                ImageViewCompat.setImageTintList(checkBox, ColorStateList.valueOf(
                        ColorUtils.setAlphaComponent(theme.getTextColor(), 128)));
                checkBox.setSelected(false);
            }
        }

        public void bindFolder(FolderEntry item) {
            folderItem = item;
            if (item.isDirectory()) {
                FolderDirectory directory = (FolderDirectory) item;
                // An icon resource of 0 means none was set, so the default icon is loaded.
                if (directory.getIconRes() != 0) {
                    ImageLoader.loadImage(iconView, directory.getIconRes());
                } else {
                    ImageLoader.loadImage(iconView, AlbumCoverRes.getDefaultIcon());
                }
            }
            // The state is recomputed on every bind, so a full refresh shows changes anywhere in
            // the selection.
            checkState = getCheckState(item.getPath());
            updateCheckBox(checkState);
            titleView.setText(item.getName());
            extraView.setText(MusicSetUtils.songCountLabel(countSongsUnder(item.getPath())));
        }

        @Override
        public void onClick(View v) {
            if (folderItem.isDirectory()) {
                // The scroll position is saved before opening, for restoreScroll to use later.
                folderTree.saveScroll(layoutManager);
                folderTree.openFolder((FolderDirectory) folderItem, false);
            }
        }

        @Override
        public void onSelectChanged(SelectBox box, boolean checked, boolean animated) {
            // Only checked callbacks act; an ALL row is deselected, and a NONE or PARTIAL row is
            // selected as a whole.
            if (checked && folderItem != null) {
                if (checkState == CheckState.ALL) {
                    deselectFolder(folderItem);
                } else {
                    selectFolder(folderItem);
                }
                // A full refresh, because other rows change too when selections split or merge.
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class FolderAdapter extends RecyclerView.Adapter {
        private List items;
        private LayoutInflater inflater;

        FolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setItems(List items) {
            // Holds the folder's own children list rather than a copy.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The theme is applied to the row before binding so bind-time colors take effect.
            ThemeManager.getInstance().applyToView(holder.itemView);
            ((FolderViewHolder) holder).bindFolder((FolderEntry) items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a FolderViewHolder, which onBindViewHolder casts back.
            return new FolderViewHolder(inflater.inflate(R.layout.activity_scan_setting_list_item, parent, false));
        }
    }
}
