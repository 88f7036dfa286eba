/*
 * Static helpers for the SCA engine. One throws ScaException on a null argument. The others cast a
 * component token to WlsScaApplication, to read its deployment state or to build a name from its
 * config file path. A token of another type fails the cast with ClassCastException.
 */
package weblogic.sca.engine.util;

import java.util.StringTokenizer;

import weblogic.sca.api.ScaComponentModel;
import weblogic.sca.api.ScaComponentToken;
import weblogic.sca.api.ScaException;
import weblogic.sca.engine.WlsScaApplication;

public class WlsScaUtils {

	public static void assertNotNull(Object param, String msg) throws ScaException{
		if(null==param) throw new ScaException(msg);
	}


	public static boolean isDeployed(ScaComponentToken token) {
		WlsScaApplication model  = (WlsScaApplication)token;
		return model.isDeployed();
	}

	/**
	 * Builds a name from the path of the token's configuration file.
	 */
	public static String getConfigFileNameFromToken(ScaComponentToken token) {
		StringBuffer sb = new StringBuffer();
		ScaComponentModel model  = (ScaComponentModel)token;
		String configName = ((WlsScaApplication)model).getConfigFile().getFile();
		// For "/apps/my.ear!/web.war/WEB-INF/x.xml": "my.ear!" adds "my.ear-", "web.war" adds
		// "web.war_", and the final segment is then appended. The result is
		// "my.ear-web.war_x.xml".
		StringTokenizer st = new StringTokenizer(configName, "/");
		while(st.hasMoreElements()){
			String tkn = st.nextToken();
			if(tkn.endsWith("!")){
				sb.append(tkn.substring(0,tkn.indexOf("!"))+ "-");
			}else if(tkn.toLowerCase().indexOf("war")>0){
				sb.append(tkn + "_");
			}
		}
		sb.append(configName.substring(configName.lastIndexOf("/")+1));
		return sb.toString();
	}
	
}
