package lanvarex.lib.dbutils.impl;

/**
 * Class Utils
 * Helpers for the statement implementations.
 * 
 */
public class Utils
{
	/**
	 * @return string, cut to its first maxLen characters when it is longer.
	 */
	public static String truncate(String string, int maxLen)
	{
		if (string.length() > maxLen) {
			return string.substring(0, maxLen);
		}
		return string;
	}
}
