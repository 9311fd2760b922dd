package utils;

public final class ClassUtils {

    private ClassUtils() {
    }

    /**
     * Whether the class named className is type or extends or implements it. A name that no class
     * has gives false.
     */
    public static boolean isSubclass(String className, Class<?> type) {
        try {
            return type.isAssignableFrom(Class.forName(className, false, ClassUtils.class.getClassLoader()));
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
