/*
 * Builds connections for one database spec in two layers: newConnection creates a numbered pooled
 * wrapper chosen by database type, and openConnection opens the raw JDBC connection that the
 * wrapper's constructor asks for through the pool's factory. Each raw open builds a jdbc URL from
 * host, port and database, loads the driver class by name, passes user and password as properties,
 * and turns driver-loading failures into SQLException. All wrappers made by one factory share the
 * _number counter.
 */
package lanvarex.lib.dbutils.impl;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import lanvarex.exif.lib.db.DatabaseSpec;
import lanvarex.exif.lib.db.EDatabaseType;

public class ConnectionFactory
{
    ConnectionFactory(DatabaseSpec dbSpec)
    {
        _dbspec = dbSpec;
    }
        
    /**
     * Numbers start at 1 and grow by one per wrapper. MYSQL and MARIADB share the MariaDB wrapper,
     * while openConnection still picks a different driver for each. An unsupported type throws
     * before the counter moves.
     */
    IIntConnection newConnection(ConnectionServer connServer) throws SQLException
    {
        IIntConnection ret;
        EDatabaseType type = getDatabaseSpec().getDatabaseType();
        switch (type)
        {
            case MYSQL:
            case MARIADB:
                _number++;
                ret = new ConnectionMariaDB(connServer, _number);
                break;
            case POSTGRESQL:
                _number++;
                ret = new ConnectionPostgres(connServer, _number);
                break;
            default:
                throw new SQLException("Unknown database type.");
        }
        return ret;
    }
        
    /**
     * Runs for the first open and for every reopen, so each call returns a new JDBC connection
     * that the caller must close.
     */
    Connection openConnection() throws SQLException
    {
        Connection connection;
        DatabaseSpec dbSpec = getDatabaseSpec();
        EDatabaseType type = dbSpec.getDatabaseType();
        switch (type)
        {
            case MYSQL:
                connection = openConnectionMysql();
                break;
            case MARIADB:
                connection = openConnectionMariadb();
                break;
            case POSTGRESQL:
                connection = openConnectionPostgres();
                break;
            default:
                throw new SQLException("Unknown database type.");
        }
        return connection;
    }
    
    private DatabaseSpec getDatabaseSpec()
    {
        return _dbspec;
    }
    
    private Connection openConnectionMariadb() throws SQLException
    {
        DatabaseSpec dbSpec = getDatabaseSpec();
        StringBuilder url = new StringBuilder();
        url.append("jdbc:mariadb://");
        url.append(dbSpec.getHost());
        url.append(":");
        url.append(dbSpec.getPort());
        url.append("/");
        url.append(dbSpec.getDatabase());
        String driver = "org.mariadb.jdbc.Driver";
        try
        {
            // Class.forName loads the driver class, which registers itself with DriverManager;
            // creating an instance also checks that the class can be constructed.
            Class clazz = Class.forName(driver);
            clazz.getDeclaredConstructor().newInstance();
            Properties properties = new Properties();
            properties.setProperty("user", getDatabaseSpec().getUser());
            properties.setProperty("password", getDatabaseSpec().getPassword());
            // SSL is requested only when the spec asks for it; otherwise the driver's default
            // applies.
            if (dbSpec.isUseSSL()) 
            {
                properties.setProperty("useSSL", "true");
            }
            return DriverManager.getConnection(url.toString(), properties);
        } catch (SQLException ex)
          {
            // Errors from DriverManager pass through unchanged; only the reflective driver-loading
            // failures below are wrapped.
            throw ex;
        } catch (ClassNotFoundException | NoSuchMethodException | 
                 InvocationTargetException | IllegalArgumentException ex)
        {
            StringBuilder msg = new StringBuilder();
            msg.append("Not able to instantiate driver: ");
            msg.append(driver);
            msg.append("\n");
            msg.append("Maybe the MariaDB JDBC driver library is missing.");
            throw new SQLException(msg.toString(), ex);
        } catch (InstantiationException | IllegalAccessException e)
        {
            // Instantiation or access failures of the driver class are reported as a connection
            // failure, with the cause attached.
            throw new SQLException("Not able to connect", e);
        }
    }
    
