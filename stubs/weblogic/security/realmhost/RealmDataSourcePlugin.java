/*
 * Stand-in for a customer's custom DBMS authenticator plug-in (the class a realm names in the
 * custom DBMS authenticator's PluginClassName): it answers from the realm's data source, in the
 * tables of the shipped SQL authenticator schema (USERS, GROUPMEMBERS). Group lookups include
 * nested groups, as the pluggable runtime query expects of a plug-in.
 */
package weblogic.security.realmhost;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;

import weblogic.security.providers.authentication.CustomDBMSAuthenticatorMBean;
import weblogic.security.providers.authentication.CustomDBMSAuthenticatorPlugin;

public class RealmDataSourcePlugin implements CustomDBMSAuthenticatorPlugin {

    public void initialize(CustomDBMSAuthenticatorMBean mbean) {
    }

    public String lookupPassword(Connection connection, String user) throws SQLException {
        try (PreparedStatement st = connection.prepareStatement("SELECT U_PASSWORD FROM USERS WHERE U_NAME = ?")) {
            st.setString(1, user);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    public boolean userExists(Connection connection, String user) throws SQLException {
        try (PreparedStatement st = connection.prepareStatement("SELECT U_NAME FROM USERS WHERE U_NAME = ?")) {
            st.setString(1, user);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next();
            }
        }
    }

    public String[] lookupUserGroups(Connection connection, String user) throws SQLException {
        Set<String> groups = new LinkedHashSet<String>();
        Deque<String> todo = new ArrayDeque<String>();
        todo.add(user);
        try (PreparedStatement st = connection.prepareStatement("SELECT G_NAME FROM GROUPMEMBERS WHERE G_MEMBER = ?")) {
            while (!todo.isEmpty()) {
                st.setString(1, todo.poll());
                try (ResultSet rs = st.executeQuery()) {
                    while (rs.next()) {
                        if (groups.add(rs.getString(1))) {
                            todo.add(rs.getString(1));
                        }
                    }
                }
            }
        }
        return groups.toArray(new String[0]);
    }
}
