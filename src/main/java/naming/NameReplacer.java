package naming;

/** Rewrites a path that lies at or under oldPath to lie under newPath instead. */
public final class NameReplacer {

    private NameReplacer() {
    }

    /** path itself when it is not oldPath or under it. */
    public static String replace(String path, String oldPath, String newPath) {
        if (path == null || oldPath == null || newPath == null) {
            return path;
        }
        if (path.equals(oldPath)) {
            return newPath;
        }
        String prefix = oldPath.endsWith("/") ? oldPath : oldPath + "/";
        if (path.startsWith(prefix)) {
            return (newPath.endsWith("/") ? newPath : newPath + "/") + path.substring(prefix.length());
        }
        return path;
    }
}