    /**
     * Same steps as the MariaDB open with the jdbc:mysql scheme and driver, and auto-commit is
     * then set explicitly.
     */
    private Connection openConnectionMysql() throws SQLException
    {
        DatabaseSpec dbSpec = getDatabaseSpec();
        StringBuilder url = new StringBuilder();
        url.append("jdbc:mysql://");
        url.append(dbSpec.getHost());
        url.append(":");
        url.append(dbSpec.getPort());
        url.append("/");
        url.append(dbSpec.getDatabase());
        String driver = "com.mysql.jdbc.Driver";
        try
        {
            Class clazz = Class.forName(driver);
            clazz.getDeclaredConstructor().newInstance();
            Properties properties = new Properties();
            properties.setProperty("user", getDatabaseSpec().getUser());
            properties.setProperty("password", getDatabaseSpec().getPassword());
            if (dbSpec.isUseSSL()) 
            {
                properties.setProperty("useSSL", "true");
            }
            Connection connection = DriverManager.getConnection(url.toString(), properties);
            // Auto-commit is switched on, so each statement commits by itself unless the caller
            // changes it.
            connection.setAutoCommit(true);
            return connection;
        } catch (SQLException ex)
          {
            throw ex;
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalArgumentException ex)
        {
            StringBuilder msg = new StringBuilder();
            msg.append("Not able to instantiate driver: ");
            msg.append(driver);
            msg.append("\n");
            msg.append("Maybe the MySQL JDBC driver library is missing.");
            throw new SQLException(msg.toString(), ex);
        } catch (InstantiationException | IllegalAccessException e)
        {
            throw new SQLException("Not able to connect", e);
        }
    }
    
    /**
     * Same steps again with the PostgreSQL scheme, driver and SSL property name, and explicit
     * auto-commit.
     */
    private Connection openConnectionPostgres() throws SQLException
    {
        DatabaseSpec dbSpec = getDatabaseSpec();
        StringBuilder url = new StringBuilder();
        url.append("jdbc:postgresql://");
        url.append(dbSpec.getHost());
        url.append(":");
        url.append(dbSpec.getPort());
        url.append("/");
        url.append(dbSpec.getDatabase());
        String driver = "org.postgresql.Driver";
        try
        {
            Class clazz = Class.forName(driver);
            clazz.getDeclaredConstructor().newInstance();
            Properties properties = new Properties();
            properties.setProperty("user", getDatabaseSpec().getUser());
            properties.setProperty("password", getDatabaseSpec().getPassword());
            if (dbSpec.isUseSSL()) 
            {
                // PostgreSQL takes the property ssl instead of the useSSL used for the other two
                // drivers.
                properties.setProperty("ssl", "true");
            }
            Connection connection = DriverManager.getConnection(url.toString(), properties);
            connection.setAutoCommit(true);
            return connection;
        } catch (SQLException ex)
          {
            throw ex;
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalArgumentException ex)
        {
            StringBuilder msg = new StringBuilder();
            msg.append("Not able to instantiate driver: ");
            msg.append(driver);
            msg.append("\n");
            msg.append("Maybe the Postgrsql JDBC driver library is missing.");
            throw new SQLException(msg.toString(), ex);
        } catch (InstantiationException | IllegalAccessException e)
        {
            throw new SQLException("Not able to connect", e);
        }
    }
    
    /**
     * Supplies host, port, database, credentials and the SSL flag for every open, and stays fixed
     * for the factory's lifetime.
     */
    private final DatabaseSpec _dbspec;
    /**
     * Last number handed out. It starts at 0, so the first wrapper gets 1.
     */
    private int _number = 0;
}
