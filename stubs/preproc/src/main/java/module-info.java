// Stand-in for the module lanvarex.preproc, which no registry serves: only what dbutils calls.
module lanvarex.preproc
{
    exports lanvarex.preproc.exif;
}
