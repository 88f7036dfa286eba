package weblogic.security.providers.authentication.shared;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.security.utils.authentication.PasswordHashAlgorithm;

import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/** Helpers for validating the SQL statements and the input used by
 *  the DBMS based providers.
 *
 */

public final class DBMSUtils {
  /**
   * Stays null unless set elsewhere, so every log call checks it first and all checks still work
   * without a logger.
   */
  private static LoggerSpi LOGGER = null;


  /**
   * SQLSTATE value for an invalid parameter value, attached to the exceptions thrown by the input
   * checks.
   */
  public final static String SQL_INVALID_PARAMETER_VALUE  = "22023";


  /**
   * Returns true only when the name is non-empty, maps to a known hash algorithm, and that
   * algorithm reports a positive Base64 size. An unknown name returns false without logging.
   */
  public static boolean verifyHashAlgorithmUsable(String algorithmName) {

    if ((algorithmName == null) ||
        (algorithmName.length() == 0)) {

      if (LOGGER != null) {
        LOGGER.error(SecurityLogger.getDBMSNoHashAlgorithmSpecified());
      }

      return false;
    }

    try {
      PasswordHashAlgorithm hashAlg = new PasswordHashAlgorithm(algorithmName);

      // A size of zero or less would leave no room for a stored hash, so such an algorithm is
      // treated as unusable.
      return ((hashAlg != null) &&
              (hashAlg.getB64Size() > 0));

    }
    catch (java.security.NoSuchAlgorithmException noAlgEx) {
      return false;
    }
  }

