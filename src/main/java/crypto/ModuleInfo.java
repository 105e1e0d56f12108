/*
 * Holds the library name a module reports through C_GetInfo, fixed at construction.
 */
package crypto;

public final class ModuleInfo {

    private final String libraryName;

    public ModuleInfo(String libraryName) {
        this.libraryName = libraryName;
    }

    public final String getLibraryName() {
        return libraryName;
    }
}
