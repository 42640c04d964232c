// Stand-in for lanvarex.preproc's XParsing: a text the Preprocessor cannot read.
package lanvarex.preproc.exif;

public class XParsing extends Exception
{
    public XParsing(String msg)
    {
        super(msg);
    }
}
