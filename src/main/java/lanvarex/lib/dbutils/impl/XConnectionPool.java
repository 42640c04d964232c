/*
 * Checked exception with constructors for no message, a message, or a message with its underlying
 * cause.
 */
package lanvarex.lib.dbutils.impl;

/**
 * class XConnectionPool
 * Connection pool exception.
 * 
 */
public class XConnectionPool extends Exception
{
	public XConnectionPool() {
		super();
	}
	
	public XConnectionPool(String msg) {
		super(msg);
	}
	
	public XConnectionPool(String msg, Throwable cause) {
		super(msg, cause);
	}
}
