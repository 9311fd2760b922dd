// Stand-in for the gift wall's entry (com.prisario.appwall): one recommended app, written from its
// callers. The gift list comes from the maker's server, which is not reached in this build, so no
// entry is ever made.
package com.prisario.appwall;

public class GiftEntity {
    private String name;
    private String alias;
    private String packageName;
    private String tag;
    private int priority;
    private boolean installed;
    private boolean excluded;
    private boolean nameMatched;
    private boolean aliasMatched;

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTag() {
        return tag;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public void setNameMatched(boolean nameMatched) {
        this.nameMatched = nameMatched;
    }

    public void setAliasMatched(boolean aliasMatched) {
        this.aliasMatched = aliasMatched;
    }

    /**
     * Two entries are the same app when their package names are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GiftEntity)) {
            return false;
        }
        String other = ((GiftEntity) o).packageName;
        return packageName == null ? other == null : packageName.equals(other);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
