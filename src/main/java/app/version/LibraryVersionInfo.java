/*
 * Builds a space-separated name/version string from a set given at construction. On request it
 * appends the versions currently held in a shared registry, reading the registry's set while
 * holding that set's lock.
 */
package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionInfo {
    public final VersionRegistry registry;
    public final String versionString;

    public LibraryVersionInfo(Set set, VersionRegistry versionRegistry) {
        versionString = joinVersions(set);
        registry = versionRegistry;
    }

    /**
     * Joins entries as name/version with single spaces between and none trailing, in the set's
     * iteration order. For example, entries a/1 and b/2 give "a/1 b/2", and an empty set adds no
     * text.
     */
    public static String joinVersions(Set set) {
        StringBuilder stringbuilder = new StringBuilder();
        Iterator iterator = set.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            LibraryVersion libraryversion = (LibraryVersion)iterator.next();
            stringbuilder.append(libraryversion.libraryName);
            stringbuilder.append('/');
            stringbuilder.append(libraryversion.version);
            if (iterator.hasNext()) {
                stringbuilder.append(' ');
            }
        } while (true);
        return stringbuilder.toString();
    }

    public final String getVersionString() {
        VersionRegistry versionRegistry = registry;
        synchronized ((HashSet) versionRegistry.versions) {
            Set set = Collections.unmodifiableSet((HashSet) versionRegistry.versions);
            // With nothing registered, the precomputed string is returned alone, so no separating
            // space is added.
            if (set.isEmpty()) {
                return versionString;
            }
        }
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(versionString);
        stringbuilder.append(' ');
        Set registered;
        synchronized ((HashSet) versionRegistry.versions) {
            registered = Collections.unmodifiableSet((HashSet) versionRegistry.versions);
        }
        stringbuilder.append(joinVersions(registered));
        return stringbuilder.toString();
    }
}
