/*
 * Opens a lyric file on the device as a BufferedReader. A file that exists but cannot be read
 * directly is looked up in the external MediaStore by its path and opened through the content
 * resolver; otherwise a plain FileInputStream is used. A leading byte order mark is skipped before
 * the reader is returned.
 */
package reader.source;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lb.library.ActivityTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import app.lyric.FileCharsetUtil;

import util.IoUtils;

/**
 * 从设备文件系统上的歌词文件中读取内容；文件存在但不可直接读取时，通过MediaStore打开。
 */
public class FileReaderSource implements ReaderSource {
    private final String filePath;
    private final String charset;

    public FileReaderSource(String filePath) {
        // FileCharsetUtil picks the charset for this path once, when the source is built, not on
        // each open.
        this(filePath, FileCharsetUtil.detectCharset(filePath));
    }

    public FileReaderSource(String filePath, String charsetName) {
        this.filePath = filePath;
        this.charset = charsetName;
    }

    @Override
    public BufferedReader open() throws FileNotFoundException, UnsupportedEncodingException {
        File currentFile = new File(filePath);
        InputStream is;
        // A missing file also takes this branch, so FileInputStream throws FileNotFoundException
        // for it.
        if (!currentFile.exists() || currentFile.canRead()) {
            is = new FileInputStream(currentFile);
        } else {
            Cursor cursor = null;
            Context context = ActivityTracker.getInstance().getContext();
            Uri uri = MediaStore.Files.getContentUri("external");
            try {
                // Matches the MediaStore row whose DATA column equals the full path; when no row
                // matches, the plain file open is tried anyway.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns._ID}, MediaStore.Files.FileColumns.DATA + "=?", new String[]{filePath}, null);
                if (cursor.moveToFirst()) {
                    Uri fileUri = ContentUris.withAppendedId(uri, cursor.getInt(0));
                    is = context.getContentResolver().openInputStream(fileUri);
                } else {
                    is = new FileInputStream(currentFile);
                }
            } finally {
                IoUtils.closeQuietly(cursor);
            }
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
        // A byte order mark is not part of the text.
        try {
            // mark(1) lets the single char read below be undone; an empty file reads -1, which is
            // not a BOM, so the reader is reset to the start.
            reader.mark(1);
            if (reader.read() != '\uFEFF') {
                reader.reset();
            }
        } catch (java.io.IOException e) {
            IoUtils.closeQuietly(reader);
            // Read errors are rethrown as FileNotFoundException carrying the path, since open()
            // declares only that and the encoding exception.
            throw new FileNotFoundException(filePath + ": " + e.getMessage());
        }
        return reader;
    }
}
