/*
 * Creates an H2 database with a bpms schema, or runs a SQL script file against that schema,
 * depending on the first command-line argument. main reads the command and database name from args
 * and takes the user, password and JDBC URL from system properties. It then either opens the
 * database and issues CREATE SCHEMA, or connects with SCHEMA=bpms appended and hands the file to
 * RunScript. Each branch closes its connection in a finally block, and the JVM then exits.
 */
package com.selnoto.bpms.h2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.h2.Driver;
import org.h2.tools.RunScript;

/**
 * Command-line tool that creates the H2 database
 * and executes SQL scripts against it.
 * 
 */
public class ScriptToolh2db {

	// Main schema
	private static final String BPMS_SCHEMA = "bpms";

	public static enum Command {

		// Create the specified database
		CREATE,

		// Execute the SQL scripts
		EXECUTESCRIPTS,
	};


	public static void main(String[] args) throws Exception {
		// Both commands need at least a command and a database name, and EXECUTESCRIPTS also needs
		// a script path in args[2].
		if (args.length < 2) {
			throw new Exception("Insufficient arguments.");
		}
		
		// Ensure that we have the Driver registered
        Driver.load();
        
        // what command has been passed
		String command = args[0].toUpperCase();
		
		String dbName = args[1];
		
		String user = System.getProperty("h2.user", "sa");
	    String pwd = System.getProperty("h2.password", "");
	    
	    // With the database name test and no h2.url set, the URL becomes
	    // jdbc:h2:test;MODE=MYSQL;DATABASE_TO_UPPER=false;MVCC=true, and setting h2.url leaves the
	    // name argument unused.
	    String url = System.getProperty("h2.url", "jdbc:h2:"+dbName+";MODE=MYSQL;DATABASE_TO_UPPER=false;MVCC=true");
	    
		switch (Command.valueOf(command)) {
		case CREATE: {
			Connection con = null;

			try {
				
				con = createNewDB(url, user, pwd);
				
				// create bpms schema
				String createSchema = "CREATE SCHEMA " + BPMS_SCHEMA;
				StringReader stringReader = new StringReader(createSchema);
                RunScript.execute(con, stringReader);
			} finally {
				try {
					if (null != con)
						con.close();
				} catch (Exception e) {
				}

			}
			break;
		}
		case EXECUTESCRIPTS: {
			
			// Appending SCHEMA=bpms makes unqualified names in the script resolve to the schema
			// that CREATE made.
			String scriptExecUrl = url + ";SCHEMA=" + BPMS_SCHEMA; 

			Connection con = null;
			
			try{
				con = DriverManager.getConnection(scriptExecUrl, user, pwd);
				if (args.length < 3) {
			 		throw new Exception("Insufficient arguments.");
				}

			       
				String script = args[2];
			      
			       
			       executeScripts(con, script);
				
			} finally {
				 try { if (null != con) con.close() ;} catch (Exception e) {}
			}
			break;
		}
		default:
			break;
		}
		// Exit the jvm
		System.exit(0);
	}
	

	private static Connection createNewDB(String url, String user, String password) throws SQLException {
        Connection connection = null;
        
        connection = DriverManager.getConnection(url, user, password);

        return connection;
    }
	
	
	private static void executeScripts(Connection connection, String script) throws FileNotFoundException, SQLException {

		File file = new File(script);
		FileReader fileReader  = new FileReader(file);
		
		try {
			RunScript.execute(connection, fileReader);
		} finally {
			try { fileReader.close(); } catch (Exception e) {}
		}
		
	}
}
