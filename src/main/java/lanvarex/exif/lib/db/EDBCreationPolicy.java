package lanvarex.exif.lib.db;

/// -------------------------------------------------------------------------
/// ----------------------------------------------------------------- enum -
/// -------------------------------------------------------------------------
public enum EDBCreationPolicy
{
    /**
     * Only the first policy removes existing content; the other two keep what is already there.
     */
    CREATE_FROM_SCRATCH,        // delete database and recreate
    CREATE_IF_NOT_EXISTS,       // create database only if it does not exist yet
    DO_NOTHING;                 // caution: this may lead to working with an invalid database!
}
