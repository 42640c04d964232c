module lanvarex.dbutils
{
    // Transitive requires let modules using this one see those modules' types without declaring
    // them again.
    requires transitive lanvarex.rafc;
    requires transitive lanvarex.preproc;
    requires transitive java.sql;

    // Only this package is exported; the lanvarex.lib.dbutils packages stay internal to the module.
    exports lanvarex.exif.lib.db;
}