  /** Verify that the SQL used for this provider has the correct
   *  number of character (varchar/char) arguments.
   *  Will also confirm that the result columns of a query statement
   *  are the proper type.
   *
   *  @param dbConn     - handle to the DBMS connection (a valid JDBC Connection object)
   *  @param argsExpected - integer number of arguments that should be used in the statement
   *  @param getter     - true to also check the result set type of a query-type SQL
   *  @param binaryResultAllowed  - true if a result column of BINARY datatype is acceptable
   *
   *  @return false if a problem with the SQL statement was confirmed,
   *          true otherwise (also when the driver can't supply the metadata to check)
   */
  public static boolean verifySQLStatementArguments(Connection    dbConn,
                                                    String       sqlStatement,
                                                    int          argsExpected,
                                                    boolean      getter,
                                                    boolean      binaryResultAllowed) {

    // A negative expected count can never match a parameter count, so it is rejected here like a
    // missing connection or SQL.
    if ((dbConn == null) ||
        (sqlStatement == null) ||
        (sqlStatement.length() == 0) ||
        (argsExpected < 0)) {

      if (LOGGER != null) {
        LOGGER.debug("Invalid arguments, unable to confirm validity of SQL statement");
      }
      return false;
    }

    boolean foundConfirmedProblem = false;

    PreparedStatement statement = null;
    try {

      try {
        statement = dbConn.prepareStatement(sqlStatement);

        if (statement == null) {
          if (LOGGER != null) {
            LOGGER.debug("Failed to retrieve prepared statement for " + sqlStatement +
                         " unable to validate SQL");
          }
          // A driver that returns no statement gives nothing to check, so the SQL is given the
          // benefit of the doubt and counted as valid.
          return true;
        }

        // see if we can get the parameter meta data to do checking
        ParameterMetaData parameterMeta;
        parameterMeta = statement.getParameterMetaData();
        if (parameterMeta == null) {
          if (LOGGER != null) {
            LOGGER.debug("Failed to retrieve parameter metadata for validation, may still be valid SQL");
          }
          // Missing parameter metadata is not treated as an error, because many drivers cannot
          // describe parameters even for valid SQL.
          return true;
        }

        int parameterCount = parameterMeta.getParameterCount();

        // A wrong count is recorded but the loop still runs, so every non-character parameter is
        // also logged before the method returns.
        if (parameterCount != argsExpected) {
          if (LOGGER != null) {
            LOGGER.error(SecurityLogger.getDBMSNumberOfParametersNotCorrect(argsExpected,
                                                                             parameterCount,
                                                                             sqlStatement));
          }
          foundConfirmedProblem = true;
        }

        // JDBC parameter indexes are 1-based, so a statement with two parameters is checked at
        // indexes 1 and 2.
        for (int paramNum = 1; paramNum <= parameterCount; ++paramNum) {

          switch(parameterMeta.getParameterType(paramNum)) {

            case java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR:
            case java.sql.Types.LONGVARCHAR:
              if (LOGGER != null) {
                LOGGER.debug("parameter[" + paramNum + "] type is CHAR or VARCHAR or LONGVARCHAR as expected");
              }
              break;
            default:
              if (LOGGER != null) {
                LOGGER.debug("parameter[" + paramNum + "] type is NOT CHAR or VARCHAR or LONGVARCHAR: " +
                             parameterMeta.getParameterType(paramNum));
              }
              if (LOGGER != null) {
                LOGGER.error(SecurityLogger.getDBMSParameterNotExpectedCharType(paramNum, sqlStatement));
              }
              foundConfirmedProblem = true;
          }

        }

      } catch(SQLException se) {
        if (LOGGER != null) {
          LOGGER.debug("Parameter metadata validation exception: " + se);
        }
      } catch(AbstractMethodError ame) {

        if (LOGGER != null) {
          LOGGER.debug("Driver doesn't support validating parameter metadata SQL");
        }
      }

    } finally {
      // the statement is kept open for the result check only when no problem was found
      try {
        // The statement is closed here only when a problem was found; otherwise it stays open so
        // the result metadata step below can still read it, and the final block closes it.
        if ((foundConfirmedProblem) && (statement != null)) {
          statement.close();
          statement = null;
        }
      } catch(SQLException se) {
        // ignore
      }
    }

    // will need to check the return metadata to confirm acceptable type

    try {
      // A closed statement was set to null above, so this branch also covers every case where the
      // parameter check found a problem.
      if ((getter == false) ||
          (statement == null)) {
        if (foundConfirmedProblem) {
          return false;
        }
        return true;
      }

      // see if we can get the result metadata to do checking
      ResultSetMetaData resultMeta = statement.getMetaData();
      if (resultMeta == null) {
        if (LOGGER != null) {
          LOGGER.debug("Failed to retrieve result metadata for validation, may still be valid SQL");
        }
        if (foundConfirmedProblem) {
          return false;
        }
        return true;
      }

      int columnCount = resultMeta.getColumnCount();
      // A query with no result columns cannot return the expected value, so this is a confirmed
      // problem even if no earlier problem was found.
      if (columnCount < 1) {
        if (LOGGER != null) {
          LOGGER.error(SecurityLogger.getDBMSNoResultColumnFound(sqlStatement));
        }
        return false;
      }

      // Only the first result column is checked; any further columns are not inspected.
      switch(resultMeta.getColumnType(1)) {

        case java.sql.Types.CHAR:
        case java.sql.Types.VARCHAR:
        case java.sql.Types.LONGVARCHAR:
          if (LOGGER != null) {
            LOGGER.debug("Result type is CHAR or VARCHAR or LONGVARCHAR");
          }
          break;
        case java.sql.Types.BINARY:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.LONGVARBINARY:
          if (LOGGER != null) {
            LOGGER.debug("Result type is BINARY or VARBINARY or LONGVARBINARY");
          }
          // Binary columns are rejected only for statements whose caller does not accept binary
          // values.
          if (binaryResultAllowed == false) {
            if (LOGGER != null) {
              LOGGER.debug("binary result type is not allowed for this statement");
            }
            if (LOGGER != null) {
              LOGGER.error(SecurityLogger.getDBMSBinaryResultTypeNotAllowed(sqlStatement));
            }
            foundConfirmedProblem = true;
          }
          break;
        default:
          if (LOGGER != null) {
            LOGGER.debug("Result type is not expected type: " + resultMeta.getColumnType(1));
          }
          // The message lists the accepted types, which include the binary ones only when binary
          // results are allowed.
          if (binaryResultAllowed) {
            if (LOGGER != null) {
              LOGGER.error(SecurityLogger.getDBMSNotExpectedResultType("CHAR, VARCHAR, LONGVARCHAR, BINARY, VARBINARY, LONGVARBINARY",
                                                                       sqlStatement));
            }
          } else {
            if (LOGGER != null) {
              LOGGER.error(SecurityLogger.getDBMSNotExpectedResultType("CHAR, VARCHAR, LONGVARCHAR",
                                                                       sqlStatement));
            }
          }
          foundConfirmedProblem = true;
      }

    } catch (SQLException se) {
      if (LOGGER != null) {
        LOGGER.debug("Return metadata validation exception: " + se);
      }
      if (foundConfirmedProblem) {
        return false;
      }
      return true;
    } catch(AbstractMethodError ame) {

      if (LOGGER != null) {
        LOGGER.debug("Driver doesn't support validating SQL");
      }
      if (foundConfirmedProblem) {
        return false;
      }
      return true;
    } finally {
      try {
        if (statement != null) {
          statement.close();
          statement = null;
        }
      } catch(SQLException se) {
        // ignore
      }
    }

    if (foundConfirmedProblem) {
      return false;
    }

    return true;
  }



