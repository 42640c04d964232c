// Stand-in for lanvarex.rafc's XIllegalObjectId: an object identifier that is not 16 bytes.
package lanvarex.lib.misc;

public class XIllegalObjectId extends Exception
{
    public XIllegalObjectId(String msg)
    {
        super(msg);
    }
}
