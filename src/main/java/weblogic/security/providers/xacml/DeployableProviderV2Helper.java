package weblogic.security.providers.xacml;

import com.bea.common.logger.spi.LoggerSpi;

import weblogic.entitlement.parser.Parser;

/**
 * What the deployment helpers of the XACML authorizer and role mapper share: the logger, the
 * file-name matching of web applications and the expressions they deploy.
 */
public class DeployableProviderV2Helper {
   protected LoggerSpi log;

   // If true the web app file names are case insensitive
   protected boolean webAppFilesCaseInsensitive;

   public DeployableProviderV2Helper(LoggerSpi log, boolean webAppFilesCaseInsensitive) {
      this.log = log;
      this.webAppFilesCaseInsensitive = webAppFilesCaseInsensitive;
   }

   /**
    * The expression of a role granted to the named users and groups: Usr(a)|Grp(a)|Usr(b)|Grp(b).
    * No names give no one (Exclude()).
    */
   protected static String createRoleExpression(String[] userAndGroupNames) {
      if (userAndGroupNames == null || userAndGroupNames.length == 0) {
         return Parser.excludedExpr();
      }
      StringBuilder b = new StringBuilder();
      for (String n : userAndGroupNames) {
         String e = Parser.escape(n);
         // Each name is escaped once and added both as a user and as a group, joined by "|" with
         // none before the first.
         b.append(b.length() > 0 ? "|" : "").append("Usr(").append(e).append(")|Grp(").append(e).append(')');
      }
      return b.toString();
   }
}