  /** Attempt to confirm that the driver supports the ability to
   *  check SQL parameter types & lengths.
   *  Only confirms that if it can retrieve the parameter metadata
   *  from the internal prepared statement (and does not generate any
   *  exceptions).
   *
   *  @param dbConn     - handle to the DBMS connection (a valid JDBC Connection object)
   *
   *  @return boolean representing whether it's likely the driver can verify parameter types
   *
   *  Note: returns true if the metadata is accepted as valid
   *        returns false if an exception occurs or the metadata is not accepted
   */
  public static boolean verifyDriverSupportsParameterValidation(Connection dbConn,
                                                                String     sqlStatement) {

    if ((dbConn == null) ||
        (sqlStatement == null) ||
        (sqlStatement.length() == 0)) {

      if (LOGGER != null) {
        LOGGER.debug("Invalid arguments, unable to check driver");
      }
      return false;
    }

    PreparedStatement statement = null;

    try {

      // Only preparing the statement and reading its parameter metadata are tried; the SQL is
      // never executed.
      statement = dbConn.prepareStatement(sqlStatement);

      if (statement == null) {
        if (LOGGER != null) {
          LOGGER.debug("Failed to retrieve prepared statement for validation");
        }
        return false;
      }

      // see if we can get the parameter meta data to do checking
      ParameterMetaData parameterMeta;
      parameterMeta = statement.getParameterMetaData();
      if (parameterMeta != null) {
        // Non-null metadata counts as support even though no parameter types are read from it.
        return true;
      }

      if (LOGGER != null) {
        LOGGER.debug("Failed to retrieve parameter metadata for validation");
      }
      return false;

    } catch(SQLException e) {
      if (LOGGER != null) {
        LOGGER.debug("Exception during validation checking, may still be valid SQL");
      }
      return false;
    } catch(AbstractMethodError ex) {

      if (LOGGER != null) {
        LOGGER.debug("Driver doesn't support validating SQL");
      }
      return false;
    } finally {
      try {
        if (statement != null) {
          statement.close();
          statement = null;
        }
      } catch(SQLException e) {
        // ignore
      }
    }
  }



