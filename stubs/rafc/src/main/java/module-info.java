// Stand-in for the module lanvarex.rafc, which no registry serves: only what dbutils calls.
module lanvarex.rafc
{
    requires transitive java.sql;
    exports lanvarex.lib.log;
    exports lanvarex.lib.misc;
}
