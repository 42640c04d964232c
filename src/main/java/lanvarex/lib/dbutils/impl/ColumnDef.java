/*
 * Turns one row of JDBC column metadata into a column definition with a name, a reported size and
 * a portable column type. The constructor reads the row once and maps the driver's type name, and
 * the getters only return the stored values.
 */
package lanvarex.lib.dbutils.impl;

import java.sql.ResultSet;
import java.sql.SQLException;

import lanvarex.exif.lib.db.EColumnType;
import lanvarex.exif.lib.db.IColumnDef;

public class ColumnDef implements IColumnDef
{
    /**
     * The result set must already sit on a row that has COLUMN_NAME, TYPE_NAME and COLUMN_SIZE,
     * such as a row from DatabaseMetaData.getColumns; the cursor is not moved here.
     */
    ColumnDef(ResultSet resultSet) throws SQLException
    {
        _name = resultSet.getString("COLUMN_NAME");
        String type = resultSet.getString("TYPE_NAME");
        _size = resultSet.getInt("COLUMN_SIZE");
        // String cases match exactly, so upper-case and lower-case spellings are listed
        // separately; a name such as "Varchar" falls to the default.
        switch(type)
        {
            case "VARCHAR":
            case "varchar":
                _type = EColumnType.VARCHAR;
                break;
            case "INT":
            case "int4":
                _type = EColumnType.INT32;
                break;
            case "BINARY":
            case "bytea":
                _type = EColumnType.BINARY;
                break;
            case "DATE":
            case "date":
                _type = EColumnType.DATE;
                break;
            case "DATETIME":
            case "timestamp":
                _type = EColumnType.DATETIME;
                break;
            case "SMALLINT":
            case "int2":
                _type = EColumnType.INT16;
                break;
            case "FLOAT":
            case "float4":
                _type = EColumnType.FLOAT;
                break;
            case "DECIMAL":
            case "DOUBLE":
            case "numeric":
            case "float8":
                _type = EColumnType.DOUBLE;
                break;
            case "bool":
                _type = EColumnType.BOOLEAN;
                break;
            case "BIT":
                // The size is read before the switch so that a BIT column counts as BOOLEAN only
                // when its reported size is 3, and as UNKNOWN otherwise.
                if (_size == 3) 
                {
                    _type = EColumnType.BOOLEAN;
                } else {
                    _type = EColumnType.UNKNOWN;
                }                    
                break;
            default:
                // An unmatched type name is printed to standard output, and the column is typed
                // UNKNOWN instead of failing.
                System.out.println(type);
                _type = EColumnType.UNKNOWN;
                break;
        }
    }
    
    @Override
    public String getName()
    {
        return _name;
    }

    @Override
    public EColumnType getType()
    {
        return _type;
    }

    @Override
    public int getSize()
    {
        return _size;
    }

    @Override
    public String toString()
    {
        // For a column id of type INT32 and size 10 the result is "id, INT32, 10".
        StringBuilder ret = new StringBuilder();
        ret.append(getName());
        ret.append(", ");
        ret.append(getType().toString());
        ret.append(", ");
        ret.append(getSize());
        return ret.toString();
    }

    private final String _name;
    private final int _size;
    private final EColumnType _type;
}
