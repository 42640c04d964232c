// Stand-in for lanvarex.rafc's ObjectId: an identifier of 16 bytes, also seen as a UUID.
package lanvarex.lib.misc;

import java.nio.ByteBuffer;
import java.util.UUID;

public class ObjectId
{
    private final byte[] _value;

    public ObjectId(byte[] value) throws XIllegalObjectId
    {
        if ((value == null) || (value.length != 16))
        {
            throw new XIllegalObjectId("An object identifier takes 16 bytes.");
        }
        _value = value.clone();
    }

    public ObjectId(UUID uuid)
    {
        _value = ByteBuffer.allocate(16)
            .putLong(uuid.getMostSignificantBits())
            .putLong(uuid.getLeastSignificantBits())
            .array();
    }

    public byte[] getValue()
    {
        return _value.clone();
    }

    public UUID getUUID()
    {
        ByteBuffer buffer = ByteBuffer.wrap(_value);
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
