package lanvarex.lib.dbutils.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import lanvarex.exif.lib.db.DatabaseSpec;
import lanvarex.preproc.exif.Preprocessor;
import lanvarex.preproc.exif.XParsing;

/**
 * Class SQLFolder
 * Iface to a folder with SQL files.
 *
 */
public class SQLFolder
{
	private final DatabaseSpec _dbSpec;
	private final String _sqlPath;
	
	/**
	 * A trailing slash is added only when missing, so "sql" and "sql/" both give "sql/" +
	 * fileName.
	 */
	public SQLFolder(DatabaseSpec dbSpec, String pathSQL)
	{
		_dbSpec = dbSpec;
		if (pathSQL.endsWith("/")) {
			_sqlPath = pathSQL;
		} else {
			_sqlPath = pathSQL + "/";
		}
	}
	
	/**
	 * Returns the code lines of a text file containing SQL statements.
	 * The file can contain preproc instructions.
	 * @param fileName name of the file, without path.
	 * @return list of strings.
	 * @exception IOException failed reading the file.
	 * @exception XParsing  preprocessor parsing error.
	 */
	public List<String> getSQL(String fileName) throws IOException, XParsing
	{
		String file = _sqlPath + fileName;
		// Class.getResourceAsStream resolves a path without a leading "/" relative to this class's
		// package. A null result means the resource was not found and becomes an IOException.
		InputStream stream = getClass().getResourceAsStream(file);
		if (stream == null) {
			throw new IOException("Cannot open: " + file);
		}
		List<String> ret = new ArrayList<String>();
		String type = _dbSpec.getDatabaseType().getName();
		// The preprocessor receives the database type name, so the emitted lines depend on which
		// database DatabaseSpec names.
		Preprocessor preproc = new Preprocessor("--", ";", new String[] {type});
		try (stream) {
			preproc.process(stream, (String codeLine) ->
			{
				ret.add(codeLine);
			});
		}
		return ret;
	}
	
	/**
	 * @return table names in the database.
	 * @exception IOException error reading SQL.
	 * @exception XParsing  preprocessor parse error.
	 */
	public List<String> getTableNames() throws IOException, XParsing
	{
		// The table list comes from tables.list in the same folder and is preprocessed like any
		// SQL file.
		return getSQL("tables.list");
	}
}