  /** Checks the case sensitivity of the first result column of
   *  the query statement specified, using ResultSetMetaData
   *
   *  @param dbConn     - handle to the DBMS connection (a valid JDBC Connection object)
   *
   *  @return boolean representing the case sensitivity of the column
   *                  true to indicate the column is case sensitive.
   *                  false to indicate the column is case insensitive
   *                  or the sensitivity could not be determined.
   */
  public static boolean isCaseSensitive(Connection    dbConn,
                                        String        sqlStatement) {

    // False is also the answer whenever sensitivity cannot be found, so callers cannot tell
    // "insensitive" from "unknown".
    boolean result = false;

    if ((dbConn != null) &&
        (sqlStatement != null) &&
        (sqlStatement.length() != 0)) {

      // will check the return metadata to get case sensitive status

      PreparedStatement statement = null;
      try {

        statement = dbConn.prepareStatement(sqlStatement);

        if (statement == null) {
          if (LOGGER != null) {
            LOGGER.debug("Failed to retrieve prepared statement for case sensitivity check");
          }
          return result;
        }

        // see if we can get the result metadata to do checking
        ResultSetMetaData resultMeta = statement.getMetaData();
        if (resultMeta == null) {
          if (LOGGER != null) {
            LOGGER.debug("Failed to retrieve resultSet metadata for case sensitivity check");
          }
          return result;
        }

        int columnCount = resultMeta.getColumnCount();
        if (columnCount < 1) {
          if (LOGGER != null) {
            LOGGER.debug("No results to check case sensitivity");
          }
          return result;
        }

        // Only the first result column decides the answer; for example, a query returning a name
        // and a description reports only the name column's sensitivity.
        result = resultMeta.isCaseSensitive(1);
        if (LOGGER != null) {
          LOGGER.debug("case sensitivity is " + result);
        }

      } catch (SQLException se) {
        if (LOGGER != null) {
          LOGGER.debug("Exception during case sensitivity checking");
        }
        return result;
      } finally {
        try {
          if (statement != null) {
            statement.close();
            statement = null;
          }
        } catch(SQLException se) {
          // ignore
        }
      }
    } else {
      if (LOGGER != null) {
        LOGGER.debug("Invalid arguments, unable to check case sensitivity");
      }
    }
    return result;
  }


  /** Checks the string input passed in to be sure that the following
   *  disallowed characters are not present:
   *    (') single quote
   *    (") double quote
   *
   * @throws SQLException if the name is invalid
   */
  public static void verifyInputCharactersName(String nameIn)
                                 throws SQLException {

    // A null name has no characters to reject and is accepted.
    if (nameIn == null) {
      return;
    }

    char[] strChar = nameIn.toCharArray();

    // Any single quote or double quote anywhere in the string fails the whole input; an empty
    // string passes.
    for (int i = 0; i < strChar.length; i++) {
      switch(strChar[i]) {
        case 39:  // single quote
        case 34:  // double quote
          if (LOGGER != null) {
            LOGGER.debug("Invalid character detected in name: " + nameIn);
          }
          // The exception carries SQLSTATE 22023 so callers can treat it as bad input rather than
          // a database failure.
          throw new SQLException(SecurityLogger.getDBMSInvalidCharacterInput(nameIn),
                                 SQL_INVALID_PARAMETER_VALUE);
      }
    }
  }




  /** Checks the string input passed in to be sure that the following
   *  disallowed characters are not present:
   *    (') single quote
   *    (") double quote
   *
   *  @throws SQLException if the parameter is invalid
   */
  public static void verifyInputCharactersDescription(String nameIn)
                                 throws SQLException {

    // A null description is accepted, the same as in the name check.
    if (nameIn == null) {
      return;
    }

    char[] strChar = nameIn.toCharArray();

    for (int i = 0; i < strChar.length; i++) {
      switch(strChar[i]) {
        case 39:  // single quote
        case 34:  // double quote
          if (LOGGER != null) {
            LOGGER.debug("Invalid character detected in: " + nameIn);
          }
          // The same message and SQLSTATE are used as for names, so callers handle both checks the
          // same way.
          throw new SQLException(SecurityLogger.getDBMSInvalidCharacterInput(nameIn),
                                 SQL_INVALID_PARAMETER_VALUE);
      }
    }
  }
}
