package resolver;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;

/**
 * Reads incoming intents: a readable description for logs, their extras, and the media they
 * point at (uri, file path, type and title).
 */
public class IntentFormatter {

    /** Finds the uri an intent points at. */
    public interface UriResolver {
        Uri resolve(Intent intent);
    }

    public static class UriResolverOptions {
        UriResolver resolver;
        int flags;
        boolean resolvePath;

        public UriResolverOptions setResolver(UriResolver resolver) {
            this.resolver = resolver;
            return this;
        }

        /**
         * Intent.FLAG_GRANT_* permissions to keep for the uri after the intent is gone, taken
         * only when the sender allows a persistable grant.
         */
        public UriResolverOptions setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        /** Also looks up the file path behind a content uri. */
        public UriResolverOptions setResolvePath(boolean resolvePath) {
            this.resolvePath = resolvePath;
            return this;
        }
    }

    public static class ResolvedUri {
        private final Uri uri;
        private final String path;
        private final String mimeType;
        private final String title;

        ResolvedUri(Uri uri, String path, String mimeType, String title) {
            this.uri = uri;
            this.path = path;
            this.mimeType = mimeType;
            this.title = title;
        }

        public Uri getUri() {
            return uri;
        }

        /** The file path, or null when it is unknown. */
        public String getPath() {
            return path;
        }

        /** The name to show: the file's display name without its extension. */
        public String getTitle() {
            return title;
        }

        /** True when the media type is of the kind, for example "video" for "video/mp4". */
        public boolean isMimeType(String kind) {
            return mimeType != null && mimeType.startsWith(kind + "/");
        }

        /** True when the uri leads to a file on this device. */
        public boolean isLocalFile() {
            return path != null && new File(path).isFile();
        }
    }

    private static final UriResolver DEFAULT_RESOLVER = new UriResolver() {
        @Override
        public Uri resolve(Intent intent) {
            if (intent.getData() != null) {
                return intent.getData();
            }
            Object stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            return stream instanceof Uri ? (Uri) stream : null;
        }
    };

    /** The data uri of the intent, or else its EXTRA_STREAM uri. */
    public static UriResolver defaultResolver() {
        return DEFAULT_RESOLVER;
    }

    public static ResolvedUri resolveIntent(Context context, Intent intent, UriResolverOptions options) {
        UriResolver resolver = options.resolver != null ? options.resolver : DEFAULT_RESOLVER;
        Uri uri = resolver.resolve(intent);
        if (uri == null) {
            return new ResolvedUri(null, null, null, null);
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (options.flags != 0 && (intent.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
            try {
                contentResolver.takePersistableUriPermission(uri, options.flags
                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            } catch (SecurityException ignored) {
                // The sender granted no persistable permission for this uri.
            }
        }
        String mimeType = intent.getType();
        String path = null;
        String name = null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
            name = path != null ? new File(path).getName() : null;
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            if (mimeType == null) {
                mimeType = contentResolver.getType(uri);
            }
            name = queryString(contentResolver, uri, OpenableColumns.DISPLAY_NAME);
            if (options.resolvePath) {
                path = queryString(contentResolver, uri, MediaStore.MediaColumns.DATA);
            }
        } else if (uri.getScheme() == null) {
            path = uri.getPath();
            name = path != null ? new File(path).getName() : null;
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        String title = name;
        if (title != null && title.lastIndexOf('.') > 0) {
            title = title.substring(0, title.lastIndexOf('.'));
        }
        return new ResolvedUri(uri, path, mimeType, title);
    }

    private static String queryString(ContentResolver resolver, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
            // Providers that lack the column answer with an exception.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** The intent's extras, or an empty bundle. */
    public static Bundle getExtras(Intent intent) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        return extras != null ? extras : new Bundle();
    }

    /** A one-line description of the intent for logs: action, data, type, flags and extras. */
    public static String format(Intent intent) {
        if (intent == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("action=").append(intent.getAction())
                .append(" data=").append(intent.getData())
                .append(" type=").append(intent.getType())
                .append(" flags=0x").append(Integer.toHexString(intent.getFlags()));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            sb.append(" extras={");
            boolean first = true;
            for (String key : extras.keySet()) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(key).append('=').append(extras.get(key));
            }
            sb.append('}');
        }
        return sb.toString();
    }
}
