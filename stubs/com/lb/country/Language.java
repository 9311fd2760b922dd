// Stand-in for the maker's helper library (com.lb.country), written from its callers in this project.
package com.lb.country;

/**
 * A language: its ISO 639 code and its display name. Two languages with the same code are equal.
 */
public class Language {

    private final String code;
    private final String name;

    public Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Language && code.equals(((Language) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
