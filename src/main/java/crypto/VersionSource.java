package crypto;

/**
 * The two version bytes a module or an encrypted key reports.
 */
public class VersionSource
{
    public byte major;
    public byte minor;
}
