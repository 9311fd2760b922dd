package reader.source;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * 歌词数据源，可按需创建BufferedReader实例。
 */
public interface ReaderSource {
    /**
     * 创建新的BufferedReader以读取底层资源。
     *
     * @return 指向资源的新BufferedReader
     * @throws IOException 打开资源失败
     */
    BufferedReader open() throws IOException;
}
