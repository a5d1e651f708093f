/*
 * Holds, in one process-wide instance, the host-set list of packages to leave out. It is null
 * until set, and the getter hands back that same list.
 */
package recommend.util;

import java.util.List;

/**
 * The packages never to recommend; the host sets them.
 */
public class ExcludedPackageStore {
    private static final ExcludedPackageStore INSTANCE = new ExcludedPackageStore();
    private List<String> packages;

    public static ExcludedPackageStore getInstance() {
        return INSTANCE;
    }

    public List<String> getPackages() {
        return packages;
    }

    public void setPackages(List<String> packages) {
        this.packages = packages;
    }
}
