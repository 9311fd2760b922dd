package loader;

/**
 * What a LoadTask delivers: code 1 with the loaded data, or code 0 (data null) when nothing could
 * be loaded.
 */
public class LoadResult {
    public static final int CODE_FAILED = 0;
    public static final int CODE_SUCCESS = 1;

    private final int code;
    private final Object data;

    public LoadResult(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
